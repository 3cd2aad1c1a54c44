/*
 * Converts one MxPEG packet into a video frame and, when the packet carries an embedded audio
 * sample, a following G.711 A-law audio frame, both delivered to the context's handler. MxPEGUtils
 * parses the packet into an MxPEGFrameData that holds the keyframe flag and the audio sample.
 * Video and audio keep separate sequence counters, and the two frames share one timestamp object.
 */
package com.obretor.modules.packetizer.mxpeg;

import com.obretor.modules.packetizer.IPacketizerModuleContext;
import com.obretor.toolkit.codec.FourCC;
import com.obretor.toolkit.codec.FrameBuffer;
import com.obretor.toolkit.codec.FrameDataType;
import com.obretor.toolkit.codec.FrameMeta;
import com.obretor.toolkit.codec.PacketBuffer;
import com.obretor.toolkit.codec.PacketType;
import com.obretor.toolkit.codec.TwoCC;
import com.obretor.toolkit.codec.utils.MxPEGFrameData;
import com.obretor.toolkit.codec.utils.MxPEGUtils;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.time.Timeval;

public class MxPEGPacketizerModuleContext extends IPacketizerModuleContext {
    /**
     * There are separate counters, so video and audio sequence ids each start at 1 and advance
     * independently.
     */
    private int iVideoSequenceId = 0;
    private int iAudioSequenceId = 0;

    public MxPEGPacketizerModuleContext(MxPEGPacketizerModule pktizerModule, PacketType pktType) {
        super(pktizerModule, pktType);
    }

    public boolean doDepacketize(PacketBuffer pktBuffer) {
        boolean bRet = false;

        Timeval realTime;

        if (pktBuffer.getFrameTime().timerisset()) {
            // The time is cloned, so the frame metadata does not share the Timeval object held by
            // the packet buffer.
            realTime = pktBuffer.getFrameTime().clone();
        } else {
            realTime = pktBuffer.getPacketTime().clone();
        }

        MxPEGFrameData mxPEGFrameData = new MxPEGFrameData();

        boolean bIsMxPEG = MxPEGUtils.isMxPEGPacket(pktBuffer, mxPEGFrameData);

        if (bIsMxPEG) {
            // A sample size above 100,000,000 bytes is treated as corrupt and set to zero, which
            // later suppresses the audio frame while the video frame is still delivered.
            if (mxPEGFrameData.iSampleSize > 100000000) {
                Logger.debug("[MxPEGPacketizer] Bad MxPEG sample (%ld bytes)", mxPEGFrameData.iSampleSize);
                mxPEGFrameData.iSampleSize = 0;
            }
        }

        if (bIsMxPEG) {
            ++this.iVideoSequenceId;

            int size = pktBuffer.getSize();

            FrameBuffer frame = new FrameBuffer(new FrameDataType(FourCC.VideoCodec_MxPEG), pktBuffer.getBuffer());

            frame.setIsKeyFrame(mxPEGFrameData.bKeyFrame);

            FrameMeta meta = new FrameMeta(realTime);
            meta.setSequenceId(this.iVideoSequenceId);
            meta.setFrameSize(pktBuffer.getFrameSize());
            meta.setMotionDetectionBlocks(pktBuffer.getFrameMotionDetectionBlocks());
            meta.setIsGhostFrame(pktBuffer.isGhostFrame());

            bRet = this.handleFrame(frame, meta);

            if (!bRet) {
                Logger.debug("[MxPEGPacketizer] Cannot handle video frame");
            }
        }

        // Audio is sent only when the video frame was handled. The return value then reflects the
        // audio result: for example, if video is accepted but audio is rejected, the method
        // returns false.
        if (bRet && (mxPEGFrameData.iSampleSize != 0)) {
            ++this.iAudioSequenceId;

            FrameBuffer audioFrame = new FrameBuffer(new FrameDataType(TwoCC.AudioCodec_G711_alaw), mxPEGFrameData.sample);
            audioFrame.setIsDuplicateFrame(true);

            FrameMeta audioMeta = new FrameMeta(realTime);
            audioMeta.setSequenceId(this.iAudioSequenceId);

            bRet = this.handleFrame(audioFrame, audioMeta);

            if (!bRet) {
                Logger.debug("[MxPEGPacketizer] Cannot handle audio frame");
            }
        }

        return bRet;
    }
}
