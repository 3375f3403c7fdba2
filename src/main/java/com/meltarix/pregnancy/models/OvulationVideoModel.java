/*
 * Feeds the ovulation video screen: update reloads the cached YouTube thumbnail names and posts
 * OvulationVideoImagesUpdatedEvent so listeners refresh. The constructor runs update once, and
 * onImageDownloaded repeats it for each ImageDownloadedEvent delivered by the event bus. getVideos
 * builds the video entries from three parallel resource string arrays.
 */
package com.meltarix.pregnancy.models;

import com.meltarix.pregnancy.BabyStepApp;
import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.events.ImageDownloadedEvent;
import com.meltarix.pregnancy.events.OvulationVideoImagesUpdatedEvent;
import com.meltarix.pregnancy.events.bus.EventBus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class OvulationVideoModel extends BaseModel {
	private ArrayList<String> m_videoThumbnails;

	public OvulationVideoModel() {
		update();
	}

	public void update() {
		m_videoThumbnails = ImageCache.ImageType.YouTube.getImageNames();

		EventBus.get().post(new OvulationVideoImagesUpdatedEvent());
	}

	/**
	 * A finished thumbnail download reloads the names, so the list shows it.
	 */
	@Subscribe
	public void onImageDownloaded(ImageDownloadedEvent event) {
		update();
	}

	public ArrayList<String> getImages() {
		return m_videoThumbnails;
	}

	public ArrayList<VideoItem> getVideos() {
		String[] videoUrls = BabyStepApp.getAppContext().getResources()
				.getStringArray(R.array.video_urls_ovulation);

		String[] videoTitles = BabyStepApp.getAppContext().getResources()
				.getStringArray(R.array.video_title_ovulation);

		String[] videoDescriptions = BabyStepApp.getAppContext().getResources()
				.getStringArray(R.array.video_description_ovulation);

		ArrayList<VideoItem> videosList = new ArrayList<>();

		// The three arrays are paired by index, so the title and description arrays need at least
		// as many entries as the URL array or the loop throws.
		for (int index = 0; index < videoUrls.length; index++) {
			videosList.add(new VideoItem(videoUrls[index], videoTitles[index],
					videoDescriptions[index]));

		}
		return videosList;
	}

}
