package com.obretor.toolkit.device;

import com.obretor.toolkit.core.properties.Properties;

import java.util.Locale;

/**
 * Class DeviceProperties.
 */
public class DeviceProperties extends Properties
{
	/**
	 * Section bits for clearSections and load options. Bit 0x8 is unused, so All (0x1FF7) is
	 * exactly the OR of the twelve flags below.
	 */
	public static final int Global            = 0x00000001;
	public static final int VideoSources      = 0x00000002;
	public static final int AudioSources      = 0x00000004;
	public static final int Channels          = 0x00000010;
	public static final int Profiles          = 0x00000020;
	public static final int Streaming         = 0x00000040;
	public static final int VideoEncoder      = 0x00000080;
	public static final int PTZ               = 0x00000100;
	public static final int IOPort            = 0x00000200;
	public static final int Audio             = 0x00000400;
	public static final int Events            = 0x00000800;
	public static final int NetworkInterfaces = 0x00001000;
	public static final int All               = 0x00001FF7;

	/**
	 * Tests wether a property is set to true or not.
	 *
	 * @param keyName the key name to test
	 * @return true if the key is set to true otherwise return false.
	 */
	public boolean isTrue(String keyName)
	{
		// Only an exact "true" value counts. A missing key, "TRUE" or "1" returns false.
		return contains(keyName, "true");
	}

	/**
	 * Removes all the given sections defined by sectionFlag.
	 *
	 * @param sectionFlags a mask of sections to remove.
	 * @see #DeviceProperties.Global
	 * @see #DeviceProperties.VideoSources
	 * @see #DeviceProperties.AudioSources
	 * @see #DeviceProperties.Channels
	 * @see #DeviceProperties.Profiles
	 * @see #DeviceProperties.Streaming
	 * @see #DeviceProperties.VideoEncoder
	 * @see #DeviceProperties.PTZ
	 * @see #DeviceProperties.IOPort
	 * @see #DeviceProperties.Audio
	 * @see #DeviceProperties.Events
	 * @see #DeviceProperties.NetworkInterfaces
	 */
	public void clearSections(int sectionFlags)
	{
		// Only an exact All clears the whole store, including keys outside the device sections. A
		// mask with any other bit set takes the per-section path.
		if (sectionFlags == All) {
			clear();
		} else {
			if ((sectionFlags & Global) != 0) clearSection("device.global");
			if ((sectionFlags & VideoSources) != 0) clearSection("device.videosources");
			if ((sectionFlags & AudioSources) != 0) clearSection("device.audiosources");
			if ((sectionFlags & Channels) != 0) clearSection("device.channels");
			if ((sectionFlags & Profiles) != 0) clearSection("device.profiles");
			if ((sectionFlags & Streaming) != 0) clearSection("device.streaming");
			if ((sectionFlags & VideoEncoder) != 0) clearSection("device.videoencoder");
			if ((sectionFlags & PTZ) != 0) clearSection("device.ptz");
			if ((sectionFlags & IOPort) != 0) clearSection("device.ioport");
			if ((sectionFlags & Audio) != 0) clearSection("device.audio");
			if ((sectionFlags & Events) != 0) clearSection("device.events");
			if ((sectionFlags & NetworkInterfaces) != 0) clearSection("device.networkinterfaces");
		}
	}

	/**
	 * Returns channel index for the given channel identifier.
	 *
	 * @param channelId		  A channel identifier
	 * @param searchChannelType Channel type used to search channel for given channel identifier (video or audio)
	 * @return channel index otherwise -1
	 */
	public int getChannelIndexFromChannelId(String channelId, String searchChannelType)
	{
		// A missing count gives 0, so the loop is skipped and -1 is returned.
		final int channelCount = getValueInteger("device.channels.count", 0);

		for(int channelIndex=0; channelIndex<channelCount; channelIndex++) {
			// For %d without the grouping flag, Locale.FRANCE gives plain digits, e.g.
			// "device.channels[3].id".
			String channelIdKey = String.format(Locale.FRANCE, "device.channels[%d].id", channelIndex);
			if ((getValue(channelIdKey) != null) && (getValue(channelIdKey).equals(channelId))) {
				// searchChannelType must not be null. An empty string matches any channel type.
				// The first channel matching both id and type wins.
				if (!searchChannelType.isEmpty()) {
					String channelTypeKey = String.format(Locale.FRANCE, "device.channels[%d].type", channelIndex);
					if ((getValue(channelTypeKey) != null) && (getValue(channelTypeKey).equals(searchChannelType))) {
						return channelIndex;
					}
				} else {
					return channelIndex;
				}
			}
		}

		return -1;
	}

