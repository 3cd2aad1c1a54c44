package com.obretor.toolkit.core.type;

/**
 * Mutable string holder used as an out parameter. It starts empty.
 */
public class OString {

    private String m_szValue = "";

    public void setString(String szValue) {
        m_szValue = szValue;
    }
}
