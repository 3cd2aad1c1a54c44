/*
 * Parses a PTZ capability XML reply for one channel with SAX. Each capability reported as "true"
 * is recorded as a boolean entry in the shared DeviceProperties, under keys of the form
 * device.ptz.channels[N]... . The parser feeds text to characters, which keeps the most recent
 * text, and endElement tests that text against "true" as each element closes. Relative and
 * continuous movement are derived from the absolute pan, tilt and zoom entries already inserted,
 * so those elements must close before move_relative and move_continuous for the derived keys to
 * appear. Parse errors only set a flag, which the caller reads through hasError after parsing.
 */
package com.obretor.toolkit.device.server;

import com.obretor.toolkit.device.DeviceProperties;

import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ServerGetPTZCapacityHandler extends DefaultHandler {

	/**
	 * Les propriétés du périphérique.
	 */
	private DeviceProperties m_deviceProperties;

	/**
	 * Channel index put into every key; for example, 2 gives
	 * "device.ptz.channels[2].pan.absolute".
	 */
	private int m_iChannelIdx;

	/**
	 * Set by error or fatalError and never reset, so one handler reports errors for a single
	 * parse.
	 */
	private boolean m_bError;

	private String m_szCharacters;

	public ServerGetPTZCapacityHandler(int iChannelIdx, DeviceProperties deviceProperties) {
		super();
		m_deviceProperties = deviceProperties;
		m_iChannelIdx = iChannelIdx;
		m_bError = false;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		
		// <pan>
		// </pan>
		if ("pan".equals(qName) && "true".equals(m_szCharacters)) {
			// Only the exact text "true" inserts anything; "false", "TRUE" or padded text inserts
			// nothing, which leaves the key absent rather than false.
			String key = String.format(Locale.FRANCE, "device.ptz.channels[%d].pan.absolute", m_iChannelIdx);
			m_deviceProperties.insert(key, true);
		}

		// <tilt>
		// </tilt>
		if ("tilt".equals(qName) && "true".equals(m_szCharacters)) {
			String key = String.format(Locale.FRANCE, "device.ptz.channels[%d].tilt.absolute", m_iChannelIdx);
			m_deviceProperties.insert(key, true);
		}

		// <zoom>
		// </zoom>
		if ("zoom".equals(qName) && "true".equals(m_szCharacters)) {
			String key = String.format(Locale.FRANCE, "device.ptz.channels[%d].zoom.absolute", m_iChannelIdx);
			m_deviceProperties.insert(key, true);
		}

		// <preset>
		// </preset>
		if ("preset".equals(qName) && "true".equals(m_szCharacters)) {
			String key = String.format(Locale.FRANCE, "device.ptz.channels[%d].presets", m_iChannelIdx);
			m_deviceProperties.insert(key, true);
		}

		// <guard_tour>
		// </guard_tour>
		if ("guard_tour".equals(qName) && "true".equals(m_szCharacters)) {
			String key = String.format(Locale.FRANCE, "device.ptz.channels[%d].guardtours", m_iChannelIdx);
			m_deviceProperties.insert(key, true);
		}

		// <move_relative>
		// </move_relative>
		if ("move_relative".equals(qName) && "true".equals(m_szCharacters)) {

			// Each axis gets a relative key only if its absolute key is already true. With pan
			// true, tilt absent and move_relative true, only pan.relative is inserted.
			String key = String.format(Locale.FRANCE, "device.ptz.channels[%d].pan.absolute", m_iChannelIdx);
			if (m_deviceProperties.isTrue(key)) {
				String keyProperty = String.format(Locale.FRANCE, "device.ptz.channels[%d].pan.relative", m_iChannelIdx);
				m_deviceProperties.insert(keyProperty, true);
			}

			key = String.format(Locale.FRANCE, "device.ptz.channels[%d].tilt.absolute", m_iChannelIdx);
			if (m_deviceProperties.isTrue(key)) {
				String keyProperty = String.format(Locale.FRANCE, "device.ptz.channels[%d].tilt.relative", m_iChannelIdx);
				m_deviceProperties.insert(keyProperty, true);
			}

			key = String.format(Locale.FRANCE, "device.ptz.channels[%d].zoom.absolute", m_iChannelIdx);
			if (m_deviceProperties.isTrue(key)) {
				String keyProperty = String.format(Locale.FRANCE, "device.ptz.channels[%d].zoom.relative", m_iChannelIdx);
				m_deviceProperties.insert(keyProperty, true);
			}
		}

		// <move_area>
		// </move_area>
		if ("move_area".equals(qName) && "true".equals(m_szCharacters)) {
			String key = String.format(Locale.FRANCE, "device.ptz.channels[%d].areazoom", m_iChannelIdx);
			m_deviceProperties.insert(key, true);
		}

		// <move_point>
		// </move_point>
		if ("move_point".equals(qName) && "true".equals(m_szCharacters)) {
			String key = String.format(Locale.FRANCE, "device.ptz.channels[%d].movepoint", m_iChannelIdx);
			m_deviceProperties.insert(key, true);
		}

		// <move_continuous>
		// </move_continuous>
		if ("move_continuous".equals(qName) && "true".equals(m_szCharacters)) {

			// Same rule as for move_relative: continuous movement is recorded per axis only where
			// that axis's absolute key was set earlier in the parse.
			String key = String.format(Locale.FRANCE, "device.ptz.channels[%d].pan.absolute", m_iChannelIdx);
			if (m_deviceProperties.isTrue(key)) {
				String keyProperty = String.format(Locale.FRANCE, "device.ptz.channels[%d].pan.continuous", m_iChannelIdx);
				m_deviceProperties.insert(keyProperty, true);
			}

			key = String.format(Locale.FRANCE, "device.ptz.channels[%d].tilt.absolute", m_iChannelIdx);
			if (m_deviceProperties.isTrue(key)) {
				String keyProperty = String.format(Locale.FRANCE, "device.ptz.channels[%d].tilt.continuous", m_iChannelIdx);
				m_deviceProperties.insert(keyProperty, true);
			}

			key = String.format(Locale.FRANCE, "device.ptz.channels[%d].zoom.absolute", m_iChannelIdx);
			if (m_deviceProperties.isTrue(key)) {
				String keyProperty = String.format(Locale.FRANCE, "device.ptz.channels[%d].zoom.continuous", m_iChannelIdx);
				m_deviceProperties.insert(keyProperty, true);
			}
		}

	}

	@Override
	public void characters(char[] cString, int debut, int longueur) {
		// Each call replaces the previous text, so when the parser splits one element's text over
		// several calls, only the last piece is compared with "true".
		m_szCharacters = String.valueOf(cString, debut, longueur);
	}

	@Override
	public void error(SAXParseException arg0) {
		m_bError = true;
	}

	@Override
	public void fatalError(SAXParseException arg0) {
		m_bError = true;
	}

	/**
	 * Read after parsing; true if the parser reported any recoverable or fatal error.
	 */
	public boolean hasError() {
		return m_bError;
	}

}
