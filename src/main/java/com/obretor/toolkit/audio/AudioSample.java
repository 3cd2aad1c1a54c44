/*
 * Abstract base for a reference-counted block of decoded audio: it keeps the parameters and sample
 * count and caches a byte size derived from them, while subclasses own the actual buffers, which
 * freeref releases through deallocateSamples.
 */
package com.obretor.toolkit.audio;

import com.obretor.toolkit.core.type.ReferenceCountedObject;

import java.nio.ByteBuffer;

abstract public class AudioSample extends ReferenceCountedObject {
    private AudioParameters     parameters;
    private int                 iSampleCount;
    private int                 iAudioSampleSize;

    public AudioSample(AudioFormat format, int iSampleCount) {
        // Bitrate, sample rate and channel count start at 0, so their has* checks fail until they
        // are set.
        this.parameters = new AudioParameters(format, 0, 0, 0);
        this.iSampleCount = iSampleCount;
        // The cached size is the sample count times the format's bytes per sample;
        // setAudioParameters does not recompute it, only setSampleCount does.
        this.iAudioSampleSize = iSampleCount * AudioFormat.getFormatSampleSize(format);
    }

    @Override
    protected void freeref() {
        deallocateSamples();
    }

    public AudioParameters getAudioParameters() {
        return parameters;
    }

    public void setAudioParameters(AudioParameters parameters) {
        this.parameters = parameters;
    }

    public AudioFormat getFormat() {
        return parameters.getFormat();
    }

    public int getSampleCount() {
        return iSampleCount;
    }

    public void setSampleCount(int iSampleCount) {
        this.iSampleCount = iSampleCount;
        this.iAudioSampleSize = iSampleCount * AudioFormat.getFormatSampleSize(parameters.getFormat());
    }

    public int getSampleRate() {
        return parameters.getSampleRate();
    }

    public void setSampleRate(int iSampleRate) {
        this.parameters.setSampleRate(iSampleRate);
    }

    /**
     * Computes the bitrate from the format and the sample rate.
     *
     * @return True if success otherwise False.
     */
    public boolean computeBitrate() {
        if (parameters.hasFormat() && parameters.hasSampleRate()) {
            // Bits per sample times sample rate, e.g. a 16-bit format at 8000 Hz gives 128000; the
            // channel count is not part of the product.
            parameters.setBitrate(AudioFormat.getFormatSampleSizeBits(parameters.getFormat()) * parameters.getSampleRate());
            return true;
        }
        return false;
    }

    /**
     * Returns bits, not the byte size that getSize is built from.
     */
    public int getSampleSize() {
        return AudioFormat.getFormatSampleSizeBits(parameters.getFormat());
    }

    public int getChannelCount() {
        return parameters.getChannelCount();
    }

    public void setChannelCount(int iChannelCount) {
        parameters.setChannelCount(iChannelCount);
    }

    public int getSize() {
        return iAudioSampleSize;
    }

    public abstract ByteBuffer[] getSamples();
    public abstract void deallocateSamples();
}
