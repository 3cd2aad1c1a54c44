/*
 * Maps a fixed set of audio codecs to a packed integer code, to MIME type strings in both
 * directions, and to display names. Each direction is a separate switch or substring test, so a
 * constant added to the enum has no MIME type or name until each of them is extended.
 */
package com.obretor.toolkit.codec;

public enum TwoCC {

    Unknown (),

    AudioCodec_G711_alaw    (6 ),
    AudioCodec_G711_mulaw   (7 ),
    AudioCodec_G726_16      (0x45, 16),
    AudioCodec_G726_24      (0x45, 24),
    AudioCodec_G726_32      (0x45, 32),
    AudioCodec_G726_40      (0x45, 40),
    AudioCodec_MPEG4_AAC    (0xA106),
    ;

    /**
     * Packed code with the major value in the upper 16 bits and the minor value in the lower 16,
     * e.g. G726_24 is (0x45 << 16) + 24 = 0x450018 and G711_alaw is 6 << 16 = 0x60000.
     */
    int twocc;

    private TwoCC()                              { this.twocc = 0;           }
    private TwoCC(final int major) { this.twocc = (major << 16);                                 }
    private TwoCC(final int major, final int minor) { this.twocc = ((major << 16) + minor); }

    /**
     * Retourne le type MIME string par rapport au codec, null si inconnu
     */
    public String getMIMEType() {
        // Only four constants have a MIME type; the G.726 16, 32 and 40 variants and Unknown fall
        // to null.
        switch(this) {
            case AudioCodec_MPEG4_AAC	    : return "audio/mpeg4-generic";
            case AudioCodec_G711_alaw	    : return "audio/pcma";
            case AudioCodec_G711_mulaw	    : return "audio/pcmu";
            case AudioCodec_G726_24			: return "audio/g726-24";

            default:			            return null;
        }
    }

    /**
     * Retourne le TwoCC depuis le type MIME string, Unknown si inconnu
     */
    public static TwoCC fromTypeMIME(String mime)
    {
        // Matching is a case-insensitive substring search, so text around the type is tolerated,
        // e.g. "Audio/PCMU;rate=8000" gives G711_mulaw; a null mime throws NullPointerException.
        if (mime.toLowerCase().contains("audio/"))
        {
            if 	    (mime.toLowerCase().contains("pcma")) 				return TwoCC.AudioCodec_G711_alaw;
            else if (mime.toLowerCase().contains("pcmu")) 				return TwoCC.AudioCodec_G711_mulaw;
            else if (mime.toLowerCase().contains("g726-24")) 			return TwoCC.AudioCodec_G726_24;
            else if (mime.toLowerCase().contains("mpeg4-generic")) 	return TwoCC.AudioCodec_MPEG4_AAC;
        }

        return TwoCC.Unknown;
    }

    /**
     * Retourne le nom lisible du type, null si inconnu
     */
    public static String getTypeName(TwoCC iType)
    {
        switch(iType) {
            case AudioCodec_MPEG4_AAC	: return "MPEG4 AAC";
            case AudioCodec_G711_alaw	: return "G.711 a-law";
            case AudioCodec_G711_mulaw	: return "G.711 mu-law";
            case AudioCodec_G726_24		: return "G.726-24";

            default:			          return null;
        }
    }
}
