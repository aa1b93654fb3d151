/*
 * Holds one video's id, title, description, position and URL as Object fields reachable by index
 * or by name. Typed getters cast on read, and toString shows the position and title. Out-of-range
 * indexes and unmatched names print a line to standard output and otherwise have no effect.
 */
package com.caldetor.value;

import com.caldevan.soap.encoding.SoapSerializable;

public class VideoEntry implements SoapSerializable
{
	private Object entryId;
	private Object title;
	private Object description;
	private Object videoIndex;
	private Object videoUrl;

	public final int getPropertyCount()
	{
		return 5;
	}
	
	/**
	 * Index 0 reports "id", not "entryId". Renaming the field does not change this name, and
	 * setProperty(String, Object) must keep accepting "id".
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
			name = "title";
		}
		else if (index == 2)
		{
			name = "description";
		}
		else if (index == 3)
		{
			name = "videoIndex";
		}		
		else if (index == 4)
		{
			name = "videoUrl";
		}
		else
		{
			System.out.println("GetPropertyName : Unknown Index");
		}

		return name;
	}
	
	/**
	 * Index 0 returns entryId, pairing with the "id" name reported for the same index.
	 */
	public final Object getPropertyValue(int index)
	{
		Object value = null;
			
		if (index == 0)
		{
			value = entryId;
		}
		else if (index == 1)
		{
			value = title;
		}
		else if (index == 2)
		{
			value = description;
		}
		else if (index == 3)
		{
			value = videoIndex;
		}
		else if (index == 4)
		{
			value = videoUrl;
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
			entryId = obj;
		}
		else if (index == 1)
		{		
			title = obj;
		}
		else if (index == 2)
		{
			description = obj;
		}
		else if (index == 3)
		{
			videoIndex = obj;
		}
		else if (index == 4)
		{
			videoUrl = obj;
		}
		else
		{
			System.out.println("SetPropertyAt : Unknown Index");		
		}
	}
	
	/**
	 * Matches with case-sensitive String.equals; a null name throws NullPointerException.
	 */
	public final void setProperty(String name, Object obj)
	{
		if (name.equals("id"))
		{
			entryId = obj;
		}
		else if (name.equals("title"))
		{
			title = obj;
		}
		else if (name.equals("description"))
		{
			description = obj;
		}
		else if (name.equals("videoIndex"))
		{
			videoIndex = obj;
		}
		else if (name.equals("videoUrl"))
		{
			videoUrl = obj;
		}
		else
		{
			System.out.println("SetProperty (No Match) : "+name+" - "+obj);
		}
	}
	
	public final Integer getEntryId()
	{
		return (Integer) entryId;
	}
	
	public final String getTitle()
	{
		return (String) title;
	}
	
	public final String getDescription()
	{
		return (String) description;
	}
	
	public final Integer getVideoIndex()
	{
		return (Integer) videoIndex;
	}

	public final String getVideoUrl()
	{
		return (String) videoUrl;
	}
	
	/**
	 * Writes "No Title" into the title field itself when it is null, so later getTitle and
	 * getPropertyValue(1) return that text too; for videoIndex 3 and no title the result is "3 No
	 * Title", and an unset videoIndex prints as "null".
	 */
	public String toString()
	{
		if (title == null)
		{
			title = "No Title";
		}
		return videoIndex+" "+title;
	}
}
