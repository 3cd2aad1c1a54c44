package com.obretor.common.acquisition;

import com.obretor.common.frame.Frame;
import com.obretor.common.frame.FrameBuffering;
import com.obretor.common.frame.FrameObject;
import com.obretor.common.stream.StreamIdentifier;
import com.obretor.modules.access.IAccessModuleContext;
import com.obretor.modules.access.IAccessModuleHandler;
import com.obretor.modules.demux.IDemuxModuleHandler;
import com.obretor.modules.module.IModuleHandler;
import com.obretor.modules.packetizer.IPacketizerModuleHandler;
import com.obretor.toolkit.codec.FrameBuffer;
import com.obretor.toolkit.codec.FrameMeta;
import com.obretor.toolkit.core.threading.Mutex;
import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.core.url.URL;

import java.util.LinkedList;

/**
 * Base handler for one acquisition stream, acting as access, demux and packetizer handler at once.
 * Each frame is passed to notifyFrameObject, filtered by name, then stored in frameBuffering and
 * listFrame, and an arrival event is posted to the acquisition thread.
 */
public abstract class AcquisitionModuleHandler implements IModuleHandler, IAccessModuleHandler, IDemuxModuleHandler, IPacketizerModuleHandler {

	/** Mutex protecting buffering access. */
	protected Mutex lockBuffering;

	/** Acquisition filter options. */
	protected int iAcquisitionFilterOptions;
	/** Frame filter for name added. */
	protected AcquisitionFrameFilter acquisitionFrameFilter;
	/** Thread that post arrived frame. */
	protected AcquisitionThread acquisitionThread;
	/** Frame buffering with load management. */
	protected FrameBuffering frameBuffering;
	
	/** Current frame stream identifier. */
	protected StreamIdentifier streamIdentifier;

	/** List of frame to filter and buffering. */
	protected LinkedList<FrameObject> listFrame;

	/** Buffering time in ms (0 for no buffering). */
	protected int iBufferingTimeMs;
	
	/**
	 * Constructor without stream identifier (stream identifier will be added after).
	 * @param iAcquisitionFilterOptions acquisition filter options.
	 */
	public AcquisitionModuleHandler(int iAcquisitionFilterOptions)
	{
		// Save all parameters.
		this.iAcquisitionFilterOptions = iAcquisitionFilterOptions;

		// Init other attributes.
		this.lockBuffering = new Mutex();
		// This constructor leaves streamIdentifier null until setStreamIdentifier is called, so
		// frames handled before then carry a null identifier.
		this.acquisitionFrameFilter = null;
		this.acquisitionThread = null;
		this.frameBuffering = new FrameBuffering();
		this.streamIdentifier = null;
		this.listFrame = new LinkedList<FrameObject>();
		this.iBufferingTimeMs = 0;
	}

	/**
	 * Constructor.
	 * @param streamIdentifier stream identifier.
	 * @param iAcquisitionFilterOptions acquisition filter options.
	 */
	public AcquisitionModuleHandler(StreamIdentifier streamIdentifier, int iAcquisitionFilterOptions) {

		// Save all parameters.
		this.streamIdentifier = streamIdentifier;
		this.iAcquisitionFilterOptions = iAcquisitionFilterOptions;

		// Init other attributes.
		this.lockBuffering = new Mutex();
		this.acquisitionFrameFilter = null;
		this.acquisitionThread = null;
		this.frameBuffering = new FrameBuffering();
		this.listFrame = new LinkedList<FrameObject>();
		this.iBufferingTimeMs = 0;
	}

	/**
	 * Set stream identifier.
	 * @param streamIdentifier stream identifier.
	 */
	public void setStreamIdentifier(StreamIdentifier streamIdentifier) {
		this.streamIdentifier = streamIdentifier;
	}

	/**
	 * Apply the configured buffering time to the frame buffering.
	 * @return true.
	 */
	public boolean init() {
		this.lockBuffering.lock();
		// setBufferingTime only stores the value; frameBuffering receives it here or in reset().
		this.frameBuffering.setBufferingTime(this.iBufferingTimeMs);
		this.lockBuffering.unlock();
		return true;
	}

	/**
	 * Clear buffered frames and reset the buffering time.
	 */
	public void dispose() {
		this.lockBuffering.lock();
		// After dispose the stored time is 0, so pushes use the drop-all mode until a new
		// buffering time is set.
		this.iBufferingTimeMs = 0;
		this.listFrame.clear();
		this.frameBuffering.reset();
		this.lockBuffering.unlock();
	}

	/**
	 * Clear buffered frames and apply the configured buffering time again.
	 * @return true.
	 */
	public boolean reset() {
		this.lockBuffering.lock();
		this.listFrame.clear();
		this.frameBuffering.reset();
		this.frameBuffering.setBufferingTime(this.iBufferingTimeMs);
		this.lockBuffering.unlock();
		return true;
	}

	/**
	 * Remove the frame filter.
	 */
	public void clean() {
		this.acquisitionFrameFilter = null;
	}

	/**
	 * Set thread that post arrived frame.
	 * @param acquisitionThread thread that post arrived frame.
	 */
	public void setAcquisitionThread(AcquisitionThread acquisitionThread) {
		this.acquisitionThread = acquisitionThread;
	}

