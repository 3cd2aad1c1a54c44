/*
 * Plays decoded PCM samples on the device speakers. Each module call casts the given context to
 * AndroidAudioOutputModuleContext, where the track and its state live, so only contexts made by
 * this module's createContext can be passed in.
 */
package com.obretor.modules.audiooutput.android;

import com.obretor.modules.audiooutput.IAudioOutputModule;
import com.obretor.modules.audiooutput.IAudioOutputModuleContext;
import com.obretor.toolkit.audio.AudioSample;
import com.obretor.toolkit.codec.FrameBuffer;

@SuppressWarnings("unused")
public class AndroidAudioOutputModule extends IAudioOutputModule {

    public AndroidAudioOutputModule() {
        super("android-audiooutput");
    }

    @Override
    public IAudioOutputModuleContext createContext(IAudioOutputModuleParams params) {
        return new AndroidAudioOutputModuleContext(this, params);
    }

    @Override
    public boolean hasCapacity(AudioOutputCapacity capacity) {
        // Speakers are the only capacity claimed; HttpDeviceOutput and Unknown both give false.
        if (capacity == IAudioOutputModule.AudioOutputCapacity.DefaultSpeakersOutput) {
            return true;
        }
        return false;
    }

    @Override
    public boolean playSample(IAudioOutputModuleContext ctx, AudioSample sample) {
        return ((AndroidAudioOutputModuleContext)ctx).playSample(sample);
    }

    @Override
    public void stopPlaying(IAudioOutputModuleContext ctx) {
        ((AndroidAudioOutputModuleContext)ctx).stopPlaying();
    }

    @Override
    public boolean isSupportedAudioFormat() {
        return true;
    }

    @Override
    public boolean playCompressedBuffer(IAudioOutputModuleContext ctx, FrameBuffer fb) {
        // Compressed frames are always refused, so audio must reach this module as decoded samples
        // through playSample.
        return false;
    }
}
