/*
 * Holds one video resolution as width, height, a raw value string and an optional display label,
 * and turns resolution names or "WIDTHxHEIGHT" text into one. fromString is the parsing path: it
 * starts from an all-zero instance, keeps the input as the value, sets width and height from a
 * fixed case-insensitive list of names, and otherwise splits the text on "x". Success is reported
 * through the Reference argument rather than by exception, so a failed parse still returns an
 * instance. The fields are written only by the constructors and by fromString, and callers read
 * them through getters.
 */
package com.obretor.toolkit.device;

import com.obretor.toolkit.core.type.Reference;

public class IVideoResolution {
	private int m_iWidth;
	private int m_iHeight;
	private String m_szValue;
	private String m_szLabel;

	/**
	 * Leaves all four fields zero or null, which is exactly the state isNull reports as true.
	 */
	public IVideoResolution() {
		this(0, 0, null, null);
	}

	public IVideoResolution(int iWidth, int iHeight) {
		this(iWidth, iHeight, null, null);
	}

	public IVideoResolution(String szValue) {
		this(0, 0, szValue, null);
	}

	public IVideoResolution(String szValue, String szLabel) {
		this(0, 0, szValue, szLabel);
	}

	public IVideoResolution(int iWidth, int iHeight, String szValue, String szLabel) {
		m_iWidth = iWidth;
		m_iHeight = iHeight;
		m_szValue = szValue;
		m_szLabel = szLabel;
	}

	/**
	 * Copies field by field, so the copy shares the two String references, and a null argument
	 * throws NullPointerException.
	 */
	public IVideoResolution(IVideoResolution videoResolution) {
		this(videoResolution.m_iWidth, videoResolution.m_iHeight, videoResolution.m_szValue, videoResolution.m_szLabel);
	}

	/**
	 * True when either side is nonzero, so a half-filled 0x480 still counts as having a dimension.
	 */
	public boolean hasDimension() {
		return (m_iWidth != 0 || m_iHeight != 0);
	}

	public int getWidth() {
		return m_iWidth;
	}

	public int getHeight() {
		return m_iHeight;
	}

	/**
	 * Pixel count as an int product, e.g. 1920x1080 gives 2073600.
	 */
	public int getDensity() {
		return m_iWidth * m_iHeight;
	}

	public String getValue() {
		return m_szValue;
	}

	/**
	 * Falls back to the value when no label was given, so this returns null only when both are
	 * null.
	 */
	public String getLabel() {
		String ret = m_szLabel;
		if (ret != null) return ret;
		return getValue();
	}

	public boolean isNull() {
		return (m_iWidth == 0 && m_iHeight == 0 && m_szValue == null && m_szLabel == null);
	}

	/**
	 * This overloads rather than overrides Object.equals, so collections and other code that call
	 * equals(Object) never reach it, and a null argument throws NullPointerException.
	 */
	public boolean equals(IVideoResolution videoResolution) {
		if (m_iWidth != videoResolution.m_iWidth) return false;
		if (m_iHeight != videoResolution.m_iHeight) return false;

		if (m_szValue != null && videoResolution.m_szValue != null) {
			return m_szValue.equals(videoResolution.m_szValue);
		} else if (m_szValue != null || videoResolution.m_szValue != null) {
			return false;
		}

		if (m_szLabel != null && videoResolution.m_szLabel != null) {
			return m_szLabel.equals(videoResolution.m_szLabel);
		} else if (m_szLabel != null || videoResolution.m_szLabel != null) {
			return false;
		}

		return true;
	}

