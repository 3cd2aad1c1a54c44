/*
 * Decodes compressed audio frames and plays them on the default speakers from its own event-loop
 * thread. playAudioFrame and stopAudio only post events, so decoding, playback and release all run
 * in posting order on the loop inside run(), and the codec and output contexts are touched only
 * there. The codec context is kept while it can decode each new frame's data type and is replaced
 * otherwise. The output context is created on the first successful decode; a stop releases both,
 * and the next frame creates them again.
 */
package com.obretor.androidcv.app.audiooutput;

import com.obretor.androidcv.app.modules.ModulesController;
import com.obretor.common.frame.FrameObject;
import com.obretor.modules.audiooutput.IAudioOutputModule;
import com.obretor.modules.audiooutput.IAudioOutputModuleContext;
import com.obretor.modules.codec.ICodecModule;
import com.obretor.modules.codec.ICodecModuleContext;
import com.obretor.toolkit.codec.FrameDataType;
import com.obretor.toolkit.codec.FrameDecoded;
import com.obretor.toolkit.core.eventloop.Event;
import com.obretor.toolkit.core.eventloop.EventLoop;
import com.obretor.toolkit.core.eventloop.EventLoopListener;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.type.Reference;

public class AudioOutputThread extends Thread {

	private class AudioOutputThreadListener implements EventLoopListener {

		@Override
		public void processEvent(Event event) {
			switch (event.getEventType()) {
			case iPlayAudioEventType:
			{
				PlayAudioFrameEvent paEvent = (PlayAudioFrameEvent) event;
				doPlayAudioFrame(paEvent.getFrame());
			}
				break;
			case iStopAudioEventType:
				doStopAudio();
				break;
			}
		}
	};
	
	private class PlayAudioFrameEvent extends Event {
		private FrameObject frame;
		private PlayAudioFrameEvent(FrameObject frame) {
			super(iPlayAudioEventType);
			this.frame = frame;
		}
		
		public FrameObject getFrame() {
			return this.frame;
		}
	}
	
	private class StopAudioEvent extends Event {
		private StopAudioEvent() {
			super(iStopAudioEventType);
		}
	}
	
	/**
	 * Event type ids the listener switches on; each event class passes its own id to Event.
	 */
	private final int iPlayAudioEventType=1;
	private final int iStopAudioEventType=2;
	
	private EventLoop eventLoop;		// The Event Loop
	private ICodecModuleContext audioCodecModuleContext;
	private IAudioOutputModuleContext audioOutputModuleContext;
	
	public AudioOutputThread() {
		audioCodecModuleContext = null;
		audioOutputModuleContext = null;
		eventLoop = new EventLoop(new AudioOutputThreadListener());
	}
	
	@Override
	public void run() {
		// Blocks this thread in the event loop, where every posted play and stop event is handled.
		eventLoop.exec();
	}
	
	public void playAudioFrame(FrameObject frame) {
		eventLoop.postEvent(new PlayAudioFrameEvent(frame));
	}

	public void stopAudio() {
		eventLoop.postEvent(new StopAudioEvent());
	}
	/**
	 * Process event : decode AudioFrame into a PCM Buffer and play it
	 * @param frame
	 */
	private void doPlayAudioFrame(FrameObject frame) {
		Reference<FrameDecoded> decodedRef = new Reference<FrameDecoded>();
		boolean decodeResult = false;

		// Get the data type of the frame
		FrameDataType frameDataType = frame.getDataType();
		
		// Get the audio codec module context
		if(audioCodecModuleContext == null || audioCodecModuleContext.isSupportedDataType(frameDataType, ICodecModule.CapacityDecode) == false) {
			// If we already have an audio codec module context but it's not the right one, we release it
			if(audioCodecModuleContext != null) {
				// A context that cannot decode this frame's type is disposed before a replacement
				// is sought, so a stream that switches codecs releases the old context first.
				audioCodecModuleContext.dispose();
				audioCodecModuleContext = null;
			}
			
			// A null result leaves decodeResult false, so this frame is dropped and a new context
			// is tried on the next frame.
			audioCodecModuleContext = ModulesController.getInstance().tryCreateCodecModuleContextForDataType(frameDataType, ICodecModule.CapacityDecode, 0);
		}
			
		// Try to decode sample
		if(audioCodecModuleContext != null) {
			ICodecModule.DecodeParams params = new ICodecModule.DecodeParams();	
            decodeResult = audioCodecModuleContext.decode(frame.getFrameBuffer(), params, decodedRef, null);
		}
		
		// Results
		if(decodeResult) {
			// Create the AudioOutputModuleContext if not already created
			if(audioOutputModuleContext == null) {
				// Created lazily on the first frame that decodes and kept until doStopAudio; if
				// creation fails, it is tried again on the next decoded frame.
				audioOutputModuleContext = ModulesController.getInstance().tryCreateAudioOutputModuleContext(IAudioOutputModule.AudioOutputCapacity.DefaultSpeakersOutput,null);
			}
			
			if(audioOutputModuleContext != null) {
				audioOutputModuleContext.playSample(decodedRef.get().getAudioSample());
			}		
		}
		
		// Dispose DecodedFrame
		if(decodedRef.get() != null) {
			// Released whenever decode left a frame in the reference, played or not, so no decoded
			// frame is kept past this call.
			decodedRef.get().unref();
		}
	}
	
	/**
	 * Stop playing audio
	 */
	private void doStopAudio() {
		Logger.debug("[AudioOutputThread] Release audio modules");
		
		// Stops playback and drops both contexts; the next played frame creates them again from
		// scratch.
		if(audioOutputModuleContext != null) {
			audioOutputModuleContext.stopPlaying();
			audioOutputModuleContext = null;
		}
		
		if(audioCodecModuleContext != null) {
			audioCodecModuleContext.dispose();
			audioCodecModuleContext = null;
		}
	}
	
}
