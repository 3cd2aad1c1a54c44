/*
 * A growable list of channels whose extra append methods build each DeviceChannel from its parts;
 * the int form turns the id into decimal text, so 7 becomes "7".
 */
package com.obretor.toolkit.device;

import java.util.ArrayList;

public class DeviceChannelList extends ArrayList<DeviceChannel>
{
	public void appendChannel(int id, String name)
	{
		this.add(new DeviceChannel(Integer.toString(id), name));
	}

	public void appendChannel(String id, String name)
	{
		this.add(new DeviceChannel(id, name));
	}

	public void appendChannel(String id, String name, String type)
	{
		this.add(new DeviceChannel(id, name, type));
	}
	
	public void appendChannel(DeviceChannel channel)
	{
		this.add(channel);		
	}
}
