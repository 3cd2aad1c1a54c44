/*
 * Two-method callback, one method per button, so the screen reports clicks without knowing what
 * they do.
 */
package com.obretor.androidcv.app.gui.callback;

/**
 * Receives the activate and deactivate button clicks of the IO port control screen.
 */
public interface IOPortControlCallback {

    void onActivateButtonClick();

    void onDeactivateButtonClick();
}