	/**
	 * refOutSuccess must be non-null; it is set true first and cleared on each failure path, so
	 * null or empty input returns the all-zero instance with false.
	 */
	public static IVideoResolution fromString(String szValue, Reference<Boolean> refOutSuccess) {
		IVideoResolution videoResolution = new IVideoResolution();

		refOutSuccess.set(true);

		if (szValue == null || szValue.isEmpty()) {
			refOutSuccess.set(false);
			return videoResolution;
		}

		// Stored before any matching, so even an unparsed string is kept as the value.
		videoResolution.m_szValue = szValue;

		if (szValue.equalsIgnoreCase("QQQVGA")) {
			videoResolution.m_iWidth = 80;
			videoResolution.m_iHeight = 60;
		} else if (szValue.equalsIgnoreCase("QQVGA")) {
			videoResolution.m_iWidth = 160;
			videoResolution.m_iHeight = 120;
		} else if (szValue.equalsIgnoreCase("QVGA")) {
			videoResolution.m_iWidth = 320;
			videoResolution.m_iHeight = 240;
		} else if (szValue.equalsIgnoreCase("VGA")) {
			videoResolution.m_iWidth = 640;
			videoResolution.m_iHeight = 480;
		} else if (szValue.equalsIgnoreCase("SVGA")) {
			videoResolution.m_iWidth = 800;
			videoResolution.m_iHeight = 600;
		} else if (szValue.equalsIgnoreCase("XGA")) {
			videoResolution.m_iWidth = 1024;
			videoResolution.m_iHeight = 768;
		} else if (szValue.equalsIgnoreCase("XGA+")) {
			videoResolution.m_iWidth = 1152;
			videoResolution.m_iHeight = 864;
		} else if (szValue.equalsIgnoreCase("SXGA")) {
			videoResolution.m_iWidth = 1280;
			videoResolution.m_iHeight = 1024;
		} else if (szValue.equalsIgnoreCase("SXGA+")) {
			videoResolution.m_iWidth = 1400;
			videoResolution.m_iHeight = 1050;
		} else if (szValue.equalsIgnoreCase("UXGA")) {
			videoResolution.m_iWidth = 1600;
			videoResolution.m_iHeight = 1200;
		} else if (szValue.equalsIgnoreCase("QXGA")) {
			videoResolution.m_iWidth = 2048;
			videoResolution.m_iHeight = 1536;
		} else if (szValue.equalsIgnoreCase("WVGA")) {
			videoResolution.m_iWidth = 854;
			videoResolution.m_iHeight = 480;
		} else if (szValue.equalsIgnoreCase("WXGA")) {
			videoResolution.m_iWidth = 1280;
			videoResolution.m_iHeight = 800;
		} else if (szValue.equalsIgnoreCase("WXGA+")) {
			videoResolution.m_iWidth = 1440;
			videoResolution.m_iHeight = 900;
		} else if (szValue.equalsIgnoreCase("WSXGA")) {
			videoResolution.m_iWidth = 1600;
			videoResolution.m_iHeight = 1024;
		} else if (szValue.equalsIgnoreCase("WSXGA+")) {
			videoResolution.m_iWidth = 1680;
			videoResolution.m_iHeight = 1050;
		} else if (szValue.equalsIgnoreCase("WUXGA")) {
			videoResolution.m_iWidth = 1920;
			videoResolution.m_iHeight = 1200;
		} else if (szValue.equalsIgnoreCase("WQXGA")) {
			videoResolution.m_iWidth = 2560;
			videoResolution.m_iHeight = 1600;
		} else if (szValue.equalsIgnoreCase("D1")) {
			videoResolution.m_iWidth = 720;
			videoResolution.m_iHeight = 480;
		} else if (szValue.equalsIgnoreCase("4CIF")) {
			videoResolution.m_iWidth = 704;
			videoResolution.m_iHeight = 480;
		} else if (szValue.equalsIgnoreCase("2CIF")) {
			videoResolution.m_iWidth = 704;
			videoResolution.m_iHeight = 240;
		} else if (szValue.equalsIgnoreCase("CIF")) {
			videoResolution.m_iWidth = 352;
			videoResolution.m_iHeight = 240;
		} else if (szValue.equalsIgnoreCase("QCIF")) {
			videoResolution.m_iWidth = 176;
			videoResolution.m_iHeight = 120;
		} else if (szValue.equalsIgnoreCase("360p")) {
			videoResolution.m_iWidth = 640;
			videoResolution.m_iHeight = 360;
		} else if (szValue.equalsIgnoreCase("480p")) {
			videoResolution.m_iWidth = 720;
			videoResolution.m_iHeight = 480;
		} else if (szValue.equalsIgnoreCase("720p") || szValue.equalsIgnoreCase("HD")) {
			videoResolution.m_iWidth = 1280;
			videoResolution.m_iHeight = 720;
		} else if (szValue.equalsIgnoreCase("1080p") || szValue.equalsIgnoreCase("FHD")) {
			videoResolution.m_iWidth = 1920;
			videoResolution.m_iHeight = 1080;
		} else if (szValue.equalsIgnoreCase("2160p") || szValue.equalsIgnoreCase("4K")) {
			videoResolution.m_iWidth = 3840;
			videoResolution.m_iHeight = 2160;
		} else {
			// The split is on lowercase x only, so "640X480" fails, as do parts that are not
			// integers.
			String[] splitVideoResolution = szValue.split("x");
			// Exactly two parts are needed: "640x480" gives 640 and 480, "640x" leaves one part
			// because split drops trailing empty strings, and "x480" fails in parseInt on the
			// empty first part.
			if (splitVideoResolution.length == 2) {
				// DIMENSION (WIDTHxHEIGHT)
				try {
					videoResolution.m_iWidth = Integer.parseInt(splitVideoResolution[0]);
					videoResolution.m_iHeight = Integer.parseInt(splitVideoResolution[1]);
				} catch (NumberFormatException e) {
					// Width is assigned before height is parsed, so "640xabc" returns width 640,
					// height 0 and false.
					refOutSuccess.set(false);
				}
			} else {
				refOutSuccess.set(false);
			}
		}
		return videoResolution;
	}
}
