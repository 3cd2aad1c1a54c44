package com.obretor.common.acquisition;

import com.obretor.modules.access.IAccessModule;
import com.obretor.modules.access.IAccessModuleContext;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.threading.Mutex;
import com.obretor.toolkit.core.url.URL;

/**
 * One thread per stream. run() blocks inside startAccess until access ends, then clears the
 * context and notifies the listener.
 */
public class AcquisitionStreamThread extends Thread {

	/** Mutex to protect thread during module context use. */
	private Mutex lockContext = new Mutex();
	
	/** Module handler attached. */
	private AcquisitionModuleHandler acquisitionModuleHandler;
	/** Module context to access the stream. */
	private IAccessModuleContext accessModuleContext;
	/** Stream id to be used as reference for open it. */
	private int iStreamId;
	/** Url to open to enable stream acquisition. */
	private URL accessUrl;
	/** Timeout to release connection in ms. */
	private int iTimeoutMs;
	/** Access result returned from access module. */
	private IAccessModule.IAccessResult accessResult;
	/** True if stream as aborted. */
	private boolean bAborted;
	/** Interface to notify exit. */
	private AcquisitionStreamThreadListener listener;

	/**
	 * Create the thread object without starting it.
	 * @param iStreamId stream idenfier.
	 * @param bSub true for a sub stream, false for the main stream.
	 * @param acquisitionModuleHandler module handler to handle frames from acquisition.
	 * @param accessUrl url to use for acquisition.
	 * @param listener listener to notify exit.
	 */
	public AcquisitionStreamThread(int iStreamId, boolean bSub, AcquisitionModuleHandler acquisitionModuleHandler, URL accessUrl, AcquisitionStreamThreadListener listener)
	{
		this.acquisitionModuleHandler = acquisitionModuleHandler;
		this.accessModuleContext = null;
		this.iStreamId = iStreamId;
		this.accessUrl = accessUrl;
		this.iTimeoutMs = 0;
		this.accessResult = IAccessModule.IAccessResult.ResultERROR;
		this.bAborted = false;
		if (bSub)
		{
			// For stream 3 this gives "AcquisitionStreamThread_Sub_3"; the main stream uses "Main"
			// instead.
			this.setName(String.format("AcquisitionStreamThread_Sub_%d", iStreamId));
		}
		else
		{
			this.setName(String.format("AcquisitionStreamThread_Main_%d", iStreamId)); 			
		}
		this.listener = listener;
	}

	@Override
	public void run() {

		Logger.debug("[Acquisition] Stream #%d: Starting stream acquisition thread: %s", this.iStreamId, this.getName());
		this.accessResult = IAccessModule.IAccessResult.ResultERROR;

		// Create module context (could be aborted if stop access is called before starting).
		boolean bAbortedBefore;
		// The abort check and context creation share the lock with notifyAbort. An abort is either
		// seen here, or it finds the context and aborts it.
		this.lockContext.lock();
		bAbortedBefore = this.bAborted;
		if (bAbortedBefore == false)
		{
			if (this.accessModuleContext != null)
			{
				this.accessModuleContext = null;				
			}
			// Create access module context for this stream.
			this.accessModuleContext = this.acquisitionModuleHandler.createAccessContextForStream(this.accessUrl);
		}
		this.lockContext.unlock();
		// startAccess runs outside the lock so notifyAbort can take lockContext and abort the
		// context while access is blocked.
		if (bAbortedBefore == false)
		{
			if (this.accessModuleContext != null)
			{
				// Set timeout if needed.
				if (this.iTimeoutMs != 0)
				{
					this.accessModuleContext.setTimeout(this.iTimeoutMs);
				}
				// Attach handler to module.
				this.accessModuleContext.setHandler(this.acquisitionModuleHandler);
				// Do a blocking open with URL defined.
				Logger.debug("[Acquisition] Stream #%d: Starting access for %s URL=%s", this.iStreamId, this.getName(), this.accessUrl.toString(4096));
				this.accessResult = this.accessModuleContext.startAccess(this.accessUrl);
			}
			else
			{
				// No module found.
				Logger.warning("[Acquisition] Stream #%d: No access module found for stream: %s", this.iStreamId, this.getName());
			}
		}
		else
		{
			// ResultABORT is set only on this path; a missing module leaves ResultERROR.
			this.accessResult = IAccessModule.IAccessResult.ResultABORT;
			Logger.warning("[Acquisition] Stream #%d: Don't start access because already aborted: %s", this.iStreamId, this.getName());
		}

		this.lockContext.lock();
		// Clears the abort flag so an abort received during this run does not carry past it. A
		// later notifyAbort finds no context and only logs.
		this.bAborted = false;
		if (this.accessModuleContext != null)
		{
			this.accessModuleContext = null;
		}
		this.lockContext.unlock();

		// Notify the endof the thread to listener object and finish the thread.
		if (this.listener != null)
		{
			// Called on this thread after the context is released; accessResult is final by then.
			this.listener.finished();
		}
		Logger.debug("[Acquisition] Stream #%d: End of stream acquisition thread: %s", this.iStreamId, this.getName());
	}

	/**
	 * Interface to be used if access and thread need to be stoped.
	 */
	public void notifyAbort() {
		this.lockContext.lock();
		this.bAborted = true;
		if (this.accessModuleContext != null)
		{
			this.accessModuleContext.notifyAbort();
		}
		else
		{
			Logger.warning("[Acquisition] Stream #%d: Aborting stream acquisition thread not initialized: %s", this.iStreamId, this.getName());
		}
		this.lockContext.unlock();
	}

	/**
	 * Get result access after thread ending.
	 * @return result access after thread ending.
	 */
	public IAccessModule.IAccessResult getAccessResult() {
		// Holds ResultERROR until run() has finished, so it is read after the thread ends.
		return this.accessResult;
	}
	
	/**
	 * Set the timeout in ms before release connection (0 for infinite).
	 * @param iTimeoutMs timeout in ms before release connection (0 for infinite).
	 */
	public void setTimeout(int iTimeoutMs) {
		this.iTimeoutMs = iTimeoutMs;
	}

	/**
	 * Interface that allow to be notified on thread exit.
	 */
	public interface AcquisitionStreamThreadListener {
		void finished();
	}

}
