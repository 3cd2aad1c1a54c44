/*
 * Lists TCP and UDP transport options, each carrying a fixed integer code.
 */
package com.obretor.toolkit.core.protocol;

public class IAccessProtocolOption {

	public enum ProtocolOptions {
		TransportTCP(1),
		TransportUDP(2);
		
		private ProtocolOptions(int value) {
			this.value = value;
		}
		
		public final int value;		
	}
};
