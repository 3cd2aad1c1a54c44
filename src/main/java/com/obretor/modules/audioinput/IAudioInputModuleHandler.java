/*
 * Extending IModuleHandler lets an audio input sink be passed wherever a module handler is
 * expected.
 */
package com.obretor.modules.audioinput;

import com.obretor.modules.module.IModuleHandler;
import com.obretor.toolkit.audio.AudioSample;

/**
 * Receives each block of samples an audio input context captures, on the capturing thread.
 */
public interface IAudioInputModuleHandler extends IModuleHandler {
    boolean handleAudioSample(AudioSample audioSample);
}
