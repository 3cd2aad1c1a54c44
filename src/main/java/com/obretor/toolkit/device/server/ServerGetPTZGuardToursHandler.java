/*
 * Parses a guard tour list for one channel with SAX, storing each tour's id, running state and
 * name under indexed keys, and the number of tours when the list closes. startElement advances the
 * tour index and reads the attributes, characters keeps the latest text, and endElement uses the
 * same index to file the name. That index is what ties the three callbacks to one tour.
 */
package com.obretor.toolkit.device.server;

import com.obretor.toolkit.device.DeviceProperties;

import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ServerGetPTZGuardToursHandler extends DefaultHandler {

	/**
	 * Les propriétés pour le périphérique.
	 */
	private DeviceProperties m_deviceProperties;

	private int m_iChannelIdx;

	private boolean m_bError;

	private String m_szCharacters;

	/**
	 * Starts at -1 so the first guard_tour gets index 0. After three tours it is 2 and the count
	 * written is 3; if no tour appeared, the count is 0.
	 */
	private int m_iGuardTourIdx;

	public ServerGetPTZGuardToursHandler(int iChannelIdx, DeviceProperties deviceProperties) {
		super();
		m_deviceProperties = deviceProperties;
		m_iChannelIdx = iChannelIdx;
		m_bError = false;
		m_iGuardTourIdx = -1;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) 	{

		 // <guard_tour>
		if ("guard_tour".equals(qName)) {
			m_iGuardTourIdx++;

			 // id="2" running="no"
			String szValue = attributes.getValue("id");
			if (szValue != null && !szValue.isEmpty() ) {
				String key = String.format(Locale.FRANCE, "device.ptz.channels[%d].guardtours[%d].id", m_iChannelIdx, m_iGuardTourIdx);
				m_deviceProperties.insert(key, szValue);
			}
			
			szValue = attributes.getValue("running");
			String key = String.format(Locale.FRANCE, "device.ptz.channels[%d].guardtours[%d].running", m_iChannelIdx, m_iGuardTourIdx);
			// Running is true for any non-empty value other than "no" in any case: "yes" gives
			// true, while "NO" or a missing attribute gives false.
			m_deviceProperties.insert(key, (szValue != null && !szValue.isEmpty() && !"no".equalsIgnoreCase(szValue) ? true : false));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) 	{

		// </guard_tour>
		if ("guard_tour".equals(qName)) {
			// The name is whatever text was reported last before the closing tag.
			String key = String.format(Locale.FRANCE, "device.ptz.channels[%d].guardtours[%d].name", m_iChannelIdx, m_iGuardTourIdx);
			m_deviceProperties.insert(key, m_szCharacters);
		}

		// </guard_tours>
		if ("guard_tours".equals(qName)) {
			String key = String.format(Locale.FRANCE, "device.ptz.channels[%d].guardtours.count", m_iChannelIdx);
			m_deviceProperties.insert(key, m_iGuardTourIdx + 1);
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
