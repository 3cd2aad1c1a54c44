/*
 * Maps access protocols between enum constants, lowercase scheme names and default port numbers.
 * toString and fromString round-trip each protocol in ProtocolList; Unknown has no name and port
 * -1.
 */
package com.obretor.toolkit.core.protocol;

public class IAccessProtocol {
	
	/* don't forget to also modify ProtocolCount */
	public enum Protocol
	{
		Unknown(-1),
		File(0),
		HTTP(1),
		HTTPS(2),
		RTSP(3),
		HikVision(4),
		Foxstream(5),
		JPEGOverHTTP(6);
		
		private Protocol(int value) {
			this.value = value;
		}
		
		public final int value;
	}

	/**
	 * Matches the length of ProtocolList, which holds every constant except Unknown.
	 */
	public static final int ProtocolCount = 7;
	public static Protocol ProtocolList[] = { Protocol.File,
											  Protocol.HTTP,
											  Protocol.HTTPS,
											  Protocol.RTSP,
											  Protocol.HikVision,
											  Protocol.Foxstream,
											  Protocol.JPEGOverHTTP };

	public static String toString(Protocol proto) {
		if (proto != null) {
			switch (proto) {
				case HTTP:			return "http";
				case HTTPS:			return "https";
				case RTSP:			return "rtsp";
				case HikVision:		return "hikvision";
				case Foxstream:		return "foxstream";
				case File:			return "file";
				case JPEGOverHTTP: 	return "jpeg+http";
				default:			break;
			}
		}
		
		return "";
	}
	
	/**
	 * Treats null or empty text as File.
	 */
	public static Protocol fromString(String proto) {
		return fromString(proto, true);
	}
	
	/**
	 * Comparison is case-sensitive, so "HTTP" gives Unknown; with empty_is_file false, null or ""
	 * also give Unknown.
	 */
	public static Protocol fromString(String proto, boolean empty_is_file)
	{
		if ("http".equals(proto)) {
			return Protocol.HTTP;
		}
		
		else if ("https".equals(proto)) {
			return Protocol.HTTPS;
		}

		else if ("rtsp".equals(proto)) {
			return Protocol.RTSP;
		}

		else if ("hikvision".equals(proto)) {
			return Protocol.HikVision;
		}

		else if ("foxstream".equals(proto)) {
			return Protocol.Foxstream;
		}

		else if ("jpeg+http".equals(proto)) {
			return Protocol.JPEGOverHTTP;
		}

		else if ("file".equals(proto)) {
			return Protocol.File;
		}
		
		else if (empty_is_file && ((proto == null) || proto.isEmpty())) {
			return Protocol.File;
		}
		
		return Protocol.Unknown;
	}
	
	public static int getDefaultPort(Protocol proto) {
		// File and Unknown fall to the default and give -1; a null argument throws
		// NullPointerException from the switch.
		switch (proto) {
			case HTTP:			return 80;
			case HTTPS:			return 443;
			case RTSP:			return 554;
			case HikVision:		return 8000;
			case Foxstream:		return 4000;
			case JPEGOverHTTP:	return 80;
			
			default:			return -1;
		}
	}
	
	public static int getDefaultPort(String proto) {
		// Empty text resolves to File, so "" and unrecognised names both give -1.
		return getDefaultPort(fromString(proto));
	}
}
