/*
 * Holds an id and ten physical and personal attributes as Object fields, each readable and
 * writable by position or by exact name. Every typed getter casts to Integer, so each getter works
 * only when an Integer or nothing was stored, and an unset field reads as null. Out-of-range
 * indexes and unknown names are ignored with no message.
 */
package com.caldetor.value;

import com.caldevan.soap.encoding.SoapSerializable;

/**
 * Eleven properties at indexes 0 to 10. getPropertyCount() must stay 11, and the name, value and
 * setter chains must list the properties in the same order.
 */
public class VitalStatistics implements SoapSerializable
{
	/**
	 * All fields are typed Object so the index and name setters can store whatever is passed; the
	 * type is only checked when a getter casts.
	 */
	private Object id;
	private Object personHeight;
	private Object hairColour;
	private Object hairType;
	private Object bodyType;
	private Object sexuality;
	private Object race;
	private Object eyes;
	private Object waist;
	private Object weight;
	private Object smoke;

	public final int getPropertyCount()
	{
		return 11;
	}
	
	/**
	 * Runs an if-else chain over the index; index 8 gives "waist", index 10 gives "smoke", and
	 * index 11 or any negative index returns null.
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
			name = "personHeight";
		}
		else if (index == 2)
		{
			name = "hairColour";
		}
		else if (index == 3)
		{
			name = "hairType";
		}
		else if (index == 4)
		{
			name = "bodyType";
		}
		else if (index == 5)
		{
			name = "sexuality";
		}
		else if (index == 6)
		{
			name = "race";
		}		
		else if (index == 7)
		{
			name = "eyes";
		}
		else if (index == 8)
		{
			name = "waist";
		}
		else if (index == 9)
		{
			name = "weight";
		}
		else if (index == 10)
		{
			name = "smoke";
		}
		
		return name;
	}
	
	/**
	 * Mirrors getPropertyName position by position, so index 1 returns personHeight; indexes
	 * outside 0 to 10 return null, the same as an unset field.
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
			value = personHeight;
		}
		else if (index == 2)
		{
			value = hairColour;
		}
		else if (index == 3)
		{
			value = hairType;
		}
		else if (index == 4)
		{
			value = bodyType;
		}
		else if (index == 5)
		{
			value = sexuality;
		}
		else if (index == 6)
		{
			value = race;
		}
		else if (index == 7)
		{
			value = eyes;
		}
		else if (index == 8)
		{
			value = waist;
		}
		else if (index == 9)
		{
			value = weight;
		}
		else if (index == 10)
		{
			value = smoke;
		}	
		
		return value;
	}
	
	/**
	 * obj goes into the matching field with no type check; indexes outside 0 to 10 discard it
	 * without notice.
	 */
	public final void setPropertyAt(Object obj, int index)
	{
		if (index == 0)
		{
			id = obj;
		}
		else if (index == 1)
		{		
			personHeight = obj;
		}
		else if (index == 2)
		{
			hairColour = obj;
		}
		else if (index == 3)
		{
			hairType = obj;
		}
		else if (index == 4)
		{
			bodyType = obj;
		}
		else if (index == 5)
		{
			sexuality = obj;
		}
		else if (index == 6)
		{
			race = obj;
		}
		else if (index == 7)
		{
			eyes = obj;
		}
		else if (index == 8)
		{
			waist = obj;
		}
		else if (index == 9)
		{
			weight = obj;
		}
		else if (index == 10)
		{
			smoke = obj;
		}	
	}
	
	/**
	 * String.equals makes matching exact and case-sensitive, so "HairColour" is dropped; a null
	 * name throws NullPointerException before any field changes.
	 */
	public final void setProperty(String name, Object obj)
	{
		if (name.equals("id"))
		{
			id = obj;
		}
		else if (name.equals("personHeight"))
		{
			personHeight = obj;
		}
		else if (name.equals("hairColour"))
		{
			hairColour = obj;
		}
		else if (name.equals("hairType"))
		{
			hairType = obj;
		}
		else if (name.equals("bodyType"))
		{
			bodyType = obj;
		}
		else if (name.equals("sexuality"))
		{
			sexuality = obj;
		}
		else if (name.equals("race"))
		{
			race = obj;
		}	
		else if (name.equals("eyes"))
		{
			eyes = obj;
		}
		else if (name.equals("waist"))
		{
			waist = obj;
		}
		else if (name.equals("weight"))
		{
			weight = obj;
		}
		else if (name.equals("smoke"))
		{
			smoke = obj;
		}
	}
	
	/**
	 * Every Integer getter below returns null when nothing was stored and throws
	 * ClassCastException when a non-Integer was stored.
	 */
	public final Integer getId()
	{
		return (Integer) id;
	}
	
	public final Integer getPersonHeight()
	{
		return (Integer) personHeight;
	}
	
	public final Integer getHairColour()
	{
		return (Integer) hairColour;
	}
	
	public final Integer getHairType()
	{
		return (Integer) hairType;
	}
	
	public final Integer getBodyType()
	{
		return (Integer) bodyType;
	}
	
	public final Integer getSexuality()
	{
		return (Integer) sexuality;
	}
	
	public final Integer getRace()
	{
		return (Integer) race;
	}

	public final Integer getEyes()
	{
		return (Integer) eyes;
	}

	public final Integer getWaist()
	{
		return (Integer) waist;
	}

	public final Integer getWeight()
	{
		return (Integer) weight;
	}

	public final Integer getSmoke()
	{
		return (Integer) smoke;
	}
}
