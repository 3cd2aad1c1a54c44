/*
 * Mutable metadata passed alongside each data chunk, for example to
 * DummyDemuxModuleContext.doDemux: the channel, packet type, time, data type and frame size of the
 * packet the chunk belongs to.
 */
package com.obretor.modules.module;

import com.obretor.toolkit.codec.FrameDataType;
import com.obretor.toolkit.codec.PacketType;
import com.obretor.toolkit.core.time.Timeval;
import com.obretor.toolkit.core.type.Size;

public class IModuleFrameInfos {

    public int               iPacketChannel;
    public PacketType        packetType;
    public Timeval           packetTime;
    public FrameDataType     frameDataType;
    public Size              frameSize;
    
    /**
     * The defaults mark everything unknown: channel -1, PacketType.Unknown, an unset Timeval, and
     * a null data type and frame size, which callers fill in before use.
     */
    public IModuleFrameInfos()
    {
        this.iPacketChannel = -1;
        this.packetType     = PacketType.Unknown;
        this.packetTime     = new Timeval();
        this.frameDataType  = null;
        this.frameSize      = null;
    }
    
    public IModuleFrameInfos(int iPacketChannel, PacketType packetType )
    {
        this.iPacketChannel = iPacketChannel;
        this.packetType     = packetType;
        this.packetTime     = new Timeval();
        this.frameDataType  = null;
        this.frameSize      = null;
    }
    
    public IModuleFrameInfos(int iPacketChannel, PacketType packetType, Timeval packetTime )
    {
        this.iPacketChannel = iPacketChannel;
        this.packetType     = packetType;
        // Stores the result of clone() rather than the caller's own Timeval object.
        this.packetTime     = packetTime.clone();
        this.frameDataType  = null;
        this.frameSize      = null;
    }
}
