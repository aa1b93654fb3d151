/*
 * Holds a file's name, fixed at construction, with its bytes, size and a completion flag that are
 * set later; once marked complete it cannot be unmarked.
 */
package com.caldetor.value;

public final class Download
{
	private boolean complete = false;
	/**
	 * Remains -1 until setFileSize is called.
	 */
	private int fileSize = -1;
	private String fileName = null;
	private byte[] data = null;
	
	public Download(String fileName)
	{
		this.fileName = fileName;
	}

	public final boolean getComplete()
	{
		return complete;
	}
	
	// Always marks the download complete; the argument is ignored.
	public final void markComplete(boolean value)
	{
		this.complete = true;
	}
	
	public final int getFileSize()
	{
		return fileSize;
	}
	
	public final void setFileSize(int fileSize)
	{
		this.fileSize = fileSize;
	}
	
	public final String getFileName()
	{
		return fileName;
	}

	/**
	 * Returns the stored array itself, so writes through it change this download's data.
	 */
	public final byte[] getData()
	{
		return data;
	}
	
	public final void setData(byte[] data)
	{
		this.data = data;
	}
}
