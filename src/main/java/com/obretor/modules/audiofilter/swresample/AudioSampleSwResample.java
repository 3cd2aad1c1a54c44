/*
 * Wraps swresample output as an AudioSample holding a single direct ByteBuffer, which the
 * constructor fills once and deallocateSamples releases.
 */
package com.obretor.modules.audiofilter.swresample;

import com.obretor.toolkit.audio.AudioFormat;
import com.obretor.toolkit.audio.AudioSample;
import com.obretor.toolkit.core.bytes.ByteBufferHelper;

import java.nio.ByteBuffer;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Pointer;

class AudioSampleSwResample extends AudioSample {

    private ByteBuffer samples[] = new ByteBuffer[1];

    public AudioSampleSwResample(AudioFormat audioFormat, int nbSamples, BytePointer pSamples, int samplesSize) {
        super(audioFormat, nbSamples);
        samples[0] = ByteBuffer.allocateDirect(samplesSize);
        // The bytes are copied out of the native pointer, so the caller may free pSamples as soon
        // as construction returns.
        Pointer.memcpy(new Pointer(samples[0]), pSamples, samplesSize);
    }

    @Override
    public void deallocateSamples() {
        if (samples != null) {
            if (samples[0] != null) {
                ByteBufferHelper.destroyBuffer(samples[0]);
            }
        }
    }

    @Override
    public ByteBuffer[] getSamples() {
        return samples;
    }
}
