/*
 * Names PCM sample formats and gives their size per sample. Interleaved and planar variants of one
 * type share a size, because the size counts one channel.
 */
package com.obretor.toolkit.audio;

/**
 * PCM sample formats: unsigned 8-bit, signed 16 and 32-bit, float and double, each interleaved
 * or planar.
 */
public enum AudioFormat {
    Invalid,
    U8,
    U8Planar,
    S16,
    S16Planar,
    S32,
    S32Planar,
    Float,
    FloatPlanar,
    Double,
    DoublePlanar;

    /**
     * Bytes of one sample of one channel; Invalid gives 0.
     */
    public static int getFormatSampleSize(AudioFormat format) {
        switch (format) {
            case U8:
            case U8Planar:
                return 1;
            case S16:
            case S16Planar:
                return 2;
            case S32:
            case S32Planar:
            case Float:
            case FloatPlanar:
                return 4;
            case Double:
            case DoublePlanar:
                return 8;
            default:
                return 0;
        }
    }

    public static int getFormatSampleSizeBits(AudioFormat format) {
        // Example: S16 gives 2 bytes, that is 16 bits; Invalid gives 0.
        return getFormatSampleSize(format) * 8;
    }
}
