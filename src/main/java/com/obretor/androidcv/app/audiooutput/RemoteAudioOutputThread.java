/*
 * Converts raw audio samples into the format a remote speaker device accepts and sends them to it
 * through an output module of the HttpDeviceOutput capacity. Work is split across two event loops.
 * The main loop, run by exec() on this thread, filters and encodes each posted sample and posts
 * the encoded frame to the output loop. The output loop creates the output context, plays the
 * compressed buffer and reports each result to the handler. init() must be called before samples
 * are posted, since encoding reads the device chosen there, and a stop clears the encoder side,
 * posts a stop to the output loop and quits the main loop.
 */
package com.obretor.androidcv.app.audiooutput;

import com.obretor.androidcv.app.model.NamedStreamDevice;
import com.obretor.androidcv.app.modules.ModulesController;
import com.obretor.modules.audiofilter.IAudioFilterModule;
import com.obretor.modules.audiofilter.IAudioFilterModuleContext;
import com.obretor.modules.audiofilter.IAudioFilterParameters;
import com.obretor.modules.audiooutput.IAudioOutputModule;
import com.obretor.modules.audiooutput.IAudioOutputModuleContext;
import com.obretor.modules.codec.ICodecContextParameters;
import com.obretor.modules.codec.ICodecModule;
import com.obretor.modules.codec.ICodecModuleContext;
import com.obretor.toolkit.audio.AudioSample;
import com.obretor.toolkit.codec.FrameBuffer;
import com.obretor.toolkit.codec.FrameDataType;
import com.obretor.toolkit.codec.FrameDecoded;
import com.obretor.toolkit.codec.TwoCC;
import com.obretor.toolkit.codec.utils.CodecInputParameters;
import com.obretor.toolkit.core.eventloop.Event;
import com.obretor.toolkit.core.eventloop.EventLoop;
import com.obretor.toolkit.core.eventloop.EventLoopListener;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.type.Reference;

public class RemoteAudioOutputThread extends Thread {

	/**
	 * Each loop gets its own instance of this listener, which handles every event type; which work
	 * runs where depends only on the loop an event is posted to.
	 */
	private class RemoteAudioOutputThreadListener implements EventLoopListener {
		@Override
		public void processEvent(Event event) {
			switch (event.getEventType()) {
			case iPlayAudioEventType:
			{
				PlayAudioFrameEvent paEvent = (PlayAudioFrameEvent) event;
				doPlayAudioFrame(paEvent.getAudioSample());
			}
				break;
			case iStopAudioEventType:
				doStopAudio();
				break;
			case iTransmitEventType:
			{
				TransmitEvent tEvent = (TransmitEvent) event;
				doTransmit(tEvent.getFrameBuffer());
			}
				break;
			case iStopTransmitEventType:
				doStopTransmit();
				break;
			}
		}
	};
	
	private class PlayAudioFrameEvent extends Event {
		private AudioSample audioSample;
		private PlayAudioFrameEvent(AudioSample audioSample) {
			super(iPlayAudioEventType);
			this.audioSample = audioSample;
		}
		
		public AudioSample getAudioSample() {
			return this.audioSample;
		}
	}
	
	private class StopAudioEvent extends Event {
		private StopAudioEvent() {
			super(iStopAudioEventType);
		}
	}
	
	private class TransmitEvent extends Event {
		private FrameBuffer frameBuffer;
		private TransmitEvent(FrameBuffer fB) {
			super(iTransmitEventType);
			this.frameBuffer = fB;
		}

		public FrameBuffer getFrameBuffer() {
			return frameBuffer;
		}
	};
	
	private class StopTransmitEvent extends Event {
		private StopTransmitEvent() {
			super(iStopTransmitEventType);
		}
	}
	
	/**
	 * Type ids shared by both loops: 1 and 2 are posted to eventLoop, 3 and 4 to outputEventLoop.
	 */
	private final int iPlayAudioEventType=1;
	private final int iStopAudioEventType=2;
	private final int iTransmitEventType=3;
	private final int iStopTransmitEventType=4;
	
	private EventLoop eventLoop;		// The Event Loop for PlayAudioFrameEvent and StopAudioEvent;
	private EventLoop outputEventLoop;	// The Event Loop for TransmitEvent and StopTransmitEvent;
	private ICodecModuleContext audioCodecModuleContext;
	private IAudioFilterModuleContext audioFilterModuleContext;
	private IAudioFilterParameters audioFilterParameters;
	private IAudioOutputModuleContext audioOutputModuleContext;
	private NamedStreamDevice outputNamedStreamDevice;
	/**
	 * Set by init; while false, doPlayAudioFrame ignores every sample it receives.
	 */
	private boolean isOutputNamedDeviceValid;
	private IAudioOutputHandler handler;
	
