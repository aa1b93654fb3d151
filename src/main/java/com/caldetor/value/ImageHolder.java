/*
 * Keeps an image with its raw bytes, name, size and loaded flag; setImageBytes decodes bytes into
 * the image, while setImage swaps only the image and leaves the bytes.
 */
package com.caldetor.value;

import javax.microedition.lcdui.Image;

public final class ImageHolder
{
	private boolean loaded = false;
	private byte[] imageBytes = null;
	private Image image = null;
	private String imageName = null;
	private int imageSize = -1;

	public final boolean getLoaded()
	{
		return loaded;
	}
	
	public final void setLoaded(boolean value)
	{
		loaded = value;
	}
	
	public final byte[] getImageBytes()
	{
		return imageBytes;
	}
	
	/**
	 * obj must be non-null; the bytes are stored before decoding, so a decode failure leaves the
	 * new bytes beside the old image.
	 */
	public final void setImageBytes(byte[] obj)
	{
		this.imageBytes = obj;
		this.image = Image.createImage(obj, 0, obj.length);
	}
	
	public final Image getImage()
	{
		return image;
	}
	
	public final void setImage(Image obj)
	{
		this.image = obj;
	}
	
	public final String getImageName()
	{
		return imageName;
	}
	
	public final void setImageName(String value)
	{
		this.imageName = value;
	}
	
	public final int getImageSize()
	{
		return imageSize;
	}
	
	public final void setImageSize(int value)
	{
		this.imageSize = value;
	}
}
