/*
 * Carries no data; its type code alone tells the loop to stop.
 */
package com.obretor.common.acquisition;

import com.obretor.toolkit.core.eventloop.Event;

/**
 * Asks the acquisition thread to leave its event loop (event type 512).
 */
public class AcquisitionThreadQuitEvent extends Event {
    public AcquisitionThreadQuitEvent() {
        super(512);
    }
}
