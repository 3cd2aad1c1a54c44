/*
 * Sends compressed audio frames to a remote device over HTTP POST. It takes no PCM samples. Frame
 * and stop calls go to HttpAudioOutputModuleContext, which owns the connection.
 */
package com.obretor.modules.audiooutput.http;

import com.obretor.modules.audiooutput.IAudioOutputModule;
import com.obretor.modules.audiooutput.IAudioOutputModuleContext;
import com.obretor.toolkit.audio.AudioSample;
import com.obretor.toolkit.codec.FrameBuffer;
import com.obretor.toolkit.core.logger.Logger;

@SuppressWarnings("unused")
public class HttpAudioOutputModule extends IAudioOutputModule {

    public HttpAudioOutputModule() {
        super("http-audiooutput");
    }

    @Override
    public IAudioOutputModuleContext createContext(IAudioOutputModuleParams params) {
        // A context is made only when the request carries an HTTP request. Otherwise the failure
        // is logged and null is returned, so callers must check the result. params and
        // params.audioRequest must not be null.
        if (params.audioRequest.getHttpRequest() != null) {
            return new HttpAudioOutputModuleContext(this, params);
        } else {
            Logger.debug("[HttpAudioOutput] Invalid audio output params");
        }
        return null;
    }

    @Override
    public boolean hasCapacity(AudioOutputCapacity capacity) {
        return capacity == IAudioOutputModule.AudioOutputCapacity.HttpDeviceOutput;
    }

    @Override
    public boolean playCompressedBuffer(IAudioOutputModuleContext ctx, FrameBuffer fb) {
        return ((HttpAudioOutputModuleContext)ctx).playCompressedBuffer(fb);
    }

    @Override
    public void stopPlaying(IAudioOutputModuleContext ctx) {
        ((HttpAudioOutputModuleContext)ctx).stopPlaying();
    }

    @Override
    public boolean isSupportedAudioFormat() {
        return true;
    }

    @Override
    public boolean playSample(IAudioOutputModuleContext ctx, AudioSample sample) {
        // Decoded samples are always refused; audio must arrive as compressed frames through
        // playCompressedBuffer.
        return false;
    }
}
