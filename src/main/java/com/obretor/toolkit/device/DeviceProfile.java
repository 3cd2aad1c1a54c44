/*
 * Holds one streaming profile: id, name, video encoder encoding and resolution, the stream URI
 * parts, video source and channel. Every text field starts empty and the port starts at -1. The id
 * is fixed at construction because it has no setter. getDisplayLabel joins the name, or the id
 * when the name is empty, with whichever encoder fields are non-empty.
 */
package com.obretor.toolkit.device;

public class DeviceProfile
{
	private String m_szId;
	private String m_szName;
	private String m_szVideoEncoderEncoding;
	private String m_szVideoEncoderResolution;
	private String m_szProtocol;
	private int m_iPort;
	private String m_szUri;
	private String m_szVideoSource;
	private String m_szChannel;

	public DeviceProfile()
	{
		this("");
	}

	public DeviceProfile(String id)
	{
		m_szId = id;
		m_szName = "";
		m_szVideoEncoderEncoding = "";
		m_szVideoEncoderResolution = "";		
		m_szProtocol = "";
		m_iPort = -1;
		m_szUri = "";
		m_szVideoSource = "";
		m_szChannel = "";		
	}

	/**
	 * Copies field by field; every field is a String or an int, so the copy shares no mutable
	 * state with its source.
	 */
	public DeviceProfile(DeviceProfile other)
	{
		m_szId = other.m_szId;
		m_szName = other.m_szName;
		m_szVideoEncoderEncoding = other.m_szVideoEncoderEncoding;
		m_szVideoEncoderResolution = other.m_szVideoEncoderResolution;		
		m_szProtocol = other.m_szProtocol;
		m_iPort = other.m_iPort;
		m_szUri = other.m_szUri;
		m_szVideoSource = other.m_szVideoSource;
		m_szChannel = other.m_szChannel;			
	}
	
	public String getId()
	{
		return m_szId;
	}

	public String getName()
	{
		return m_szName;
	}

	public void setName(String name)
	{
		m_szName = name;
	}

	public String getVideoEncoderEncoding()
	{
		return m_szVideoEncoderEncoding;
	}

	public void setVideoEncoderEncoding(String videoEncoderEncoding)
	{
		m_szVideoEncoderEncoding = videoEncoderEncoding;
	}

	public String getVideoEncoderResolution()
	{
		return m_szVideoEncoderResolution;
	}

	public void setVideoEncoderResolution(String videoEncoderResolution)
	{
		m_szVideoEncoderResolution = videoEncoderResolution;
	}
	
	public String getStreamUriProtocol()
	{
		return m_szProtocol;
	}

	public void setStreamUriProtocol(String protocol)
	{
		m_szProtocol = protocol;
	}	

	public int getStreamUriPort()
	{
		return m_iPort;
	}

	public void setStreamUriPort(int port)
	{
		m_iPort = port;
	}
	
	public String getStreamUriPathQS()
	{
		return m_szUri;
	}

	public void setStreamUriPathQS(String Uri)
	{
		m_szUri = Uri;
	}	

	public String getVideoSource()
	{
		return m_szVideoSource;
	}

	public void setVideoSource(String videoSource)
	{
		m_szVideoSource = videoSource;
	}

	public String getChannel()
	{
		return m_szChannel;
	}

	public void setChannel(String channel)
	{
		m_szChannel = channel;
	}

	public String getDisplayLabel()
	{
		String szDisplayLabel;
		
		// The id stands in for an empty name. For example, id "main", name "", encoding "H264" and
		// resolution "" give "main - H264", and resolution "1280x720" would make it "main - H264 -
		// 1280x720".
		if (m_szName.isEmpty())
			szDisplayLabel = m_szId;
		else
			szDisplayLabel = m_szName;
	
		if (!m_szVideoEncoderEncoding.isEmpty())
			szDisplayLabel += " - " + m_szVideoEncoderEncoding;
		
		if (!m_szVideoEncoderResolution.isEmpty())
			szDisplayLabel += " - " + m_szVideoEncoderResolution;
		
		return szDisplayLabel;
	}

	public boolean isNull()
	{
		// A profile needs both an id and a name to count as non-null; since the id cannot be set
		// later, one built with the no-arg constructor stays null.
		return m_szId.isEmpty() || m_szName.isEmpty();
	}
}
