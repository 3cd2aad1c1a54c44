/*
 * Base for speaker devices: gives each one a plain DeviceContext and reports that it has both a
 * web interface and an access interface.
 */
package com.obretor.toolkit.device.speaker;

import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceContext;

/**
 * Classe abstraite pour les haut parleurs.
 * 
 */
public abstract class Speaker extends Device {

	public Speaker() {
		super();
	}

	public Speaker(Speaker speaker) {
		super(speaker);
	}

	@Override
	public DeviceContext createDeviceContext() {
		return new DeviceContext(this);
	}

	@Override
	public boolean hasWebInterface() {
		return true;
	}

	@Override
	public boolean hasAccessInterface() {
		return true;
	}

}
