package com.obretor.toolkit.device.camera;

import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceContext;

/**
 * Classe de base pour une caméra IP.
 */
public abstract class Camera extends Device {
	/**
	 * Initialisation du périphérique.
	 */
	public Camera() {
		super();
	}
	
	/**
	 * Constructeur par copie.
	 * @param rCamera Camera à recopier
	 */
	public Camera(final Camera rCamera) {
	    super(rCamera);
	}
	
	
	/**
	 * The context is bound to this camera instance.
	 */
	@Override
	public DeviceContext createDeviceContext() {
		return new DeviceContext(this);
	}
	
	/**
	 * Every IP camera reports access, video and web interfaces; subclasses override these to
	 * narrow them.
	 */
	@Override
	public boolean hasAccessInterface() {
		return true;
	}
	
	@Override
	public boolean hasVideoInterface() {
		return true;
	}
	@Override
	public boolean hasWebInterface() {
		return true;
	}
}
