/*
 * Value holder that pairs an ImageCache image type with an image name, both set in the constructor
 * and read back through getters.
 */
package com.meltarix.pregnancy.events;

import com.meltarix.pregnancy.models.ImageCache;

public class ImageDownloadedEvent {
	private String m_imageName;
	private ImageCache.ImageType m_imageType;
	
	public ImageDownloadedEvent(ImageCache.ImageType type, String imageName) {
		m_imageType = type;
		m_imageName = imageName;
	}
	
	public String getImageName() {
		return m_imageName;
	}
	
	public ImageCache.ImageType getImageType() {
		return m_imageType;
	}
}
