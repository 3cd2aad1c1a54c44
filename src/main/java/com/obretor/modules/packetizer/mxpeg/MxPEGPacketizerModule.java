/*
 * Packetizer for MxPEG streams: it accepts only the MxPEG packet type, creates an
 * MxPEGPacketizerModuleContext per stream, and filters input before passing it to that context.
 */
package com.obretor.modules.packetizer.mxpeg;

import com.obretor.modules.packetizer.IPacketizerModule;
import com.obretor.modules.packetizer.IPacketizerModuleContext;
import com.obretor.toolkit.codec.PacketBuffer;
import com.obretor.toolkit.codec.PacketType;

public class MxPEGPacketizerModule extends IPacketizerModule {
    public MxPEGPacketizerModule() {
        super("mxpeg-packetizer");
    }

    public IPacketizerModuleContext createContext(PacketType pktType) {
        return new MxPEGPacketizerModuleContext(this, pktType);
    }

    public boolean isSupportedPacketType(PacketType pktType) {
        return pktType == PacketType.MxPEG;
    }

    public boolean depacketize(IPacketizerModuleContext context, PacketBuffer pktBuffer) {
        MxPEGPacketizerModuleContext currentContext = (MxPEGPacketizerModuleContext) context;
        boolean bRet = false;

        // Null buffers and packets of any other type are rejected here and return false, so on
        // this path the context's doDepacketize sees only non-null MxPEG packets.
        if ((pktBuffer != null) && (pktBuffer.getPacketType() == PacketType.MxPEG)) {
            bRet = currentContext.doDepacketize(pktBuffer);
        }

        return bRet;
    }
}
