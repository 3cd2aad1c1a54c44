/*
 * Keeps video sources in insertion order; get reads them back by position from 0 to count() minus
 * 1 and throws IndexOutOfBoundsException outside that range.
 */
package com.obretor.toolkit.device;

import java.util.ArrayList;
import java.util.List;

/**
 * Class DeviceVideoSourceList.
 */
public class DeviceVideoSourceList
{
	private final List<DeviceVideoSource> m_list;

    public DeviceVideoSourceList()
    {
        m_list = new ArrayList<>();
    }

    /**
     * The new source starts with an empty name.
     */
    public void appendVideoSource(String szId)
    {
        m_list.add(new DeviceVideoSource(szId));
    }

    /**
     * Stores the caller's object itself, not a copy.
     */
    public void appendVideoSource(DeviceVideoSource videoSource)
    {
        m_list.add(videoSource);
    }

    public DeviceVideoSource get(int index)
    {
        return m_list.get(index);
    }

    public int count()
    {
        return m_list.size();
    }
}
