package com.obretor.common.frame;

import com.obretor.common.stream.StreamIdentifier;
import com.obretor.toolkit.codec.FrameBuffer;
import com.obretor.toolkit.codec.FrameDataType;
import com.obretor.toolkit.codec.FrameMeta;
import com.obretor.toolkit.core.time.Timeval;
import com.obretor.toolkit.core.type.Block8;
import com.obretor.toolkit.core.type.Size;

/**
 * @brief Frame class represent a frame, accompanied by his {@link FrameMeta}.
 */
public class Frame
{
    public enum FrameCategory {
        CategoryError,
        CategoryData,
        CategoryEnd
    }

	public enum FrameOrigin {
		FrameOriginUnknown,
		FrameOriginAcquisition,
		FrameOriginImageProcessing,
		FrameOriginRecordingFile,
		FrameOriginExtraction
	};

	/**
	 * @ brief Frame constructor.
	 */
    public Frame(FrameOrigin origin, FrameCategory category)
    {
    	// Frame with no buffer, so the buffer getters return null, 0 or false. The meta is stamped
    	// with the current wall-clock time so that getFrameTime() always has a value.
    	this.origin = origin;
        this.category = category;
        this.streamIdentifier = new StreamIdentifier();
        this.frameBuffer = null;
        Timeval now = new Timeval();
        now.setTimeFromMillis(System.currentTimeMillis());
        this.frameMeta = new FrameMeta(now);
        this.fullFrameBuffer = null;
    }
    
    /**
     * @ brief Frame constructor.
     * @param origin Frame origin.
	 * @param frameBuffer The frame buffer.
	 * @param frameMeta The frame metas.
     */
    public Frame(FrameOrigin origin, FrameBuffer frameBuffer, FrameMeta frameMeta)
    {
    	this.origin = origin;
        // A frame built around a buffer is always a data frame, whatever the buffer holds.
        this.category = FrameCategory.CategoryData;
        this.streamIdentifier = new StreamIdentifier();
        this.frameBuffer = frameBuffer;
        // A null meta is replaced by one stamped with the current time. This keeps frameMeta
        // non-null, which the copy constructor and the meta getters rely on.
        if (frameMeta != null) {
            this.frameMeta = frameMeta;
        } else {
            Timeval now = new Timeval();
            now.setTimeFromMillis(System.currentTimeMillis());
            this.frameMeta = new FrameMeta(now);
        }
        this.fullFrameBuffer = null;
    }
    
    /**
     * @ brief Copy constructor.
     */
    public Frame(Frame frame) {
    	origin = frame.origin;
        category = frame.category;
        // The copy gets its own identifier, a meta clone and buffer clones. Changing a copy's
        // stream id or flags does not reach the source.
        streamIdentifier = new StreamIdentifier(frame.streamIdentifier);
        frameMeta = frame.frameMeta.clone();
        frameBuffer = (frame.frameBuffer != null) ? frame.frameBuffer.clone() : null;
        fullFrameBuffer = (frame.fullFrameBuffer != null) ? frame.fullFrameBuffer.clone() : null;
    }


	/**
     * @brief returns associated buffer.
     * @return associated buffer.
	 */
	public FrameBuffer getFrameBuffer() {
		return frameBuffer;
	}

	/**
     * @brief returns associated buffer.
     * @return associated buffer.
	 */
	public byte[] getBuffer() {
		return (frameBuffer != null) ? frameBuffer.getBuffer() : null;
	}

	/**
     * @brief returns buffer size.
     * @return buffer size, 0 if no buffer.
	 */
	public int getBufferSize() {
		return (frameBuffer != null) ? frameBuffer.length() : 0;
	}


	/**
     * @brief returns frame data type.
     * @return frame data type, null if no buffer.
	 */
	public FrameDataType getDataType() {
		return (frameBuffer != null) ? frameBuffer.getDataType() : null;
	}

	/**
	 * returns frame meta.
	 * @return frame meta.
	 */
	public FrameMeta getFrameMeta() {
		return frameMeta;
	}
	
	/**
	 * @brief Check if the frame is always a key frame. (Audio/subtitle).
	 * @return true if the frame is always a key frame, false otherwise.
	 */
	public boolean isAlwaysKeyFrameDataType() {
		// With no buffer this returns false, so canDecodeFrameAlone() is false too.
		return (frameBuffer != null) ? frameBuffer.getDataType().isAlwaysKeyFrame() : false;
	}

