/*
 * Turns a SAX parse of a stream list into indexed channel properties in a DeviceProperties
 * supplied by the caller. Each stream start tag takes the next index and records its attributes
 * under device.channels[i] keys. The closing device_streams tag stores the number of streams seen.
 * All data comes from attributes, so element text is ignored.
 */
package com.obretor.toolkit.device.server;

import com.obretor.toolkit.device.DeviceProperties;

import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ServerGetListStreamsHandler extends DefaultHandler {
    private DeviceProperties m_deviceProperties;
    private int m_iChannelIdx;
    private boolean m_bError;

    public ServerGetListStreamsHandler(DeviceProperties deviceProperties) {
        m_deviceProperties = deviceProperties;
        // Starts at -1 so the first stream gets index 0. It is never reset, so one handler numbers
        // streams across everything it parses.
        m_iChannelIdx = -1;
        m_bError = false;
    }

    @Override
    public void startElement(String uri,
                             String localName,
                             String qName,
                             Attributes attributes) throws SAXException {
        if (qName.equals("stream")) {
            m_iChannelIdx++;
            int indexName = attributes.getIndex("name");
            if (indexName >= 0) {
                String szKey = String.format(Locale.FRANCE, "device.channels[%d].name", m_iChannelIdx);
                m_deviceProperties.insert(szKey, attributes.getValue(indexName));
            }

            // The channel attribute supplies the id key, and ptz is copied as its raw string under
            // device.ptz.channels[i].available.
            int indexId = attributes.getIndex("channel");
            if (indexId >= 0) {
                String szKey = String.format(Locale.FRANCE, "device.channels[%d].id", m_iChannelIdx);
                m_deviceProperties.insert(szKey, attributes.getValue(indexId));
            }

            int indexPtz = attributes.getIndex("ptz");
            if (indexPtz >= 0) {
                String szKey = String.format(Locale.FRANCE, "device.ptz.channels[%d].available", m_iChannelIdx);
                m_deviceProperties.insert(szKey, attributes.getValue(indexPtz));
            }

            // A stream without a type attribute is recorded as video, so every stream index gets a
            // type key even when its other attributes are missing.
            int indexType = attributes.getIndex("type");
            if (indexType >= 0) {
                String szKey = String.format(Locale.FRANCE, "device.channels[%d].type", m_iChannelIdx);
                m_deviceProperties.insert(szKey, attributes.getValue(indexType));
            } else {
                String szKey = String.format(Locale.FRANCE, "device.channels[%d].type", m_iChannelIdx);
                m_deviceProperties.insert(szKey, "video");
            }
        }
    }

    @Override
    public void endElement(String uri,
                           String localName,
                           String qName) throws SAXException {
        if (qName.equals("device_streams")) {
            // The count is index + 1: three streams leave the index at 2 and store 3, and no
            // streams store 0. It is written only when device_streams closes.
            m_deviceProperties.insert("device.channels.count", m_iChannelIdx + 1);
        }
    }

    @Override
    public void error(SAXParseException e) throws SAXException {
        m_bError = true;
    }

    @Override
    public void fatalError(SAXParseException e) throws SAXException {
        m_bError = true;
    }

    @Override
    public void characters(char[] ch,
                           int start,
                           int length) throws SAXException {
    }

    public boolean hasError() {
        return m_bError;
    }
}
