/*
 * Wraps an audio input module context in a thread that runs an event loop. init() obtains the
 * context and attaches the handler. startInput() posts a start event, so the context's
 * startInput() runs on this thread's loop, while stopInput() calls the context directly on the
 * caller's thread. init() must run before the start event is processed, or doStartInput finds no
 * context and does nothing.
 */
package com.obretor.androidcv.app.audioinput;

import com.obretor.androidcv.app.modules.ModulesController;
import com.obretor.modules.audioinput.IAudioInputModuleContext;
import com.obretor.modules.audioinput.IAudioInputModuleHandler;
import com.obretor.toolkit.core.eventloop.Event;
import com.obretor.toolkit.core.eventloop.EventLoop;
import com.obretor.toolkit.core.eventloop.EventLoopListener;
import com.obretor.toolkit.core.logger.Logger;

public class AudioInputThread extends Thread implements EventLoopListener {

	private class AudioInputStartEvent extends Event {
		AudioInputStartEvent() {
			super(iStartEvent);
		}
	};
	
	private IAudioInputModuleContext audioInputModuleContext = null;
	/**
	 * Set true as soon as the start event is posted, before the loop has run it, whether or not a
	 * context exists; cleared only by stopInput when a context is present.
	 */
	private boolean bIsRunning = false;
	private EventLoop eventLoop = null;
	
	private final static int iStartEvent = 1;
	
	public AudioInputThread() {
		eventLoop = new EventLoop(this);
	}

	@Override
	public void run() {
		if(eventLoop != null) {
			Logger.debug("[AudioInputThread] Starting AudioInputThread");
			eventLoop.exec();
			Logger.debug("[AudioInputThread] Ending AudioInputThread");
		}
	}

	@Override
	public void processEvent(Event event) {
		if(event.getEventType() == iStartEvent) {
			doStartInput();
		}
	}
	
	public void startInput() {
		if(eventLoop != null) {
			eventLoop.postEvent(new AudioInputStartEvent());
			bIsRunning = true;
		}
	}
	
	public void stopInput() {
		if(audioInputModuleContext != null) {
			audioInputModuleContext.stopInput();
			bIsRunning = false;
		}
	}
	
	public boolean init(IAudioInputModuleHandler handler) {
		audioInputModuleContext = ModulesController.getInstance().tryCreateAudioInputModuleContext();
		if(audioInputModuleContext != null) {
			audioInputModuleContext.setHandler(handler);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Only drops the context reference and does not stop input, so stopInput must come first to
	 * end capture.
	 */
	public void dispose() {
		audioInputModuleContext = null;
	}
	
	public boolean isRunning() {
		return bIsRunning;
	}
	
	private void doStartInput() {
		if(audioInputModuleContext != null) {
			audioInputModuleContext.startInput();
		}
	}


}
