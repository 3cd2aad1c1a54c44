/*
 * Turns each H.264 packet into a single frame tagged with the H.264 FourCC, detects keyframes from
 * the bitstream, and forwards the frame with its metadata to the context's handler. Unlike the
 * other contexts, it does not check the packet type or null, so callers must pass a non-null
 * buffer.
 */
package com.obretor.modules.packetizer.h264;

import com.obretor.modules.packetizer.IPacketizerModule;
import com.obretor.modules.packetizer.IPacketizerModuleContext;
import com.obretor.toolkit.codec.FourCC;
import com.obretor.toolkit.codec.FrameBuffer;
import com.obretor.toolkit.codec.FrameDataType;
import com.obretor.toolkit.codec.FrameMeta;
import com.obretor.toolkit.codec.PacketBuffer;
import com.obretor.toolkit.codec.PacketType;
import com.obretor.toolkit.codec.utils.H264Utils;
import com.obretor.toolkit.core.time.Timeval;
import com.obretor.toolkit.core.type.Size;

public class H264PacketizerModuleContext extends IPacketizerModuleContext {
    /**
     * Frame size attached to every frame; it starts as a fresh Size and nothing in this class
     * changes it.
     */
    private Size currentSize;
    private int iSequenceId;

    public H264PacketizerModuleContext(IPacketizerModule pktizerModule, PacketType pktType) {
        super(pktizerModule, pktType);
        this.currentSize = new Size();
    }

    public boolean doDepacketize(PacketBuffer pktBuffer) {
        boolean bRet = false;

        Timeval realTime;

        if (pktBuffer.getFrameTime().timerisset()) {
            realTime = pktBuffer.getFrameTime();
        } else {
            realTime = pktBuffer.getPacketTime();
        }

        FrameBuffer frame = new FrameBuffer(new FrameDataType(FourCC.VideoCodec_H264), pktBuffer.getBuffer());

        // Detect the keyframe flag from H264 data
        frame.setIsKeyFrame(H264Utils.isKeyFrame(frame));

        // The counter is incremented before use, so the first frame gets sequence id 1; the field
        // starts at Java's default of zero.
        ++this.iSequenceId;

        FrameMeta meta = new FrameMeta(realTime);
        meta.setSequenceId(this.iSequenceId);
        meta.setFrameSize(currentSize);
        meta.setIsGhostFrame(pktBuffer.isGhostFrame());

        bRet = handleFrame(frame, meta);

        return bRet;
    }
}
