/*
 * Defines the contract each audio output back end fills. A module creates one context per audio
 * request from its params and reports through hasCapacity which output kinds it serves. That
 * context then plays decoded samples or compressed frame buffers until stopPlaying is called.
 */
package com.obretor.modules.audiooutput;

import com.obretor.modules.module.IModule;
import com.obretor.toolkit.audio.AudioSample;
import com.obretor.toolkit.codec.FrameBuffer;
import com.obretor.toolkit.device.IAudioRequest;

public abstract class IAudioOutputModule extends IModule {

    public enum AudioOutputCapacity {
        Unknown,
        DefaultSpeakersOutput,
        HttpDeviceOutput
    }

    public static class IAudioOutputModuleParams {
        public IAudioRequest audioRequest;
    }

    public IAudioOutputModule(String name) {
        super(name);
    }

    public abstract IAudioOutputModuleContext createContext(IAudioOutputModuleParams params);
    public abstract boolean hasCapacity(AudioOutputCapacity capacity);
    public abstract boolean playSample(IAudioOutputModuleContext ctx, AudioSample sample);
    public abstract boolean isSupportedAudioFormat();
    public abstract boolean playCompressedBuffer(IAudioOutputModuleContext ctx, FrameBuffer fb);
    public abstract void stopPlaying(IAudioOutputModuleContext ctx);
}
