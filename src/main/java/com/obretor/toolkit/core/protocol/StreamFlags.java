/*
 * Stream flag constants with integer codes, here only RTSP over TCP.
 */
package com.obretor.toolkit.core.protocol;

public enum StreamFlags {
	RTSPStreamingOverTCP(1);
	
	private StreamFlags(int value) {
		this.value = value;
	}
	
	public final int value;
}
