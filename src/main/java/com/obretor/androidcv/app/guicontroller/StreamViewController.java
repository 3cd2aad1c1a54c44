/*
 * Receives the frames of one stream tile, decodes its video frames and renders them into a
 * StreamView through a video output module context, keeping the latest frame so the tile can be
 * redrawn later. onFrame is the entry point from acquisition: error frames clear the cached frames
 * and blank the output, audio frames go to the shared audio output thread, and video frames are
 * rendered at once if the tile is visible or cached raw if not. refreshVideoOutput replays
 * whatever is cached. The mutex field (also handed to the StreamHandler) guards the cached frames,
 * while mutexProcess serializes decoding and rendering. init must run after construction to wire
 * the view callbacks, and dispose releases the handlers and the module context.
 */
package com.obretor.androidcv.app.guicontroller;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.Toast;

import com.obretor.androidcv.app.CVApplication;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.StreamActivity;
import com.obretor.androidcv.app.global.ApplicationData;
import com.obretor.androidcv.app.gui.StreamGridView;
import com.obretor.androidcv.app.gui.StreamView;
import com.obretor.androidcv.app.listener.StreamViewListener;
import com.obretor.androidcv.app.model.NamedDevice.CategoryDevice;
import com.obretor.androidcv.app.model.NamedStreamDevice;
import com.obretor.androidcv.app.modules.ModulesController;
import com.obretor.androidcv.app.modules.StreamHandler;
import com.obretor.androidcv.app.videooutput.VideoFrame;
import com.obretor.androidcv.app.videooutput.VideoOutputContext;
import com.obretor.androidcv.app.videooutput.VideoOutputParams;
import com.obretor.androidcv.app.videooutput.VideoOutputThread;
import com.obretor.common.acquisition.AcquisitionModuleHandler;
import com.obretor.common.acquisition.AcquisitionThread;
import com.obretor.common.frame.FrameDecodedIdentifier;
import com.obretor.common.frame.FrameListener;
import com.obretor.common.frame.FrameObject;
import com.obretor.common.modules.FrameHandler;
import com.obretor.common.stream.StreamIdentifier;
import com.obretor.common.stream.StreamInfos;
import com.obretor.modules.codec.ICodecModule;
import com.obretor.modules.videooutput.IVideoOutputModule;
import com.obretor.modules.videooutput.IVideoOutputModuleContext;
import com.obretor.toolkit.codec.FrameDecoded;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.perf.PerfMeasure;
import com.obretor.toolkit.core.threading.Mutex;
import com.obretor.toolkit.core.type.Rect;
import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.core.type.Size;
import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceContext;
import com.obretor.toolkit.device.IVideoResolution;
import com.obretor.toolkit.image.PixmapFormat;

import java.util.Timer;
import java.util.TimerTask;

public class StreamViewController extends FrameListener
{
	private Context  context;
	private StreamView  streamView;
	private StreamGridView viewParent;
	/**
	 * True until the first successful decode; it gates the one-time creation of
	 * videoOutputModuleContext and is set back to true by init and reset.
	 */
	private boolean bFirstFrame;
	/**
	 * Raw frame cached while the tile is hidden, holding one reference taken in setLastFrame.
	 */
	private FrameObject lastFrame;
	/**
	 * Last rendered video frame, kept with its own reference so refreshVideoOutput can redraw it
	 * without decoding again.
	 */
	private VideoFrame lastVideoFrame;
	/**
	 * Starts as RGBA and is replaced by the module context's output format once that context is
	 * created.
	 */
	private PixmapFormat outputFormat;
	private NamedStreamDevice namedStreamDevice;
	/**
	 * Copied into videoOutputParams.bDrawTimeBarExcluded before every render; it is true from
	 * construction and false after dispose.
	 */
	private boolean bExcludeFromTimeBar;
	private Mutex  mutex;
	/**
	 * Forced renders wait on this lock, while unforced refreshes skip rendering if it is already
	 * held.
	 */
	private Mutex  mutexProcess;
	private AcquisitionThread acquisitionThread;

