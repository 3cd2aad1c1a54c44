/*
 * Bundles the options for one property load: a channel identifier, a mask of DeviceProperties
 * section flags and a load strategy mask. Values are stored as given with no checks, and each
 * setter replaces the earlier value.
 */
package com.obretor.toolkit.device;

/**
 * Class DevicePropertiesLoadOptions.
 */
public class DevicePropertiesLoadOptions
{
	/**
     * Possible strategies to load properties.
     */
	public static final int LoadIfNotAlready = 0x0000;
	/**
	 * UpdateAndReloadProperties contains this bit, so testing the flags against ReloadProperties
	 * is true for both reload strategies.
	 */
	public static final int ReloadProperties = 0x0001;
	public static final int UpdateAndReloadProperties = 0x0003;

	private String m_szChannelId;
    private int m_iSectionFlags;
    private int m_iLoadStrategyFlags;

	/**
	 * Selects every section with LoadIfNotAlready; the channel identifier starts empty in all
	 * three constructors.
	 */
	public DevicePropertiesLoadOptions()
	{
		this(DeviceProperties.All, LoadIfNotAlready);
	}
	public DevicePropertiesLoadOptions(int sectionFlags)
	{
		this(sectionFlags, LoadIfNotAlready);
	}
	public DevicePropertiesLoadOptions(int sectionFlags, int loadFlags)
	{
		m_szChannelId = "";
		m_iSectionFlags = sectionFlags;
		m_iLoadStrategyFlags = loadFlags;
	}

	public void setChannelId(String channelId)
	{
		m_szChannelId = channelId;
	}
	public String getChannelId()
	{
		return m_szChannelId;
	}

	public void setPropertiesSectionFlags(int sectionFlags)
	{
		m_iSectionFlags = sectionFlags;
	}
	public int getPropertiesSectionFlags()
	{
		return m_iSectionFlags;
	}

	public void setLoadStrategyFlags(int loadStrategyFlags)
	{
		m_iLoadStrategyFlags = loadStrategyFlags;
	}
	public int getLoadStrategyFlags()
	{
		return m_iLoadStrategyFlags;
	}
}
