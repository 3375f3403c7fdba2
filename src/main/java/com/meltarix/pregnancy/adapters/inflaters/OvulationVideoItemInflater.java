/*
 * Builds rows for video items, showing a thumbnail looked up through the YouTube image cache by
 * the item's URL, plus the item's title and description. Each row's holder lives in the view's
 * tag. Tapping the card posts an OvulationVideoItemClickedEvent carrying the item currently bound
 * to that row.
 */
package com.meltarix.pregnancy.adapters.inflaters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.adapters.BasePregnancyAdapter;
import com.meltarix.pregnancy.events.OvulationVideoItemClickedEvent;
import com.meltarix.pregnancy.events.bus.EventBus;
import com.meltarix.pregnancy.interfaces.IAdapterViewInflater;
import com.meltarix.pregnancy.models.ImageCache;
import com.meltarix.pregnancy.models.VideoItem;

public class OvulationVideoItemInflater implements IAdapterViewInflater<VideoItem> {

	@Override
	public View inflate(BasePregnancyAdapter<VideoItem> adapter, final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.list_item_ovulation_video, parent, false);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.updateView(adapter.getTItem(pos));

		return convertView;
	}

	private class ViewHolder {

		/**
		 * Created once per holder, this listener reads m_videoItem only at click time, so a
		 * recycled row posts the item it was most recently bound to.
		 */
		private View.OnClickListener m_playClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.get().post(new OvulationVideoItemClickedEvent(m_videoItem));
			}
		};

		private TextView m_video_title;
		private TextView m_video_description;
		private ImageView m_thumb;
		private View m_cardView;

		private VideoItem m_videoItem;

		public ViewHolder(View rootView) {

			// Storing the holder as the tag lets inflate reuse it when the row view is recycled.
			rootView.setTag(this);

			m_cardView = rootView.findViewById(R.id.card_container);
			m_cardView.setOnClickListener(m_playClickListener);

			m_thumb = (ImageView) rootView.findViewById(R.id.image_thumb);
			m_video_title = (TextView) rootView.findViewById(R.id.video_title);
			m_video_description = (TextView) rootView.findViewById(R.id.video_description);
		}

		public void updateView(VideoItem videoItem) {
			// The bound item is stored here for the click listener; the image, title and
			// description are refreshed on every bind.
			m_videoItem = videoItem;
			m_thumb.setImageBitmap(ImageCache.ImageType.YouTube.getImage(videoItem.getUrl()));
			m_video_title.setText(videoItem.getTitle());
			m_video_description.setText(videoItem.getDescription());
		}

	}
}