	/**
	 * Exposed as the AcquisitionModuleHandler, given the stream identifier in setData, and passed
	 * to VideoOutputThread for each render.
	 */
	private StreamHandler streamHandler;
	private FrameHandler frameHandler;
	/**
	 * Stays null until the first frame is decoded, so every use checks for null and takes the
	 * context's own lock.
	 */
	private IVideoOutputModuleContext videoOutputModuleContext;
	private VideoOutputParams videoOutputParams;
	private VideoOutputContext videoOutputContext;
	
	private Timer timerUpdateInfosView;
	
	/**
	 * The context is cast to StreamActivity here and in several methods, so it must be a
	 * StreamActivity or a ClassCastException is thrown.
	 */
	public StreamViewController(Context context, StreamView streamView)
	{
		this.context = context;
		this.streamView = streamView;
		this.viewParent = ((StreamActivity)context).getStreamGridView();
		
		bFirstFrame = true;
		lastFrame = null;
		lastVideoFrame = null;
		outputFormat = PixmapFormat.RGBA;
		namedStreamDevice = null;
		bExcludeFromTimeBar = true;
		
		mutex = new Mutex();
		mutexProcess = new Mutex();
		acquisitionThread = null;
		
		streamHandler = new StreamHandler(mutex, this);
		frameHandler = new FrameHandler("StreamViewController");
		videoOutputModuleContext = null;
		videoOutputParams = new VideoOutputParams();
		videoOutputContext = new VideoOutputContext();
	}
	
	/**
	 * The callbacks registered here dereference namedStreamDevice, so setData must have supplied a
	 * device before zoom or frame-info events arrive.
	 */
	public void init()
	{
		super.init();
		
		bFirstFrame = true;
		
		if (streamView != null)
		{
			StreamView.Listener streamActionsListener = new StreamView.Listener()
			{
				@Override
				public void onZoomDone()
				{
					askForNewResolution();
				}
                          
				@Override
				public void frameInfosReceived(long lSec, long lUSec)
				{
					// Update current time, if the stream is connected to server
					if (namedStreamDevice.getParentNamedDevice() != null)
					{
						CategoryDevice category = namedStreamDevice.getParentNamedDevice().getCategoryDevice();
						if (category == CategoryDevice.CategoryServer)
						{
							StreamCtrlViewController.getInstance().updateCurrentTime(lSec, lUSec);
						}
					}													
				}
				
				@Override
				public void blocksSelectionChanged()
				{
					// A change in the block selection switches the control bar to event search and
					// sends the selected area for the recording search.
					StreamCtrlViewController.getInstance().setIsLookingForEvent();
					StreamController.getInstance().updateRecordingEventAreaSearch(streamView);
				}

				@Override
				public void lockGridScroll()
				{
					viewParent.lockGridScroll(StreamGridView.ZOOM_LOCK_STRENGTH);
				}

				@Override
				public void unlockGridScroll()
				{
					viewParent.unlockGridScroll(StreamGridView.ZOOM_LOCK_STRENGTH);
				}
			};
			
			streamView.setStreamViewListener(new StreamViewListener(context, this));
			streamView.setActionsListener(streamActionsListener);
		}
	}
	
	/**
	 * Cached frames are released first so their references are dropped before the handlers and the
	 * module context that render them are disposed. Each field is set to null, so a second call
	 * skips those steps.
	 */
	public void dispose()
	{
		setLastVideoFrame(null);
		setLastFrame(null);
		
		if (acquisitionThread != null)
		{
			acquisitionThread.clean();
			acquisitionThread = null;
		}
		
		namedStreamDevice = null;
		
		if (frameHandler != null)
		{
			frameHandler.dispose();
			frameHandler = null;
		}
		
		if (streamHandler != null)
		{
			streamHandler.dispose();
			streamHandler = null;
		}
		
		if (videoOutputModuleContext != null)
		{
			videoOutputModuleContext.dispose();
			videoOutputModuleContext = null;
		}
		
		bExcludeFromTimeBar = false;
		
		super.dispose();
	}
	
	/**
	 * Unlike dispose, this keeps the handlers and the module context: it only disposes the frame
	 * handler's state, resets the stream handler and refits the output window to its parent view.
	 * The acquisitionThread reference is dropped without calling clean on it.
	 */
	public void reset()
	{
		super.reset();
		
		bFirstFrame = true;
		outputFormat = PixmapFormat.RGBA;
		acquisitionThread = null;
		
		if (frameHandler != null)
		{
			frameHandler.dispose();
		}
		
		if (streamHandler != null)
		{
			streamHandler.reset();
		}
		
		if (videoOutputModuleContext != null)
		{
			videoOutputModuleContext.lock();
			videoOutputModuleContext.updateWindowFromParent();
			videoOutputModuleContext.unlock();
		}
	}
	