	/**
	 * Finds PTZ property channel index from the given channel valid for given property.
	 *
	 * @param propertyName PTZ property name to search
	 * @param channelIndex Channel index to search given PTZ property value
	 * @return channel index if valid otherwise returns -1.
	 */
	public int findPTZPropertyChannel(String propertyName, int channelIndex)
	{
		return findPropertyChannel("device.ptz", propertyName, channelIndex);
	}

	private int findPropertyChannel(String sectionName, String propertyName, int channelIndex)
	{
		return findPropertyChannel(sectionName, propertyName, channelIndex, false);
	}

	/**
	 * Returns the channel index whose per-channel key exists, or -1. Callers treat -1 as "use the
	 * section-wide key". That covers both a global value and no value at all, so the default is
	 * returned in the second case.
	 */
	private int findPropertyChannel(String sectionName, String propertyName, int channelIndex, boolean isAudioProperty)
	{
		// Check if a channel property is available
		if (channelIndex != -1) {
			// A per-channel value takes precedence over a global one for the same property.
			if (contains(String.format(Locale.FRANCE, "%s.channels[%d].%s", sectionName, channelIndex, propertyName))) {
				return channelIndex;
			}
		}

		// Check if a global property is available
		if (contains(String.format(Locale.FRANCE,"%s.%s", sectionName, propertyName))) {
			// -1 here means the global key "section.property" exists and should be read instead of
			// a channel key.
			return -1;
		}

		// Find channel to search when no channel is given
		if (channelIndex == -1) {

			// Without an audio match, channel 0 is the only channel probed.
			int searchChannelIndex = 0;

			if (isAudioProperty) {
				// Find first audio channel to search propertyName value
				int channelCount = getValueInteger("device.channels.count", 0);
				for(int i=0; i<channelCount; i++) {
					// Picks the first channel whose type is "audio". If there is none,
					// searchChannelIndex stays 0.
					if ("audio".equals(getValue(String.format(Locale.FRANCE, "device.channels[%d].type", i)))) {
						searchChannelIndex = i;
						break;
					}
				}
			}

			// Check if propertyName is available on the searched channel
			if (contains(String.format(Locale.FRANCE, "%s.channels[%d].%s", sectionName, searchChannelIndex, propertyName))) {
				return searchChannelIndex;
			}
		}

		// The value is not available
		return -1;
	}

	private boolean hasValueProperty(String sectionName, String propertyName, String keyValue, int channelIndex, boolean isForAnyChannel)
	{
		return hasValueProperty(sectionName, propertyName, keyValue, channelIndex, isForAnyChannel, false);
	}

	/**
	 * When isForAnyChannel is false, channelIndex is used as given, and -1 reads the global key.
	 * Example: ("device.ptz", "zoom", "true", 1, false) tests "device.ptz.channels[1].zoom" ==
	 * "true".
	 */
	private boolean hasValueProperty(String sectionName, String propertyName, String keyValue, int channelIndex, boolean isForAnyChannel, boolean isAudioProperty)
	{
		// Find channel index for given property
		if (isForAnyChannel) {
			channelIndex = findPropertyChannel(sectionName, propertyName, channelIndex, isAudioProperty);
		}

		// Look for given key value for the section property
		String keyName;
		if (channelIndex != -1) {
			keyName = String.format(Locale.FRANCE, "%s.channels[%d].%s", sectionName, channelIndex, propertyName);
		} else {
			keyName = String.format(Locale.FRANCE, "%s.%s", sectionName, propertyName);
		}

		return contains(keyName, keyValue);
	}

