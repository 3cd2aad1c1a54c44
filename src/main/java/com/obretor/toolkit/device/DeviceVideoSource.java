/*
 * Pairs a video source identifier with an optional display name; the copy constructor copies both
 * strings.
 */
package com.obretor.toolkit.device;

/**
 * Class DeviceVideoSource.
 */
public class DeviceVideoSource
{
    private String  m_szId;
    private String  m_szName;

    public DeviceVideoSource()
    {
        this("");
    }
    public DeviceVideoSource(String id)
    {
        m_szId = id;
        m_szName = "";
    }
    public DeviceVideoSource(DeviceVideoSource videoSource)
    {
        m_szId = videoSource.m_szId;
        m_szName = videoSource.m_szName;
    }

    public String getId()
    {
    	return m_szId;
    }

    public void setName(String szName)
    {
        m_szName = szName;
    }
    public String getName()
    {
    	return m_szName;
    }

    /**
     * Falls back to the identifier when the name is empty.
     */
    public String getDisplayLabel()
    {
        if (!m_szName.isEmpty()) {
            return m_szName;
        }
        return m_szId;
    }

    /**
     * True when either field is empty, so a source built from an identifier alone stays null until
     * setName gives it a non-empty name.
     */
    public boolean isNull()
    {
        return m_szId.isEmpty() || m_szName.isEmpty();
    }
}
