/*
 * Two-outcome callback: exactly one method reports how each buffer's transmission ended.
 */
package com.obretor.androidcv.app.audiooutput;

/**
 * Told by RemoteAudioOutputThread of the result of each buffer sent to a remote audio output.
 * Called on the output thread.
 */
public interface IAudioOutputHandler {

	void audioOutputTransmissionOk();

	void audioOutputTransmissionWithError();
}