	/**
	 * Gets PTZ property value as string stored for the given channel index.
	 *
	 * @param channelIndex	 Channel index to search
	 * @param propertyName     Property name to get value
	 * @param isForAnyChannel  Determine if the PTZ property could be stored on any channels
	 * @param defaultValue     Default value returned if the property is not found
	 * @return Value found for the given property for the given channel, otherwise returns the default value.
	 */
	public String getPTZPropertyValue(String propertyName, int channelIndex, boolean isForAnyChannel, String defaultValue)
	{
		// Find channel index for given capacity
		if (isForAnyChannel) {
			channelIndex = findPTZPropertyChannel(propertyName, channelIndex);
		}

		// Look for given key value for device.ptz.capacity property
		String keyName;
		// Example: propertyName "pan", channel 2 gives "device.ptz.channels[2].pan". Channel -1
		// gives "device.ptz.pan".
		if (channelIndex != -1) {
			keyName = String.format(Locale.FRANCE, "device.ptz.channels[%d].%s", channelIndex, propertyName);
		} else {
			keyName = String.format(Locale.FRANCE, "device.ptz.%s", propertyName);
		}

		return getValue(keyName, defaultValue);
	}

	/**
	 * Gets PTZ property value as integer stored for the given channel index.
	 *
	 * @param channelIndex	 Channel index to search
	 * @param propertyName     Property name to get value
	 * @param isForAnyChannel  Determine if the PTZ property could be stored on any channels
	 * @param defaultValue     Default value returned if the property is not found
	 * @return Value found for the given property for the given channel, otherwise returns the default value.
	 */
	public int getPTZPropertyValueInteger(String propertyName, int channelIndex, boolean isForAnyChannel, int defaultValue)
	{
		// Find channel index for given capacity
		if (isForAnyChannel) {
			channelIndex = findPTZPropertyChannel(propertyName, channelIndex);
		}

		// Look for given key value for device.ptz.capacity property
		String keyName;
		if (channelIndex != -1) {
			keyName = String.format(Locale.FRANCE, "device.ptz.channels[%d].%s", channelIndex, propertyName);
		} else {
			keyName = String.format(Locale.FRANCE, "device.ptz.%s", propertyName);
		}

		return getValueInteger(keyName, defaultValue);
	}

	/**
	 * Tests if key value exists for the given channel index under ptz section.
	 *
	 * @param propertyName	 Key name to check into ptz section
	 * @param keyValue		 Key value to check
	 * @param channelIndex	 Channel in ptz section where to check keyValue for the given keyName
	 * @param isForAnyChannel Specifies if key value could be found on another channel if key value is not found on the given channel
	 * @return true if key value with the given name is found on ptz section, otherwise returns false.
	 */
	public boolean hasValuePTZProperty(String propertyName, String keyValue, int channelIndex, boolean isForAnyChannel)
	{
		return hasValueProperty("device.ptz", propertyName, keyValue, channelIndex, isForAnyChannel);
	}

	/**
	 * Tests if key value under ptz with the given keyName property is set to "true" for the given channel index.
	 * This function can be used to know ptz key value for the given channel and could be stored on another channel if channelIndex is -1.
	 *
	 * @param propertyName	 Key name to check into ptz section
	 * @param channelIndex	 Channel in ptz section where to check keyValue for the given keyName
	 * @param isForAnyChannel Specifies if key value could be found on another channel if key value is not found on the given channel
	 * @return true if key value with the given name is found on ptz section, otherwise returns false.
	 */
	public boolean isTruePTZProperty(String propertyName, int channelIndex, boolean isForAnyChannel)
	{
		return hasValuePTZProperty(propertyName, "true", channelIndex, isForAnyChannel);
	}

	/**
	 * Gets IO Port property value as string stored for the given channel index.
	 *
	 * @param channelIndex	 Channel index to search
	 * @param propertyName     Property name to get value
	 * @param isForAnyChannel  Determine if the IO Port property could be stored on any channels
	 * @param defaultValue     Default value returned if the property is not found
	 * @return Value found for the given property for the given channel, otherwise returns the default value.
	 */
	public String getIOPortPropertyValue(String propertyName, int channelIndex, boolean isForAnyChannel, String defaultValue)
	{
		// Find channel index for given property
		if (isForAnyChannel) {
			// This uses the non-audio lookup, so with channel -1 and no global key it probes
			// channel 0 only.
			channelIndex = findPropertyChannel("device.ioport", propertyName, channelIndex);
		}

		// Look for given key value for device.ioport property
		String keyName;
		if (channelIndex != -1) {
			keyName = String.format(Locale.FRANCE, "device.ioport.channels[%d].%s", channelIndex, propertyName);
		} else {
			keyName = String.format(Locale.FRANCE, "device.ioport.%s", propertyName);
		}

		return getValue(keyName, defaultValue);
	}

