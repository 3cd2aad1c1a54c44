/*
 * Callback that a Stoppable keeps in its listener list.
 */
package com.obretor.toolkit.core.threading;

public interface StoppableListener {
    /**
     * Called on the thread that calls Stoppable.stop().
     */
    void stopSignaled();
}
