/*
 * Pairs two strings set once in the constructor and never changed afterwards; either may be null.
 */
package com.caldetor.value;

public final class StringPair
{
	private String first = null;
	private String second = null;
	
	public StringPair(String first, String second)
	{
		this.first = first;
		this.second = second;
	}
	
	public final String getFirst()
	{
		return first;
	}

	public final String getSecond()
	{
		return second;
	}
	
}
