/*
 * Describes one channel of a device by id, name, type and video source. The constructors chain so
 * that omitted arguments become empty strings and the type defaults to "video". The video source
 * always starts empty and is the only field with a setter.
 */
package com.obretor.toolkit.device;

public class DeviceChannel
{
	private String m_szId;
	private String m_szName;
	private String m_szType;
	private String m_szVideoSource;

	public DeviceChannel()
	{
		this("", "");
	}

	public DeviceChannel(String id, String name)
	{
		this(id, name, "video");
	}

	public DeviceChannel(String id, String name, String type)
	{
		m_szId = id;
		m_szName = name;
		m_szType = type;
		m_szVideoSource = "";
	}

	public DeviceChannel(DeviceChannel other)
	{
		m_szId = other.m_szId;
		m_szName = other.m_szName;
		m_szType = other.m_szType;
		m_szVideoSource = other.m_szVideoSource;	
	}

	public String getId()
	{
		return m_szId;
	}

	public String getName()
	{
		return m_szName;
	}
	
	public String getType()
	{
		return m_szType;
	}

	public String getVideoSource()
	{
		return m_szVideoSource;
	}

	public void setVideoSource(String videoSource)
	{
		m_szVideoSource = videoSource;
	}

	public String getDisplayName()
	{
		// Falls back to the id when the name is empty, so a channel built as ("2", "") displays
		// "2".
		if (m_szName.isEmpty())
			return m_szId;
		else
			return m_szName;
	}
	
	public boolean isNull()
	{
		// Checks only the name, so a channel that has an id but no name still counts as null.
		return m_szName.isEmpty();
	}
}