	public RemoteAudioOutputThread() {
		audioCodecModuleContext = null;
		audioFilterModuleContext = null;
		audioFilterParameters = null;
		audioOutputModuleContext = null;
		outputNamedStreamDevice = null;
		isOutputNamedDeviceValid = false;
		handler = null;
		eventLoop = new EventLoop(new RemoteAudioOutputThreadListener());
		outputEventLoop = new EventLoop(new RemoteAudioOutputThreadListener());
	}

	@Override
	public void run() {
		// The output loop is started before exec() blocks this thread in the main loop, so
		// transmit events posted from the main loop have a running loop to receive them.
		outputEventLoop.start();
		eventLoop.exec();
	}
	
	/**	
	 * Init the Audio Output thread with :
	 * @param namedStreamDevice	the output device to play the sample on
	 * @param handler notified of the result of each transmission
	 * @return true if the namedStreamDevice is a speaker device
	 * 
	 * Remark : If the device is not valid, posted audio samples are ignored.
	 *
	 */
	public boolean init(NamedStreamDevice namedStreamDevice, IAudioOutputHandler handler) {
		outputNamedStreamDevice = namedStreamDevice;
		// Only speaker devices are accepted; getParentNamedDevice() is dereferenced, so
		// namedStreamDevice must not be null.
		isOutputNamedDeviceValid = outputNamedStreamDevice.getParentNamedDevice().isSpeakerDevice();
		this.handler = handler;
		return isOutputNamedDeviceValid;
	}
	
	/**
	 * Encode audioSample and play it
	 * @param audioSample
	 */
	public void playAudioSample(AudioSample audioSample) {
		// The sample is handed over: doPlayAudioFrame releases it with unref once it has been
		// filtered or encoded.
		eventLoop.postEvent(new PlayAudioFrameEvent(audioSample));
	}

	/**
	 * Stop the current playing
	 */
	public void stopAudio() {
		eventLoop.postEvent(new StopAudioEvent());
	}
	
	
	/*****************************************************/
	/****								****/
	/**** 		Private	Functions			****/
	/****								****/
	/*****************************************************/
	
	/**
	 * Send audioFrame to the output 
	 * @param audioFrame
	 */
	private void transmit(FrameBuffer audioFrame) {
		// Queues the frame on the output loop, so sending runs in that loop's handler rather than
		// in the main loop's.
		outputEventLoop.postEvent(new TransmitEvent(audioFrame));
	}

	/**
	 * Process event : encode audioSample into an audioFrame 
	 * @param audioSample
	 */
	private void doPlayAudioFrame(AudioSample audioSample) {
		
		if(isOutputNamedDeviceValid) {
			// The first format the device reports for its context is the encode target; if a
			// device lists two formats, only index 0 is ever used.
			TwoCC encodeTwoCC = outputNamedStreamDevice.device().getSupportedAudioFormat(outputNamedStreamDevice.deviceContext())[0];
			FrameDataType encodeFrameDataType = new FrameDataType(encodeTwoCC);
			Reference<AudioSample> filteredAudioSampleRef = new Reference<AudioSample>();
			Reference<FrameBuffer> encodedFrameRef = new Reference<FrameBuffer>();
			boolean result = true;
			
			// When the sample's parameters already match what the encoder for that format expects,
			// filtering is skipped and filteredAudioSampleRef stays null.
			boolean isEncodeAudioSampleFormatEqualToRequestedSampleFormat = CodecInputParameters.isInputAudioParametersForTwoCCEncoding(encodeTwoCC, audioSample.getAudioParameters());
			if(isEncodeAudioSampleFormatEqualToRequestedSampleFormat == false) {
				// Get audio Filter
				if(audioFilterModuleContext == null) {
					// Built from the first sample that needs conversion and reused for later
					// samples until doStopAudio clears them.
					if(audioFilterParameters == null) {
						// Init audio filter parameters 
						audioFilterParameters = new IAudioFilterParameters();
						audioFilterParameters.inParameters = audioSample.getAudioParameters();
						audioFilterParameters.outParameters = CodecInputParameters.getInputAudioParametersForTwoCCEncoding(encodeTwoCC);
					}
					// Get AV Filter
					audioFilterModuleContext = ModulesController.getInstance().tryCreateAudioFilterModuleContext(IAudioFilterModule.FILTER_CONVERT_FORMAT | IAudioFilterModule.FILTER_CONVERT_SAMPLE_RATE | IAudioFilterModule.FILTER_CONVERT_CHANNEL_LAYOUT, audioFilterParameters.inParameters, audioFilterParameters.outParameters);
					if(audioFilterModuleContext == null) {
						result = false;	// No audio filter found
						Logger.debug("[AudioOutput] Unnable to create audio filter context");
					}
				}
				// Apply filter
				if(audioFilterModuleContext != null) {
					result = audioFilterModuleContext.filter(audioSample, audioFilterParameters, filteredAudioSampleRef);
					
					if(result == false) {
						// Filter failed
						Logger.debug("[AudioOutput] Unable to filter audio");
					}
				}
			}
		
			
			if(result) {
				// A filtered sample replaces the input, whose reference is released here; without
				// filtering, the input sample itself is encoded.
				if(!filteredAudioSampleRef.isNull()) {
					audioSample.unref();
					audioSample = filteredAudioSampleRef.get(); 
				}
							
				// Get audio codec
				if(audioCodecModuleContext == null) {
					// The encoder is configured from the sample as it will be encoded, that is
					// after filtering, and is reused for later samples until a stop.
					ICodecContextParameters params = new ICodecContextParameters();
					params.iFlagsCapacity = ICodecModule.CapacityEncode;
					params.audioParameters = audioSample.getAudioParameters();
					audioCodecModuleContext = ModulesController.getInstance().tryCreateCodecModuleContextForDataType(encodeFrameDataType, params, 0);
					if(audioCodecModuleContext == null) {
						// No codec found
						result = false;
						Logger.debug("Unable to create audio codec context");
					}
				}
				
				if(audioCodecModuleContext != null) {
					FrameDecoded frameDecoded = new FrameDecoded(encodeFrameDataType);
					frameDecoded.setAudioSample(audioSample);
					result = audioCodecModuleContext.encode(frameDecoded, null, encodedFrameRef);
					// Both the wrapper frame and the sample are released right after encode, which
					// consumes the reference handed in through playAudioSample.
					frameDecoded.unref();
					audioSample.unref();
			
					// Result
					if(result == false) {
						Logger.debug("[AudioOutput] Unable de encode audio");
					}
				}
			}

			// send Frame to Output
			if(result) {
				// Only a successful encode reaches the output loop; on any earlier failure this
				// sample produces no transmit event and no handler call.
				transmit(encodedFrameRef.get());
			}
		}
	}
	
