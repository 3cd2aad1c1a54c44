/*
 * Single-method callback; isChecked carries the start or stop state chosen by the click.
 */
package com.obretor.androidcv.app.gui.callback;

/**
 * Receives the start/stop button clicks of the speaker control screen.
 */
public interface SpeakerControlCallback {

    void onStartStopButtonClick(boolean isChecked);
}
