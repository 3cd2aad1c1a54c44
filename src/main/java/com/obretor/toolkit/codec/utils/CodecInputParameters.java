/*
 * Describes the PCM input an encoder for a codec expects, either as a parameter object or as a
 * check of given parameters; only G.711 mu-law is covered and every other codec yields null or
 * false.
 */
package com.obretor.toolkit.codec.utils;

import com.obretor.toolkit.audio.AudioFormat;
import com.obretor.toolkit.audio.AudioParameters;
import com.obretor.toolkit.codec.TwoCC;

public class CodecInputParameters {

    public static AudioParameters getInputAudioParametersForTwoCCEncoding(TwoCC iType) {

        switch (iType) {
            case AudioCodec_G711_mulaw:
                return new AudioParameters(AudioFormat.S16, 128000, 8000, 1);

            default :
                return null;
        }
    }

    public static boolean isInputAudioParametersForTwoCCEncoding(TwoCC iType, AudioParameters iPcm) {

        switch (iType) {
            case AudioCodec_G711_mulaw:
                // All four values must match exactly; the bitrate is the sample rate times 16 bits
                // times one channel, 8000 × 16 × 1 = 128000.
                return iPcm.getFormat() == AudioFormat.S16 && iPcm.getBitrate() == 128000 && iPcm.getSampleRate() == 8000 && iPcm.getChannelCount() == 1;

            default :
                return false;
        }
    }
}
