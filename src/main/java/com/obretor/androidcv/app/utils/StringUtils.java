/*
 * Small string helpers: Base64 encoding, a lowercase hex SHA-1 digest of a string, and name
 * comparisons that ignore case, accents and spaces. compareStringWithSplittedList joins
 * consecutive words of a space-split array until they equal the target and returns how many words
 * it used.
 */
package com.obretor.androidcv.app.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.text.Collator;

public class StringUtils {

    public static String encodeToString(final byte[] key) {
        // Base64.DEFAULT inserts line breaks in long output and ends it with a newline.
        return Base64.encodeToString(key, Base64.DEFAULT);
    }

    /**
     * Any exception from getting the digest or hashing is caught, and an empty string is returned
     * in its place.
     */
    public static String getHashedString(final String szInput) {
        final String SHA1 = "SHA-1";
        try {
            MessageDigest digest = MessageDigest.getInstance(SHA1);
            digest.update(szInput.getBytes(), 0, szInput.length());
            byte[] sha1hash = digest.digest();
            return convertToHex(sha1hash);
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Each byte becomes two lowercase hex digits, high nibble first; the do-while runs exactly
     * twice, e.g. 0xA3 gives "a3".
     */
    private  static String convertToHex(final byte[] data) {
        StringBuilder buf = new StringBuilder();

        for (byte aData : data) {
            int halfByte = (aData >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfByte) && (halfByte <= 9))
                    buf.append((char) ('0' + halfByte));
                else
                    buf.append((char) ('a' + (halfByte - 10)));
                halfByte = aData & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }



    /**
     * PRIMARY strength ignores case and accent differences. Only str1 has its spaces and
     * non-breaking spaces removed, so str2 must already be written without them; either argument
     * being null gives false.
     */
    public static boolean compareIgnoreWhiteSpaceCaseAccent(String str1, String str2) {
        boolean bIsEqual = false;

        if (str1 != null && str2 != null) {


            Collator collator = Collator.getInstance();
            collator.setStrength(Collator.PRIMARY);

            /* Remove all unsplittable char, split char and compare */
            str1 =  str1.replaceAll("\\u00A0", "");
            str1 =  str1.replaceAll(" ", "");

            bIsEqual = collator.compare(str1, str2) == 0;
        }
        return bIsEqual;
    }

    /**
     * Compare str and splitted string array by space
     * @return 0 if no match, non 0 of numbers of string
     */
    public static int compareStringWithSplittedList(String str, String[] strArray, int iIdxStartIntoArray, boolean bIgnoreAccentCaseWhiteSpace) {
        // Joins words from iIdxStartIntoArray with no separator until the join equals str, e.g.
        // "salon" against ["sa", "lon"] returns 2. It returns 0 when no join matches or the start
        // index is past the end.
        boolean bValid = false;
        int iTokenCount = 1;
        if (iIdxStartIntoArray >= strArray.length) return 0;


        String szNameCompare = strArray[iIdxStartIntoArray];
        if (bIgnoreAccentCaseWhiteSpace) {
            if (compareIgnoreWhiteSpaceCaseAccent(str, szNameCompare))
                return iTokenCount;

            int iIdx = iIdxStartIntoArray;
            while (iIdx < strArray.length-1) {
                szNameCompare += strArray[++iIdx];
                iTokenCount++;

                if (compareIgnoreWhiteSpaceCaseAccent(str, szNameCompare)) {
                    bValid = true;
                    break;
                }
            }
        } else {
            if (str.compareTo(szNameCompare) == 0) return iTokenCount;

            int iIdx = iIdxStartIntoArray;
            while (iIdx < strArray.length-1) {
                szNameCompare += strArray[++iIdx];
                iTokenCount++;
                if (str.compareTo(szNameCompare) == 0) {
                    bValid = true;
                    break;
                }
            }
        }

        return bValid ? iTokenCount : 0;
    }
}
