package com.obretor.modules.demux;

import com.obretor.modules.module.IModule;
import com.obretor.modules.module.IModuleContext;
import com.obretor.modules.module.IModuleFrameInfos;
import com.obretor.toolkit.codec.FourCC;
import com.obretor.toolkit.codec.PacketBuffer;
import com.obretor.toolkit.codec.PacketType;
import com.obretor.toolkit.codec.utils.MxPEGFrameData;
import com.obretor.toolkit.codec.utils.MxPEGUtils;

/**
 * Base class for demux module context
 */

public abstract class IDemuxModuleContext extends IModuleContext {
    /**
     * Callback for the demux module context
     */
    private IDemuxModuleHandler handler = null;

    /**
     * Filtered packet type
     */
    private PacketType filteredPacketType = PacketType.Unknown;

    /**
     * Constructor
     * @param module
     */
    public IDemuxModuleContext(IModule module) {
        super(module);
    }

    /**
     * Set the callback
     * @param handler
     */
    public void setHandler(IDemuxModuleHandler handler) {
        this.handler = handler;
    }

    /**
     * Handle a packet buffer from the demux : handles MxPEG packets
     * @param stream
     *  If a demux has multiple streams this should be the stream index.
     *  It can also be 0 for video or 1 for audio.
     *  -1 means unknown
     * @param packet the data packet
     * @return true if the packet is correctly handled
     */
    public boolean handlePacket(int stream, PacketBuffer packet) {
        // fix ambiguity between MJPEG and MxPEG
        if (packet.getPacketType() == PacketType.Frame) {
            // JPEG and MJPEG frames are probed for MxPEG only once. The first frame decides the
            // packet type for every later frame of this context.
            if (packet.getFrameDataType().equals(FourCC.ImageCodec_JPEG)
                || packet.getFrameDataType().equals(FourCC.VideoCodec_MJPEG)) {
                if (filteredPacketType == PacketType.Unknown) {
                    if (MxPEGUtils.isMxPEGPacket(packet, new MxPEGFrameData())) {
                        // detection passed we are in fact receiving mxpeg data
                        filteredPacketType = PacketType.MxPEG;
                    } else {
                        filteredPacketType = PacketType.Frame;
                    }
                }

                // Frames decided as plain frames are also rewritten here, with PacketType.Frame.
                packet.setPacketType(filteredPacketType);
            } else if (packet.getFrameDataType().equals(FourCC.VideoCodec_MxPEG)) {
                // Frames typed as MxPEG are marked directly and leave the cached decision
                // unchanged.
                packet.setPacketType(PacketType.MxPEG);
            }
        }

        boolean result = false;
        // Without a handler the packet is dropped and false is returned. The http demux treats
        // false as an error.
        if (handler != null) {
            result = handler.handlePacket(stream, packet);
        }

        return result;
    }

    /**
     * Demux data
     * @param data data to demux
     * @param length data length to demux
     * @param flags data flags
     * @param frameinfos some frame informations
     */
    public boolean demux(byte[] data, int length, int flags, IModuleFrameInfos frameinfos) {
        // The module must be an IDemuxModule, or the cast throws.
        return ((IDemuxModule) module).demux(this, data, length, flags, frameinfos);
    }

    /**
     * Called before closing associated context
     */
    public void dispose() {

    }
}
