/*
 * Converts audio between formats, rates and channel counts with libswresample. The first filter
 * call allocates and configures the native SwrContext from the parameters. After that, doFilter
 * converts one AudioSample per call into a newly allocated output sample. The native context keeps
 * delayed samples between calls, so successive samples must go through the same instance in order.
 * dispose flushes and frees the native context.
 */
package com.obretor.modules.audiofilter.swresample;

import com.obretor.modules.audiofilter.IAudioFilterModule;
import com.obretor.modules.audiofilter.IAudioFilterModuleContext;
import com.obretor.modules.audiofilter.IAudioFilterParameters;
import com.obretor.modules.module.avutil.AVUtilHelper;
import com.obretor.toolkit.audio.AudioFormat;
import com.obretor.toolkit.audio.AudioSample;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.type.Reference;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.IntPointer;

import static org.bytedeco.javacpp.avutil.*;
import static org.bytedeco.javacpp.swresample.*;

public class SwResampleAudioFilterModuleContext extends IAudioFilterModuleContext {

    /**
     * Null until the first successful setup, and set back to null when setup fails or on dispose.
     */
    private SwrContext swrContext = null;

    public SwResampleAudioFilterModuleContext(IAudioFilterModule audioFilterModule) {
        super(audioFilterModule);
    }

    @Override
    public boolean filter(AudioSample audioSample, IAudioFilterParameters audioFilterParameters, Reference<AudioSample> outAudioSample) {
        boolean ok = true;
        // Setup runs only once, so the parameters of the first call fix the conversion for every
        // later call on this context.
        if (swrContext == null) {
            swrContext = swr_alloc();

            if (swrContext == null) {
                Logger.debug("[AudioFilter] Cannot instantiate swrContext");
                ok = false;
            }

            if (ok) {
                av_opt_set_int(swrContext, "in_channel_count", audioFilterParameters.inParameters.getChannelCount(), 0);
                av_opt_set_int(swrContext, "out_channel_count", audioFilterParameters.outParameters.getChannelCount(), 0);
                // The layouts are derived from the channel counts alone.
                av_opt_set_int(swrContext, "in_channel_layout", AVUtilHelper.getAvChLayout(audioFilterParameters.inParameters.getChannelCount()), 0);
                av_opt_set_int(swrContext, "out_channel_layout", AVUtilHelper.getAvChLayout(audioFilterParameters.outParameters.getChannelCount()), 0);
                av_opt_set_int(swrContext, "in_sample_rate", audioFilterParameters.inParameters.getSampleRate(), 0);
                av_opt_set_int(swrContext, "out_sample_rate", audioFilterParameters.outParameters.getSampleRate(), 0);
                av_opt_set_sample_fmt(swrContext, "in_sample_fmt", AVUtilHelper.getAvSampleFmt(audioFilterParameters.inParameters.getFormat()), 0);
                av_opt_set_sample_fmt(swrContext, "out_sample_fmt", AVUtilHelper.getAvSampleFmt(audioFilterParameters.outParameters.getFormat()), 0);

                // On failure the context is freed and cleared, so the next filter call tries the
                // whole setup again.
                if (swr_init(swrContext) != 0) {
                    Logger.debug("[AudioFilter] Failed to initialize context");
                    swr_free(swrContext);
                    swrContext = null;
                    ok = false;
                }
            }
        }

        if (ok) {
            return doFilter(audioSample, audioFilterParameters, outAudioSample);
        }

        return ok;
    }

    @Override
    public void dispose() {
        if (swrContext != null) {
            BytePointer bytePointer = null;
            /**
             * Flush the samples still buffered in the context before freeing it.
             */
            swr_convert(swrContext, bytePointer, 0, (BytePointer) null, 0);
            swr_free(swrContext);
            // Clearing the field means a later filter call would build a new context.
            swrContext = null;
        }
    }

    private boolean doFilter(AudioSample audioSample, IAudioFilterParameters audioFilterParameters, Reference<AudioSample> outAudioSample) {
        boolean ok = true;

        // Only the first input buffer is handed to the converter.
        BytePointer inSamples = new BytePointer(audioSample.getSamples()[0]);
        int nbInSamples = audioSample.getSampleCount();
        BytePointer outSamples = new BytePointer();
        // Output capacity is (buffered delay plus input count) times the output rate over the
        // input rate, rounded up. For example, with no delay, 1024 input samples and 44100 to
        // 48000 Hz, 1024*48000/44100 = 1114.6, which rounds up to 1115.
        long nbOutSamples = av_rescale_rnd(
                swr_get_delay(swrContext, audioFilterParameters.inParameters.getSampleRate()) + nbInSamples,
                audioFilterParameters.outParameters.getSampleRate(),
                audioFilterParameters.inParameters.getSampleRate(),
                AV_ROUND_UP);

        /**
         * Allocate output
         */
        int ret = av_samples_alloc(outSamples, (IntPointer) null,
                audioFilterParameters.outParameters.getChannelCount(),
                (int) nbOutSamples,
                AVUtilHelper.getAvSampleFmt(audioFilterParameters.outParameters.getFormat()),
                0);

        if (ret < 0) {
            Logger.debug("[AudioFilter] Failed to alloc samples: %d", ret);
            ok = false;
        }

        if (ok) {
            // The return value replaces the estimate with the number of samples per channel
            // actually written, which can be lower.
            nbOutSamples = swr_convert(swrContext, outSamples, (int) nbOutSamples, inSamples, nbInSamples);
        }

        // If allocation failed, nbOutSamples still holds the estimate and ok is already false from
        // the allocation check.
        if (nbOutSamples < 0) {
            Logger.debug("[AudioFilter] Failed execute conversion");
            ok = false;
        }

        if (ok) {
            // The size is the sample count times the channel count times one sample size of the output format.
            int outputSize = (int)nbOutSamples * audioFilterParameters.outParameters.getChannelCount() * AudioFormat.getFormatSampleSize(audioFilterParameters.outParameters.getFormat());
            // outputSize bytes are copied into the new sample. With a 2-byte format, 2 channels
            // and 1115 samples, that is 4460 bytes.
            AudioSample as = new AudioSampleSwResample(audioFilterParameters.outParameters.getFormat(), (int)nbOutSamples, outSamples, outputSize);
            as.setSampleRate(audioFilterParameters.outParameters.getSampleRate());
            as.setChannelCount(audioFilterParameters.outParameters.getChannelCount());
            as.computeBitrate();

            outAudioSample.set(as);
        }
        // The sample holds its own copy, so the native output buffer is freed here.
        av_free(outSamples);

        return ok;
    }
}
