/*
 * Assembles data chunks into whole packets for the dummy demuxer. doDemux is called once per chunk
 * and keeps the buffer, channel, time and frame size of the packet being built across calls. On a
 * chunk flagged DataEOP it hands the finished packet to handlePacket and clears that state, so a
 * packet may arrive in one chunk or be spread over several calls.
 */
package com.obretor.modules.demux.dummy;

import com.obretor.modules.demux.IDemuxModule;
import com.obretor.modules.demux.IDemuxModuleContext;
import com.obretor.modules.module.DataFlags;
import com.obretor.modules.module.IModuleFrameInfos;
import com.obretor.toolkit.codec.FourCC;
import com.obretor.toolkit.codec.PacketBuffer;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.time.Timeval;
import com.obretor.toolkit.core.type.Size;

public class DummyDemuxModuleContext extends IDemuxModuleContext
{
    private int iPacketChannel;
    private PacketBuffer packetBuffer;
    /**
     * Left unset between packets, so the next packet takes its time from its first chunk.
     */
    private Timeval packetTime;
    private Size frameSize;

    public DummyDemuxModuleContext(IDemuxModule pModule)
    {
        super(pModule);
        this.iPacketChannel = -1;
        this.packetBuffer = null;
        this.packetTime = new Timeval();
        this.frameSize  = new Size();
    }
    
    /**
     * Returns the handlePacket result on a DataEOP chunk and true on other chunks.
     * frameInfos.frameDataType must be non-null whenever data is appended, because it is compared
     * against JPEG.
     */
    public boolean doDemux(byte[] pData, int iDataLen, int flags, IModuleFrameInfos frameInfos )
    {
        boolean bAddData = true;
        boolean bStatus  = true;

        // A new packet buffer is set up only when none is held from an earlier chunk.
        if (this.packetBuffer == null)
        {
            // A packet that arrives whole in one chunk is built directly from pData and skips
            // appendData.
            if  ( ((flags & DataFlags.DataCanBeFreed) !=0 ) 
               && ((flags & DataFlags.DataEOP) !=0 ) )
            {
                bAddData = false;
                flags |= DataFlags.DataFreed;
                this.packetBuffer = new PacketBuffer(frameInfos.packetType, iDataLen, pData);
            } 
            else 
            {
                // Without DataEOP more chunks follow, so an empty buffer of this chunk's length is
                // made here and filled below.
                if ( ((flags & DataFlags.DataEOP)==0) )
                    this.packetBuffer = new PacketBuffer(frameInfos.packetType, iDataLen);
                else
                {
                    bAddData = false;
                    this.packetBuffer = new PacketBuffer(frameInfos.packetType, iDataLen, pData);
                }
            }
            
            packetBuffer.setFrameDataType( frameInfos.frameDataType );
            this.iPacketChannel = frameInfos.iPacketChannel;

            if (!this.packetTime.timerisset())
            {
                // The time comes from the first chunk only; if that chunk carries no time either,
                // the current time is used.
                this.packetTime = frameInfos.packetTime.clone();
                if (!this.packetTime.timerisset())
                    this.packetTime = Timeval.now();
            }

            this.frameSize = frameInfos.frameSize;
        }

            if (bAddData)
            {
                if (this.packetBuffer==null)
                {
                    Logger.debug("[DummyDemux] Buffer is null");
                    return false;
                }

                // JPEG with an SOF0 marker (FF C0) at offset 158:
                // rewrite byte 163 from 8 to 6 when byte 164 is 0
                if (frameInfos.frameDataType.equals(FourCC.ImageCodec_JPEG)
                 && ( iDataLen > 164 ) && ( pData[158] == (byte)0xFF ) && ( pData[159] == (byte)0xC0 ) 
                 && ( pData[163] == 8 ) && ( pData[164] == 0 ) )
                {
                    // The iDataLen > 164 test keeps indexes 158 to 164 inside the chunk.
                    pData[163] = 6;
                }
                
                this.packetBuffer.appendData( iDataLen, pData );
            }

            // On DataEOP the packet is stamped and delivered, then the buffer and channel are
            // cleared so the next call starts a new packet. For example, chunks with flags 0, 0
            // and DataEOP give one packet made of three appended chunks.
            if (this.packetBuffer != null && (flags & DataFlags.DataEOP) !=0 )
            {
                if (this.packetTime.timerisset())
                {
                    this.packetBuffer.setPacketTime( this.packetTime );
                    this.packetTime = new Timeval();
                }
                this.packetBuffer.setFrameSize( this.frameSize );
                bStatus = this.handlePacket(this.iPacketChannel, this.packetBuffer);
                if (this.packetBuffer != null) 
                    this.packetBuffer = null;
                this.iPacketChannel = -1;
            }

        return bStatus;
    }
    
}
