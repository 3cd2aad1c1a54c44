/*
 * Lazily created process-wide singleton that sends audio captured by an AudioInputThread to a
 * RemoteAudioOutputThread aimed at a chosen stream device. startTransmit stores the output handler
 * and device, initializes the input thread with this controller as sample handler and clears the
 * stop flag. Each sample then reaches handleAudioSample, which opens the output thread on the
 * first sample after a start and forwards samples to it. stopTransmit sets the flag, stops and
 * disposes the input, and drops the output thread. The stop flag is only read or written while
 * lockStop is held.
 */
package com.obretor.androidcv.app.guicontroller;

import com.obretor.androidcv.app.audioinput.AudioInputThread;
import com.obretor.androidcv.app.audiooutput.IAudioOutputHandler;
import com.obretor.androidcv.app.audiooutput.RemoteAudioOutputThread;
import com.obretor.androidcv.app.model.NamedStreamDevice;
import com.obretor.modules.audioinput.IAudioInputModuleHandler;
import com.obretor.toolkit.audio.AudioSample;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.threading.Mutex;

/**
 * Transmits audio input samples to a remote audio output.
 */
public class AudioTransmitController implements IAudioInputModuleHandler {

	private static AudioTransmitController instance = null;
	
	private AudioInputThread audioInputThread;
	private RemoteAudioOutputThread remoteAudioOutputThread;
	
	private boolean bIsStopped;
	private Mutex lockStop;
	
	private IAudioOutputHandler handler;
	private NamedStreamDevice namedStreamDevice;
	
	private AudioTransmitController() {
		audioInputThread = new AudioInputThread();
		// The input thread is started once for the controller's whole life; later transmits only
		// re-init it and call startInput, stopInput and dispose.
		audioInputThread.start();
		
		remoteAudioOutputThread = null;
		
		// Starts out stopped, so samples arriving before startTransmit are dropped.
		bIsStopped = true;
		lockStop = new Mutex();
		
		handler = null;
		namedStreamDevice = null;
	}

	public static AudioTransmitController getInstance() {
		// The class-level lock ensures concurrent first calls create only one instance.
		synchronized(AudioTransmitController.class) {
			if (instance == null) {
				instance = new AudioTransmitController();
			}
		}
		return instance;
	}
	
	
	@Override
	public boolean handleAudioSample(AudioSample audioSample) {
		
		boolean bGoOn = false;
		lockStop.lock();
		// The flag is copied under the lock, and the lock is released before the slower output
		// work.
		bGoOn = !bIsStopped;
		lockStop.unlock();
		
		if (bGoOn) {
			// The output thread is created on the first sample after a start; if init fails the
			// field is reset to null, so the next sample retries.
			if (remoteAudioOutputThread == null) {
				remoteAudioOutputThread = new RemoteAudioOutputThread();
				
				// Open speaker stream
				if (!remoteAudioOutputThread.init(namedStreamDevice, handler)) {
					remoteAudioOutputThread = null;
					Logger.debug("[AudioTransmitController] Failed to initialize output thread");
				} else {
					remoteAudioOutputThread.start();
				}
			}
			
			// The field is read once, so the null check and the call use the same reference.
			RemoteAudioOutputThread outputThread = remoteAudioOutputThread;
			if (outputThread != null) {
				outputThread.playAudioSample(audioSample);
			}
		}
		
		// Returns true for every sample, whether it was sent, dropped or its output failed to
		// open.
		return true;
	}
	
	public void startTransmit(IAudioOutputHandler audioOutputHandler, NamedStreamDevice streamDevice) {
		
		// Sort of reset the Audio Transmit Module if we changed selected Remote or current input is already running
		if (namedStreamDevice != streamDevice || audioInputThread.isRunning())
			stopTransmit();
		
		// The handler and device are stored before init, because the output thread opened on the
		// first sample reads them.
		this.handler = audioOutputHandler;
		this.namedStreamDevice = streamDevice;
		
		// If input init fails, bIsStopped stays true and no output is opened.
		if (audioInputThread.init(this)) {
			audioInputThread.startInput();
			
			lockStop.lock();
			bIsStopped = false;
			lockStop.unlock();
			
		} else {
			Logger.debug("[AudioTransmitController] Failed to initialize input thread");
		}
	}
	
	public void stopTransmit() {
		lockStop.lock();
		// The flag is set before input stops, so any sample still delivered is dropped instead of
		// reopening an output thread.
		bIsStopped = true;
		lockStop.unlock();

		audioInputThread.stopInput();
		audioInputThread.dispose();
		
		disposeRemoteAudioOutputThread();
	}
	
	private void disposeRemoteAudioOutputThread() {
		RemoteAudioOutputThread outputThread = remoteAudioOutputThread;
		if (outputThread != null) {
			outputThread.stopAudio();
			remoteAudioOutputThread = null;
		}
	}
}
