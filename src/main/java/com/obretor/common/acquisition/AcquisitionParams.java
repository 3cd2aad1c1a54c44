package com.obretor.common.acquisition;

import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceContext;

/**
 * Settings for one acquisition. Only the device id, device stream id and name come from the
 * constructor; timeout is 0 and the rest stay null until set.
 */
public class AcquisitionParams {

	/** Device Identifier for acquisition. */
	private int iDeviceId;
	/** Stream Identifier for acquisition. */
	private int iDeviceStreamId;
	/** Name of the frame (identifier) for application. */
	private String szName;
	/** Timeout before release connection in ms. */
	private int iTimeoutMs;
	/** Base device to use if no main session available and additional device filter. */
	private Device device;
	/** Main session device context to open from access module. */
	private DeviceContext mainDeviceContext;
	/** Main session handler to use for handling frame if other are used for special formats. */
	private AcquisitionModuleHandler mainModuleHandler;

	/**
	 * Construct main datas and fill others with default values.
	 * @param iDeviceId device identifier to use for acquisition.
	 * @param iDeviceStreamId stream identifier to use for acquisition.
	 * @param szName frame name for application identifier.
	 */
	public AcquisitionParams(int iDeviceId, int iDeviceStreamId, String szName)
	{
		// Save all parameters.
		this.iDeviceId = iDeviceId;
		this.iDeviceStreamId = iDeviceStreamId;
		this.szName = szName;

		// Init other attributes.
		this.iTimeoutMs = 0;
		this.device = null;
		this.mainDeviceContext = null;
		this.mainModuleHandler = null;
	}

	/**
	 * Get the device identifier for acquisition.
	 * @return the device identifier for acquisition.
	 */
	public int getDeviceId() {
		return this.iDeviceId;
	}

	/**
	 * Get the stream identifier for acquisition.
	 * @return the stream identifier for acquisition.
	 */
	public int getDeviceStreamId() {
		return this.iDeviceStreamId;
	}

	/**
	 * Set the name of the frame (identifier) for application.
	 * @param szName name of the frame (identifier) for application.
	 */
	public void setName(String szName) {
		this.szName = szName;
	}

	/**
	 * Get the name of the frame (identifier) for application.
	 * @return the name of the frame (identifier) for application.
	 */
	public String getName() {
		return this.szName;
	}
	
	/**
	 * Set the device to use for non main session.
	 * @param device used if no main session or additional filter.
	 */
	public void setDevice(Device device) {
		// Stores device.clone(), not the argument. A null argument throws NullPointerException, so
		// this setter cannot reset the device to null.
		this.device = device.clone();
	}

	/**
	 * Get the device to use for non main session.
	 * @return the device to use or null. 
	 */
	public Device getDevice() {
		// Returns the stored clone itself, so changes made by the caller affect these params.
		return this.device;
	}

	/**
	 * Set the main device session context to open from access module.
	 * @param mainDeviceContext device session for main session.
	 */
	public void setMainDeviceContext(DeviceContext mainDeviceContext) {
		// Same as setDevice: keeps a clone, and null throws NullPointerException.
		this.mainDeviceContext = mainDeviceContext.clone();
	}

	/**
	 * Get timeout before release connection in ms.
	 * @return the timeout (0 for infinite).
	 */
	public int getTimeout() {
		return iTimeoutMs;
	}

	/**
	 * Set timeout before release connection in ms.
	 * @param iTimeoutMs timeout (0 for infinite).
	 */
	public void setTimeout(int iTimeoutMs) {
		this.iTimeoutMs = iTimeoutMs;
	}

	/**
	 * Get the main device session context to open from access module.
	 * @return the device session for main session or null.
	 */
	public DeviceContext getMainDeviceContext() {
		return this.mainDeviceContext;
	}
	
	/**
	 * Set the handler for main session.
	 * @param mainModuleHandler main session handler.
	 */
	public void setMainModuleHandler(AcquisitionModuleHandler mainModuleHandler) {
		// Kept by reference, unlike device and main device context.
		this.mainModuleHandler = mainModuleHandler;
	}

	/**
	 * Get the handler for main session.
	 * @return mainModuleHandler main session handler or null.
	 */
	public AcquisitionModuleHandler getMainModuleHandler() {
		return this.mainModuleHandler;
	}
	
}
