/*
 * Base class for audio filter modules: a module says whether it can convert between two
 * AudioParameters, creates per-use contexts, and filter converts sampleIn into a sample written to
 * sampleOut, reporting success. The FILTER_CONVERT_* values are distinct bits and can be OR-ed
 * into one mask.
 */
package com.obretor.modules.audiofilter;

import com.obretor.modules.module.IModule;
import com.obretor.toolkit.audio.AudioParameters;
import com.obretor.toolkit.audio.AudioSample;
import com.obretor.toolkit.core.type.Reference;

public abstract class IAudioFilterModule extends IModule {

    public static final int FILTER_CONVERT_FORMAT = 0x01;
    public static final int FILTER_CONVERT_SAMPLE_RATE = 0x02;
    public static final int FILTER_CONVERT_CHANNEL_LAYOUT = 0x04;

    public IAudioFilterModule(String moduleName) {
        super(moduleName);
    }

    public abstract boolean isSupportedConversion(AudioParameters srcParams, AudioParameters dstParams);

    public abstract boolean filter(IAudioFilterModuleContext context, AudioSample sampleIn, IAudioFilterParameters params, Reference<AudioSample> sampleOut);

    public abstract IAudioFilterModuleContext createContext();
}
