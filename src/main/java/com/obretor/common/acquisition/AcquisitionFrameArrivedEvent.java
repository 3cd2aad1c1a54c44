/*
 * Carries the handler whose frame is buffered, so the acquisition loop knows which handler to
 * serve.
 */
package com.obretor.common.acquisition;

import com.obretor.toolkit.core.eventloop.Event;

/**
 * Posted to the acquisition thread when a handler buffered a frame (event type 256).
 */
public class AcquisitionFrameArrivedEvent extends Event {
    public final AcquisitionModuleHandler handler;

    public AcquisitionFrameArrivedEvent(AcquisitionModuleHandler handler) {
        super(256);
        this.handler = handler;
    }
}