	/**
	 * Determine if I/O port on the given channel is an output port.
	 *
	 * @param channelIndex	 Channel index to test
	 * @return true if outout port, otherwise returns false.
	 */
	public boolean isOutputPort(int channelIndex)
	{
		// isForAnyChannel is true and the default is empty, so a port with no "type" key anywhere
		// is not an output.
		return "output".equals(getIOPortPropertyValue("type", channelIndex, true, ""));
	}

	/**
	 * Finds Audio property channel index from the given channel valid for given property.
	 *
	 * @param propertyName Audio property name to search
	 * @param channelIndex Channel index to search given audio property value
	 * @return channel index if valid otherwise returns -1.
	 */
	public int findAudioPropertyChannel(String propertyName, int channelIndex)
	{
		// Unlike hasValueAudioProperty, this lookup falls back to channel 0 rather than the first
		// channel of type "audio".
		return findPropertyChannel("device.audio", propertyName, channelIndex);
	}

	/**
	 * Gets audio property value as string stored for the given channel index.
	 *
	 * @param channelIndex	 Channel index to search
	 * @param propertyName     Property name to get value
	 * @param isForAnyChannel  Determine if the audio property could be stored on any channels
	 * @param defaultValue     Default value returned if the property is not found
	 * @return Value found for the given property for the given channel, otherwise returns the default value.
	 */
	public String getAudioPropertyValue(String propertyName, int channelIndex, boolean isForAnyChannel, String defaultValue)
	{
		// Find channel index for given property
		if (isForAnyChannel) {
			channelIndex = findAudioPropertyChannel(propertyName, channelIndex);
		}

		// Look for given key value for device.audio property
		String keyName;
		if (channelIndex != -1) {
			keyName = String.format(Locale.FRANCE, "device.audio.channels[%d].%s", channelIndex, propertyName);
		} else {
			keyName = String.format(Locale.FRANCE, "device.audio.%s", propertyName);
		}

		return getValue(keyName, defaultValue);
	}

	/**
	 * Gets audio property value as integer stored for the given channel index.
	 *
	 * @param channelIndex	 Channel index to search
	 * @param propertyName     Property name to get value
	 * @param isForAnyChannel  Determine if the audio property could be stored on any channels
	 * @param defaultValue     Default value returned if the property is not found
	 * @return Value found for the given property for the given audio channel, otherwise returns the default value.
	 */
	public int getAudioPropertyValueInteger(String propertyName, int channelIndex, boolean isForAnyChannel, int defaultValue)
	{
		// Find channel index for given property
		if (isForAnyChannel) {
			channelIndex = findAudioPropertyChannel(propertyName, channelIndex);
		}

		// Look for given key value for device.audio property
		String keyName;
		if (channelIndex != -1) {
			keyName = String.format(Locale.FRANCE, "device.audio.channels[%d].%s", channelIndex, propertyName);
		} else {
			keyName = String.format(Locale.FRANCE, "device.audio.%s", propertyName);
		}

		return getValueInteger(keyName, defaultValue);
	}

	/**
	 * Tests if key value exists for the given channel index under audio section.
	 *
	 * @param propertyName	 Key name to check into audio section
	 * @param keyValue		 Key value to check
	 * @param channelIndex	 Channel in audio section where to check keyValue for the given keyName
	 * @param isForAnyChannel Specifies if key value could be found on another channel if key value is not found on the given channel
	 * @return true if key value with the given name is found on audio section, otherwise returns false.
	 */
	public boolean hasValueAudioProperty(String propertyName, String keyValue, int channelIndex, boolean isForAnyChannel)
	{
		// The trailing true makes the any-channel fallback probe the first audio channel instead
		// of channel 0.
		return hasValueProperty("device.audio", propertyName, keyValue, channelIndex, isForAnyChannel, true);
	}

	/**
	 * Tests if key value under audio section with the given keyName property is set to "true" for the given channel index.
	 * This function can be used to know audio key value for the given channel and could be stored on another channel if channelIndex is -1.
	 *
	 * @param propertyName	 Key name to check into audio section
	 * @param channelIndex	 Channel in audio section where to check keyValue for the given keyName
	 * @param isForAnyChannel Specifies if key value could be found on another channel if key value is not found on the given channel
	 * @return true if key value with the given name is found on audio section, otherwise returns false.
	 */
	public boolean isTrueAudioProperty(String propertyName, int channelIndex, boolean isForAnyChannel)
	{
		return hasValueAudioProperty(propertyName, "true", channelIndex, isForAnyChannel);
	}
}
