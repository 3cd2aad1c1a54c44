/*
 * Parses a preset list for one channel with SAX into indexed id and name entries plus a count.
 * startElement advances the preset index and stores the id attribute, and characters keeps the
 * latest text. endElement files that text under the current index and writes the count when the
 * list closes.
 */
package com.obretor.toolkit.device.server;

import com.obretor.toolkit.device.DeviceProperties;

import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ServerGetPTZPresetsHandler extends DefaultHandler {

	/**
	 * Les propriétés du périphérique.
	 */
	private DeviceProperties m_deviceProperties;

	private int m_iChannelIdx;

	private boolean m_bError;

	private String m_szCharacters;

	private int m_iPresetIdx;

	public ServerGetPTZPresetsHandler(int iChannelIdx, DeviceProperties deviceProperties) {
		super();
		m_deviceProperties = deviceProperties;
		m_iChannelIdx = iChannelIdx;
		m_bError = false;
		m_iPresetIdx = -1;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) 	{

		 // <preset>
		if ("preset".equals(qName)) {
			m_iPresetIdx++;

			 // id="2"
			int iIdx = attributes.getIndex("id");
			if (iIdx >= 0) {
				String key = String.format(Locale.FRANCE, "device.ptz.channels[%d].presets[%d].id", m_iChannelIdx, m_iPresetIdx);
				m_deviceProperties.insert(key, attributes.getValue(iIdx));
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) 	{

		// </preset>
		if ("preset".equals(qName)) {
			String key = String.format(Locale.FRANCE, "device.ptz.channels[%d].presets[%d].id", m_iChannelIdx, m_iPresetIdx);
			// With an id present, the text becomes the name. Without one, the text is stored as
			// the id instead, so <preset>Home</preset> yields presets[0].id = "Home" and no name.
			if (m_deviceProperties.contains(key)) {
				key = String.format(Locale.FRANCE, "device.ptz.channels[%d].presets[%d].name", m_iChannelIdx, m_iPresetIdx);
				m_deviceProperties.insert(key, m_szCharacters);
			} else {
				m_deviceProperties.insert(key, m_szCharacters);
			}
		}

		// </presets>
		if ("presets".equals(qName)) {
			String key = String.format(Locale.FRANCE, "device.ptz.channels[%d].presets.count", m_iChannelIdx);
			// The index starts at -1, so two presets give a count of 2 and an empty list gives 0.
			m_deviceProperties.insert(key, m_iPresetIdx + 1);
		}
	}

	@Override
	public void characters(char[] cString, int debut, int longueur) {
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

	public boolean hasError() {
		return m_bError;
	}

}
