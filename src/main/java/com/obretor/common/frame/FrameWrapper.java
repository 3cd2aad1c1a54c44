package com.obretor.common.frame;

import com.obretor.common.stream.StreamIdentifier;
import com.obretor.toolkit.codec.FrameBuffer;
import com.obretor.toolkit.codec.FrameDataType;
import com.obretor.toolkit.core.time.Timeval;
import com.obretor.toolkit.core.type.ReferenceCountedObject;

/**
 * @brief Reference counted wrapper exposing the accessors of a {@link Frame}.
 */
public class FrameWrapper extends ReferenceCountedObject {
	/**
	 * Leaves the frame null, and every accessor below dereferences it without a check.
	 */
	public FrameWrapper() {
	}

	public FrameWrapper(Frame frame) {
	    // Keeps the reference, not a copy, so changes made through the wrapper reach the caller's
	    // Frame.
	    this.frame = frame;
	}

	/**
	 * @brief returns associated buffer.
	 * @return associated buffer.
	 */
	public FrameBuffer getFrameBuffer() {
		// Null when the frame has no buffer.
		return frame.getFrameBuffer();
	}

	/**
	 * @brief returns associated buffer.
	 * @return associated buffer.
	 */
	public byte[] getBuffer() {
		return frame.getBuffer();
	}

	/**
	 * @brief returns buffer size.
	 * @return buffer size, 0 if no buffer.
	 */
	public int getBufferSize() {
		return frame.getBufferSize();
	}

	/**
	 * @brief returns frame data type.
	 * @return frame data type, null if no buffer.
	 */
	public FrameDataType getDataType() {
		return frame.getDataType();
	}

	public boolean isAlwaysKeyFrameDataType() {
		return frame.isAlwaysKeyFrameDataType();
	}

	/**
	 * @brief Check if it's a key frame.
	 * @return true if it's a key frame, else false.
	 */
	public boolean isKeyFrame() {
		return frame.isKeyFrame();
	}

	/**
	 * @brief Set key frame flag.
	 * @param isKeyFrame true if it's a key frame, else false.
	 */
	public void setIsKeyFrame(boolean isKeyFrame) {
		frame.setIsKeyFrame(isKeyFrame);
	}

	public boolean canDecodeFrameAlone() {
		// True for always-key data types even when the key flag is false.
		return frame.canDecodeFrameAlone();
	}

	/**
	 * @brief Check if it's a duplicate frame.
	 * @return true if it's a duplicate frame, else false.
	 */
	public boolean isDuplicateFrame() {
		return frame.isDuplicateFrame();
	}

	/**
	 * @brief Set duplicate frame flag.
	 */
	public void setIsDuplicateFrame(boolean isDuplicateFrame) {
		// A no-op when the frame has no buffer.
		frame.setDuplicateFrame(isDuplicateFrame);
	}

	public StreamIdentifier getStreamIdentifier() {
		// Returns the frame's live identifier.
		return frame.getStreamIdentifier();
	}
	
	public void setStreamIdentifier(int streamId) {
		// Defaults to the main stream.
		frame.setStreamIdentifier(streamId);
	}
	
	public void setStreamIdentifier(int streamId, StreamIdentifier.StreamType type) {
		frame.setStreamIdentifier(streamId, type);
	}
	
	public void setStreamIdentifier(StreamIdentifier streamIdentifier) {
		// The frame stores a copy of the argument.
		frame.setStreamIdentifier(streamIdentifier);
	}
	
	public Timeval getFrameTime() {
		return frame.getFrameTime();
	}

	public boolean isErrorFrame() {
		return frame.isErrorFrame();
	}

	public boolean isDataFrame() {
		return frame.isDataFrame();
	}

	public boolean isDataAudioFrame() {
		return frame.isDataAudioFrame();
	}

	public boolean isDataVideoFrame() {
		return frame.isDataVideoFrame();
	}

	/**
	 * @brief Check if it'is a ghost frame.
	 */
	public boolean isGhostFrame() {
		// The ghost flag lives in the meta, so it works on frames without a buffer.
		return frame.isGhostFrame();
	}

	/**
	 * @brief Set ghost frame.
	 * @param isGhostFrame true it is a ghost frame, false otherwise.
	 */
	public void setIsGhostFrame(boolean isGhostFrame) {
		frame.setIsGhostFrame(isGhostFrame);
	}
	
	private Frame frame;
}
