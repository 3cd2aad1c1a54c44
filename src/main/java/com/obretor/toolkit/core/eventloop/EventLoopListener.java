/*
 * Callback through which EventLoop.exec hands over each event it dequeues.
 */
package com.obretor.toolkit.core.eventloop;

public interface EventLoopListener {
    /**
     * Called on the thread running the loop, one event at a time in posting order.
     */
    void processEvent(Event event);
}
