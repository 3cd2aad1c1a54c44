/*
 * Speaker model whose property loading goes through an AxisProtocol built with the speaker device
 * type. The copy constructor backs clone, and getLabel gives the fixed label "Axis".
 */
package com.obretor.toolkit.device.speaker;

import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceProperties;
import com.obretor.toolkit.device.DevicePropertiesLoadOptions;
import com.obretor.toolkit.device.DeviceProtocol;
import com.obretor.toolkit.device.protocols.AxisProtocol;

public class AxisSpeaker extends Speaker {

	public AxisSpeaker() {
		super();
	}

	/**
	 * Constructeur par copie.
	 * 
	 * @param speaker
	 *            Le haut parleur à copier.
	 */
	public AxisSpeaker(AxisSpeaker speaker) {
		super(speaker);
	}

	@Override
	public Device clone() {
		return new AxisSpeaker(this);
	}

	@Override
	public DeviceProtocol createDeviceProtocol() {
		return new AxisProtocol(this, AxisProtocol.DeviceType.DeviceTypeSpeaker);
	}

	@Override
	protected boolean loadDeviceProperties(DeviceProperties deviceProperties, DevicePropertiesLoadOptions options) {
		// Delegates entirely to the protocol object and returns whatever result it reports.
		return getDeviceProtocol().loadProperties(deviceProperties, options);
	}

	@Override
	public String getLabel() {
		return "Axis";
	}

}
