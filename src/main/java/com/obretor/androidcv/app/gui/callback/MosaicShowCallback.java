/*
 * Single-method callback. The mosaic show binding calls onAdd from its floating button, and only
 * when a callback is set.
 */
package com.obretor.androidcv.app.gui.callback;

/**
 * Clicks of the mosaic screen.
 */
public interface MosaicShowCallback {

    void onAdd();
}
