/*
 * Carries one packet's payload together with frame metadata such as times, size, motion detection
 * blocks and the ghost flag. The payload lives in one of two places: a caller's array held by
 * reference as constant data, or a growable ByteArrayOutputStream. getSize, getBuffer and
 * getByteBuffer read the constant data first when present, and the first appendData moves it into
 * the stream so appended bytes follow it.
 */
package com.obretor.toolkit.codec;

import com.obretor.toolkit.core.time.Timeval;
import com.obretor.toolkit.core.type.Block8;
import com.obretor.toolkit.core.type.Size;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class PacketBuffer {
    /**
     * the packet data type (Unknown, MxPEG, H264....)
     */
    private PacketType packetType;
    /**
     * Time of the packet
     */
    private Timeval packetTime;
    /**
     * Frame size
     */
    private Size frameSize;
    /**
     * Time of the frame
     */
    private Timeval frameTime;
    /**
     * Motion detection blocks
     */
    private Block8 frameBlocksMotionDetection;
    /**
     * Type of the frame data
     */
    private FrameDataType frameDataType;
    /**
     * Format of Video Transformation
     */
    private String frameVideoTransformationMode;
    /**
     * Frame is ghost
     */
    private boolean bGhostFrame;
    /**
     * Picture data and size
     */
    private ByteArrayOutputStream buffer;
    /**
     * Caller's array kept without copying; only its first iConstSize bytes count as payload.
     */
    private byte[] constData;
    private int iConstSize;

    /**
     * No storage yet: getSize returns 0 and the buffer getters return null until appendData runs.
     */
    public PacketBuffer(PacketType packetType) {
        this.packetType = packetType;
        packetTime = new Timeval();
        frameTime = new Timeval();
        frameBlocksMotionDetection = new Block8();
        buffer = null;
        constData = null;
        iConstSize = 0;
    }

    public PacketBuffer(PacketType type, int iSize) {
        packetType = type;
        packetTime = new Timeval();
        frameTime = new Timeval();
        frameBlocksMotionDetection = new Block8();
        // iSize is only the initial capacity; the stream starts empty.
        buffer = new ByteArrayOutputStream(iSize);
        constData = null;
        iConstSize = 0;
    }

    /**
     * Create a PacketBuffer with constant buffer. Data appended later is added after the const data.
     *
     * @param type  packet type
     * @param iSize size of the data
     * @param data  packet data
     */
    public PacketBuffer(PacketType type, int iSize, byte[] data) {
        this(type, iSize, data, true);
    }

    public PacketBuffer(PacketType type, int iSize, byte[] data, boolean bIsConstData) {
        this.packetType = type;
        packetTime = new Timeval();
        frameTime = new Timeval();
        frameBlocksMotionDetection = new Block8();
        // True keeps the array as constant data; false copies its first iSize bytes into a new
        // stream, so later changes to data no longer show.
        if (bIsConstData) {
            buffer = null;
            constData = data;
            iConstSize = iSize;
        } else {
            buffer = new ByteArrayOutputStream(iSize);
            buffer.write(data, 0, iSize);
            constData = null;
            iConstSize = 0;
        }
    }

    public PacketType getPacketType() {
        return packetType;
    }

    public void setPacketType(PacketType packetType) {
        this.packetType = packetType;
    }

    public Timeval getPacketTime() {
        return packetTime;
    }

    public void setPacketTime(Timeval packetTime) {
        // The packet time is cloned, whereas setFrameTime stores the caller's object.
        this.packetTime = packetTime.clone();
    }

    public FrameDataType getFrameDataType() {
        return frameDataType;
    }

    public void setFrameDataType(FrameDataType dataType) {
        frameDataType = dataType;
    }

    public Timeval getFrameTime() {
        return frameTime;
    }

    public void setFrameTime(Timeval frameTime) {
        this.frameTime = frameTime;
    }

    public Size getFrameSize() {
        return frameSize;
    }

    public void setFrameSize(Size frameSize) {
        this.frameSize = frameSize;
    }

    public void setFrameMotionDetectionBlocks(int iBlocks, byte[] data) {
        frameBlocksMotionDetection.setBlocks(iBlocks, data);
    }

    public Block8 getFrameMotionDetectionBlocks() {
        return frameBlocksMotionDetection;
    }

    public String getFrameVideoTransformationMode() {
        return frameVideoTransformationMode;
    }

    public void setFrameVideoTransformationMode(String mode) {
        frameVideoTransformationMode = mode;
    }

    public boolean isGhostFrame() {
        return bGhostFrame;
    }

    public void setIsGhostFrame(boolean bValue) {
        bGhostFrame = bValue;
    }

    public void appendData(int iSize, byte[] data) {
        if (buffer == null) {
            buffer = new ByteArrayOutputStream(iSize);
        }
        // Constant data is copied into the stream ahead of the new bytes and then dropped, e.g. 10
        // constant bytes plus an append of 4 give a 14-byte stream.
        if (constData != null) {
            buffer.write(constData, 0, iConstSize);
            this.constData = null;
            this.iConstSize = 0;
        }
        buffer.write(data, 0, iSize);
    }

    public int getSize() {
        // Constant data takes precedence; the constructors and appendData never leave both
        // constant data and a stream set at once.
        if (constData != null) {
            return iConstSize;
        } else if (buffer != null) {
            return buffer.size();
        }
        return 0;
    }

    public byte[] getBuffer() {
        if (constData != null) {
            return constData;
        } else if (buffer != null) {
            // Returns a fresh copy of the stream on each call, while the constant path returns the
            // stored array itself, which may be longer than getSize.
            return buffer.toByteArray();
        }
        return null;
    }

    public ByteBuffer getByteBuffer() {
        if (constData != null) {
            // Wraps the whole array, so the ByteBuffer limit is the array length rather than
            // iConstSize.
            return ByteBuffer.wrap(constData);
        } else if (buffer != null) {
            return ByteBuffer.wrap(buffer.toByteArray());
        }
        return null;
    }
}
