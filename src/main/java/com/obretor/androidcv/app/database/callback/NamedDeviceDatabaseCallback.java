/*
 * One-method listener that receives the integer row id of the named device.
 */
package com.obretor.androidcv.app.database.callback;

/**
 * Notified, inside the saving transaction, with the id of the named device that was saved.
 */
public interface NamedDeviceDatabaseCallback {
    void namedDeviceUpdated(int namedDeviceId);
}
