/*
 * Holds an id and six activity counts as untyped Object fields, read and written by position or by
 * exact name, with Integer getters that cast on read. Indexes outside 0 to 6 and unknown names are
 * ignored with no message, so reads return null and writes store nothing.
 */
package com.caldetor.value;

import com.caldevan.soap.encoding.SoapSerializable;

/**
 * Exposes seven properties at indexes 0 to 6, both by index and by name. getPropertyCount() must
 * stay 7, and getPropertyName(int), getPropertyValue(int) and setPropertyAt(Object, int) must
 * list the properties in the same order.
 */
public class Summary implements SoapSerializable
{
	private Object id;
	private Object newMessages;
	private Object newVisitors;	
	private Object newWinks;
	private Object newRatings;
	private Object newFriends;
	private Object totalVisitors;

	public final int getPropertyCount()
	{
		return 7;
	}
	
	/**
	 * Walks an if-else chain from index 0; index 4 gives "newRatings", and any index without a
	 * branch returns null.
	 */
	public final String getPropertyName(int index)
	{
		String name = null;
		
		if (index == 0)
		{
			name = "id";
		}
		else if (index == 1)
		{
			name = "newMessages";
		}
		else if (index == 2)
		{
			name = "newVisitors";
		}
		else if (index == 3)
		{
			name = "newWinks";
		}
		else if (index == 4)
		{
			name = "newRatings";
		}
		else if (index == 5)
		{
			name = "newFriends";
		}
		else if (index == 6)
		{
			name = "totalVisitors";
		}
		
		return name;
	}
	
	/**
	 * Returns the field at the same index as getPropertyName, so null means either an unset field
	 * or an unknown index.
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
			value = newMessages;
		}
		else if (index == 2)
		{
			value = newVisitors;
		}
		else if (index == 3)
		{
			value = newWinks;
		}
		else if (index == 4)
		{
			value = newRatings;
		}
		else if (index == 5)
		{
			value = newFriends;
		}
		else if (index == 6)
		{
			value = totalVisitors;
		}
		
		return value;
	}
	
	/**
	 * obj is stored as given with no type check, so a later Integer getter throws
	 * ClassCastException if obj was another type.
	 */
	public final void setPropertyAt(Object obj, int index)
	{
		if (index == 0)
		{
			id = obj;
		}
		else if (index == 1)
		{		
			newMessages = obj;
		}
		else if (index == 2)
		{
			newVisitors = obj;
		}
		else if (index == 3)
		{
			newWinks = obj;
		}
		else if (index == 4)
		{
			newRatings = obj;
		}
		else if (index == 5)
		{
			newFriends = obj;
		}
		else if (index == 6)
		{
			totalVisitors = obj;
		}
	}
	
	/**
	 * Names are compared with String.equals, exactly and case-sensitively; a null name throws
	 * NullPointerException and an unmatched name drops obj.
	 */
	public final void setProperty(String name, Object obj)
	{
		if (name.equals("id"))
		{
			id = obj;
		}
		else if (name.equals("newMessages"))
		{
			newMessages = obj;
		}
		else if (name.equals("newVisitors"))
		{
			newVisitors = obj;
		}
		else if (name.equals("newWinks"))
		{
			newWinks = obj;
		}
		else if (name.equals("newRatings"))
		{
			newRatings = obj;
		}
		else if (name.equals("newFriends"))
		{
			newFriends = obj;
		}		
		else if (name.equals("totalVisitors"))
		{
			totalVisitors = obj;
		}
	}
	
	/**
	 * Each getter here casts and may return null, so callers that unbox to int must check for null
	 * first.
	 */
	public final Integer getId()
	{
		return (Integer) id;
	}
	
	public final Integer getNewMessages()
	{
		return (Integer) newMessages;
	}
	
	public final Integer getNewVisitors()
	{
		return (Integer) newVisitors;
	}
	
	public final Integer getNewWinks()
	{
		return (Integer) newWinks;
	}
	
	public final Integer getNewRatings()
	{
		return (Integer) newRatings;
	}
	
	public final Integer getNewFriends()
	{
		return (Integer) newFriends;
	}
	
	public final Integer getTotalVisitors()
	{
		return (Integer) totalVisitors;
	}
}
