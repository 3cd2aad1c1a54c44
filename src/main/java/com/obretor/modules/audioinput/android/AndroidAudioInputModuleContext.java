/*
 * Captures mono 16-bit PCM from the Android voice-communication source and passes each filled
 * buffer to the handler as an S16 AudioSample. startInput chooses a sample rate and a per-read
 * buffer size, creates and starts an AudioRecord, then loops on the calling thread, reading one
 * buffer per pass. stopInput, called from another thread, sets the volatile flag that ends the
 * loop. The recorder is then stopped, released and cleared.
 */
package com.obretor.modules.audioinput.android;

import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.obretor.modules.audioinput.IAudioInputModuleContext;
import com.obretor.toolkit.audio.AudioFormat;
import com.obretor.toolkit.audio.AudioSample;
import com.obretor.toolkit.core.bytes.ByteBufferHelper;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.type.Reference;

import java.nio.ByteBuffer;

public class AndroidAudioInputModuleContext extends IAudioInputModuleContext {
    private static final int DEFAULT_BUFFERING_TIME_MS = 500;
    private static final int PREFERED_DEFAULT_SAMPLE_RATE = 8000;
    private static final int ALL_DEVICE_AVAILABLE_SAMPLE_RATE = 44100;
    private static final int ALL_DEVICE_AVAILABLE_CHANNEL_IN = android.media.AudioFormat.CHANNEL_IN_MONO;
    private static final int ALL_DEVICE_AVAILABLE_ENCODING_FORMAT = android.media.AudioFormat.ENCODING_PCM_16BIT;
    private static final int BUFFER_SIZE_COEFF = 3;
    private static final int NB_MAX_CHANNELS = 2;

    private AudioRecord audioRecord = null;
    /**
     * Volatile so that the write made by stopInput on another thread is seen by the read loop.
     */
    private volatile boolean bAborted = false;

    public AndroidAudioInputModuleContext(AndroidAudioInputModule module) {
        super(module);
    }

