/*
 * Holds the per-use state of an audio input module. Start and stop calls are forwarded to the
 * owning module with this context, and captured samples reach the registered handler.
 */
package com.obretor.modules.audioinput;

import com.obretor.modules.module.IModuleContext;
import com.obretor.toolkit.audio.AudioSample;

public class IAudioInputModuleContext extends IModuleContext {

    private IAudioInputModuleHandler handler = null;

    public IAudioInputModuleContext(IAudioInputModule module) {
        super(module);
    }

    public IAudioInputModule getAudioInputModule() {
        return (IAudioInputModule)module;
    }

    public void setHandler(IAudioInputModuleHandler handler) {
        this.handler = handler;
    }

    public boolean startInput() {
        return ((IAudioInputModule)module).startInput(this);
    }

    public boolean stopInput() {
        return ((IAudioInputModule)module).stopInput(this);
    }

    /**
     * Returns false when no handler has been set, so samples captured before setHandler are
     * dropped.
     */
    protected boolean handleAudioSample(AudioSample audioSample) {
        if (handler != null) {
            return handler.handleAudioSample(audioSample);
        }

        return false;
    }
}
