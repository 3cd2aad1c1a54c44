package com.obretor.modules.demux;

import com.obretor.modules.module.IModuleHandler;
import com.obretor.toolkit.codec.PacketBuffer;

/**
 * Callback receiving the packets a demux context extracts
 */
public interface IDemuxModuleHandler extends IModuleHandler {
    /**
     * @param iChannel stream index of the packet (0 video, 1 audio, -1 unknown)
     * @param packetBuffer the packet
     * @return true if the packet is correctly handled
     */
    boolean handlePacket(int iChannel, PacketBuffer packetBuffer);
}
