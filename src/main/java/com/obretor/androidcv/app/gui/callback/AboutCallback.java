/*
 * Single-method callback for the about screen's news information entry.
 */
package com.obretor.androidcv.app.gui.callback;

/**
 * Clicks of the about screen.
 */
public interface AboutCallback {

    void showNewsInformationClicked();
}
