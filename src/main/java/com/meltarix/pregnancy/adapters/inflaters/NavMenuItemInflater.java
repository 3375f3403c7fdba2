/*
 * Builds navigation menu rows for a BasePregnancyAdapter, reusing recycled rows through a holder
 * kept in the view's tag. The row at the adapter's selected position is highlighted. A click marks
 * that row as selected and posts a NavMenuItemClickedEvent with the item's content tag and
 * position.
 */
package com.meltarix.pregnancy.adapters.inflaters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.adapters.BasePregnancyAdapter;
import com.meltarix.pregnancy.events.NavMenuItemClickedEvent;
import com.meltarix.pregnancy.events.bus.EventBus;
import com.meltarix.pregnancy.interfaces.IAdapterViewInflater;
import com.meltarix.pregnancy.models.NavMenuItem;

public class NavMenuItemInflater implements IAdapterViewInflater<NavMenuItem> {

	@Override
	public View inflate(final BasePregnancyAdapter<NavMenuItem> adapter, final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.list_item_nav_menu, parent, false);
			holder = new ViewHolder(convertView);
		} else {
			// Views this inflater creates always carry a holder, because the ViewHolder
			// constructor stores itself as the tag.
			holder = (ViewHolder) convertView.getTag();
		}


		final NavMenuItem item = adapter.getTItem(pos);
		holder.updateDisplay(item, adapter.getSelectedPosition() == pos);

		// The click listener is replaced on every bind so that the captured pos and item match
		// what the row now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.setSelectedPosition(pos, true);
				EventBus.get().post(new NavMenuItemClickedEvent(item.getContentTag(), pos));
			}
		});

		return convertView;
	}

	private class ViewHolder {

		private View m_rootView;
		private ImageView m_icon;
		private TextView m_text;

		public ViewHolder(View rootView) {
			m_rootView = rootView;
			m_icon = (ImageView) m_rootView.findViewById(R.id.item_icon);
			m_text = (TextView) m_rootView.findViewById(R.id.item_text);

			rootView.setTag(this);
		}

		public void updateDisplay(NavMenuItem item, boolean selected) {
			m_icon.setImageResource(item.getIconId());
			m_text.setText(item.getTextId());

			// The selected row gets the pressed shape permanently, while the others keep the
			// selector that reacts to touch.
			if(selected) {
				m_rootView.setBackgroundResource(R.drawable.shape_nav_menu_item_bg_pressed);
			} else {
				m_rootView.setBackgroundResource(R.drawable.selector_nav_menu_item_bg);
			}
		}

	}
}
