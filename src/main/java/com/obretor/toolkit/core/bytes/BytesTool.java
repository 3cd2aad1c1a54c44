package com.obretor.toolkit.core.bytes;

import com.obretor.toolkit.core.logger.Logger;

//@formatter:off
/**
 * The Class BytesTool.
 */
public class BytesTool {
    
    /**
     * The Enum ByteUnitBase.
     */
    public enum ByteUnitBase {
        /** Base 1024 */
        BaseBin(0x1 << 14),
        
        /** Base 1000 */
        BaseDec(0x1 << 15);
        /**
         * The value.
         */
        private int value;
        
        /**
         * Instantiates a new byte unit base.
         * 
         * @param value
         *            the value
         */
        private ByteUnitBase(int value) {
            // Bit 14 (0x4000) marks binary units and bit 15 (0x8000) marks decimal units. BaseMask
            // 0xC000 covers both.
            this.value = value;
        }
        
        /**
         * Gets the value.
         * 
         * @return the value
         */
        public int getValue() {
            return value;
        }
    }
    
    /**
     * The Enum ByteUnit.
     */
    public enum ByteUnit {
        /**
         * The low seven bits hold a single level bit, from 0x1 (level 0) to 0x40 (level 6). Byte
         * carries both base bits, so it shares a base with every other unit. For example, KibiByte
         * is 0x2 | 0x4000 = 0x4002.
         */
        Byte(0x1 | ByteUnitBase.BaseDec.getValue() | ByteUnitBase.BaseBin.getValue()),
        KiloByte(0x2 | ByteUnitBase.BaseDec.getValue()),
        MegaByte(0x4 | ByteUnitBase.BaseDec.getValue()),
        GigaByte(0x8 | ByteUnitBase.BaseDec.getValue()),
        TeraByte(0x10 | ByteUnitBase.BaseDec.getValue()),
        PetaByte(0x20 | ByteUnitBase.BaseDec.getValue()),
        ExaByte(0x40 | ByteUnitBase.BaseDec.getValue()),
        KibiByte(0x2 | ByteUnitBase.BaseBin.getValue()),
        MebiByte(0x4 | ByteUnitBase.BaseBin.getValue()),
        GibiByte(0x8 | ByteUnitBase.BaseBin.getValue()),
        TebiByte(0x10 | ByteUnitBase.BaseBin.getValue()),
        PebiByte(0x20 | ByteUnitBase.BaseBin.getValue()),
        ExbiByte(0x40 | ByteUnitBase.BaseBin.getValue());
        
        /** The unit value. */
        private int value;
        
        /**
         * Instantiates a new byte unit.
         * 
         * @param value
         *            the value
         */
        private ByteUnit(int value) {
            this.value = value;
        }
        
        public int getValue() {
            return value;
        }
    }
    
    /** Mask of the base bits (bits 14 and 15) in a unit value. */
    public static final int BaseMask = 0xC000;
    
    /**
     * To hex string.
     * 
     * @param bytes
     *            the bytes
     * @param byteCount
     *            the byte count
     * @return the string
     */
    public static String toHexString(byte[] bytes, int byteCount) {
        return toHexString(bytes, byteCount, false);
    }
    
    /**
     * To hex string.
     * 
     * @param bytes
     *            the bytes
     * @param isUpperCase
     *            the is upper case
     * @return the string
     */
    public static String toHexString(byte[] bytes, boolean isUpperCase) {
        return toHexString(bytes, bytes.length, isUpperCase);
    }
    
    /**
     * To hex string.
     * 
     * @param bytes
     *            the bytes
     * @param byteCount
     *            the byte count
     * @param isUpperCase
     *            the is upper case
     * @return the string
     */
    public static String toHexString(byte[] bytes, int byteCount, boolean isUpperCase) {
        return BaseCodec.fromByteArrayToBase16(bytes, byteCount, isUpperCase);
    }
    
    /**
     * Prints the hex string.
     * 
     * @param bytes
     *            the bytes
     * @param byteCount
     *            the byte count
     */
    public static void printHexString(byte[] bytes, int byteCount) {
        Logger.debug("%s", toHexString(bytes, byteCount));
    }
    
    /**
     * From hex string.
     * 
     * @param hexString
     *            the hex string
     * @return the byte[]
     */
    public static byte[] fromHexString(String hexString) {
        return BaseCodec.fromBase16ToByteArray(hexString);
    }
    
