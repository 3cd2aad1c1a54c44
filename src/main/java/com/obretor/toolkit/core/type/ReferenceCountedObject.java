package com.obretor.toolkit.core.type;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts with one reference held by its creator. ref() takes another, unref() drops one, and the
 * last unref() calls freeref() once to release what the object holds.
 */
public class ReferenceCountedObject {

    private final AtomicInteger m_refCount = new AtomicInteger(1);

    public void ref() {
        m_refCount.incrementAndGet();
    }

    public void unref() {
        // Extra unref() calls after the count reached 0 do nothing.
        if (m_refCount.get() > 0 && m_refCount.decrementAndGet() == 0)
            freeref();
    }

    protected void freeref() {
    }
}
