/*
 * Encodes text to Base64 by packing each three bytes into a 24-bit integer and cutting it into
 * four 6-bit alphabet indexes, with no state kept between calls.
 */
package com.obretor.toolkit.core.type;

import java.nio.charset.Charset;

/**
 * Standard Base64 (RFC 4648) with '=' padding and no line breaks, as HTTP Basic authentication
 * wants it. java.util.Base64 needs API 26, so it is done here.
 */
public class Base64 {

    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * The text is encoded as UTF-8 bytes first. null gives "".
     */
    public static String encode(String szText) {
        if (szText == null)
            return "";

        byte[] data = szText.getBytes(Charset.forName("UTF-8"));
        // Exact output length: every started group of three bytes gives four characters.
        StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
        // Each group of 3 bytes gives 4 characters; a last group of 1 or 2 bytes is padded with "=".
        for (int i = 0; i < data.length; i += 3) {
            // Masking with 0xff stops a byte above 0x7f from sign-extending over the higher bits.
            // For "ab", n is 0x616200, whose 6-bit groups 24, 22 and 8 give "YWI" plus one '='.
            int n = (data[i] & 0xff) << 16;
            if (i + 1 < data.length) n |= (data[i + 1] & 0xff) << 8;
            if (i + 2 < data.length) n |= (data[i + 2] & 0xff);

            sb.append(ALPHABET[(n >> 18) & 0x3f]);
            sb.append(ALPHABET[(n >> 12) & 0x3f]);
            sb.append(i + 1 < data.length ? ALPHABET[(n >> 6) & 0x3f] : '=');
            sb.append(i + 2 < data.length ? ALPHABET[n & 0x3f] : '=');
        }
        return sb.toString();
    }
}
