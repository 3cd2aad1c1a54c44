/*
 * Two events of the program control screen: a button press, and the switch's new state passed as
 * bActivated.
 */
package com.obretor.androidcv.app.gui.callback;

/**
 * Receives the trigger button click and the activation switch changes of the device program
 * control screen.
 */
public interface NamedProgramDeviceControlCallback {

    void onTriggerButtonClick();

    void onActivationStateChanged(boolean bActivated);
}
