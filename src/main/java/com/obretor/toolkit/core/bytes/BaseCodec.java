/*
 * Encoding looks up each nibble in a digit table. Decoding reads digit pairs with Character.digit
 * and stops at byteCount or at the end of the string.
 */
package com.obretor.toolkit.core.bytes;

/**
 * Base16 (hexadecimal) text of byte arrays, two digits per byte, most significant digit first.
 */
public class BaseCodec {

    public static String fromByteArrayToBase16(byte[] bytes, int byteCount, boolean isUpperCase) {
        String digits = isUpperCase ? "0123456789ABCDEF" : "0123456789abcdef";
        StringBuilder sb = new StringBuilder(byteCount * 2);
        // byteCount must not exceed bytes.length.
        for (int i = 0; i < byteCount; i++) {
            // Shifting a negative byte sign-extends, so & 0xf keeps only the high nibble; byte
            // 0xA7 gives 'a' and then '7'.
            sb.append(digits.charAt((bytes[i] >> 4) & 0xf));
            sb.append(digits.charAt(bytes[i] & 0xf));
        }
        return sb.toString();
    }

    /**
     * Reads both cases. A last lone digit is ignored; null or a character that is not a hex digit
     * gives null.
     */
    public static byte[] fromBase16ToByteArray(String hexString) {
        return fromBase16ToByteArray(hexString, hexString != null ? hexString.length() / 2 : 0);
    }

    /**
     * Gives exactly byteCount bytes: digits beyond them are ignored and missing ones read as 0.
     */
    public static byte[] fromBase16ToByteArray(String hexString, int byteCount) {
        if (hexString == null)
            return null;

        byte[] bytes = new byte[byteCount];
        // The loop stops at the last full pair, so "abc" with byteCount 2 gives {0xab, 0}.
        for (int i = 0; i < byteCount && 2 * i + 1 < hexString.length(); i++) {
            int iHigh = Character.digit(hexString.charAt(2 * i), 16);
            int iLow = Character.digit(hexString.charAt(2 * i + 1), 16);
            // One bad digit discards the bytes already read; "a1zz" gives null.
            if (iHigh < 0 || iLow < 0)
                return null;
            bytes[i] = (byte) ((iHigh << 4) | iLow);
        }
        return bytes;
    }
}
