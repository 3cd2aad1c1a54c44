/*
 * Null-aware equality: two nulls are equal, a null and a non-null are not, and otherwise the first
 * object's equals decides.
 */
package com.obretor.toolkit.core.type;

public class TypeHelper {

    static public boolean equals(Object object1, Object object2) {
        if (object1 == null)
            return object2 == null;

        return object1.equals(object2);
    }

    /**
     * Chosen when both arguments are statically String; the same rules apply.
     */
    static public boolean equals(String str1, String str2) {
        if (str1 == null)
            return str2 == null;

        return str1.equals(str2);
    }

}
