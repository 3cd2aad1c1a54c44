/*
 * Fills a DeviceProperties tree for a Vivotek camera from one getparam.cgi reply, plus fixed
 * brand, web interface and streaming protocol values. loadPropertiesParam tries the admin,
 * operator, viewer and anonymous paths in that order. It stops at the first 200 reply, or at a
 * 401, then parses the body as UTF-8 key/value text and strips single quotes. From the parsed
 * values it maps model, serial, firmware, stream profiles, PTZ capability bits and named presets.
 * loadProperties returns that loader's flag, so true means the parameters were fetched and parsed.
 */
package com.obretor.toolkit.device.protocols;

import com.obretor.toolkit.core.properties.Properties;
import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.core.url.URL;
import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceProperties;
import com.obretor.toolkit.device.DevicePropertiesLoadOptions;
import com.obretor.toolkit.device.DeviceProtocol;

import java.nio.charset.Charset;
import java.util.Locale;

public class VivotekProtocol extends DeviceProtocol {
	/**
	 * Device that supplies the access URL and runs the HTTP queries; it is set once, in the
	 * constructor.
	 */
	private Device m_device;

	public VivotekProtocol(Device device) {
		m_device = device;
	}

	@Override
	public boolean loadProperties(DeviceProperties properties,
			DevicePropertiesLoadOptions loadOptions) {
		URL deviceUrl = m_device.getAccessDeviceUrl();
		boolean structureItemUpdated = false;
		
		// Set Product brand
		properties.insert("device.global.product.brand", "Vivotek");
		// The result comes only from this loader; the fixed values below are inserted whatever it
		// returns.
		structureItemUpdated = loadPropertiesParam(deviceUrl, properties);

		// Set web interface
		properties.insert("device.global.webinterface.available", "true");
		properties.insert("device.global.webinterface.port", "80");

		// Set networkprotocols
		properties.insert("device.streaming.networkprotocols.count", 2);
		properties.insert("device.streaming.networkprotocols[0].name", "rtsp");
		properties.insert("device.streaming.networkprotocols[0].port", "554");
		properties.insert("device.streaming.networkprotocols[0].enabled", "true");
		properties.insert("device.streaming.networkprotocols[1].name", "http");
		properties.insert("device.streaming.networkprotocols[1].port", "80");
		properties.insert("device.streaming.networkprotocols[1].enabled", "true");

		return structureItemUpdated;
	}

	private boolean execQuery(URL url) {
		return m_device.execQuery(url) == 200;
	}

	/**
	 * Returns true only for status 200. The flag is reset at the start, so one call's 401 never
	 * carries over to the next, and it is set to true only when the status is 401.
	 */
	private boolean execQuery(URL url, Reference<String> result,
			Reference<Boolean> isAuthenticationError) {
		isAuthenticationError.set(false);
		int status = m_device.execQuery(url, result);

		if (status == 200)
			return true;
		if (status == 401)
			isAuthenticationError.set(true);
		return false;
	}

