/*
 * Holds an id and six rating totals as Object fields, readable and writable by position or by
 * exact name, with Integer getters that cast on read. Out-of-range indexes and unknown names are
 * ignored without any message: getters return null and setters store nothing.
 */
package com.caldetor.value;

import com.caldevan.soap.encoding.SoapSerializable;

/**
 * Six totals plus id at indexes 0 to 6. getPropertyCount() must stay 7, and the three index chains
 * must keep the same order.
 */
public class RatingSummary implements SoapSerializable
{
	private Object id;
	private Object totalHot;
	private Object totalSexy;
	private Object totalBuff;
	private Object totalCuddly;
	private Object totalFunny;
	private Object totalWild;
	
	public final int getPropertyCount()
	{
		return 7;
	}
	
	/**
	 * Index 0 is "id" and indexes 1 to 6 follow the field order, so index 3 gives "totalBuff"; any
	 * other index returns null.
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
			name = "totalHot";
		}
		else if (index == 2)
		{
			name = "totalSexy";
		}
		else if (index == 3)
		{
			name = "totalBuff";
		}
		else if (index == 4)
		{
			name = "totalCuddly";
		}
		else if (index == 5)
		{
			name = "totalFunny";
		}
		else if (index == 6)
		{
			name = "totalWild";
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
			value = totalHot;
		}
		else if (index == 2)
		{
			value = totalSexy;
		}
		else if (index == 3)
		{
			value = totalBuff;
		}
		else if (index == 4)
		{
			value = totalCuddly;
		}
		else if (index == 5)
		{
			value = totalFunny;
		}
		else if (index == 6)
		{
			value = totalWild;
		}
		
		return value;
	}
	
	/**
	 * Assigns obj to the field at index with no type check; an index outside 0 to 6 drops obj.
	 */
	public final void setPropertyAt(Object obj, int index)
	{
		if (index == 0)
		{
			id = obj;
		}
		else if (index == 1)
		{		
			totalHot = obj;
		}
		else if (index == 2)
		{
			totalSexy = obj;
		}
		else if (index == 3)
		{
			totalBuff = obj;
		}
		else if (index == 4)
		{
			totalCuddly = obj;
		}
		else if (index == 5)
		{
			totalFunny = obj;
		}
		else if (index == 6)
		{
			totalWild = obj;
		}
	}
	
	/**
	 * String.equals comparison is exact and case-sensitive; a null name throws
	 * NullPointerException, and an unmatched name drops obj.
	 */
	public final void setProperty(String name, Object obj)
	{
		if (name.equals("id"))
		{
			id = obj;
		}
		else if (name.equals("totalHot"))
		{
			totalHot = obj;
		}
		else if (name.equals("totalSexy"))
		{
			totalSexy = obj;
		}
		else if (name.equals("totalBuff"))
		{
			totalBuff = obj;
		}
		else if (name.equals("totalCuddly"))
		{
			totalCuddly = obj;
		}
		else if (name.equals("totalFunny"))
		{
			totalFunny = obj;
		}		
		else if (name.equals("totalWild"))
		{
			totalWild = obj;
		}
	}
	
	public final Integer getId()
	{
		return (Integer) id;
	}
	
	/**
	 * Each total getter casts the stored Object to Integer, returning null when unset and throwing
	 * ClassCastException for any other stored type.
	 */
	public final Integer getTotalHot()
	{
		return (Integer)totalHot;
	}
	
	public final Integer getTotalSexy()
	{
		return (Integer)totalSexy;
	}

	public final Integer getTotalBuff()
	{
		return (Integer)totalBuff;
	}
	
	public final Integer getTotalCuddly()
	{
		return (Integer)totalCuddly;
	}
	
	public final Integer getTotalFunny()
	{
		return (Integer)totalFunny;
	}

	public final Integer getTotalWild()
	{
		return (Integer)totalWild;
	}
}
