/*
 * Holds an id, a sender id and nickname, and a sent time as Object fields reached by index 0 to 3
 * or by name, with typed getters for all but the sent time. toString pairs the time, formatted by
 * DateFormatter, with the nickname. getPropertyCount must stay 4 in step with the three index
 * chains, and bad indexes or names print a line and store nothing.
 */
package com.caldetor.value;

import java.util.Date;

import com.caldetor.util.DateFormatter;
import com.caldevan.soap.encoding.SoapSerializable;

public class Wink implements SoapSerializable
{
	private Object id;
	private Object fromId;
	private Object fromNickname;
	private Object winkSent;

	public final int getPropertyCount()
	{
		return 4;
	}
	
	public final String getPropertyName(int index)
	{
		String name = null;
		
		if (index == 0)
		{
			name = "id";
		}
		else if (index == 1)
		{
			name = "fromId";
		}
		else if (index == 2)
		{
			name = "fromNickname";
		}
		else if (index == 3)
		{
			name = "winkSent";
		}		
		else
		{
			System.out.println("GetPropertyName : Unknown Index");
		}

		return name;
	}
	
	public final Object getPropertyValue(int index)
	{
		Object value = null;
			
		if (index == 0)
		{
			value = id;
		}
		else if (index == 1)
		{
			value = fromId;
		}
		else if (index == 2)
		{
			value = fromNickname;
		}
		else if (index == 3)
		{
			value = winkSent;
		}
		else
		{
			System.out.println("GetPropertyValue : Unknown Index");
		}

		return value;
	}
	
	public final void setPropertyAt(Object obj, int index)
	{
		if (index == 0)
		{
			id = obj;
		}
		else if (index == 1)
		{		
			fromId = obj;
		}
		else if (index == 2)
		{
			fromNickname = obj;
		}
		else if (index == 3)
		{
			winkSent = obj;
		}
		else
		{
			System.out.println("SetPropertyAt : Unknown Index");		
		}
	}
	
	/**
	 * Uses exact, case-sensitive String.equals matching; a null name throws NullPointerException.
	 */
	public final void setProperty(String name, Object obj)
	{
		if (name.equals("id"))
		{
			id = obj;
		}
		else if (name.equals("fromId"))
		{
			fromId = obj;
		}
		else if (name.equals("fromNickname"))
		{
			fromNickname = obj;
		}
		else if (name.equals("winkSent"))
		{
			winkSent = obj;
		}
		else
		{
			System.out.println("SetProperty (No Match) : "+name+" - "+obj);
		}
	}
	
	public final Integer getId()
	{
		return (Integer) id;
	}
	
	public final Integer getFromId()
	{
		return (Integer) fromId;
	}
	
	public final String getFromNickname()
	{
		return (String) fromNickname;
	}
	
	/**
	 * winkSent is readable only here and through getPropertyValue(3); it must be a Date or null,
	 * since any other type throws ClassCastException.
	 */
	public String toString()
	{
		return DateFormatter.formatDayMonthTime((Date) winkSent)+" "+fromNickname;
	}
}
