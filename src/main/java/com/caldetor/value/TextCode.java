package com.caldetor.value;

public final class TextCode
{
	private String text = null;
	/**
	 * Starts at -1 until setCode; the video browser sets the chosen file's size.
	 */
	private int code = -1;

	public final String getText()
	{
		return text;
	}
	
	public final void setText(String text)
	{
		this.text = text;
	}
	
	public final int getCode()
	{
		return code;
	}

	public final void setCode(int code)
	{
		this.code = code;
	}
}
