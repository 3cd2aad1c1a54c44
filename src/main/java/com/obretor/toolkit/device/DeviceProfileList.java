/*
 * Keeps profiles in insertion order behind append, indexed get and count; get hands the index to
 * the list, so any value outside 0 to count()-1 throws IndexOutOfBoundsException.
 */
package com.obretor.toolkit.device;

import java.util.ArrayList;
import java.util.List;

public class DeviceProfileList
{
	private final List<DeviceProfile> m_list;
	
	public DeviceProfileList()
	{
		m_list = new ArrayList<DeviceProfile>();
	}
	
	public void appendProfile(String id)
	{
		m_list.add(new DeviceProfile(id));
	}

	public void appendProfile(DeviceProfile profile)
	{
		m_list.add(profile);		
	}

	public DeviceProfile get(int index)
	{
		return m_list.get(index);
	}

	public int count()
	{
		return m_list.size();		
	}
}