	/**
	 * Only server-category streams are resized. applyDimension with COMPLEX_UNIT_PX returns the
	 * pixel value unchanged, so the request is the view's pixel size times the zoom scale: a
	 * 640x360 view at scale 2.0 asks for 1280x720, and the stream is then restarted to apply it.
	 */
	private void askForNewResolution()
	{
		if (namedStreamDevice.getParentNamedDevice() != null)
		{
			if (namedStreamDevice.getParentNamedDevice().getCategoryDevice() == CategoryDevice.CategoryServer)
			{
				Resources r = streamView.getResources();
				float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, streamView.getWidth(), r.getDisplayMetrics());
				float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, streamView.getHeight(), r.getDisplayMetrics());

				updateResolution((int)(width * streamView.getScale()), (int)(height * streamView.getScale()));
				refreshSmartStream();
			}
		}
	}

	/**
	 * Outside direct mode, playback resumes from the time bar's current time. Outside video mode
	 * only one frame is requested. This stream is stopped before the stopped streams are played
	 * again.
	 */
	private void refreshSmartStream()
	{
		// Smart start
		PlayStreamsParams playParams = new PlayStreamsParams();
		if (!StreamController.getInstance().isDirectMode())
		{
			playParams.setStartTime(StreamCtrlViewController.getInstance().getCurrentTime());
		}
		if (!StreamController.getInstance().isVideoMode())
		{
			playParams.setFrameCount(1);
		}
		StreamController.getInstance().stopCurrentStream(this);
		StreamController.getInstance().playCurrentStopped(playParams);
	}
	
	
	//
	// Stream infos related to the displayed stream
	//
	
	public void setData(NamedStreamDevice namedStreamDevice, AcquisitionThread acquisitionThread)
	{
		this.namedStreamDevice = namedStreamDevice;
		
		// After dispose streamHandler is null, so neither the identifier nor the acquisition
		// thread is stored. A null device leaves the previous identifier in place.
		if (streamHandler != null)
		{
			if (namedStreamDevice != null)
			{
				streamHandler.setStreamIdentifier(new StreamIdentifier(namedStreamDevice.getId(), StreamIdentifier.StreamType.MainStream));
			}

			this.acquisitionThread = acquisitionThread;
		}
	}
	
	public StreamView getView()
	{
		return streamView;
	}
	
	public NamedStreamDevice getNamedStreamDevice()
	{
		return namedStreamDevice;
	}
	
	public boolean hasAcquisitionThread()
	{
		return (acquisitionThread != null);
	}
	
	public AcquisitionThread getAcquisitionThread()
	{
		return acquisitionThread;
	}
	
	public AcquisitionModuleHandler getAcquisitionModuleHandler()
	{
		return streamHandler;
	}
	
	
	//
	// FrameListener
	//
	
	@Override
	public void onFrame(StreamInfos streamInfos, FrameObject frame, PerfMeasure perfMeasure)
	{	
		// An error frame drops both cached frames, so a later refresh finds nothing and renders
		// black instead of a stale picture.
		if (frame.isErrorFrame())
		{
			mutex.lock();
			setLastFrame(null);
			setLastVideoFrame(null);
			mutex.unlock();

			// Reset render black picture after receiving an error frame
			if (videoOutputModuleContext != null)
			{
				videoOutputModuleContext.lock();
				videoOutputModuleContext.setRenderBlackScreen();
				videoOutputModuleContext.unlock();
			}
			
			// Notify GUI around error state
			streamView.updateErrorState(true);
			streamView.notifyFrameReceived(frame.getBufferSize());
			return;
		}
		
		// For now, we only process data frames
		if (frame.isDataFrame() == false)
		{
			return;
		}
		
		// Audio frames never reach the video path or the error-state update.
		if (frame.isDataAudioFrame() == true)
		{
			// Play the sound only if the volume is activated
			if (StreamController.getInstance().isVolumeEnabled() == true)
			{
				ApplicationData.getAudioOutputThread().playAudioFrame(frame);
			}
		}
		else if (frame.isDataFrame() == true)
		{
			// Notify GUI around error state
			streamView.updateErrorState(false);
			streamView.notifyFrameReceived(frame.getBufferSize());
			
			// playback stream only if it is currently visible in GUI
			if (viewParent.isVisible(streamView))
			{
				mutex.lock();
				setLastFrame(null);
				mutex.unlock();
				
				processFrameOrVideoFrame(frame, null, true, perfMeasure);
			}
			else
			{
				// A hidden tile only caches the raw frame and drops the old video frame, so the
				// next refresh decodes this newest frame instead of redrawing an older picture.
				mutex.lock();
				setLastFrame(frame);
				setLastVideoFrame(null);
				mutex.unlock();
			}
		}
	}
	
	/**
	 * Swaps the cached video frame: the previous one is unreferenced and the new one gets its own
	 * reference, so the cache always holds exactly one reference to a non-null frame. Callers take
	 * mutex except in dispose.
	 */
	private void setLastVideoFrame(VideoFrame video)
	{
		if (lastVideoFrame != null)
		{
			lastVideoFrame.unref();
			lastVideoFrame = null;
		}

		lastVideoFrame = video;

		if (lastVideoFrame != null)
		{
			lastVideoFrame.ref();
		}
	}

	private void setLastFrame(FrameObject frame)
	{
		if (lastFrame != null)
		{
			lastFrame.unref();
			lastFrame = null;
		}

		lastFrame = frame;

		if (lastFrame != null)
		{
			lastFrame.ref();
		}
	}
	
	/**
	 * A ready video frame is preferred over a raw frame because it needs no decode. With bForce
	 * the call blocks on mutexProcess; without it, a busy lock means the frame is skipped. If both
	 * are null the output is set to black.
	 */
	private void processFrameOrVideoFrame(FrameObject frame, VideoFrame video, boolean bForce, PerfMeasure perfMeasure)
	{
		// Render only processed and supported video frame
		if (video != null)
		{
			if (bForce)
			{
				mutexProcess.lock();
				processVideoFrame(video, perfMeasure);
				mutexProcess.unlock();
			}
			else if (mutexProcess.tryLock())
			{
				processVideoFrame(video, perfMeasure);
				mutexProcess.unlock();
			}
		}
		else if (frame != null)
		{
			if (bForce)
			{
				mutexProcess.lock();
				processFrame(frame, perfMeasure);
				mutexProcess.unlock();
			}
			else if (mutexProcess.tryLock())
			{
				processFrame(frame, perfMeasure);
				mutexProcess.unlock();
			}
		}
		// No new frame is available
		else
		{
			// Reset render black picture after receiving a forced update
			if (videoOutputModuleContext != null)
			{
				videoOutputModuleContext.lock();
				videoOutputModuleContext.setRenderBlackScreen();
				videoOutputModuleContext.unlock();
			}
		}
	}

	/**
	 * The decode counts as done only if doDecode succeeds and returns a non-null picture, which is
	 * then attached to the frame.
	 */
	private void processFrame(FrameObject frame, PerfMeasure perfMeasure)
	{
		VideoFrame videoFrame = null;
		
		// Decode frame
		Reference<FrameDecoded> frameDecodeReferent = new Reference<FrameDecoded>();
		ICodecModule.DecodeParams decodeParams = new ICodecModule.DecodeParams();
		
		// Check if we need a decode step
		boolean done = frameHandler.doDecode(frame.getFrameBuffer(), frameDecodeReferent, decodeParams, perfMeasure);
		if (done == true)
		{
			FrameDecoded frameDecode = frameDecodeReferent.get();
			
			if (frameDecode != null)
			{
				frame.attachFrameDecoded(new FrameDecodedIdentifier(), frameDecode);
			}
			else
			{
				done = false;
			}
		}
		else
		{
			Logger.warning("[StreamViewController] Unable to decode the frame");
		}
		
		if (perfMeasure != null)
		{
			perfMeasure.measureNext("decode");
		}
		
		// Nothing more to do for a ghost frame
		if (frame.isGhostFrame() == true)
		{
			if (frameDecodeReferent.get() != null)
			{
				frameDecodeReferent.get().unref();
			}
			return;
		}
		
		// We change the output format of video output module
		if (done == true)
		{
			// The module context is created on the first good decode so its output format is known
			// before any render. If no module is found, bFirstFrame still becomes false, so
			// creation is not tried again until init or reset.
			if (bFirstFrame == true)
			{
				// Create only the first time we receive a valid video frame to be able to get the correct decoded frame format
				if (videoOutputModuleContext == null)
				{			
					IVideoOutputModule videoOutputModule = ModulesController.getInstance().findVideoOutputModule();
					if (videoOutputModule != null)
					{
						videoOutputModuleContext = videoOutputModule.createContext(streamView);
						
						outputFormat = videoOutputModuleContext.getVideoOutputFormat();
					}
					else
					{
						Logger.error("[GUI] No video output module found");
					}
				}
				
				bFirstFrame = false;
			}
		}
		
		// The new video frame becomes the cached one under mutex before rendering, so a concurrent
		// refresh sees either the old or the new frame, never a half-built one.
		if (done == true)
		{
			// Create video frame objet from frame
			mutex.lock();
			videoFrame = new VideoFrame(streamView, videoOutputModuleContext);
			videoFrame.setFrame(frame);
			videoFrame.setPicture(frameDecodeReferent.get());
			
			setLastVideoFrame(videoFrame);
			mutex.unlock();
			
			processVideoFrame(videoFrame, perfMeasure);
			// Releases this method's hold on the video frame; lastVideoFrame keeps its own
			// reference from setLastVideoFrame.
			videoFrame.unref();

			if (perfMeasure != null)
			{
				// NOTE : If a video frame is displayed, then we measure the time to render and set the video output picture
				perfMeasure.measureNext("render");
			}
		}
		
		// Free the decoded frame
		if (frameDecodeReferent.get() != null)
		{
			frameDecodeReferent.get().unref();
		}
	}
	
	/**
	 * The drawn rectangle is collected by VideoOutputThread but not used afterwards.
	 */
	private void processVideoFrame(VideoFrame videoFrame, PerfMeasure perfMeasure)
	{
		Reference<Rect> refRectDrawn = new Reference<Rect>(new Rect());
		
		// Render the video frame
		if (videoFrame != null)
		{
			videoOutputParams.bDrawTimeBarExcluded = bExcludeFromTimeBar;
			
			VideoOutputThread.processVideoFrame(streamHandler, videoOutputContext, outputFormat, videoFrame, videoOutputParams, refRectDrawn, perfMeasure);
		}
	}
	

	//
	// Video output module
	//
	
	public void refreshVideoOutput()
	{
		refreshVideoOutput(false);
	}
	
	/**
	 * The window is refitted to its parent first so the redraw uses the current view size.
	 */
	public void refreshVideoOutput(boolean bForce)
	{
		// Refresh the video output
		if (videoOutputModuleContext != null)
		{
			videoOutputModuleContext.lock();
			videoOutputModuleContext.updateWindowFromParent();
			videoOutputModuleContext.unlock();
		}

		// Both cached frames get an extra reference under mutex, so a new frame or dispose
		// replacing them cannot free them while they are drawn outside the lock. The video frame
		// is flagged as a refresh.
		mutex.lock();
		FrameObject currentFrame = lastFrame;
		if (currentFrame != null)
		{
			currentFrame.ref();
		}
		
		VideoFrame currentVideoFrame = lastVideoFrame;
		if (currentVideoFrame != null)
		{
			currentVideoFrame.ref();
			currentVideoFrame.setIsrefresh(true);
		}
		mutex.unlock();
		
		// Without bForce this is skipped when a render is already running, and with nothing cached
		// it blanks the output.
		processFrameOrVideoFrame(currentFrame, currentVideoFrame, bForce, null);

		if (currentVideoFrame != null)
		{
			currentVideoFrame.unref();
		}

		if (currentFrame != null)
		{
			currentFrame.unref();
		}
	}
	
	/**
	 * getParentNamedDevice is used without a null check here, unlike in askForNewResolution, so a
	 * device without a parent throws a NullPointerException.
	 */
	public void updateResolution(int screenWidth, int screenHeight)
	{	
		if (namedStreamDevice.getParentNamedDevice().getCategoryDevice() == CategoryDevice.CategoryServer)
		{
			DeviceContext device = namedStreamDevice.deviceContext();
			if (device != null)
			{
				device.setResolution(new IVideoResolution(screenWidth, screenHeight));
			}
		}
	}
	
	public void resetResolutionAsked()
	{
		if (namedStreamDevice.getParentNamedDevice().getCategoryDevice() == CategoryDevice.CategoryServer)
		{
			DeviceContext device = namedStreamDevice.deviceContext();
			if (device != null)
			{
				// A default IVideoResolution is sent in place of a size computed from the view.
				device.setResolution(new IVideoResolution());
			}
		}
	}
	
	
	//
	// Refresh view timer
	//
	public void startTimerUpdateViewInfos(final int iMs)
	{
		TimerTask timerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				// Update on UI thread
				((StreamActivity)context).runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						streamView.onTimer(iMs);
					}
				});
			}
		};
		
		timerUpdateInfosView = new Timer("UpdateInfosView");
		timerUpdateInfosView.schedule(timerTask, 0, iMs);
	}
	
	public void stopTimerUpdateViewInfos()
	{
		// cancel stops future runs, and purge drops the cancelled tasks from the timer's queue.
		if (timerUpdateInfosView != null)
		{
			timerUpdateInfosView.cancel();
			timerUpdateInfosView.purge();
		}
	}
	

	//
	// View parameters
	//
	
	public Size getViewSize()
	{				
		return streamView.getViewSize();
	}



	//
	// Touch event
	//
	public void clickEvent(final MotionEvent e)
	{	
		if (isModePTZ() == true)
		{
			// Control only if we are in live and direct mode
			if (isModePTZUsable() == true)
			{
				CVApplication app = (CVApplication)((StreamActivity)context).getApplication();
		        
		        app.getAppExecutors().networkIO().execute(new Runnable()
		        {
					@Override
					public void run()
					{
						// The capability is checked on the worker thread right before the move is
						// sent.
						if (namedStreamDevice.hasPTZCapacity(Device.PTZCapacity.PTZMovePoint) == true)
						{
							Reference<Float> imgX = new Reference<Float>();
							Reference<Float> imgY = new Reference<Float>();

							getImagePosFrom(e, imgX, imgY);

							namedStreamDevice.movePTZPoint(imgX.get(), imgY.get());
						}
					}
				});
			}
			else
			{
				Toast.makeText(context, R.string.PTZLiveOnly, Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * The tap is turned into an offset from the view centre in the range -0.5 to 0.5, then scaled
	 * by the view-to-picture ratio. Example: view width 800, drawable width 400, tap at x=600
	 * gives 600/800-0.5=0.25, times 800/400=2 is 0.5. The drawable size is cloned under mutex so
	 * it cannot change during the calculation.
	 */
	private void getImagePosFrom(final MotionEvent e, Reference<Float> imgX, Reference<Float> imgY)
	{
		int viewWidth;
		int viewHeight;

		// Get view position (the picture is center at the center of the view)
		imgX.set(e.getX() / (float)streamView.getWidth() - 0.5f);
		imgY.set(e.getY() / (float)streamView.getHeight() - 0.5f);

		mutex.lock();
		Size drawableSize = streamView.getDrawableSize().clone();
		mutex.unlock();

		// Convert these positions into view size
		viewWidth = streamView.getWidth();
		viewHeight = streamView.getHeight();

		// Float division, so a zero drawable size yields infinite factors rather than an
		// exception.
		float scaleFactorX = viewWidth / (float)drawableSize.width;
		float scaleFactorY = viewHeight / (float)drawableSize.height;


		// NOTE : If the picture perspective has been used this code won't work....
		imgX.set(imgX.get() * scaleFactorX);
		imgY.set(imgY.get() * scaleFactorY);
	}
	
	public boolean isModePTZ()
	{
		final StreamGridView streamGridView = ((StreamActivity)context).getStreamGridView();
		if (streamGridView != null)
		{
			if (streamGridView.isModePTZ() == true)
			{
				return true;
			}
		}

		return false;
	}
	
	/**
	 * PTZ is allowed only when both live direct mode and video mode are on.
	 */
	public boolean isModePTZUsable()
	{
		if ((StreamController.getInstance().isDirectMode() == true) && (StreamController.getInstance().isVideoMode() == true))
		{
			return true;
		}
		
		return false;
	}
}
