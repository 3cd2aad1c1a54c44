/*
 * Holds only an integer type given at construction; EventLoop queues such objects and its listener
 * branches on getEventType to handle each one.
 */
package com.obretor.toolkit.core.eventloop;

/**
 * Base of the events posted to an EventLoop. Subclasses carry their data and pass a type number
 * that the listener switches on.
 */
public class Event {

    private final int m_iEventType;

    public Event(int iEventType) {
        m_iEventType = iEventType;
    }

    public int getEventType() {
        return m_iEventType;
    }
}
