/*
 * Single-method observer that an overlay calls after the set of selected blocks changes.
 */
package com.obretor.androidcv.app.event;

/**
 * Told when the user changes the selection of detection blocks drawn over a stream.
 */
public interface StreamOverlayViewListener {
    void blocksSelectionChanged();
}
