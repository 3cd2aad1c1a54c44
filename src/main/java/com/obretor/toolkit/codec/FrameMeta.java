package com.obretor.toolkit.codec;

import com.obretor.toolkit.core.time.Timeval;
import com.obretor.toolkit.core.type.Block8;
import com.obretor.toolkit.core.type.Size;

/**
 * Frame meta data, details like date picture,
 * either the frame is a ghost frame...
 */
public class FrameMeta {
    /**
     * Time of the frame
     */
    private Timeval time;
    /**
     * Sequence ID, e.g. ID of the MxPEG sequence
     */
    private int iSequenceId;
    /**
     * Size of this frame
     */
    private Size size;
    /**
     * Store all motion detection blocks
     */
    private Block8 blocksMotionDetection;
    /**
     * True value defined the frame is a ghost frame
     */
    private boolean bGhostFrame;

    public FrameMeta() {
        time = new Timeval();
        iSequenceId = 0;
        blocksMotionDetection = new Block8();
        bGhostFrame = false;
    }

    public FrameMeta(Timeval timeval) {
        // Clones the time so later changes to the caller's Timeval do not affect this frame.
        this.time = timeval.clone();
        iSequenceId = 0;
        blocksMotionDetection = new Block8();
        bGhostFrame = false;
    }

    public final void setTimeFromString(String time) {
        this.time.setTimeFromString(time);
    }

    public void setTimeFromMillis(long millis) {
        this.time.setTimeFromMillis(millis);
    }

    public final Timeval getFrameTime() {
        if (time == null) {
            time.setTimeFromMillis(System.currentTimeMillis());
        }
        // Returns the live Timeval; changes made by the caller affect this frame.
        return time;
    }

    public int getSequenceId() {
        return iSequenceId;
    }

    public void setSequenceId(int iId) {
        iSequenceId = iId;
    }

    /**
     * Null until setFrameSize is called; the constructors never set it.
     */
    public Size getFrameSize() {
        return size;
    }

    public void setFrameSize(Size size) {
        this.size = size;
    }

    /**
     * Create a copy of the FrameMeta
     *
     * @return Copy of the FrameMeta
     */
    @Override
    public final FrameMeta clone() {
        // Copies only the time and the ghost flag. Sequence id, size and motion blocks return to
        // defaults.
        FrameMeta dst = new FrameMeta();
        dst.time.tv_sec = time.tv_sec;
        dst.time.tv_usec = time.tv_usec;
        dst.bGhostFrame = bGhostFrame;
        return dst;
    }

    public void setMotionDetectionBlocks(int count, byte[] blocks) {
        blocksMotionDetection.setBlocks(count, blocks);
    }

    /**
     * Stores the given Block8 by reference, while the other overload writes into the existing one.
     */
    public void setMotionDetectionBlocks(Block8 blocks) {
        blocksMotionDetection = blocks;
    }

    public int getMotionDetectionBlocksCount() {
        return blocksMotionDetection.getBlockCount();
    }

    public byte[] getMotionDetectionBlockBuffer() {
        return blocksMotionDetection.getBuffer();
    }

    public Block8 getMotionDetectionBlocks() {
        return blocksMotionDetection;
    }

    public boolean isGhostFrame() {
        return bGhostFrame;
    }

    public void setIsGhostFrame(boolean bValue) {
        bGhostFrame = bValue;
    }
}
