/*
 * Pull-parses an XML site list into server NamedDeviceEntity objects and appends them to the
 * caller's list in document order. Each list-item creates an entity with the server category and
 * the given product code, plus a Device obtained from ModelController for that product. Text
 * inside label names the entity, and text inside hostname, port, username or password fills the
 * device. Closing the list-item attaches the device and stores the entity. Boolean flags record
 * which child tag is currently open.
 */
package com.obretor.androidcv.app.xml;

import com.obretor.androidcv.app.database.entity.NamedDeviceEntity;
import com.obretor.androidcv.app.model.ModelController;
import com.obretor.androidcv.app.model.NamedDevice;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.device.Device;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SiteListParser {
	private StringReader m_xmlReader;
	private List<NamedDeviceEntity> m_namedDeviceEntityList;
	private int m_iProductCode;
	private XmlPullParserFactory m_xmlFactoryObject;
	private XmlPullParser m_parser;
	
	private final static String TAG_ITEM 				= "list-item";
	private final static String TAG_ITEM_ID 			= "id";
	private final static String TAG_ITEM_HOSTNAME 		= "hostname";
	private final static String TAG_ITEM_LABEL 			= "label";
	private final static String TAG_ITEM_PORT 			= "port";
	private final static String TAG_ITEM_USERNAME 		= "username";
	private final static String TAG_ITEM_PASSWORD 		= "password";
	
	public SiteListParser(List<NamedDeviceEntity> namedDeviceEntityList, int iProductCode, StringReader xmlReader) {
		m_iProductCode = iProductCode;
		m_namedDeviceEntityList = namedDeviceEntityList;
		m_xmlReader = xmlReader;
		m_xmlFactoryObject = null;
		m_parser = null;
	}

	/**
	 * Malformed XML raises XmlPullParserException or IOException, and a non-numeric port raises
	 * NumberFormatException. Entities added before the failure stay in the list.
	 */
	public void parse() throws XmlPullParserException, IOException, NumberFormatException {
		m_xmlFactoryObject = XmlPullParserFactory.newInstance();
		m_parser = m_xmlFactoryObject.newPullParser();
		m_parser.setInput(m_xmlReader);

		int event;
		NamedDeviceEntity namedDeviceEntity = null;
		Device currentDevice = null;
		boolean bId = false;
		boolean bHostname = false;
		boolean bLabel = false;
		boolean bPort = false;
		boolean bUsername = false;
		boolean bPassword = false;
		// The current event is handled first and the parser is advanced at the bottom, so
		// START_DOCUMENT is seen once and ignored.
		while ((event = m_parser.getEventType()) != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				switch (m_parser.getName()) {
				case TAG_ITEM:
					namedDeviceEntity = new NamedDeviceEntity();
					namedDeviceEntity.setCategoryDevice(NamedDevice.CategoryDevice.CategoryServer);
					namedDeviceEntity.setProductCode(m_iProductCode);
					
					// When no Device matches the product code, the connection fields are skipped,
					// but the entity is still added with a null device.
					currentDevice = ModelController.getDeviceFromProduct(NamedDevice.CategoryDevice.CategoryServer, m_iProductCode);
					if ( currentDevice == null )
						Logger.debug("[XML] Error using product code type.");
					
					break;
				case TAG_ITEM_ID:
					bId = true;
					break;
				case TAG_ITEM_HOSTNAME:
					bHostname = true;
					break;
				case TAG_ITEM_LABEL:
					bLabel = true;
					break;
				case TAG_ITEM_PORT:
					bPort = true;
					break;
				case TAG_ITEM_USERNAME:
					bUsername = true;
					break;
				case TAG_ITEM_PASSWORD:
					bPassword = true;
					break;
				}
				break;
			case XmlPullParser.TEXT:
				// Text inside id is dropped, so the id is never stored. The else-if order means a
				// label flag wins over the others.
				if (!bId) {
					if (bLabel) {
					    if (namedDeviceEntity != null)
					        namedDeviceEntity.setName(m_parser.getText());
					} else if (bHostname) {
					    if (currentDevice != null)
					        currentDevice.setAccessHostName(m_parser.getText());
					} else if (bPort) {
					    if (currentDevice != null)
					        currentDevice.setAccessPort(Integer.parseInt(m_parser.getText()));
					} else if (bUsername) {
					    if (currentDevice != null)
					        currentDevice.setAuthenticationUser(m_parser.getText());
					} else if (bPassword) {
					    if (currentDevice != null)
					        currentDevice.setAuthenticationPassword(m_parser.getText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				switch (m_parser.getName()) {
				case TAG_ITEM:
                    // The null check ignores a closing list-item that has no opening one. Clearing
                    // both references makes the next item start fresh.
                    if (namedDeviceEntity != null) {
                        namedDeviceEntity.setDevice(currentDevice, true);
                        m_namedDeviceEntityList.add(namedDeviceEntity);
                        currentDevice = null;
                        namedDeviceEntity = null;
                    }
					break;
				case TAG_ITEM_ID:
					bId = false;
					break;
				case TAG_ITEM_HOSTNAME:
					bHostname = false;
					break;
				case TAG_ITEM_LABEL:
					bLabel = false;
					break;
				case TAG_ITEM_PORT:
					bPort = false;
					break;
				case TAG_ITEM_USERNAME:
					bUsername = false;
					break;
				case TAG_ITEM_PASSWORD:
					bPassword = false;
					break;
				}
				break;
			}
			// next() moves to the following event, and the loop reads it through getEventType.
			m_parser.next();
		}
	}
}
