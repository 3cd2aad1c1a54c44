/*
 * Holds an audio stream's format, bitrate, sample rate and channel count as mutable fields; each
 * has* method reports whether its value has been set, treating AudioFormat.Invalid and any count
 * of zero or below as unset.
 */
package com.obretor.toolkit.audio;

public class AudioParameters {
    private AudioFormat     format;

    private int iBitrate;
    private int iSampleRate;
    private int iChannelCount;

    public AudioParameters(AudioFormat format, int iBitrate, int iSampleRate, int iChannelCount) {
        this.format = format;
        this.iBitrate = iBitrate;
        this.iSampleRate = iSampleRate;
        this.iChannelCount = iChannelCount;
    }

    /**
     * Leaves the format as AudioFormat.Invalid, so hasFormat returns false until setFormat is
     * called.
     */
    public AudioParameters(int iBitrate, int iSampleRate, int iChannelCount) {
        this(AudioFormat.Invalid, iBitrate, iSampleRate, iChannelCount);
    }

    public AudioFormat getFormat() {
        return format;
    }

    public void setFormat(AudioFormat format) {
        this.format = format;
    }

    public boolean hasFormat() {
        return format != AudioFormat.Invalid;
    }

    public int getBitrate() {
        return iBitrate;
    }

    public void setBitrate(int iBitrate) {
        this.iBitrate = iBitrate;
    }

    /**
     * Zero and negative values both count as missing, so a bitrate of 0 reads as unset.
     */
    public boolean hasBitrate() {
        return iBitrate > 0;
    }

    public int getSampleRate() {
        return iSampleRate;
    }

    public void setSampleRate(int iSampleRate) {
        this.iSampleRate = iSampleRate;
    }

    public boolean hasSampleRate() {
        return iSampleRate > 0;
    }

    public int getChannelCount() {
        return iChannelCount;
    }

    public void setChannelCount(int iChannelCount) {
        this.iChannelCount = iChannelCount;
    }

    public boolean hasChannelCount() {
        return iChannelCount > 0;
    }
}
