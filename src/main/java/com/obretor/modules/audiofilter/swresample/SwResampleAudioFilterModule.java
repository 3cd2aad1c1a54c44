/*
 * Provides the swresample filter as a module that converts sample format, sample rate and channel
 * layout. It creates a context for each use and forwards each filter call to that context, which
 * holds the native converter state.
 */
package com.obretor.modules.audiofilter.swresample;

import com.obretor.modules.audiofilter.IAudioFilterModule;
import com.obretor.modules.audiofilter.IAudioFilterModuleContext;
import com.obretor.modules.audiofilter.IAudioFilterParameters;
import com.obretor.toolkit.audio.AudioFormat;
import com.obretor.toolkit.audio.AudioParameters;
import com.obretor.toolkit.audio.AudioSample;
import com.obretor.toolkit.core.type.Reference;

public class SwResampleAudioFilterModule extends IAudioFilterModule {

    public SwResampleAudioFilterModule() {
        super("swresample-audiofilter");
    }

    @Override
    public SwResampleAudioFilterModuleContext createContext() {
        return new SwResampleAudioFilterModuleContext(this);
    }

    @Override
    public boolean isSupportedConversion(AudioParameters inParameters, AudioParameters outParameters) {
        // A conversion is accepted only when both sides give a channel count, a valid format and a
        // sample rate, because the context needs all six values to configure the converter.
        return inParameters.hasChannelCount() && outParameters.hasChannelCount() &&
                inParameters.hasFormat() && outParameters.hasFormat() &&
                inParameters.getFormat() != AudioFormat.Invalid && outParameters.getFormat() != AudioFormat.Invalid &&
                inParameters.hasSampleRate() && outParameters.hasSampleRate();
    }

    @Override
    public boolean filter(IAudioFilterModuleContext moduleContext, AudioSample audioSample, IAudioFilterParameters audioFilterParameters, Reference<AudioSample> outAudioSample) {
        // The cast assumes the context was created by createContext of this module.
        SwResampleAudioFilterModuleContext swResampleAudioFilterModuleContext = (SwResampleAudioFilterModuleContext)moduleContext;
        return swResampleAudioFilterModuleContext.filter(audioSample, audioFilterParameters, outAudioSample);
    }

    @Override
    public int getCaps() {
        return IAudioFilterModule.FILTER_CONVERT_FORMAT | IAudioFilterModule.FILTER_CONVERT_SAMPLE_RATE | IAudioFilterModule.FILTER_CONVERT_CHANNEL_LAYOUT;
    }
}
