/*
 * Enumerates video and image codecs, each packing its four-character code into one int, and maps
 * between constants, MIME strings and display names; only MJPEG, MxPEG, H.264 and JPEG have a MIME
 * type or name, and the rest yield null or Unknown.
 */
package com.obretor.toolkit.codec;

/**
 * FourCC, type of Video
 */
public enum FourCC {
    /**
     * Unknown video codecs
     */
    Unknown,
    /**
     * Motion JPEG
     */
    VideoCodec_MJPEG('M', 'J', 'P', 'G'),
    VideoCodec_MxPEG('M', 'X', 'P', 'G'),
    /**
     * Videophone
     */
    VideoCodec_H263('H', '2', '6', '3'),
    VideoCodec_H263P('I', 'L', 'V', 'R'),
    /**
     * Advanced Video Codec
     */
    VideoCodec_H264('H', '2', '6', '4'),
    VideoCodec_MPEG4('M', 'P', 'G', '4'),
    VideoCodec_HKH4('H', 'K', 'H', '4'),
    /**
     * JPEG Image
     */
    ImageCodec_JPEG('J', 'P', 'E', 'G');
    ;

    /**
     * Four character code
     */
    int fourcc;

    /**
     * Unknown has no code, so its fourcc is 0.
     */
    FourCC() {
        this.fourcc = 0;
    }

    FourCC(char c1, char c2, char c3, char c4) {
        // The first character lands in the top byte: for 'M','J','P','G' the value is 'M'<<24 |
        // 'J'<<16 | 'P'<<8 | 'G'.
        fourcc = (c3 << 8) | c4 | (c2 << 16) | (c1 << 24);
    }

    String getMIMEType() {
        switch(this) {
        case VideoCodec_MJPEG:
            return "video/mjpeg";
        case VideoCodec_MxPEG:
            return "video/MxPEG";
        case VideoCodec_H264:
            return "video/H264";
        case ImageCodec_JPEG:
            return "image/jpeg";
        default:
            return null;
        }
    }

    public static FourCC fromTypeMIME(String mime) {
        // Matching is case-insensitive and by substring, and image with jpeg is tested first; a
        // video type naming none of mjpeg, h264 or mxpeg, or any other type, yields Unknown.
        if (mime.toLowerCase().contains("image/") && mime.toLowerCase().contains("jpeg")) {
            return FourCC.ImageCodec_JPEG;
        }
        if (mime.toLowerCase().contains("video/")) {
            if (mime.toLowerCase().contains("mjpeg")) {
                return FourCC.VideoCodec_MJPEG;
            }
            else if (mime.toLowerCase().contains("h264")) {
                return FourCC.VideoCodec_H264;
            }
            else if (mime.toLowerCase().contains("mxpeg")) {
                return FourCC.VideoCodec_MxPEG;
            }
        }
        return FourCC.Unknown;
    }

    public static String getTypeName(FourCC fourcc) {
        switch(fourcc) {
            case VideoCodec_MJPEG:
                return "MJPEG";
            case VideoCodec_MxPEG:
                return "MxPEG";
            case VideoCodec_H264:
                return "H.264";
            case ImageCodec_JPEG:
                return "JPEG";
            case Unknown:
            default:
                return null;
        }
    }
}
