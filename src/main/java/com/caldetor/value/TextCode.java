package com.caldetor.value;

public final class TextCode
{
	private String text = null;
	/**
	 * Starts at -1, and no member of this class changes it.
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
}
