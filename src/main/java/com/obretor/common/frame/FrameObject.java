package com.obretor.common.frame;

import com.obretor.toolkit.codec.FrameDecoded;
import com.obretor.toolkit.core.type.Block8;
import com.obretor.toolkit.core.type.Size;

/**
 * 
 * A frame object is a frame with attached decoded frames. This class also provide some helpers to easily get information on the carried frame.
 * 
 */
public class FrameObject extends FrameWrapper {
	/**
	 * Leaves the frame unset, so the frame accessors cannot be used until one is set.
	 */
	public FrameObject() {
	    listFrameDecoded = new FrameDecodedList();
    }
	
	public FrameObject(FrameObject frameObj) {
		// The source's Frame and its decoded list are shared, not copied, so freeref() on either
		// object empties the list for both.
		super(frameObj.frame);
		this.frame = frameObj.frame;
		this.listFrameDecoded = frameObj.listFrameDecoded;
	}
	
	public FrameObject(Frame frame) {
		super(frame);
	    this.frame = frame;
	    this.listFrameDecoded = new FrameDecodedList();
	}
	
	@Override
	public void freeref() {
        for (FrameDecodedObject obj : listFrameDecoded) {
            if (obj.frameDecoded != null) {
                obj.frameDecoded.unref();
            }
        }
        listFrameDecoded.clear();
    }
	
	public static FrameObject create(Frame frame)
	{
		return new FrameObject(frame);
	}
    
	public FrameObject copyWithFrameOnly()
	{
		// Shares the same Frame but starts with an empty decoded list.
		return FrameObject.create(frame);
	}
    
	/**
	 * @brief Get the associated frame.
	 * @return Associated frame.
	 */
	public Frame getFrame()
	{
		return frame;
	}

	/**
	 * @brief Get motion detection block buffer
	 */
	public String getMotionDetectionBlocksBuffer()
	{
		// Needs a frame with a buffer, since getFrameBuffer() returns null otherwise.
		return frame.getFrameBuffer().getMotionDetectionBlocksBuffer();
	}

	/**
	 * @brief Get motion detection blocks count
	 */
	public int getMotionDetectionBlocksCount()
	{
		return frame.getFrameBuffer().getMotionDetectionBlocksCount();
	}

	/**
	 * @brief Copy the frame from an other FrameObject.
	 * @param frame Source frame object.
	 */
	public void setData(FrameObject frame)
	{
	    // A null source leaves this object unchanged.
	    if (frame == null) {
	        return;
	    }
	    
		// Clones only the Frame. Decoded frames attached here stay attached.
		this.frame = frame.frame.clone();
	}


	/**
	 * @brief Attach a decoded frame to the frame context.
	 * @param frameIdentifier Associated frame identifier.
	 * @param frameDecoded Associated decoded frame.
	 */
	public void attachFrameDecoded(FrameDecodedIdentifier frameIdentifier, FrameDecoded frameDecoded) {
		// Each attach takes one reference, which freeref() releases. Attaching the same decoded
		// frame twice references and lists it twice.
		frameDecoded.ref();
	    listFrameDecoded.insert(frameIdentifier, frameDecoded);
	}

	/**
	 * @brief Get an attached decoded frame from its identifier.
	 * @param frameIdentifier Associated frame identifier.
	 * @return Associated decoded frame
	 */
	public FrameDecoded getAttachedDecodedFrame(FrameDecodedIdentifier frameIdentifier) {
	    return listFrameDecoded.getByIdentifier(frameIdentifier);
	}
	
	/**
     * @brief Get the list of attached decoded frames.
     * @return The list of attached decoded frames
     */
    public FrameDecodedList getFrameDecodedList() {
        // Returns the live list, not a copy.
        return listFrameDecoded;
    }

	/**
	 * @brief Access frame buffer has motion detection blocks.
	 * @return True if frame buffer has motion detection blocks, else return false.
	 */
	public boolean hasMotionDetectionBlocks() {
		return frame.hasMotionDetectionBlocks();
	}

	/**
	 * @brief Access motion detection blocks.
	 * @return Motion detection blocks.
	 */
	public Block8 getMotionDetectionBlocks() {
		return frame.getMotionDetectionBlocks();
	}

	/**
	 * @brief Get dimensions of the frame.
	 * @return dimensions of the frame.
	 */
	public Size getFrameSize() {
		return frame.getFrameSize();
	}
	        
	private FrameDecodedList listFrameDecoded;
	private Frame frame;
}
