/*
 * Holds an id, a sender id and nickname, a sent time and a gender as Object fields accessed by
 * index or by name, with typed getters that cast on read. toString formats the sent time through
 * DateFormatter and appends the nickname.
 */
package com.caldetor.value;

import java.util.Date;

import com.caldetor.util.DateFormatter;
import com.caldevan.soap.encoding.SoapSerializable;

/**
 * Five properties at indexes 0 to 4. visitorSent has no typed getter and is read only through
 * getPropertyValue(3) and toString.
 */
public class Visitor implements SoapSerializable
{
	private Object id;
	private Object fromId;
	private Object fromNickname;
	private Object visitorSent;
	private Object gender;

	public final int getPropertyCount()
	{
		return 5;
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
			name = "visitorSent";
		}		
		else if (index == 4)
		{
			name = "gender";
		}
		else
		{
			System.out.println("GetPropertyName : Unknown Index");
		}

		return name;
	}
	
	/**
	 * Unknown indexes print a message and return null; index 3 hands back visitorSent exactly as
	 * stored.
	 */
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
			value = visitorSent;
		}
		else if (index == 4)
		{
			value = gender;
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
			visitorSent = obj;
		}
		else if (index == 4)
		{
			gender = obj;
		}
		else
		{
			System.out.println("SetPropertyAt : Unknown Index");		
		}
	}
	
	/**
	 * Matching is exact via String.equals; a null name throws NullPointerException, and a name
	 * with no branch is printed along with obj.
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
		else if (name.equals("visitorSent"))
		{
			visitorSent = obj;
		}
		else if (name.equals("gender"))
		{
			gender = obj;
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
	 * gender is cast to Integer, so this throws ClassCastException when another type was stored.
	 */
	public final Integer getGender()
	{
		return (Integer) gender;
	}
	
	/**
	 * visitorSent must hold a Date or null, since any other type throws ClassCastException; the
	 * formatted time and the nickname are joined by one space.
	 */
	public String toString()
	{
		return DateFormatter.formatDayMonthTime((Date) visitorSent)+" "+fromNickname;
	}
}
