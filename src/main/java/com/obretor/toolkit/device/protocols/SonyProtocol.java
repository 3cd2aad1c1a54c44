/*
 * Fills a DeviceProperties tree for a Sony camera by sending three GET queries to
 * /command/inquiry.cgi, with inqjs set to system, network and camera. It also inserts fixed brand,
 * web interface, streaming protocol and frame rate values whether or not those queries succeed.
 * loadProperties clones the device access URL into each private loader. Each loader fetches its
 * reply through execQuery, parses it as UTF-8 key/value text, strips double quotes from the values
 * and inserts only the ones that are not empty. The returned flag is true when at least one of the
 * three queries was fetched and parsed.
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

public class SonyProtocol extends DeviceProtocol {
	/**
	 * Device that supplies the access URL and runs the HTTP queries; it is set once, in the
	 * constructor.
	 */
	private Device m_device;

	public SonyProtocol(Device device) {
		m_device = device;
	}

	@Override
	public boolean loadProperties(DeviceProperties properties,
			DevicePropertiesLoadOptions loadOptions) {
		URL deviceUrl = m_device.getAccessDeviceUrl();
		boolean structureItemUpdated = false;

		// Set Product brand
		properties.insert("device.global.product.brand", "Sony");

		// Set web interface
		properties.insert("device.global.webinterface.available", "true");
		properties.insert("device.global.webinterface.port", "80");

		// The |= operator lets all three loaders run even after one succeeds, so the method
		// returns true if any one of them succeeded.
		structureItemUpdated |= loadPropertiesSystem(deviceUrl, properties);
		structureItemUpdated |= loadPropertiesNetwork(deviceUrl, properties);
		structureItemUpdated |= loadPropertiesCamera(deviceUrl, properties);
		
		// Set networkprotocols
		properties.insert("device.streaming.networkprotocols.count", 2);
		properties.insert("device.streaming.networkprotocols[0].name", "rtsp");
		properties.insert("device.streaming.networkprotocols[0].port", "554");
		properties.insert("device.streaming.networkprotocols[0].enabled", "true");
		properties.insert("device.streaming.networkprotocols[1].name", "http");
		properties.insert("device.streaming.networkprotocols[1].port", "80");
		properties.insert("device.streaming.networkprotocols[1].enabled", "true");
		
		// Fixed list of 16 frame rates, one for each index 0 to 15, matching the count; this count
		// is stored as a string, while the protocol count above is stored as an int.
		properties.insert("device.videoencoder.framerates.count", "16");
		properties.insert("device.videoencoder.framerates[0].freq", "1/s");
		properties.insert("device.videoencoder.framerates[1].freq", "2/s");
		properties.insert("device.videoencoder.framerates[2].freq", "3/s");
		properties.insert("device.videoencoder.framerates[3].freq", "4/s");
		properties.insert("device.videoencoder.framerates[4].freq", "5/s");
		properties.insert("device.videoencoder.framerates[5].freq", "6/s");
		properties.insert("device.videoencoder.framerates[6].freq", "7/s");
		properties.insert("device.videoencoder.framerates[7].freq", "8/s");
		properties.insert("device.videoencoder.framerates[8].freq", "9/s");
		properties.insert("device.videoencoder.framerates[9].freq", "10/s");
		properties.insert("device.videoencoder.framerates[10].freq", "12/s");
		properties.insert("device.videoencoder.framerates[11].freq", "15/s");
		properties.insert("device.videoencoder.framerates[12].freq", "18/s");
		properties.insert("device.videoencoder.framerates[13].freq", "20/s");
		properties.insert("device.videoencoder.framerates[14].freq", "24/s");
		properties.insert("device.videoencoder.framerates[15].freq", "30/s");

		return structureItemUpdated;
	}

	/**
	 * A query counts as successful only when the device answers with status 200; the reply body is
	 * placed in result.
	 */
	private boolean execQuery(URL url, Reference<String> result) {
		return m_device.execQueryWithStatusCodeCheck(url, result, 200);
	}

	private boolean loadPropertiesSystem(URL deviceUrl,
			DeviceProperties properties) {
		// Cloned so that the path and the inqjs item set here do not leak into the shared device
		// URL or into the other two inquiries.
		URL tmpUrl = deviceUrl.clone();

		tmpUrl.setPath("/command/inquiry.cgi");
		tmpUrl.addQueryItem("inqjs", "system");

		Reference<String> result = new Reference<String>();
		boolean status = execQuery(tmpUrl, result);
		Properties inquiry = new Properties();

		// If the query succeeds but result holds null, parsing is skipped, status stays true, and
		// the lookups below run against an empty Properties.
		if (status && !result.isNull())
			status = inquiry.load(result.get(), Charset.forName("UTF-8"));
		// Keys are looked up with their "var " prefix, exactly as the reply was parsed, and each
		// value is inserted only if something remains after its double quotes are removed.
		if (status) {
			// get Model name without quotes
			String modelName = inquiry.getValue("var ModelName")
					.replaceAll("\"", "");

			if (!modelName.isEmpty()) {
				properties.insert("device.global.product.model", modelName);
			}

			// get Serial number without quotes
			String serialNumber = inquiry.getValue("var Serial").replaceAll(
					"\"", "");

			if (!serialNumber.isEmpty()) {
				properties.insert("device.global.product.serialnumber",
						serialNumber);
			}

			// get Firmware version without quotes
			String fwVersion = inquiry.getValue("var SoftVersion").replaceAll(
					"\"", "");

			if (!fwVersion.isEmpty()) {
				properties.insert("device.global.firmware.version", fwVersion);
			}
		}
		return status;
	}

	private boolean loadPropertiesNetwork(URL deviceUrl,
			DeviceProperties properties) {
		URL tmpUrl = deviceUrl.clone();

		tmpUrl.setPath("/command/inquiry.cgi");
		tmpUrl.addQueryItem("inqjs", "network");

		Reference<String> result = new Reference<String>();
		boolean status = execQuery(tmpUrl, result);
		Properties inquiry = new Properties();

		if (status && !result.isNull())
			status = inquiry.load(result.get(), Charset.forName("UTF-8"));
		if (status) {
			// get MAC address without quotes
			String macAddress = inquiry.getValue("var MacAddress").replaceAll(
					"\"", "");

			if (!macAddress.isEmpty()) {
				properties.insert("device.global.network.macaddress",
						macAddress);
			}
		}

		return status;
	}

	private boolean loadPropertiesCamera(URL deviceUrl,
			DeviceProperties properties) {
		URL tmpUrl = deviceUrl.clone();

		tmpUrl.setPath("/command/inquiry.cgi");
		tmpUrl.addQueryItem("inqjs", "camera");

		Reference<String> result = new Reference<String>();
		boolean status = execQuery(tmpUrl, result);
		Properties inquiry = new Properties();

		if (status && !result.isNull())
			status = inquiry.load(result.get(), Charset.forName("UTF-8"));
		if (status) {
			String value = "";
			int count = 0;
			int maxCount = 0;

			// get ImageCodecMaxNum field
			value = inquiry.getValue("var ImageCodecMaxNum").replaceAll("\"",
					"");
			// A missing or empty count gives 0, so the loop is skipped and device.profiles.count
			// is still written as 0.
			maxCount = value.isEmpty() ? 0 : Integer.parseInt(value);
			// Device codec slots are numbered from 1, while profile indices are packed from 0 by
			// count. With a max of 3 and an empty ImageCodec2, you get profiles[0] with id 1,
			// profiles[1] with id 3, and a count of 2.
			for (int i = 1; i <= maxCount; i++) {
				// get ImageCodec field
				value = inquiry.getValue(String.format(Locale.FRANCE, "var ImageCodec%d", i))
						.replaceAll("\"", "");
				if (!value.isEmpty()) {
					properties.insert(String.format(Locale.FRANCE,
							"device.profiles[%d].id", count), i);
					properties.insert(String.format(Locale.FRANCE,
							"device.profiles[%d].videoencoder.encoding", count),
							value);

					// get ImageSize field
					value = inquiry.getValue(String.format(Locale.FRANCE, "var ImageSize%d", i))
							.replaceAll("\"", "");
					if (!value.isEmpty()) {
						// The device reports size as width,height, so "1920,1080" becomes
						// "1920x1080".
						value = value.replace(',', 'x');
						properties.insert(String.format(Locale.FRANCE,
								"device.profiles[%d].videoencoder.resolution", count),
								value);
					}
					count++;
				}
			}
			properties.insert("device.profiles.count", count);
		}

		return status;
	}
}
