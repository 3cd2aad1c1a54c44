/*
 * Ties an audio filter's per-use state to its module. getAudioFilterModule narrows the module held
 * by the base context, and filter passes this context along so the module can reach that state.
 */
package com.obretor.modules.audiofilter;

import com.obretor.modules.module.IModuleContext;
import com.obretor.toolkit.audio.AudioSample;
import com.obretor.toolkit.core.type.Reference;

/**
 * Per-use state of an audio filter. By default filter forwards to the module with this context,
 * so a module that forwards back to its context needs a subclass overriding filter.
 */
public abstract class IAudioFilterModuleContext extends IModuleContext {

    public IAudioFilterModuleContext(IAudioFilterModule module) {
        super(module);
    }

    public IAudioFilterModule getAudioFilterModule() {
        return (IAudioFilterModule) module;
    }

    /**
     * The converted sample is returned through outAudioSample. The boolean reports success.
     */
    public boolean filter(AudioSample audioSample, IAudioFilterParameters audioFilterParameters, Reference<AudioSample> outAudioSample) {
        // The module receives this context, so per-use state lives in the context rather than in
        // the shared module.
        return getAudioFilterModule().filter(this, audioSample, audioFilterParameters, outAudioSample);
    }
}
