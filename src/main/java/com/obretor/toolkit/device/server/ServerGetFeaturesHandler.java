/*
 * Reads API version numbers from a SAX parse into a DeviceProperties supplied by the caller. Text
 * is collected from the last start tag. At each end tag named after a known API section, the text
 * is parsed as hexadecimal and stored under a matching property key, and other tags are ignored.
 * Parse errors only set a flag, which the caller checks through hasError after parsing.
 */
package com.obretor.toolkit.device.server;

import com.obretor.toolkit.device.DeviceProperties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ServerGetFeaturesHandler extends DefaultHandler {
    private String m_szCurrentText;
    private DeviceProperties m_deviceProperties;
    private boolean m_bError;

    /**
     * Keeps the caller's DeviceProperties and writes into it directly.
     */
    public ServerGetFeaturesHandler(DeviceProperties deviceProperties) {
        m_deviceProperties = deviceProperties;
        m_bError = false;
    }

    @Override
    public void startElement(String uri,
                             String localName,
                             String qName,
                             Attributes attributes) throws SAXException {
        // Reset at every start tag, so the version text read at an end tag is whatever arrived
        // after the most recent start tag.
        m_szCurrentText = "";

    }

    @Override
    public void endElement(String uri,
                           String localName,
                           String qName) throws SAXException {
        if (qName.equals("server_api_version")) {
            // Values are hexadecimal, so "10" is stored as 16 and "1A" as 26. Text with whitespace
            // or non-hex characters makes Integer.valueOf throw NumberFormatException out of
            // endElement.
            m_deviceProperties.insert("device.global.api.version", Integer.valueOf(m_szCurrentText, 16).intValue());
        } else if (qName.equals("stream")) {
            m_deviceProperties.insert("device.global.api.stream.version", Integer.valueOf(m_szCurrentText, 16).intValue());
        } else if (qName.equals("device")) {
            m_deviceProperties.insert("device.global.api.device.version", Integer.valueOf(m_szCurrentText, 16).intValue());
        } else if (qName.equals("monitor")) {
            m_deviceProperties.insert("device.global.api.monitor.version", Integer.valueOf(m_szCurrentText, 16).intValue());
        } else if (qName.equals("recordings")) {
            m_deviceProperties.insert("device.global.api.recodings.version", Integer.valueOf(m_szCurrentText, 16).intValue());
        } else if (qName.equals("recording_events")) {
            m_deviceProperties.insert("device.global.api.recordingevents.version", Integer.valueOf(m_szCurrentText, 16).intValue());
        } else if (qName.equals("exports")) {
            m_deviceProperties.insert("device.global.api.exports.version", Integer.valueOf(m_szCurrentText, 16).intValue());
        } else if (qName.equals("events_log")) {
            m_deviceProperties.insert("device.global.api.eventslog.version", Integer.valueOf(m_szCurrentText, 16).intValue());
        } else if (qName.equals("ptz_control")) {
            m_deviceProperties.insert("device.global.api.ptzcontrol.version", Integer.valueOf(m_szCurrentText, 16).intValue());
        } else if (qName.equals("guard_tour_control")) {
            m_deviceProperties.insert("device.global.api.guardtourcontrol.version", Integer.valueOf(m_szCurrentText, 16).intValue());
        } else if (qName.equals("cashdrawer")) {
            m_deviceProperties.insert("device.global.api.cashdrawer.version", Integer.valueOf(m_szCurrentText, 16).intValue());
        }
    }

    @Override
    public void characters(char[] ch,
                           int start,
                           int length) throws SAXException {
        // Appended, so every characters chunk since the last start tag is read at the next end tag.
        m_szCurrentText = m_szCurrentText + String.valueOf(ch, start, length);
    }

    @Override
    public void error(SAXParseException e) throws SAXException {
        m_bError = true;
    }

    @Override
    public void fatalError(SAXParseException e) throws SAXException {
        m_bError = true;
    }

    /**
     * Reports whether error or fatalError was called; properties inserted before the error stay in
     * DeviceProperties.
     */
    public boolean hasError() {
        return m_bError;
    }
}