	/**
     * @brief Check if it's a key frame.
     * @return true if it's a key frame, else false.
	 */
	public boolean isKeyFrame() {
	    return (frameBuffer != null) ? frameBuffer.isKeyFrame() : false;
	}
	
	/**
	 * @brief Set key frame flag.
	 * @param isKeyFrame true if it's a key frame, else false.
	 */
	public void setIsKeyFrame(boolean isKeyFrame) {
	    // Without a buffer the flag is dropped silently, and isKeyFrame() keeps returning false.
	    if (frameBuffer != null) {
	        frameBuffer.setIsKeyFrame(isKeyFrame);
	    }
	}

	/**
     * @brief Check if it's possible to decode a frame alone.
     * @return true if it's possible to decode a frame alone, else false.
     * @note a frame can be decode alone it the frame is a key frame or if the data type is always key frame.
	 */
	boolean canDecodeFrameAlone() {
	    // An audio frame whose key flag is false still counts as decodable alone when its data
	    // type is always-key.
	    return (isAlwaysKeyFrameDataType() || isKeyFrame());
	}

	/**
     * @brief Check if it's a duplicate frame.
     * @return true if it's a duplicate frame, else false.
	 */
	boolean isDuplicateFrame() {
        return (frameBuffer != null) ? frameBuffer.isDuplicateFrame() : false;
	}
	
	/**
	 * @brief Set duplicate frame flag.
	 */
	void setDuplicateFrame(boolean isDuplicateFrame) {
        if (frameBuffer != null) {
            frameBuffer.setIsDuplicateFrame(isDuplicateFrame);
        }
	}
	

	public void setStreamIdentifier(int streamId) {
		// Defaults to the main stream.
		setStreamIdentifier(streamId, StreamIdentifier.StreamType.MainStream);
	}

	public void setStreamIdentifier(int streamId, StreamIdentifier.StreamType streamType) {
		// Mutates the current identifier in place, so an object returned earlier by
		// getStreamIdentifier() sees the change.
		streamIdentifier.setIdentifier(streamId, streamType);
	}
	
	public void setStreamIdentifier(StreamIdentifier streamIdentifier) {
		// Stores a copy, so later changes to the argument do not affect this frame.
		this.streamIdentifier = new StreamIdentifier(streamIdentifier);
	}

	public int getStreamId() {
		return streamIdentifier.getStreamId();
	}

	StreamIdentifier.StreamType getStreamType() {
		return streamIdentifier.getStreamType();
	}
	
	public StreamIdentifier getStreamIdentifier() {
        // Returns the internal object, not a copy.
        return streamIdentifier;
    }
	
	public Timeval getFrameTime() {
		return frameMeta.getFrameTime();
	}
	
	public Size getFrameSize() 
	{
		return frameMeta.getFrameSize();
	}
	
	public boolean isErrorFrame() {
	    return (category == FrameCategory.CategoryError);
	}

	public boolean isDataFrame() {
	    return (category == FrameCategory.CategoryData);
	}
	
	public boolean isDataAudioFrame() {
		// Requires a data category and a buffer, so error and end frames are never audio or video.
		return (isDataFrame() && frameBuffer != null && frameBuffer.getDataType().type == FrameDataType.Type.Audio);
	}

	public boolean isDataVideoFrame() {
		return (isDataFrame() && frameBuffer != null && frameBuffer.getDataType().type == FrameDataType.Type.Video);
	}
	
	@Override
	public Frame clone() {
	    return new Frame(this);
	}
	
	public boolean hasMotionDetectionBlocks()
	{
		// Presence is judged on the raw block buffer in the meta.
		return frameMeta.getMotionDetectionBlockBuffer() != null;
	}
	
	public Block8 getMotionDetectionBlocks()
	{
		return frameMeta.getMotionDetectionBlocks();
	}

	/**
	 * @brief Check if it'is a ghost frame.
	 */
	public boolean isGhostFrame() {
		return frameMeta.isGhostFrame();
	}
	
	/**
	 * @brief Set ghost frame.
	 * @param isGhostFrame true it is a ghost frame, false otherwise.
	 */
	public void setIsGhostFrame(boolean isGhostFrame) {
		frameMeta.setIsGhostFrame(isGhostFrame);
	}
	

	private FrameOrigin origin;
	private FrameCategory category;
    private StreamIdentifier streamIdentifier;
    private FrameBuffer frameBuffer;
	private FrameMeta frameMeta;
	private FrameBuffer fullFrameBuffer;
}