	/**
	 * Stop playing audio
	 */
	private void doStopAudio() {
		Logger.debug("[AudioOutputThread] Release audio modules");
		// The output loop is told to stop before the encoder side is released; its own context is
		// released there in doStopTransmit.
		outputEventLoop.postEvent(new StopTransmitEvent());
	
		if(audioCodecModuleContext != null) {
			audioCodecModuleContext.dispose();
			audioCodecModuleContext = null;
		}
		
		if(audioFilterModuleContext != null) {
			audioFilterModuleContext.dispose();
			audioFilterModuleContext = null;
		}
		// Cleared together with the filter context so that any later conversion would build
		// parameters from the sample then in use; the main loop is then quit.
		audioFilterParameters = null;
		
		// stop this playing
		eventLoop.quit();
	}

	/**
	 * Transmit audio sample
	 * @param frameBuffer
	 */
	private void doTransmit(FrameBuffer frameBuffer) {
		boolean bResult = false;
		
		// Created on the first transmitted frame, using the device's audio request for that
		// frame's format, and kept until doStopTransmit.
		if(audioOutputModuleContext == null) {
			IAudioOutputModule.IAudioOutputModuleParams params = new IAudioOutputModule.IAudioOutputModuleParams();
			params.audioRequest = outputNamedStreamDevice.device().getAudioOutputRequest(outputNamedStreamDevice.deviceContext(),frameBuffer.getDataType().twocc);
			audioOutputModuleContext = ModulesController.getInstance().tryCreateAudioOutputModuleContext(IAudioOutputModule.AudioOutputCapacity.HttpDeviceOutput,params);
			if(audioOutputModuleContext == null) {
				// No AudioOutputModule found
				Logger.debug("[AudioOutput] Unnable to create audio output context");
			}
		}
		
		if(audioOutputModuleContext != null) {
			// A null frame counts as a failure rather than being passed to the module.
			bResult = (frameBuffer != null && audioOutputModuleContext.playCompressedBuffer(frameBuffer));
			if(bResult == false) {
				Logger.debug("Unnable to play audio sample");
			}
		}
		
		// Trigger Handler
		if(handler != null) {
			// Exactly one handler callback is made per transmit event, including when no output
			// context could be created.
			if(bResult) {
				handler.audioOutputTransmissionOk();
			} else {
				handler.audioOutputTransmissionWithError();
			}	
		}
		
	}
	
	/**
	 * Stop transmission
	 */
	private void doStopTransmit() {
		// Quits the output loop and stops any playing output; the context is dropped so that
		// nothing reuses it.
		outputEventLoop.quit();
		if(audioOutputModuleContext != null) {
			audioOutputModuleContext.stopPlaying();
			audioOutputModuleContext = null;
		}
	}
	
}
