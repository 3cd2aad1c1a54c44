package com.obretor.toolkit.device;

import com.obretor.toolkit.audio.AudioParameters;
import com.obretor.toolkit.codec.TwoCC;
import com.obretor.toolkit.core.url.URL;

/**
 * Abstract class DeviceProtocol defins protocol to access to device.
 */
public abstract class DeviceProtocol
{
	/**
	 * Loads device properties with the current channel identifier and all sections.
	 *
	 * @param deviceProperties Properties storing information about device.
	 * @return true if device protocol connects device to load device properties otherwise returns false.
	 */
	public boolean loadProperties(DeviceProperties deviceProperties)
	{
		// Uses default options: all sections, LoadIfNotAlready and an empty channel id.
		return loadProperties(deviceProperties, new DevicePropertiesLoadOptions());
	}

	/**
	 * Loads device properties with the current channel identifier and options given.
	 *
	 * @param deviceProperties        Properties storing information about device.
	 * @param loadOptions             Contains channel identifier and section flags for properties to load.
	 * @return true if device protocol connects device to load device properties otherwise returns false.
	 */
	public abstract boolean loadProperties(DeviceProperties deviceProperties, DevicePropertiesLoadOptions loadOptions);

	/**
	 * Base implementations below report "unsupported" with null, false or an empty URL. Protocols
	 * override only what they support.
	 */
	public IAudioRequest getAudioOutputRequest(DeviceContext deviceContext, TwoCC tupCodec)
	{
		return null;
	}

	/**
	 * Returns supported audio output parameters for device.
	 *
	 * @param codecId Codec type used to filter audio parameters.
	 * @return Array of supported audio parameters.
	 */
	public AudioParameters[] getSupportedAudioParameters(DeviceContext context, TwoCC codecId)
	{
		// The base returns null, not an empty array, so callers must handle null.
		return null;
	}

	/**
	 * Returns URL used to make overview to device (event, archive, ...).
	 *
	 * @param deviceContext DeviceContext used to determine requested device to access
	 * @param forceOverview define if video overview is forced, otherwise data overview stream is returned.
	 * @return URL used to access overview device, otherwise an empty URL.
	 */
	public URL getOverviewUrl(DeviceContext deviceContext, boolean forceOverview, int width, int height)
	{
		// An empty URL, not null, signals that no overview is available.
		return new URL();
	}

	public boolean movePTZRel(DeviceContext deviceContext, int pan, int tilt, int zoom)
	{
		return false;
	}

	public boolean movePTZPoint(DeviceContext deviceContext, float posX, float posY)
	{
		return false;
	}

	public boolean movePTZArea(DeviceContext deviceContext, float x1, float y1, float x2, float y2)
	{
		return false;
	}

	public boolean movePTZPreset(DeviceContext deviceContext, String szPresetId)
	{
		return false;
	}

	public boolean movePTZContinuousStart(DeviceContext deviceContext, int panSpeed, int tiltSpeed, int zoomSpeed)
	{
		return false;
	}

	public boolean movePTZContinuousStop(DeviceContext deviceContext)
	{
		return false;
	}

	public boolean savePTZPreset(DeviceContext deviceContext, String szPresetId)
	{
		return false;
	}

	public boolean deletePTZPreset(DeviceContext deviceContext, String szPresetId)
	{
		return false;
	}

	public boolean startGuardTour(DeviceContext deviceContext, String szGuardTourId)
	{
		return false;
	}

	public boolean stopGuardTour(DeviceContext deviceContext, String szGuardTourId)
	{
		return false;
	}

	public boolean playAudioPreset(DeviceContext deviceContext, IAudioPreset audioPreset)
	{
		return false;
	}

	/**
	 * Returns false when not overridden, meaning the port was not driven.
	 */
	public boolean activateOutputPort(DeviceContext context, int msDuration)
	{
		return false;
	}

	public boolean deactivateOutputPort(DeviceContext context, int msDuration)
	{
		return false;
	}

	public boolean triggerProgram(String szProgramId)
	{
		return false;
	}

	public boolean activateProgram(String szProgramId)
	{
		return false;
	}

	public boolean deactivateProgram(String szProgramId)
	{
		return false;
	}

	/**
	 * false means the protocol does not support the action or it was not performed.
	 */
	public boolean systemReboot()
	{
		return false;
	}

	public boolean setNetworkInterfaces(int iNetworkInterfaceFlags)
	{
		return false;
	}
}