	/**
	 * Set acquisition filter options to allow or deny frame.
	 * @param iAcquisitionFilterOptions acquisition filter options.
	 */
	public void setAcquisitionFilterOptions(int iAcquisitionFilterOptions) {
		this.iAcquisitionFilterOptions = iAcquisitionFilterOptions;
	}

	/**
	 * Set acquisition filter for allow or deny frame.
	 * @param acquisitionFrameFilter frame filter to allow or deny frame.
	 */
	public void setAcquisitionFilter(AcquisitionFrameFilter acquisitionFrameFilter) {
		this.acquisitionFrameFilter = acquisitionFrameFilter;
	}

	/**
	 * Set the buffering time for acquisition.
	 * @param iBufferingTimeMs buffering time in ms.
	 */
	public void setBufferingTime(int iBufferingTimeMs) {
		this.lockBuffering.lock();
		// Stored only; frameBuffering keeps its old time until the next init() or reset().
		this.iBufferingTimeMs = iBufferingTimeMs;		
		this.lockBuffering.unlock();
	}

	/**
	 * Create frame object from packet to handle it.
	 * @param frameBuffer frame buffer.
	 * @param frameMeta frame meta data.
	 *
	 * @return true if no error.
	 */
	@Override
	public boolean handleFrame(FrameBuffer frameBuffer, FrameMeta frameMeta) {

		// Create a frame object with frame meta-data (owned by access module).
		Frame frame = new Frame(Frame.FrameOrigin.FrameOriginAcquisition, frameBuffer, frameMeta);
		frame.setStreamIdentifier(this.streamIdentifier);

		// Handle the created frame.
		return this.handleFrame(FrameObject.create(frame));
	}
	
	/**
	 * Handle a complete frame by filtering frame producing and pushing it to frame buffering.
	 * @param frameObject frame to handle.
	 * @return true if no error.
	 */
	protected boolean handleFrame(FrameObject frameObject) {

		// Notify frame object generation.
		this.notifyFrameObject(frameObject);

		// Filter frame name by application.
		boolean bAddFrame = true;
		// notifyFrameObject has already run, so frames the filter rejects are still notified.
		// Without a filter every frame is pushed.
		if (this.acquisitionFrameFilter != null)
		{
			bAddFrame = this.acquisitionFrameFilter.filterName(frameObject, this.iAcquisitionFilterOptions);
		}

		if (bAddFrame)
		{
			this.pushFrameObject(frameObject);
		}

		// Always true, even when the filter rejects the frame or buffering drops it.
		return true;
	}
	
	/**
	 * Notify frame object used for specific operation before pushing it.
	 * @param frameObject frame object to notify.
	 */
	public abstract void notifyFrameObject(FrameObject frameObject);

	/**
	 * Push a new frameObject object to buffering.
	 * @param frameObject the new frame object to push.
	 * @return true if no error.
	 */
	public boolean pushFrameObject(FrameObject frameObject) {
		boolean bPushed;

		this.lockBuffering.lock();
		// Check if whe drop all or new frame (if buffering is overload).
		boolean bDropAll = false;
		// Only exactly 0 selects mode 1; any other value, negative included, selects mode 0.
		if (this.iBufferingTimeMs == 0)
		{
			bDropAll = true;
		}
		bPushed = this.frameBuffering.pushFrame(frameObject, bDropAll ? 1 : 0);
		if (bPushed)
		{
			// listFrame gets only frames accepted by frameBuffering, so both hold the same frames
			// in the same order for popFrameObject.
			this.listFrame.add(frameObject);
		}
		this.lockBuffering.unlock();

		// Fire new frame arrived to notify arrived frame to application.
		if (bPushed)
		{
			// Posted after unlock, so event handling never runs while lockBuffering is held.
			this.fireFrameArrived();
		}

		return bPushed;
	}

	/**
	 * Pop the next buffered frame object.
	 * @param frameObjectRef receives the next frame object.
	 * @param bBufferingRef receives true if buffering is enabled.
	 * @param llCurrentTimeMs time reference passed to the frame buffering.
	 * @return result of the frame buffering pop, or true if no frame.
	 */
	public boolean popFrameObject(Reference<FrameObject> frameObjectRef, Reference<Boolean> bBufferingRef, Reference<Long> llCurrentTimeMs) {
		// Stays true when there is no frame to pop.
		boolean bRet = true;

		this.lockBuffering.lock();
		if (this.listFrame.size() != 0)
		{
			// When the list is empty the reference keeps its previous value, so callers pass it
			// empty to get null back.
			frameObjectRef.set(this.listFrame.removeFirst());
		}

		if (frameObjectRef.get() != null)
		{
			bRet = this.frameBuffering.popFrame(frameObjectRef.get(), llCurrentTimeMs);
		}
		// Set on every call, even when no frame was popped.
		bBufferingRef.set((this.iBufferingTimeMs != 0));

		this.lockBuffering.unlock();
		
		return bRet;
	}

	/**
	 * Fire a new frame arrived to notify application.
	 */
	protected void fireFrameArrived() {
		if (this.acquisitionThread != null)
		{
			this.acquisitionThread.postEvent(new AcquisitionFrameArrivedEvent(this));
		}
	}

	/**
	 * Create a access module context to start access with a given url.
	 *
	 * @param url url to start.
	 *
	 * @return the new instance of the access module context or null if error.
	 */
	public abstract IAccessModuleContext createAccessContextForStream(URL url); 

}
