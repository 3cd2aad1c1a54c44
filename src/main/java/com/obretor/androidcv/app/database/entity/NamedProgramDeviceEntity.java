/*
 * Stores programs in the device_program table, reusing the columns of ActionProgramEntity. It also
 * keeps an in-memory link to the owning named device, which Room neither stores nor loads.
 */
package com.obretor.androidcv.app.database.entity;

import androidx.room.Entity;
import androidx.room.Ignore;

/**
 * Mapping description between a device_program row and a NamedProgramDevice object, linked to its
 * parent named device once loaded.
 */
@Entity(tableName = "device_program")
public class NamedProgramDeviceEntity extends ActionProgramEntity {
    /**
     * Not stored: set by create() or by the repository after loading.
     */
    @Ignore
    private NamedDeviceEntity m_parentNamedDevice = null;

    /**
     * The device id is set from the parent when it is already stored; a new parent's id is set on
     * saving.
     */
    public static NamedProgramDeviceEntity create(NamedDeviceEntity namedDevice) {
        NamedProgramDeviceEntity namedProgramDevice = new NamedProgramDeviceEntity();
        namedProgramDevice.setParentNamedDevice(namedDevice);
        // With a null parent the device id is left untouched, so only the link is null.
        if (namedDevice != null) {
            namedProgramDevice.setDeviceId(namedDevice.getId());
        }
        return namedProgramDevice;
    }

    /**
     * Overrides the base class accessor so callers get the parent kept here; it stays null until
     * create() or the repository sets it.
     */
    @Override
    public NamedDeviceEntity getParentNamedDevice() {
        return m_parentNamedDevice;
    }

    public void setParentNamedDevice(NamedDeviceEntity namedDevice) {
        m_parentNamedDevice = namedDevice;
    }
}