	private boolean loadPropertiesParam(URL deviceUrl,
			DeviceProperties properties) {
		URL tmpUrl = deviceUrl.clone();
		Reference<Boolean> isAuthenticationError = new Reference<Boolean>(false);
		Reference<String> result = new Reference<String>();
		
		tmpUrl.setPath("/cgi-bin/admin/getparam.cgi");
		boolean status = execQuery(tmpUrl, result, isAuthenticationError);
		// A 401 ends the fallback: no lower path is tried, and status stays false. If admin
		// returns 404 and operator returns 200, the viewer and anonymous paths are skipped because
		// status is then true.
		if (!status && !isAuthenticationError.get()) {
			tmpUrl.setPath("/cgi-bin/operator/getparam.cgi");
			status = execQuery(tmpUrl, result, isAuthenticationError);
		}
		if (!status && !isAuthenticationError.get()) {
			tmpUrl.setPath("/cgi-bin/viewer/getparam.cgi");
			status = execQuery(tmpUrl, result, isAuthenticationError);
		}
		if (!status && !isAuthenticationError.get()) {
			tmpUrl.setPath("/cgi-bin/anonymous/getparam.cgi");
			status = execQuery(tmpUrl, result, isAuthenticationError);
		}
		Properties param = new Properties();

		// If the request succeeds but result holds null, parsing is skipped and the lookups below
		// run on an empty Properties.
		if (status && !result.isNull())
			status = param.load(result.get(), Charset.forName("UTF-8"));
		if (status) {
			// get Model name and delete ' marks
			String modelName = param.getValue("system_info_modelname").replaceAll("'", "");

			if (!modelName.isEmpty()) {
				properties.insert("device.global.product.model", modelName);
			}

			// get Serial number and delete ' marks
			String serialnumber = param.getValue("system_info_serialnumber").replaceAll("'", "");

			if (!serialnumber.isEmpty()) {
				properties.insert("device.global.product.serialnumber", serialnumber);
				properties.insert("device.global.network.macaddress", serialnumber); // serial number doubles as MAC address
			}

			// get Firmware version and delete ' marks
			String firmwareVersion = param.getValue("system_info_firmwareversion").replaceAll("'", "");

			if (!firmwareVersion.isEmpty()) {
				properties.insert("device.global.firmware.version", firmwareVersion);
			}
			
			// Get the number of video streams
			String streamCount = param.getValue("capability_nmediastream").replaceAll("'", "");
			
			// Stream indices are not packed, so every index from 0 to the count minus 1 gets keys
			// even when its codec is empty. A value of "2" writes profiles[0] and profiles[1] with
			// ids 1 and 2, read from videoin_c0_s0_* and videoin_c0_s1_*. The count itself is
			// stored as the string that was read.
			if (!streamCount.isEmpty()) {
				int nbStreamCount = Integer.parseInt(streamCount);
				properties.insert("device.profiles.count", streamCount);
				
				for (int i = 0; i < nbStreamCount; i++) {
					properties.insert(String.format(Locale.FRANCE, "device.profiles[%d].id", i), (i + 1));
					String codecType = param.getValue(String.format(Locale.FRANCE, "videoin_c0_s%d_codectype", i)).replaceAll("'", "");
					properties.insert(String.format(Locale.FRANCE, "device.profiles[%d].videoencoder.encoding", i), codecType);
					String resolution = param.getValue(String.format(Locale.FRANCE, "videoin_c0_s%d_resolution", i)).replaceAll("'", "");
					properties.insert(String.format(Locale.FRANCE, "device.profiles[%d].videoencoder.resolution", i), resolution);
					
					// Check if a path definition exist, then add it
					String rtspAccessPath = param.getValue(String.format(Locale.FRANCE, "network_rtsp_s%d_accessname", i)).replaceAll("'", "");
					// Only streams with a non-empty RTSP access name get a single stream entry
					// holding that path.
					if (!rtspAccessPath.isEmpty()) {
						properties.insert(String.format(Locale.FRANCE, "device.profiles[%d].stream.count", i), 1);
						properties.insert(String.format(Locale.FRANCE, "device.profiles[%d].stream[0].uri.pathqs", i), rtspAccessPath);
					}
				}
			}
			
			// Get ptz capability
			String capabilityPTZEnabled = param.getValue("capability_ptzenabled").replaceAll("'", "");
			
			if (!capabilityPTZEnabled.isEmpty()) {
				// Bits are tested independently. For example, 29 (1+4+8+16) marks PTZ as
				// available, leaves bit 2 clear so digitalptz is set, and enables pan, tilt,
				// movepoint and zoom.
				int capability = Integer.parseInt(capabilityPTZEnabled);
				if ((capability & 1) != 0) // PTZ device available
					properties.insert("device.ptz.available", true);
				// device.ptz.digitalptz is inserted when bit 2 is clear, not when it is set.
				if ((capability & 2) == 0) // digital PTZ
					properties.insert("device.ptz.digitalptz", true);
				if ((capability & 4) != 0) { // Pan move available
					properties.insert("device.ptz.pan.relative", true);
					properties.insert("device.ptz.pan.absolute", true);
				}
				if ((capability & 8) != 0) { // Tilt move available
					properties.insert("device.ptz.tilt.relative", true);
					properties.insert("device.ptz.tilt.absolute", true);
				}
				// The mask 12 covers bits 4 and 8, so movepoint is set when either pan or tilt is
				// available.
				if ((capability & 12) != 0) { // Pan or Tilt move available
					properties.insert("device.ptz.movepoint", true);
				}
				if ((capability & 16) != 0) { // Zoom available
					properties.insert("device.ptz.zoom.relative", true);
					properties.insert("device.ptz.zoom.absolute", true);
				}
			}
			
			// Get preset
			String capabilityPreset = param.getValue("capability_npreset").replaceAll("'", "");
			
			if (!capabilityPreset.isEmpty()) {
				int nbPreset = Integer.parseInt(capabilityPreset);
				int cptPresetName = 0;
				
				// Presets with empty names are skipped, and the remaining ones are packed from
				// index 0. With 4 slots and names only at i0 and i2, you get presets[0] and
				// presets[1] and a count of 2. The preset name is both its id and its name.
				for (int i = 0; i < nbPreset; i++) {
					String presetName = param.getValue(String.format(Locale.FRANCE, "camctrl_c0_preset_i%d_name", i)).replaceAll("'", "");
					
					if (!presetName.isEmpty()) {
						properties.insert(String.format(Locale.FRANCE, "device.ptz.presets[%d].id", cptPresetName), presetName);
						properties.insert(String.format(Locale.FRANCE, "device.ptz.presets[%d].name", cptPresetName), presetName);
						cptPresetName++;
					}
				}
				
				// If nbPreset is 0, or every name is empty, no preset keys are written at all, not
				// even a count of 0.
				if (cptPresetName > 0) {
					properties.insert("device.ptz.presets", true);
					properties.insert("device.ptz.presets.count", cptPresetName);
				}
			}
		}

		return status;
	}
}
