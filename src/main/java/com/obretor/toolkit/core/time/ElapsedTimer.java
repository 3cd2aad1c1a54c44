/*
 * Measures the milliseconds since construction or restart() from System.nanoTime, so wall-clock
 * changes leave it unaffected; elapsed() truncates partial milliseconds.
 */
package com.obretor.toolkit.core.time;

/**
 * Monotonic stopwatch in milliseconds, started at construction.
 */
public class ElapsedTimer {

    private long m_lStartNs = System.nanoTime();

    public long elapsed() {
        return (System.nanoTime() - m_lStartNs) / 1000000;
    }

    public void restart() {
        m_lStartNs = System.nanoTime();
    }
}
