/*
 * Pass-through packetizer that accepts only Frame packets and gives each one to a
 * DummyPacketizerModuleContext, which it creates per stream.
 */
package com.obretor.modules.packetizer.dummy;

import com.obretor.modules.packetizer.IPacketizerModule;
import com.obretor.modules.packetizer.IPacketizerModuleContext;
import com.obretor.toolkit.codec.PacketBuffer;
import com.obretor.toolkit.codec.PacketType;

public class DummyPacketizerModule extends IPacketizerModule {
    public DummyPacketizerModule() {
        super("dummy-packetizer");
    }

    public IPacketizerModuleContext createContext(PacketType pktType) {
        return new DummyPacketizerModuleContext(this, pktType);
    }

    public boolean isSupportedPacketType(PacketType pktType) {
        return pktType == PacketType.Frame;
    }

    public boolean depacketize(IPacketizerModuleContext context, PacketBuffer pktBuffer) {
        // The cast assumes the context came from this module's createContext; any other context
        // type throws ClassCastException.
        return ((DummyPacketizerModuleContext) context).doDepacketize(pktBuffer);
    }
}
