package com.obretor.toolkit.codec;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * FrameBuffer class stores media frame data (Audio or Video) and some meta information.
 */
public class FrameBuffer {
    /**
     * Frame buffer data and size
     */
    private ByteBuffer buffer;
    /**
     * Type of the data in the FrameBuffer
     */
    private FrameDataType frameDataType;
    /**
     * Store all motion detection blocks
     */
    private String blocskBuffer;
    /**
     * Total of motion detection blocks available
     */
    private int blocksCount;
    /**
     * Defines the frame is a key frame
     */
    private final int KeyFrame = 1;
    /**
     * Defines the frame is duplicated from the last key frame
     */
    private final int DuplicateFrame = 2;
    /**
     * Bit set of KeyFrame (1) and DuplicateFrame (2); the two flags are independent.
     */
    private int iFrameFlags;

    public FrameBuffer(int size, FrameDataType frameDataType) {
        this.buffer = ByteBuffer.allocate(size);
        this.frameDataType = frameDataType;
        this.iFrameFlags = 0;
    }

    /**
     * Stores the given buffer itself, keeping its position and limit.
     */
    public FrameBuffer(FrameDataType dataType, ByteBuffer byb) {
        this.buffer = byb;
        this.frameDataType = dataType;
        this.iFrameFlags = 0;
    }

    public FrameBuffer(FrameDataType dataType, byte[] byteArray) {
        this.buffer = ByteBuffer.wrap(byteArray);
        this.frameDataType = dataType;
        this.iFrameFlags = 0;
    }

    /**
     * Zero-capacity buffer with a null data type, so isKeyFrame() is always false.
     */
    public FrameBuffer() {
        this(0, null);
    }

    /**
     * Add a data buffer in the frame buffer.
     *
     * @param byteArray     buffer data
     * @param size          byte array size
     * @return buffer containing all bytes not available in the frame.
     */
    public final byte[] put(byte[] byteArray, int size) {
        int iBufferLimit = buffer.limit();
        int iBufferPosition = buffer.position();
        int iBufferRemainingTodBotomLimit = iBufferLimit - iBufferPosition;
        // The size is clamped to the array length.
        int iByteArraySize = size <= byteArray.length ? size : byteArray.length;

        // Fills only up to the limit and returns the overflow. For example, limit 10, position 6
        // and 7 bytes: 4 are written and the last 3 returned. Null means everything fit.
        if (iBufferLimit < iBufferPosition + iByteArraySize) {
            buffer.put(byteArray, 0, iBufferRemainingTodBotomLimit);
            return Arrays.copyOfRange(byteArray, iBufferRemainingTodBotomLimit, iByteArraySize);
        }
        buffer.put(byteArray, 0, iByteArraySize);
        return null;
    }

    public final void putExpand(byte[] byteArray, int size) {
        int iBufferLimit = buffer.limit();
        int iBufferPosition = buffer.position();
        int iByteArraySize = size <= byteArray.length ? size : byteArray.length;

        // Grows to exactly position + size and keeps only the bytes written so far. With no spare
        // capacity, every overflowing call reallocates.
        if (iBufferLimit < iBufferPosition + iByteArraySize) {
            ((Buffer) buffer).limit(iBufferPosition);
            ((Buffer) buffer).rewind();
            // Limit was set to position and rewound above, so put(buffer) copies bytes [0,
            // position). For example, position 6 plus 7 bytes gives a 13-byte buffer.
            ByteBuffer newbuffer = java.nio.ByteBuffer.allocate(iBufferPosition + iByteArraySize);
            newbuffer.put(buffer);
            buffer = newbuffer;
        }

        buffer.put(byteArray, 0, iByteArraySize);
    }

    /**
     * Append a byte buffer to the frame buffer
     *
     * @param bb Data to add
     */
    public void putByteBuffer(ByteBuffer bb) {
        // Consumes bb; throws BufferOverflowException if bb has more remaining than this buffer.
        buffer.put(bb);
    }

    public final FrameDataType getDataType() {
        return frameDataType;
    }

    public final void setDataType(FrameDataType dataType) {
        frameDataType = dataType;
    }


