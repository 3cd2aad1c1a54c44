/*
 * Packetizer for raw H.264 packets: it accepts only the H264 packet type and creates an
 * H264PacketizerModuleContext per stream, which builds the frames.
 */
package com.obretor.modules.packetizer.h264;

import com.obretor.modules.packetizer.IPacketizerModule;
import com.obretor.modules.packetizer.IPacketizerModuleContext;
import com.obretor.toolkit.codec.PacketBuffer;
import com.obretor.toolkit.codec.PacketType;

public class H264PacketizerModule extends IPacketizerModule {
    public H264PacketizerModule() {
        super("h264-packetizer");
    }

    public IPacketizerModuleContext createContext(PacketType pktType) {
        return new H264PacketizerModuleContext(this, pktType);
    }

    public boolean isSupportedPacketType(PacketType pktType) {
        return pktType == PacketType.H264;
    }

    public boolean depacketize(IPacketizerModuleContext context, PacketBuffer pktBuffer) {
        // There is no type or null check here; the context's doDepacketize receives the buffer
        // exactly as given.
        return ((H264PacketizerModuleContext) context).doDepacketize(pktBuffer);
    }
}
