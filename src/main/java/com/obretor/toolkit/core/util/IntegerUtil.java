package com.obretor.toolkit.core.util;

public class IntegerUtil {

    /**
     * Rounds up to the next multiple of 32, for example 100 gives 128 and 128 stays 128.
     */
    public static int pad32(int iValue) {
        return (iValue + 31) & ~31;
    }
}