    public static byte[] fromHexString(String hexString, int byteCount) {
        return BaseCodec.fromBase16ToByteArray(hexString, byteCount);
    }
    
    /**
     * To bin string.
     * 
     * @param bytes
     *            the bytes
     * @param byteCount
     *            the byte count
     * @return the string
     */
    public static String toBinString(byte[] bytes, int byteCount) {
        char[] binString;
        
        if(byteCount > 0 && bytes != null) {
            // Each byte takes eight characters, most significant bit first, plus one trailing '\0'
            // that stays in the returned String. For example, 0xA5 becomes "10100101\0", nine
            // characters.
            binString = new char[byteCount * 8 + 1];
            for (int byteIndex = 0; byteIndex < byteCount; byteIndex++) {
                int charIndex = byteIndex * 8;
                binString[charIndex] = ((bytes[byteIndex] & 0x80) != 0 ? '1' : '0');
                binString[charIndex + 1] = ((bytes[byteIndex] & 0x40) != 0 ? '1' : '0');
                binString[charIndex + 2] = ((bytes[byteIndex] & 0x20) != 0 ? '1' : '0');
                binString[charIndex + 3] = ((bytes[byteIndex] & 0x10) != 0 ? '1' : '0');
                binString[charIndex + 4] = ((bytes[byteIndex] & 0x08) != 0 ? '1' : '0');
                binString[charIndex + 5] = ((bytes[byteIndex] & 0x04) != 0 ? '1' : '0');
                binString[charIndex + 6] = ((bytes[byteIndex] & 0x02) != 0 ? '1' : '0');
                binString[charIndex + 7] = ((bytes[byteIndex] & 0x01) != 0 ? '1' : '0');
            }
            binString[binString.length - 1] = '\0';
        } else {
            binString = null;
        }
        
        return new String(binString);
    }
    
    /**
     * From bin string to byte array.
     * 
     * @param binString
     *            the bin string
     * @return the byte[]
     */
    public static byte[] fromBinString(String binString) {
        byte[] bytes = null;
        
        if(binString != null) {
            // Characters after the last full group of eight are ignored, and input shorter than
            // eight characters gives null. Any character other than '1' counts as a 0 bit.
            int byteCount = binString.length() / 8;
            
            if(byteCount != 0) {
                bytes = new byte[byteCount];
                for (int index = 0; index < byteCount; index++) {
                    bytes[index] = 0;
                    // The compound += narrows back to byte on its own, so 0x80 is stored as -128.
                    // For example, "10000001" gives 0x81, which is -127.
                    bytes[index] += (binString.charAt(index * 8) == '1' ? 0x80 : 0);
                    bytes[index] += (binString.charAt(index * 8 + 1) == '1' ? 0x40 : 0);
                    bytes[index] += (binString.charAt(index * 8 + 2) == '1' ? 0x20 : 0);
                    bytes[index] += (binString.charAt(index * 8 + 3) == '1' ? 0x10 : 0);
                    bytes[index] += (binString.charAt(index * 8 + 4) == '1' ? 0x08 : 0);
                    bytes[index] += (binString.charAt(index * 8 + 5) == '1' ? 0x04 : 0);
                    bytes[index] += (binString.charAt(index * 8 + 6) == '1' ? 0x02 : 0);
                    bytes[index] += (binString.charAt(index * 8 + 7) == '1' ? 0x01 : 0);
                }
            }
        }
        
        return bytes;
    }
    
    /**
     * Prints the safe string.
     * 
     * @param bytes
     *            the bytes
     * @param byteCount
     *            the byte count
     */
    public static void printSafeString(byte[] bytes, int byteCount) {
        Logger.debug("%s", toSafeString(bytes, byteCount));
    }
    
