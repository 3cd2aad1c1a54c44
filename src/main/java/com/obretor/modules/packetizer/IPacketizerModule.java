/*
 * Abstract base for packetizer modules: a module reports which packet types it accepts, builds a
 * per-stream context for one, and turns packet buffers into frames through that context.
 */
package com.obretor.modules.packetizer;

import com.obretor.modules.module.IModule;
import com.obretor.toolkit.codec.PacketBuffer;
import com.obretor.toolkit.codec.PacketType;

public abstract class IPacketizerModule extends IModule {
    public IPacketizerModule(String uniqueName) {
        super(uniqueName);
    }

    abstract public boolean isSupportedPacketType(PacketType pktType);
    abstract public IPacketizerModuleContext createContext(PacketType pktType);

    public abstract boolean depacketize(IPacketizerModuleContext context, PacketBuffer pktBuffer);
}
