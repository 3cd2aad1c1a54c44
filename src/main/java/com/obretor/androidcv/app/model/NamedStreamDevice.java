/*
 * Abstract model of one stream of a named device. It extends IDeviceContextWrapper, so the
 * wrapper's operations run against the Device and DeviceContext that subclasses return from
 * device() and deviceContext(). Subclasses also supply the stored fields, such as type, PTZ
 * capacity and parent.
 */
package com.obretor.androidcv.app.model;

import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceContext;
import com.obretor.toolkit.device.IDeviceContextWrapper;

/**
 * A stream (video, audio or IO port) of a named device, reached through the device of its parent
 * and its own device context.
 */
public abstract class NamedStreamDevice extends IDeviceContextWrapper
{
    /**
     * Stored by ordinal (see TypeNamedStreamDeviceConverter) and sorted by it: append new types at
     * the end only.
     */
    public enum TypeNamedStreamDevice
    {
        TypeVideo,
        TypeAudio,
        TypeIOPort,
        /**
         * TypeUnknown is the last constant, so when streams are sorted by type it comes after
         * every known type.
         */
        TypeUnknown
    }

    /**
     * Stored by ordinal (see CapacityPTZConverter). Unknown lets the device tell the capacity.
     */
    public enum CapacityPTZ
    {
        CapacityPTZ_Unknown,
        CapacityPTZ_Enabled,
        CapacityPTZ_Disabled
    }

    public abstract int getId();

    public abstract String getName();

    public abstract TypeNamedStreamDevice getType();

    public abstract int getRank();

    public abstract boolean isUpdated();

    public abstract boolean isImported();

    public abstract CapacityPTZ getCapacityPTZ();

    public abstract NamedDevice getParentNamedDevice();

    /**
     * These are redeclared abstract, so every concrete subclass has to supply the device and the
     * context itself.
     */
    @Override
    public abstract Device device();

    @Override
    public abstract DeviceContext deviceContext();
}
