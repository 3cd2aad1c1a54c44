/*
 * Streams PCM samples to an Android AudioTrack that is built from the format of the first sample
 * and kept for the session. playSample creates and starts the track when none exists, copies each
 * sample into a byte array and writes it. stopPlaying releases the track, so a later sample builds
 * a new one.
 */
package com.obretor.modules.audiooutput.android;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.obretor.modules.audiooutput.IAudioOutputModule;
import com.obretor.modules.audiooutput.IAudioOutputModule.IAudioOutputModuleParams;
import com.obretor.modules.audiooutput.IAudioOutputModuleContext;
import com.obretor.toolkit.audio.AudioSample;
import com.obretor.toolkit.codec.FrameBuffer;
import com.obretor.toolkit.core.logger.Logger;

@SuppressWarnings("unused")
public class AndroidAudioOutputModuleContext extends IAudioOutputModuleContext {

    /**
     * Null until a track starts, and set back to null after a release or a failed start so that
     * the next sample rebuilds it.
     */
    private AudioTrack audioTrack = null;

    public AndroidAudioOutputModuleContext(IAudioOutputModule module, IAudioOutputModuleParams params) {
        super(module, params);
    }

    @Override
    public boolean playSample(AudioSample sample) {
        // The first non-null sample creates and starts the track, and is then written like the
        // samples after it.
        if (audioTrack == null) {
            if (sample != null) {
                // Exactly two channels select stereo; any other channel count falls back to mono.
                int channel = sample.getChannelCount() == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
                // Any sample format other than S16 and S16Planar is played as 8-bit PCM.
                int format = AudioFormat.ENCODING_PCM_8BIT;
                switch (sample.getFormat()) {
                    case S16, S16Planar -> format = AudioFormat.ENCODING_PCM_16BIT;
                }
                // The buffer size is the platform minimum for this rate, channel mask and
                // encoding, and these settings stay fixed for the track's life, so later samples
                // are written with the first sample's format.
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                        sample.getSampleRate(),
                        channel,
                        format,
                        AudioTrack.getMinBufferSize(sample.getSampleRate(),
                                channel,
                                format),
                        AudioTrack.MODE_STREAM);
                try {
                    audioTrack.play();
                } catch (IllegalStateException e) {
                    Logger.debug("[AndroidAudioOutput] Failed to initialize audioTrack");
                    // Releasing and clearing a track that would not start lets the next call try
                    // again with a fresh one.
                    audioTrack.release();
                    audioTrack = null;
                }
            }
        }
        if (audioTrack != null) {
            byte []buffer = new byte[sample.getSize()];
            // Only the first data plane is read, sample.getSize() bytes of it.
            sample.getSamples()[0].get(buffer, 0, sample.getSize());
            int error = audioTrack.write(buffer, 0, sample.getSize());
            // The sample is released right after the write, whether or not the write succeeded.
            sample.unref();
            // write returns the number of bytes written: a positive count is success, while zero
            // or a negative error code falls through to false.
            if (error > 0) return true;
            switch (error) {
                case AudioTrack.ERROR_INVALID_OPERATION:
                    Logger.debug("[AndroidAudioOutput] Error: the track isn't properly initialized");
                    break;
                case AudioTrack.ERROR_BAD_VALUE:
                    Logger.debug("[AndroidAudioOutput] Error: parameters don't resolve to valid data and indexes");
                    break;
                case AudioTrack.ERROR_DEAD_OBJECT:
                    Logger.debug("[AndroidAudioOutput] Error: audioTrack is not valid anymore and needs to be recreated");
                    // A dead track is released, so the next sample creates a fresh one.
                    stopPlaying();
                    break;
            }
        }
        return false;
    }

    @Override
    public boolean playCompressedBuffer(FrameBuffer fb) {
        return false;
    }

    @Override
    public void stopPlaying() {
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
    }
}