    /**
     * To safe string.
     * 
     * @param bytes
     *            the bytes
     * @param byteCount
     *            the byte count
     * @return the string
     */
    public static String toSafeString(byte[] bytes, int byteCount) {
        char[] charArray;
        
        if(byteCount > 0 && bytes != null) {
            charArray = new char[byteCount + 1];
            
            for (int index = 0; index < byteCount; index++) {
                // Only printable ASCII (32 to 126) is kept. Control bytes and bytes 0x80 and
                // above, which are negative here, become '.'. The trailing '\0' is part of the
                // result.
                charArray[index] = bytes[index] >= 32 && bytes[index] <= 126 ? (char) bytes[index] : '.';
            }
            charArray[charArray.length - 1] = '\0';
        } else {
            charArray = null;
        }
        
        return new String(charArray);
    }
    
    
    /**
     * Convert size.
     * 
     * @param currentSize
     *            the current size
     * @param currentUnit
     *            the current unit
     * @param expectedUnit
     *            the expected unit
     * @return the double
     */
    public static double convertSize(double currentSize, ByteUnit currentUnit, ByteUnit expectedUnit) {
        double convertedSize = 0;
        
        if(currentUnit == expectedUnit) {
            convertedSize = currentSize;
        } else if(((currentUnit.getValue() & BaseMask) & (expectedUnit.getValue() & BaseMask)) != 0) {
            int currentLevel = getUnitLevel(currentUnit.getValue());
            int targetLevel = getUnitLevel(expectedUnit.getValue());
            int levelDiff = currentLevel - targetLevel;
            int base;
            
            // The base comes from whichever side is not Byte. Two Byte units never reach this
            // point because of the equality check above.
            if(currentUnit == ByteUnit.Byte ? (expectedUnit.getValue() & BaseMask) == ByteUnitBase.BaseBin.getValue() : (currentUnit.getValue() & BaseMask) == ByteUnitBase.BaseBin.getValue()) {
                base = 1024;
            } else {
                base = 1000;
            }
            
            // coef is base raised to |levelDiff|. For MegaByte to Byte the diff is 2, so coef is
            // 1,000,000.
            long coef = base;
            for (short index = 1; index < Math.abs(levelDiff); index++) {
                coef *= base;
            }
            
            // A negative diff means the target unit is larger, so the size is divided. For
            // example, 2048 KibiByte to MebiByte gives 2.
            convertedSize = levelDiff < 0 ? currentSize / coef : currentSize * coef;
        } else {
            // Units with different bases, such as KiloByte to KibiByte, are converted through Byte
            // in two steps.
            convertedSize = convertSize(convertSize(currentSize, currentUnit, ByteUnit.Byte), ByteUnit.Byte, expectedUnit);
        }
        
        return convertedSize;
    }
    
    /**
     * Gets the best unit.
     * 
     * @param size
     *            the size
     * @param unit
     *            the unit
     * @param base
     *            the base
     * @return the best unit
     */
    public static ByteUnit getBestUnit(long size, ByteUnit unit, ByteUnitBase base) {
        ByteUnit expectedUnit;
        
        // The size is reduced to bytes and truncated to whole bytes before the thresholds are
        // compared.
        long convertedSize = (long) convertSize(size, unit, ByteUnit.Byte);
        
        // Any base other than BaseBin, including null, uses the decimal thresholds. Giga or Gibi
        // is the largest unit ever returned. For example, 1536 bytes with BaseBin gives KibiByte.
        if(base == ByteUnitBase.BaseBin) {
            if(convertedSize >= 1024 * 1024 * 1024) {
                expectedUnit = ByteUnit.GibiByte;
            } else if(convertedSize >= 1024 * 1024) {
                expectedUnit = ByteUnit.MebiByte;
            } else if(convertedSize >= 1024) {
                expectedUnit = ByteUnit.KibiByte;
            } else {
                expectedUnit = ByteUnit.Byte;
            }
        } else {
            if(convertedSize >= 1000 * 1000 * 1000) {
                expectedUnit = ByteUnit.GigaByte;
            } else if(convertedSize >= 1000 * 1000) {
                expectedUnit = ByteUnit.MegaByte;
            } else if(convertedSize >= 1000) {
                expectedUnit = ByteUnit.KiloByte;
            } else {
                expectedUnit = ByteUnit.Byte;
            }
        }
        
        return expectedUnit;
    }
    
    /**
     * Sub byte array.
     * 
     * @param bytes
     *            the bytes
     * @param fromIndex
     *            the from index
     * @return the byte[]
     */
    public static byte[] subByteArray(byte[] bytes, int fromIndex) {
        // The end index is inclusive, so the copy runs to the last element. An empty array gives
        // null.
        return subByteArray(bytes, fromIndex, bytes.length - 1);
    }
    
