/*
 * Holds the params of one playback session and routes its play and stop calls back to the owning
 * module, passing itself so the module can reach the session's state. The module field is cast to
 * IAudioOutputModule on every call, so it must hold the module that created this context.
 */
package com.obretor.modules.audiooutput;

import com.obretor.modules.module.IModuleContext;
import com.obretor.toolkit.audio.AudioSample;
import com.obretor.toolkit.codec.FrameBuffer;

public abstract class IAudioOutputModuleContext extends IModuleContext {

    protected IAudioOutputModule.IAudioOutputModuleParams params;

    public IAudioOutputModuleContext(IAudioOutputModule module, IAudioOutputModule.IAudioOutputModuleParams params) {
        super(module);
        this.params = params;
    }

    public IAudioOutputModule getAudioOutputModule() {
        return (IAudioOutputModule)module;
    }

    public boolean playSample(AudioSample sample) {
        return ((IAudioOutputModule) module).playSample(this, sample);
    }

    public boolean playCompressedBuffer(FrameBuffer fb) {
        return ((IAudioOutputModule) module).playCompressedBuffer(this, fb);
    }

    public void stopPlaying() {
        ((IAudioOutputModule) module).stopPlaying(this);
    }
}
