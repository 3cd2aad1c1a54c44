/*
 * Gives callers device operations for one device and context pair without passing either one
 * around. A subclass supplies them through device() and deviceContext(), and each public method
 * checks them for null before it forwards to Device. When a check fails, no call is made and the
 * method returns a neutral result: false, an empty URL, an empty preset or tour list, or the
 * default charset. The void moves simply do nothing in that case. Both accessors are called
 * several times within each method, so they should return the same objects on every call.
 */
package com.obretor.toolkit.device;

import com.obretor.toolkit.core.url.URL;

import java.nio.charset.Charset;

/**
 * Class IDeviceContextWrapper
 */
public abstract class IDeviceContextWrapper
{
	/**
	 * Either accessor may return null; each method below tests the result before using it.
	 */
	protected abstract Device device();
	protected abstract DeviceContext deviceContext();

	public boolean loadDeviceProperties(int deviceSections)
	{
		return loadDeviceProperties(deviceSections, false);
	}
	/**
	 * Only device() is checked here because the context is not needed. A true isReload selects
	 * ReloadProperties, so this method never requests UpdateAndReloadProperties.
	 */
	public boolean loadDeviceProperties(int deviceSections, boolean isReload)
	{
		// isReload false maps to LoadIfNotAlready.
		return (device() != null)
				? device().loadDeviceProperties(new DevicePropertiesLoadOptions(deviceSections, isReload ? DevicePropertiesLoadOptions.ReloadProperties : DevicePropertiesLoadOptions.LoadIfNotAlready))
				: false;
	}

	public boolean hasDeviceCapacity(Device.Capacity capacity)
	{
		return ((deviceContext() != null) && (device() != null)) ? device().hasDeviceCapacity(deviceContext(), capacity) : false;
	}

	/**
	 * Unlike the other forwarders, only device() is tested, and deviceContext() is passed on
	 * without a null check.
	 */
	public URL getAccessStreamUrl()
	{
		if (device() != null) {
			return device().getAccessStreamUrl(deviceContext());
		}
		return new URL();
	}

	public URL getOverviewUrl(boolean forceOverview, int width, int height)
	{
		return ((device() != null) && (deviceContext() != null)) ? device().getOverviewUrl(deviceContext(), forceOverview, width, height) : new URL();
	}

	public boolean hasVideoCapacity(Device.VideoCapacity capacity)
	{
		return ((device() != null) && (deviceContext() != null)) ? device().hasVideoCapacity(deviceContext(), capacity) : false;
	}

	public boolean hasPTZCapacity(Device.PTZCapacity capacity)
	{
		return ((device() != null) && (deviceContext() != null)) ? device().hasPTZCapacity(deviceContext(), capacity) : false;
	}

	public boolean hasAudioCapacity(Device.AudioCapacity capacity)
	{
		return ((device() != null) && (deviceContext() != null)) ? device().hasAudioCapacity(deviceContext(), capacity) : false;
	}

	public IVideoPresetList getPTZPresets()
	{
		return ((device() != null) && (deviceContext() != null)) ? device().getPTZPresets(deviceContext()) : new IVideoPresetList();
	}

	/**
	 * The void commands give no sign that they were skipped when the device or the context is
	 * null.
	 */
	public void movePTZRel(int pan, int tilt, int zoom)
	{
		if ((device() != null) && (deviceContext() != null)) {
			device().movePTZRel(deviceContext(), pan, tilt, zoom);
		}
	}

	public void movePTZPoint(float posX, float posY)
	{
		if ((device() != null) && (deviceContext() != null)) {
			device().movePTZPoint(deviceContext(), posX, posY);
		}
	}

	public void movePTZArea(float x1, float y1, float x2, float y2)
	{
		if ((device() != null) && (deviceContext() != null)) {
			device().movePTZArea(deviceContext(), x1, y1, x2, y2);
		}
	}

	public void movePTZContinuousStart(int panSpeed, int tiltSpeed, int zoomSpeed)
	{
		if ((device() != null) && (deviceContext() != null)) {
			device().movePTZContinuousStart(deviceContext(), panSpeed, tiltSpeed, zoomSpeed);
		}
	}

