/*
 * Keeps the application preferences as keyed entries in one Properties object, with an id for its
 * stored row. Each getter reads its key and falls back to a default when the key is absent
 * (version "0.0", timeout 5, quality 70, most others 0). Each setter inserts the value under the
 * same key.
 */
package com.obretor.androidcv.app.database.entity;

import com.obretor.androidcv.app.model.Preferences;
import com.obretor.toolkit.core.properties.Properties;

public class PreferencesEntity implements Preferences {

	private int id = 0;
	
	/**
	 * Starts empty, so every getter returns its default until values are inserted; setProperties
	 * replaces all values at once.
	 */
	private Properties properties = new Properties();

	public int getId() {
		return this.id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public Properties getProperties() {
		return this.properties;
	}
	
	public void setProperties(Properties properties) {
		this.properties = properties;
	}
	
	@Override
	public String getApplicationVersion() {
		return properties.getValue("settings.global.application.version", "0.0");
	}
	
	public void setApplicationVersion(String appVersion) {
		properties.insert("settings.global.application.version", appVersion);
	}
	
	@Override
	public String getPassword() {
		// Unlike the other getters, this one passes no default.
		return properties.getValue("settings.security.password");
	}
	
	public void setPassword(String password) {
		properties.insert("settings.security.password", password);
	}

	@Override
	public boolean isPasswordStartup() {
		// The password mode is a bit set; this reports only whether the PasswordStartup bit is set
		// and ignores other bits.
		return (getPasswordMode() & Preferences.PasswordMode.PasswordStartup.value) != 0;
	}
	@Override
	public int getNetworkTimeout() {
		return properties.getValueInteger("settings.network.timeout", 5);
	}
	
	public void setNetworkTimeout(int timeout) {
		properties.insert("settings.network.timeout", timeout);
	}
	
	@Override
	public int getLastUuid() {
		return properties.getValueInteger("settings.device.lastuuid", 0);
	}
	
	public void setLastUuid(int uuid) {
		properties.insert("settings.device.lastuuid", uuid);
	}
	
	@Override
	public int getStreamQuality() {
		return properties.getValueInteger("settings.visualization.stream.quality", 70);
	}

	public void setStreamQuality(int streamQuality) {
		properties.insert("settings.visualization.stream.quality", streamQuality);
	}
	
	@Override
	public int getStreamProfileMode() {
		return properties.getValueInteger("settings.visualization.streamprofile.mode", 0);
	}

	public void setStreamProfileMode(int mode) {
		properties.insert("settings.visualization.streamprofile.mode", mode);
	}
	
	@Override
	public int getViewInfosFlags() {
		return properties.getValueInteger("settings.visualization.viewinfos.mode", 0);
	}

	public void setViewInfosFlags(int mode) {
		properties.insert("settings.visualization.viewinfos.mode", mode);
	}
	
	/**
	 * Read only through isPasswordStartup; an absent key gives 0, which has no bits set.
	 */
	private int getPasswordMode() {
		return properties.getValueInteger("settings.security.password.mode", 0);		
	}
	
	public void setPasswordMode(int mode) {
		properties.insert("settings.security.password.mode", mode);
	}
	
	public boolean isDisplayAllNotifications() {
		// Only the exact value "all" gives true; an absent key reads as "last", so it gives false.
		return properties.getValue("settings.notifications.display.mode", "last").equals("all");
	}
	
	public void setDisplayAllNotifications(boolean bDisplayAll) {
		properties.insert("settings.notifications.display.mode", bDisplayAll ? "all" : "last");		
	}
}
