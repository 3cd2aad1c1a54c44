/*
 * Holds string key/value pairs in a HashMap, filled by parsing key=value text or by typed insert
 * calls, and read back as strings or integers. Section helpers treat a section as a plain key
 * prefix. Subclasses can filter parsed keys by overriding isKeyAllowed, which receives the options
 * given to load.
 */
package com.obretor.toolkit.core.properties;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class Properties {
	private Map<String, String> map  = null;

	public Properties() {
		super();
		map = new HashMap<String, String>();
	}
	
	/**
	 * Encodes the text with the same charset that is later used to decode keys and values, then
	 * parses it with options 0.
	 */
	public boolean load(String strContent, Charset charset) {
		byte[] bytes = strContent.getBytes(charset);

		return load(bytes, bytes.length, 0, charset);
	}
	
	/**
	 * Scans byte by byte with a small state machine and stores a pair only when a newline ends it,
	 * e.g. "a=1\r\nb\n" stores a->"1" and b->""; a repeated key keeps its last value. Always
	 * returns true.
	 */
	public boolean load(byte[] content, int buffer_size, int options, Charset charset)
	{
		ByteBuffer buffer = ByteBuffer.wrap(content);
		
		// A zero or negative size parses nothing and still reports success.
		if (buffer_size <= 0) return true;
		
		byte newLine = '\n';
		final int EOF = 0;
		final int COMMENT = 1;
		final int KEY = 2;
		final int VALUE = 3;
		
		int keybegin = 0;
		int keylen = 0;
		
		int valuebegin = 0;
		int valuelen = 0;
		
		int state = EOF;
		
		// a last line without a trailing newline is not stored
		for (int line = 0; line < buffer_size; line++) {
			byte c = buffer.get(line);
			
			if (c != newLine)
			{
				// Skipped without being counted, so a CR just before the newline stays out of the
				// key or value.
				if (c == '\r') {
					continue;
				}
				
				// A '#' only starts a comment as the first byte of a line; in COMMENT state every
				// byte is ignored until the newline.
				if (c == '#' && state == EOF) {
					state = COMMENT;
					continue;
				}
				
				// Only the first '=' or '#' splits; later ones are counted into the value, so
				// "a=b=c" gives the value "b=c".
				if ((c == '#' || c == '=') && state == KEY) {
					state = VALUE;
					valuebegin = line + 1;
					valuelen = 0;
					continue;
				}

				// KEY IN PROGRESS
				if (state == EOF)
				{
					keybegin = line;
					keylen = 0;
					state = KEY;
				}

				if (state == KEY) {
					keylen++;
				}
				if (state == VALUE) {
					valuelen++;
				}
			}
			else
			{
				String key = null;
				String value = null;

				// Create Key/Value
				if (keylen > 0){
					byte[] keystrb = new byte[keylen];
					buffer.position(keybegin);
					buffer.get(keystrb, 0, keylen);
					key = new String(keystrb, charset);
				}

				if (valuelen > 0){
					byte[] valuestrb = new byte[valuelen];
					buffer.position(valuebegin);
					buffer.get(valuestrb, 0, valuelen);
					value = new String (valuestrb, charset);
				}
 
				// Blank lines and comment lines leave keylen at 0 and store nothing; a key with no
				// separator or no value text is stored with an empty string.
				if (key != null && !key.isEmpty() && isKeyAllowed(options, key)) {
					map.put(key, value == null ? "" : value);
				}
				
				// reset variables
				keybegin = 0;
				keylen = 0;
				valuebegin = 0;
				valuelen = 0;
				state = EOF;
			}
		}
		
		return true;
	}

	protected void clear() {
		map.clear();
	}
	
	protected boolean isKeyAllowed(int option, String key) {
		return true;
	}
	
	public boolean contains(String key) {
		return map.containsKey(key);
	}
	
	protected boolean contains(String key, String value) {
		return map.containsKey(key) && map.get(key) != null && map.get(key).equals(value);
	}
	
	/**
	 * Prefix match: the section "cam" also removes "camera.x".
	 */
	public void clearSection(String section) {
		for (Iterator<Entry<String, String>> iterator = map.entrySet().iterator(); iterator.hasNext();) {
			Entry<String, String> entry = iterator.next();
			
			String key = entry.getKey();
			
			if (key.startsWith(section)) {
				iterator.remove();
			}
		}
	}
	
	public void insert(String key, boolean value) {
		map.put(key, value ? "true" : "false");
	}
	
	public void insert(String key, int value) {
		map.put(key, Integer.toString(value));
	}
	
	public void insert(String key, long value) {
		map.put(key, Long.toString(value));
	}
	
	public void insert(String key, String value) {
		map.put(key, value);
	}
	
	/**
	 * False for a null value or an absent key; otherwise an equals comparison against the stored
	 * string.
	 */
	public boolean hasValue(String key, String value) {
		boolean isTrue = false;
		
		isTrue = map.containsKey(key) && value != null;
		
		if (isTrue) {
			isTrue = false;
			isTrue = value.equals(map.get(key));
		}
		
		return isTrue;
	}
	
	public String getValue(String key) {
		return getValue(key, "");
	}
	
	/**
	 * The default applies only to absent keys; a null stored through insert(key, null) is returned
	 * as null.
	 */
	public String getValue(String key, String defaultValue) {
		String strValue = defaultValue;
		
		if (map.containsKey(key)) {
			strValue = map.get(key);
		}
		
		return strValue;
	}
	
	public int getValueInteger(String key) {
		return getValueInteger(key, -1);
	}
	
	public int getValueInteger(String key, int defaultValue) {
		int iValue = defaultValue;
		// A missing key yields "" here and so keeps the default; text that is not an int prints a
		// stack trace and also keeps the default.
		String strValue = getValue(key);
		
		if (strValue != null && !strValue.isEmpty()) {
			try {
				iValue = Integer.parseInt(getValue(key));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		return iValue;
	}
	
	/**
	 * An absent or unparsable key reads as -1, so it does not count as positive.
	 */
	public boolean isValueIntegerPositive(String key) {
		int iValue = getValueInteger(key);
		
		return iValue > 0;
	}
	
	/**
	 * Keys keep their full names, prefix included, in the returned Properties.
	 */
	public Properties getPropertiesForSection(String section) {
		Properties properties_section = new Properties();
		
		for (Iterator<Entry<String, String>> iterator = map.entrySet().iterator(); iterator.hasNext();) {
			Entry<String, String> entry = iterator.next();
			
			String key = entry.getKey();
			
			if (key.startsWith(section)) {
				properties_section.insert(key, entry.getValue());
			}
		}
		
		return properties_section;
	}
	
	@Override
	public String toString() {
		StringBuilder properties_str = new StringBuilder();
		for (Iterator<Entry<String, String>> iterator = map.entrySet().iterator(); iterator.hasNext();) {
			Entry<String, String> entry = iterator.next();
			
			String key = entry.getKey();
			String value = entry.getValue();
			
			if (value == null) {
				value = "";
			}
			
			
			properties_str.append(key);
			properties_str.append("=");
			properties_str.append(value);
			properties_str.append("\n");
		}
		
		return properties_str.toString();
	}
}
