package com.obretor.toolkit.core.type;

/**
 * Mutable holder handed to a method that fills it, the Java stand-in for an out parameter.
 */
public class Reference<T> {

    private T m_value;

    public Reference() {
        m_value = null;
    }

    public Reference(T value) {
        m_value = value;
    }

    public T get() {
        return m_value;
    }

    public void set(T value) {
        m_value = value;
    }

    public boolean isNull() {
        return m_value == null;
    }
}