    /**
     * Sub byte array.
     * 
     * @param bytes
     *            the bytes
     * @param fromIndex
     *            the from index
     * @param toIndex
     *            the to index
     * @return the byte[]
     */
    public static byte[] subByteArray(byte[] bytes, int fromIndex, int toIndex) {
        byte[] result = null;
        
        // Both indices are inclusive, and an invalid range gives null. For example, from 2 to 4
        // copies three bytes.
        if(fromIndex >= 0 && toIndex < bytes.length && fromIndex <= toIndex) {
            int targetLength = toIndex - fromIndex + 1;
            result = new byte[targetLength];
    
            System.arraycopy(bytes, fromIndex, result, 0, result.length);
        }
        
        return result;
    }
    
    /**
     * Starts with.
     * 
     * @param bytes
     *            the bytes
     * @param start
     *            the start
     * @param str
     *            the str
     * @return true, if successful
     */
    public static boolean startsWith(byte[] bytes, int start, String str) {
        return startsWith(bytes, start, str, str.length());
    }
    
    /**
     * Starts with.
     * 
     * @param bytes
     *            the bytes
     * @param start
     *            the start
     * @param str
     *            the str
     * @param length
     *            the length
     * @return true, if successful
     */
    public static boolean startsWith(byte[] bytes, int start, String str, int length) {
        boolean result = true;
        
        // Indices are not bounds-checked; start + length must fit both the array and str. Bytes
        // are compared numerically with chars, so only chars 0 to 127 can match. A length of 0
        // gives true.
        for (int index = 0; index < length; index++) {
            if (bytes[start + index] != str.charAt(index)) {
                result = false;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Starts with no case.
     * 
     * @param bytes
     *            the bytes
     * @param start
     *            the start
     * @param str
     *            the str
     * @return true, if successful
     */
    public static boolean startsWithNoCase(byte[] bytes, int start, String str) {
        return startsWithNoCase(bytes, start, str, str.length());
    }
    
    /**
     * Starts with no case.
     * 
     * @param bytes
     *            the bytes
     * @param start
     *            the start
     * @param str
     *            the str
     * @param length
     *            the length
     * @return true, if successful
     */
    public static boolean startsWithNoCase(byte[] bytes, int start, String str, int length) {
        boolean result = true;
        
        for (int index = 0; index < length; index++) {
            // Each byte is widened to an int code point and both sides are lowered with
            // Character.toLowerCase before comparing.
            if (Character.toLowerCase(bytes[start + index]) != Character.toLowerCase(str.charAt(index))) {
                result = false;
                break;
            }
        }
        
        return result;
    }

    /**
     * Gets the unit level used to set correct coef to convert sizes.
     * 
     * @param unitValue
     *            the unit value
     * @return the unit level
     */
    private static int getUnitLevel(int unitValue) {
        int unitLevel = 0;
        for (short index = 0; index < 8; index++) {
            // The base bits are stripped and the level is the position of the remaining single
            // bit. For example, MebiByte 0x4004 leaves 0x4, which is level 2. A value with no
            // match gives 0.
            if((~BaseMask & unitValue) == (0x1 << index)) {
                unitLevel = index;
                break;
            }
        }
        
        return unitLevel;
    }
    
    public static int swap(int value) {
        // Masking with 0xff is needed because >> copies the sign bit into the high bits. For
        // example, 0x11223344 becomes 0x44332211.
        int b1 = (value      ) & 0xff;
        int b2 = (value >>  8) & 0xff;
        int b3 = (value >> 16) & 0xff;
        int b4 = (value >> 24) & 0xff;
        return b1 << 24 | b2 << 16 | b3 << 8 | b4 << 0;
    }
    
    public static long swap(long value) {
        // The same byte reversal over eight bytes: 0x0102030405060708L becomes
        // 0x0807060504030201L.
        long b1 = (value      ) & 0xff;
        long b2 = (value >> 8 ) & 0xff;
        long b3 = (value >> 16) & 0xff;
        long b4 = (value >> 24) & 0xff;
        long b5 = (value >> 32) & 0xff;
        long b6 = (value >> 40) & 0xff;
        long b7 = (value >> 48) & 0xff;
        long b8 = (value >> 56) & 0xff;
        return b1 << 56 | b2 << 48 | b3 << 40 | b4 << 32 | b5 << 24 | b6 << 16 | b7 << 8 | b8 << 0;
    }

    public static short swap(short value) {
        // The short is sign-extended when widened to int, and the mask keeps only the low byte.
        // For example, 0x1234 becomes 0x3412.
        int b1 = (value      ) & 0xff;
        int b2 = (value >> 8 ) & 0xff;
        return (short) (b1 << 8 | b2 << 0);
    }
}
