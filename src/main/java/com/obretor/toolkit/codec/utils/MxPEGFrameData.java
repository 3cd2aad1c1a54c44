/*
 * The initialisers mean a fresh instance describes no key frame, no size and no audio sample.
 */
package com.obretor.toolkit.codec.utils;

/**
 * What MxPEGUtils.isMxPEGPacket finds in one MxPEG packet: the key-frame flag, the video size and
 * the audio block (duration and start in microseconds, samples) when the packet carries one.
 */
public class MxPEGFrameData {
    public boolean bKeyFrame = false;
    public int iFrameSize = 0;
    public int dur_us = 0;
    public long start_us = 0;
    public int iSampleSize = 0;
    public byte[] sample = null;
}