    @Override
    public boolean startInput() {
        boolean ok = true;

        // If a recorder already exists, the call does nothing and returns true.
        if (audioRecord == null) {
            Reference<Integer> bufferSize = new Reference<Integer>(0);
            Reference<Integer> sampleRate = new Reference<Integer>(0);

            ok = getBufferingOptimizedParams(bufferSize, sampleRate);
            int bsize = bufferSize.get();
            int srate = sampleRate.get();

            if (ok) {
                try {
                    // The recorder's internal buffer is BUFFER_SIZE_COEFF times the per-read size
                    // bsize, for example 24000 bytes for an 8000-byte read buffer.
                    audioRecord = new AudioRecord(
                            MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                            srate,
                            ALL_DEVICE_AVAILABLE_CHANNEL_IN,
                            ALL_DEVICE_AVAILABLE_ENCODING_FORMAT,
                            bsize * BUFFER_SIZE_COEFF
                    );
                } catch (IllegalArgumentException e) {
                    Logger.debug("[AndroidAudioInput] Failed to instantiate AudioRecord object");
                    ok = false;
                }

                // AudioRecord can be constructed without throwing yet stay uninitialized, so its
                // state is checked before recording.
                if (ok && audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                    Logger.debug("[AndroidAudioInput] Failed to initialize AudioRecord object");
                    audioRecord.release();
                    audioRecord = null;
                    ok = false;
                }
            }

            if (ok) {
                audioRecord.startRecording();

                while (!bAborted) {
                    /**
                     * Allocate a buffer
                     */
                    ByteBuffer[] samples = new ByteBuffer[NB_MAX_CHANNELS];
                    // A new direct buffer is allocated for every read because each AudioSample
                    // keeps its buffers. Capture is mono, so only slot 0 gets memory and slot 1
                    // stays null with linesize 0.
                    int[] linesize = new int[NB_MAX_CHANNELS];
                    for (int i = 0; i < NB_MAX_CHANNELS; ++i) {
                        if (i == 0) {
                            linesize[i] = bsize;
                            samples[i] = ByteBuffer.allocateDirect(linesize[i]);
                        } else {
                            linesize[i] = 0;
                            samples[i] = null;
                        }
                    }

                    // Returns the number of bytes read or a negative error code.
                    int readBytes = audioRecord.read(samples[0], linesize[0]);

                    switch (readBytes) {
                        case AudioRecord.ERROR_BAD_VALUE:
                            Logger.debug("[AndroidAudioInput] Read action returns bad value");
                            ok = false;
                            break;

                        case AudioRecord.ERROR_INVALID_OPERATION:
                            Logger.debug("[AndroidAudioInput] Read action returns invalid operation");
                            ok = false;
                            break;

                        case AudioRecord.ERROR:
                            Logger.debug("[AndroidAudioInput] Read action returns error");
                            ok = false;
                            break;
                    }

                    // A failed read leaves ok false for the rest of the loop, so later reads are
                    // not handed on and startInput returns false after the abort.
                    if (ok) {
                        AudioSample audioSample = new AudioSampleAndroidInput(AudioFormat.S16, samples, linesize);
                        // The count uses the whole buffer size: with S16 at 2 bytes per sample, an
                        // 8000-byte buffer gives 4000 samples.
                        audioSample.setSampleCount(linesize[0] / com.obretor.toolkit.audio.AudioFormat.getFormatSampleSize(com.obretor.toolkit.audio.AudioFormat.S16));
                        audioSample.setChannelCount(audioRecord.getChannelCount());
                        audioSample.setSampleRate(audioRecord.getSampleRate());
                        audioSample.computeBitrate();

                        handleAudioSample(audioSample);
                    }
                }

                // Reached only after the abort; the recorder is released and cleared, so the next
                // start builds a new one.
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
        }

        return ok;
    }

    @Override
    public boolean stopInput() {
        bAborted = true;
        return true;
    }

    class AudioSampleAndroidInput extends AudioSample {

        private ByteBuffer samples[];
        private int linesize[];

        public AudioSampleAndroidInput(AudioFormat audioFormat, ByteBuffer[] samples, int[] linesize) {
            // The sample count of 1 is replaced by setSampleCount right after construction in
            // startInput.
            super(audioFormat, 1);
            this.linesize = linesize;
            this.samples = samples;
        }

        @Override
        public void deallocateSamples() {
            // Only buffers with a nonzero linesize are destroyed, which here means only slot 0.
            for (int i = 0; i < NB_MAX_CHANNELS; ++i) {
                if (linesize[i] != 0) {
                    if (samples[i] != null) {
                        ByteBufferHelper.destroyBuffer(samples[i]);
                    }
                }
            }
        }

        @Override
        public ByteBuffer[] getSamples() {
            return samples;
        }
    }

    /**
     * Returns false when neither rate gives a usable minimum buffer size; on success both
     * references are set.
     */
    private boolean getBufferingOptimizedParams(Reference<Integer> bufferSize, Reference<Integer> sampleRate) {
        boolean ok = true;

        int nSampleRate = PREFERED_DEFAULT_SAMPLE_RATE;
        int nBufferSize = AudioRecord.getMinBufferSize(nSampleRate, ALL_DEVICE_AVAILABLE_CHANNEL_IN, ALL_DEVICE_AVAILABLE_ENCODING_FORMAT);

        // getMinBufferSize reports unsupported settings with these error codes, which triggers the
        // retry at the fallback rate.
        if (nBufferSize == AudioRecord.ERROR_BAD_VALUE || nBufferSize == AudioRecord.ERROR) {
            nSampleRate = ALL_DEVICE_AVAILABLE_SAMPLE_RATE;
            nBufferSize = AudioRecord.getMinBufferSize(nSampleRate, ALL_DEVICE_AVAILABLE_CHANNEL_IN, ALL_DEVICE_AVAILABLE_ENCODING_FORMAT);

            if (nBufferSize == AudioRecord.ERROR_BAD_VALUE || nBufferSize == AudioRecord.ERROR) {
                Logger.debug("[AndroidAudioInput] Failed to get minimal buffer size");
                ok = false;
            }
        }

        if (ok) {
            bufferSize.set(getBufferSizeForBuffering(DEFAULT_BUFFERING_TIME_MS, nSampleRate, nBufferSize));
            sampleRate.set(nSampleRate);
        }

        return ok;
    }

    private int getBufferSizeForBuffering(int bufferingTimeMs, int sampleRate, int minBufferSize) {
        // Gives the bytes for bufferingTimeMs of mono audio, never below the device minimum. With
        // 8000 Hz, S16 at 2 bytes and 500 ms, 8000*2*500/1000 = 8000 bytes.
        int bufferSize = (sampleRate * (com.obretor.toolkit.audio.AudioFormat.getFormatSampleSize(com.obretor.toolkit.audio.AudioFormat.S16)) * bufferingTimeMs) / 1000;
        if (bufferSize <= minBufferSize) {
            bufferSize = minBufferSize;
        }

        return bufferSize;
    }
}