	public void movePTZContinuousStop()
	{
		if ((device() != null) && (deviceContext() != null)) {
			device().movePTZContinuousStop(deviceContext());
		}
	}

	/**
	 * The context must be non-null for the device's charset to be used, although the context is
	 * not passed on; otherwise the platform default charset is returned.
	 */
	public Charset getExpectedPresetNameCharset()
	{
		return ((device() != null) && (deviceContext() != null)) ? device().getExpectedPresetNameCharset() : Charset.defaultCharset();
	}

	public void movePTZPreset(String szPresetToken)
	{
		if ((device() != null) && (deviceContext() != null)) {
			device().movePTZPreset(deviceContext(), szPresetToken);
		}
	}

	public boolean savePTZPreset(String szPresetToken)
	{
		return ((device() != null) && (deviceContext() != null)) ? device().savePTZPreset(deviceContext(), szPresetToken) : false;
	}

	public boolean deletePTZPreset(String szPresetToken)
	{
		return ((device() != null) && (deviceContext() != null)) ? device().deletePTZPreset(deviceContext(), szPresetToken) : false;
	}

	public IVideoGuardTourList getGuardTours()
	{
		return ((device() != null) && (deviceContext() != null)) ? device().getGuardTours(deviceContext()) : new IVideoGuardTourList();
	}

	public boolean startGuardTour(String szGuardTourId)
	{
		return ((device() != null) && (deviceContext() != null)) ? device().startGuardTour(deviceContext(), szGuardTourId) : false;
	}

	public boolean stopGuardTour(String szGuardTourId)
	{
		return ((device() != null) && (deviceContext() != null)) ? device().stopGuardTour(deviceContext(), szGuardTourId) : false;
	}

	public IAudioPresetList getAudioPresets()
	{
		return ((device() != null) && (deviceContext() != null)) ? device().getAudioPresets(deviceContext()) : new IAudioPresetList();
	}

	public void playAudioPreset(IAudioPreset audioPreset)
	{
		if ((device() != null) && (deviceContext() != null)) {
			device().playAudioPreset(deviceContext(), audioPreset);
		}
	}

	public boolean hasDurationOverrideCapacity()
	{
		return ((device() != null) && (deviceContext() != null)) ? device().hasDurationOverrideCapacity(deviceContext()) : false;
	}

	/**
	 * Asks the device. activateOutputPort below gates instead on the context's own isActivable.
	 */
	public boolean isActivable()
	{
		return ((device() != null) && (deviceContext() != null)) ? device().isActivable(deviceContext()) : false;
	}

	/**
	 * Needs the device and the context to be present and the context's isActivable to be true. A
	 * negative duration is replaced by the context's getActivateDurationMs value, while zero and
	 * positive values pass through unchanged, so -1 uses that default and 500 stays 500.
	 */
	public boolean activateOutputPort(int msOutputDuration)
	{
		if ((device() != null) && (deviceContext() != null) && deviceContext().isActivable()) {
			return device().activateOutputPort(deviceContext(), (msOutputDuration < 0) ? deviceContext().getActivateDurationMs() : msOutputDuration);
		}
		return false;
	}

	public boolean isDeactivable()
	{
		return ((device() != null) && (deviceContext() != null)) ? device().isDeactivable(deviceContext()) : false;
	}

	/**
	 * Uses the same gate and the same negative-duration substitution as activateOutputPort,
	 * including the context's isActivable test.
	 */
	public boolean deactivateOutputPort(int msOutputDuration)
	{
		if ((device() != null) && (deviceContext() != null) && deviceContext().isActivable()) {
			return device().deactivateOutputPort(deviceContext(), (msOutputDuration < 0) ? deviceContext().getActivateDurationMs() : msOutputDuration);
		}
		return false;
	}

	public boolean isOutputPort()
	{
		return ((device() != null) && (deviceContext() != null)) ? device().isOutputPort(deviceContext()) : false;
	}
}
