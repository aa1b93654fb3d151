/*
 * Carries alert preferences, contact details and confirmation flags as untyped Object fields. Each
 * field can be reached by position through getPropertyName, getPropertyValue and setPropertyAt, or
 * by name through setProperty. The typed getters cast the stored object on every read, so what a
 * writer stores decides whether a later getter works. Out-of-range indexes and unmatched names
 * change nothing and only print a line to standard output.
 */
package com.caldetor.value;

import com.caldevan.soap.encoding.SoapSerializable;

/**
 * Fifteen properties at indexes 0 to 14. getPropertyCount() must stay 15, and the name, value and
 * setter chains must agree on index order.
 */
public class NotificationSettings implements SoapSerializable
{
	/**
	 * Stored as Object so any value can be placed by index or by name; getId casts it to Integer,
	 * so a non-Integer here makes getId throw ClassCastException.
	 */
	private Object id;
	/**
	 * The seven alert and event fields at indexes 1 to 7 are read back through Boolean getters.
	 */
	private Object emailAlert;
	private Object smsAlert;
	private Object messageEvent;
	private Object ratingEvent;
	private Object friendEvent;
	private Object visitorEvent;
	private Object winkEvent;
	/**
	 * Both auth code fields are read back as String.
	 */
	private Object emailAuthCode;
	private Object smsAuthCode;
	/**
	 * lastUpdated has no typed getter and is reachable only through getPropertyValue(10).
	 */
	private Object lastUpdated;
	/**
	 * email and mobile are read back as String, and the two confirmed flags after them as Boolean.
	 */
	private Object email;
	private Object mobile;
	private Object emailConfirmed;
	private Object mobileConfirmed;

	public final int getPropertyCount()
	{
		return 15;
	}
	
	/**
	 * Maps an index to its property name with a chain of equality tests; index 10 gives
	 * "lastUpdated", while index 15 or -1 prints a message and returns null.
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
			name = "emailAlert";
		}
		else if (index == 2)
		{
			name = "smsAlert";
		}
		else if (index == 3)
		{
			name = "messageEvent";
		}
		else if (index == 4)
		{
			name = "ratingEvent";
		}
		else if (index == 5)
		{
			name = "friendEvent";
		}
		else if (index == 6)
		{
			name = "visitorEvent";
		}		
		else if (index == 7)
		{
			name = "winkEvent";
		}
		else if (index == 8)
		{
			name = "emailAuthCode";
		}
		else if (index == 9)
		{
			name = "smsAuthCode";
		}
		else if (index == 10)
		{
			name = "lastUpdated";
		}
		else if (index == 11)
		{
			name = "email";
		}
		else if (index == 12)
		{
			name = "mobile";
		}		
		else if (index == 13)
		{
			name = "emailConfirmed";
		}
		else if (index == 14)
		{
			name = "mobileConfirmed";
		}
		else
		{
			System.out.println("GetPropertyName : Unknown Index");
		}

		return name;
	}
	
	/**
	 * Returns the field at the same position as getPropertyName, so index 11 yields email's value;
	 * an unknown index prints a message and returns null, which looks the same as an unset field.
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
			value = emailAlert;
		}
		else if (index == 2)
		{
			value = smsAlert;
		}
		else if (index == 3)
		{
			value = messageEvent;
		}
		else if (index == 4)
		{
			value = ratingEvent;
		}
		else if (index == 5)
		{
			value = friendEvent;
		}
		else if (index == 6)
		{
			value = visitorEvent;
		}
		else if (index == 7)
		{
			value = winkEvent;
		}	
		else if (index == 8)
		{
			value = emailAuthCode;
		}
		else if (index == 9)
		{
			value = smsAuthCode;
		}
		else if (index == 10)
		{
			value = lastUpdated;
		}
		else if (index == 11)
		{
			value = email;
		}
		else if (index == 12)
		{
			value = mobile;
		}
		else if (index == 13)
		{
			value = emailConfirmed;
		}
		else if (index == 14)
		{
			value = mobileConfirmed;
		}
		else
		{
			System.out.println("GetPropertyValue : Unknown Index");
		}

		return value;
	}
	
	/**
	 * Writes obj into the field at index with no type check; an unknown index prints a message and
	 * discards obj.
	 */
	public final void setPropertyAt(Object obj, int index)
	{
		if (index == 0)
		{
			id = obj;
		}
		else if (index == 1)
		{		
			emailAlert = obj;
		}
		else if (index == 2)
		{
			smsAlert = obj;
		}
		else if (index == 3)
		{
			messageEvent = obj;
		}
		else if (index == 4)
		{
			ratingEvent = obj;
		}
		else if (index == 5)
		{
			friendEvent = obj;
		}
		else if (index == 6)
		{
			visitorEvent = obj;
		}
		else if (index == 7)
		{
			winkEvent = obj;
		}
		else if (index == 8)
		{
			emailAuthCode = obj;
		}
		else if (index == 9)
		{
			smsAuthCode = obj;
		}
		else if (index == 10)
		{
			lastUpdated = obj;
		}
		else if (index == 11)
		{
			email = obj;
		}
		else if (index == 12)
		{
			mobile = obj;
		}
		else if (index == 13)
		{
			emailConfirmed = obj;
		}
		else if (index == 14)
		{
			mobileConfirmed = obj;
		}
		else
		{
			System.out.println("SetPropertyAt : Unknown Index");		
		}
	}
	
