/*
 * Wraps each already-framed packet as a FrameBuffer, fills in frame metadata from the packet, and
 * passes both to the handler set on the base context. A null input or a packet that is not of type
 * Frame is dropped and yields false.
 */
package com.obretor.modules.packetizer.dummy;

import com.obretor.modules.packetizer.IPacketizerModuleContext;
import com.obretor.toolkit.codec.FourCC;
import com.obretor.toolkit.codec.FrameBuffer;
import com.obretor.toolkit.codec.FrameMeta;
import com.obretor.toolkit.codec.PacketBuffer;
import com.obretor.toolkit.codec.PacketType;
import com.obretor.toolkit.codec.utils.H264Utils;
import com.obretor.toolkit.core.time.Timeval;

public class DummyPacketizerModuleContext extends IPacketizerModuleContext {
    /**
     * Frame counter for this context; it is incremented before each frame, so the first frame
     * carries sequence id 1.
     */
    private int iSequenceId = 0;

    public DummyPacketizerModuleContext(DummyPacketizerModule pktizerModule, PacketType pktType) {
        super(pktizerModule, pktType);
    }

    public boolean doDepacketize(PacketBuffer pktBuffer) {
        boolean bRet = false;

        if (pktBuffer != null) {
            if (pktBuffer.getPacketType() == PacketType.Frame) {
                ++this.iSequenceId;

                int size = pktBuffer.getSize();

                FrameBuffer frame = new FrameBuffer(pktBuffer.getFrameDataType(), pktBuffer.getBuffer());

                // Detect the keyframe flag from H264 data
                if (pktBuffer.getFrameDataType() != null) {
                    // Only H.264 payloads are scanned for a keyframe; for other data types this
                    // code does not set the keyframe flag.
                    if (pktBuffer.getFrameDataType().equals(FourCC.VideoCodec_H264)) {
                        frame.setIsKeyFrame(H264Utils.isKeyFrame(frame));
                    }
                }

                Timeval realTime = new Timeval();

                // The frame's own timestamp is preferred; when it is unset, the packet time is
                // used instead.
                if (pktBuffer.getFrameTime().timerisset()) {
                    realTime = pktBuffer.getFrameTime();
                } else {
                    realTime = pktBuffer.getPacketTime();
                }

                FrameMeta meta = new FrameMeta(realTime);
                meta.setSequenceId(this.iSequenceId);
                meta.setFrameSize(pktBuffer.getFrameSize());
                meta.setMotionDetectionBlocks(pktBuffer.getFrameMotionDetectionBlocks());
                meta.setIsGhostFrame(pktBuffer.isGhostFrame());

                // The result is the handler's result, so false can also mean that no handler was
                // set.
                bRet = this.handleFrame(frame, meta);
            }
        }

        return bRet;
    }
}
