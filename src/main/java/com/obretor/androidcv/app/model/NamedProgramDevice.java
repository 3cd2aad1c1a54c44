/*
 * Abstract model of a program that belongs to a named device. Subclasses supply the stored fields.
 * trigger, activate and deactivate look up the parent's Device on every call and pass it the
 * remote id. They return the device's own boolean result, or false when there is no device.
 */
package com.obretor.androidcv.app.model;

import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceProgram;

/**
 * A program of a named device, run on the device of its parent through the program's remote id.
 */
public abstract class NamedProgramDevice
{
    public abstract int getId();

    public abstract String getName();

    public abstract int getRank();

    public abstract String getRemoteId();

    public abstract DeviceProgram.Event getEventType();

    public abstract boolean isEnabled();

    public abstract boolean isTriggerable();

    public abstract boolean isActivateStateChangeable();

    public abstract NamedDevice getParentNamedDevice();

    /**
     * All three return false without a parent device.
     */
    public boolean trigger()
    {
        Device device = device();
        return device != null && device.triggerProgram(getRemoteId());
    }

    public boolean activate()
    {
        Device device = device();
        return device != null && device.activateProgram(getRemoteId());
    }

    public boolean deactivate()
    {
        Device device = device();
        return device != null && device.deactivateProgram(getRemoteId());
    }

    private Device device()
    {
        // getParentNamedDevice is called once for the check and once for the use. A parent whose
        // getDevice gives null also makes the three actions return false.
        return getParentNamedDevice() != null ? getParentNamedDevice().getDevice() : null;
    }
}