    public boolean isAlwaysKeyFrameDataType() {
        if (frameDataType != null) {
            return frameDataType.isAlwaysKeyFrame();
        }
        return false;
    }

    /**
     * Defines if the frame is a key frame.
     *
     * @return  <code>true</code> if the frame is a key frame, otherwise <code>false</code>.
     */
    public boolean isKeyFrame() {
        // With no data type the frame is never a key frame, even if the flag is set.
        if (frameDataType != null) {
            // JPEG, MJPEG and all audio types report a key frame regardless of the flag.
            if (frameDataType.isAlwaysKeyFrame()) {
                return true;
            }

            return (iFrameFlags & KeyFrame) != 0;
        }
        return false;
    }

    /**
     * Put the flag in the frame.
     *
     * @param bIsKeyFrame   <code>true</code> is a key frame, otherwise <code>false</code>
     */
    public void setIsKeyFrame(boolean bIsKeyFrame) {
        if (bIsKeyFrame) {
            iFrameFlags |= KeyFrame;
        } else {
            iFrameFlags &= ~KeyFrame;
        }
    }

    /**
     * Defines if the frame is a duplicated frame.
     *
     * @return  <code>true</code> if the frame is a duplicated frame, otherwise <code>false</code>.
     */
    public boolean isDuplicateFrame() {
        return (iFrameFlags & DuplicateFrame) != 0;
    }

    /**
     * Put the flag to define the frame is duplicated from the last key frame.
     *
     * @param bIsDuplicateFrame <code>true</code> is the frame is a duplicated frame.
     */
    public void setIsDuplicateFrame(boolean bIsDuplicateFrame) {
        if (bIsDuplicateFrame) {
            iFrameFlags |= DuplicateFrame;
        } else {
            iFrameFlags &= ~DuplicateFrame;
        }
    }

    /**
     * Returns the whole backing array, including bytes past the current position.
     */
    public final byte[] getBuffer() {
        return buffer.array();
    }

    public final ByteBuffer getByteBuffer() {
        return buffer;
    }

    /**
     * This is the limit, not the number of bytes written; after allocate it equals the capacity.
     */
    public final int length() {
        return buffer.limit();
    }

    /**
     * Zeroes the entire backing array, then resets position and limit.
     */
    public final void clear() {
        byte[] byb = buffer.array();
        Arrays.fill(byb, (byte)0);
        ((Buffer) buffer).clear();
    }

    /**
     * Drops the content and starts at position 0; flags and motion data are kept.
     */
    public final void realloc(int newsize) {
        buffer = ByteBuffer.allocate(newsize);
    }

    public final boolean reachEnd() {
        return !buffer.hasRemaining();
    }

    public final boolean isEmpty() {
        // Empty means nothing has been written since the last clear or rewind.
        return (buffer == null || buffer.position() == 0);
    }

    public final void rewind() {
        ((Buffer) buffer).rewind();
    }

    public final void setMotionDetectionBlocksCount(int iCount) {
        blocksCount = iCount;
        // A count of zero also drops the block string.
        if (iCount == 0) {
            blocskBuffer = null;
        }
    }

    public final void setMotionDetectionBlocksBuffer(String blocks) {
        blocskBuffer = blocks;
    }

    public String getMotionDetectionBlocksBuffer() {
        return blocskBuffer;
    }

    public int getMotionDetectionBlocksCount() {
        return blocksCount;
    }

    /**
     * Clears metadata and flags only; buffer data is left as is.
     */
    public void reset() {
        blocksCount = 0;
        blocskBuffer = null;
        iFrameFlags = 0;
    }

    @Override
    public final FrameBuffer clone() {
        // Copies the first length() bytes into a new buffer. The data type object is shared, not
        // copied.
        FrameBuffer    dst = new FrameBuffer(length(), frameDataType);

        dst.put(getBuffer(), length());
        dst.setMotionDetectionBlocksBuffer(blocskBuffer);
        // Runs after the block string is set, so a count of 0 still clears it in the copy.
        dst.setMotionDetectionBlocksCount(blocksCount);
        dst.iFrameFlags = iFrameFlags;

        return dst;
    }
}