	/**
	 * Matches name exactly and case-sensitively with String.equals, so "Email" falls through to
	 * the printed no-match message; a null name throws NullPointerException before any test.
	 */
	public final void setProperty(String name, Object obj)
	{
		if (name.equals("id"))
		{
			id = obj;
		}
		else if (name.equals("emailAlert"))
		{
			emailAlert = obj;
		}
		else if (name.equals("smsAlert"))
		{
			smsAlert = obj;
		}
		else if (name.equals("messageEvent"))
		{
			messageEvent = obj;
		}
		else if (name.equals("ratingEvent"))
		{
			ratingEvent = obj;
		}
		else if (name.equals("friendEvent"))
		{
			friendEvent = obj;
		}		
		else if (name.equals("visitorEvent"))
		{
			visitorEvent = obj;
		}
		else if (name.equals("winkEvent"))
		{
			winkEvent = obj;
		}
		else if (name.equals("emailAuthCode"))
		{
			emailAuthCode = obj;
		}
		else if (name.equals("smsAuthCode"))
		{
			smsAuthCode = obj;
		}
		else if (name.equals("lastUpdated"))
		{
			lastUpdated = obj;
		}	
		else if (name.equals("email"))
		{
			email = obj;
		}
		else if (name.equals("mobile"))
		{
			mobile = obj;
		}	
		else if (name.equals("emailConfirmed"))
		{
			emailConfirmed = obj;
		}
		else if (name.equals("mobileConfirmed"))
		{
			mobileConfirmed = obj;
		}
		else
		{
			System.out.println("SetProperty (No Match) : "+name+" - "+obj);
		}
	}
	
	/**
	 * Casts on each read: returns null when unset and throws ClassCastException if something other
	 * than an Integer was stored.
	 */
	public final Integer getId()
	{
		return (Integer) id;
	}

	public final Boolean getEmailAlert()
	{
		return (Boolean)emailAlert;
	}

	public final Boolean getSmsAlert()
	{
		return (Boolean)smsAlert;
	}

	public final Boolean getMessageEvent()
	{
		return (Boolean)messageEvent;
	}

	public final Boolean getRatingEvent()
	{
		return (Boolean)ratingEvent;
	}

	public final Boolean getFriendEvent()
	{
		return (Boolean)friendEvent;
	}

	public final Boolean getVisitorEvent()
	{
		return (Boolean)visitorEvent;
	}

	public final String getEmailAuthCode()
	{
		return (String)emailAuthCode;
	}

	public final String getSmsAuthCode()
	{
		return (String)smsAuthCode;
	}
	
	public final Boolean getWinkEvent()
	{
		return (Boolean)winkEvent;
	}
	
	public final String getEmail()
	{
		return (String)email;
	}
	
	public final String getMobile()
	{
		return (String)mobile;
	}	
	
	public final Boolean getEmailConfirmed()
	{
		return (Boolean)emailConfirmed;
	}
	
	public final Boolean getMobileConfirmed()
	{
		return (Boolean)mobileConfirmed;
	}	
}
