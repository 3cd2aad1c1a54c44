/*
 * Maps the columns of device_program to private fields, which Room reads and writes through the
 * getters and setters. The overriding getters also fulfil NamedProgramDevice, so a stored row can
 * be used wherever that model is expected. Because the class is abstract, only a subclass is ever
 * instantiated. The field names, column names and defaults must match the table that
 * AppDatabase_Impl creates and validates.
 */
package com.obretor.androidcv.app.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.obretor.androidcv.app.model.NamedProgramDevice;
import com.obretor.toolkit.device.DeviceProgram;

/**
 * Stored part of a device program: the row of device_program. Deleting the parent device deletes
 * its programs through the cascade.
 */
@Entity(tableName = "device_program",
        foreignKeys = {
                @ForeignKey(entity = NamedDeviceEntity.class, parentColumns = "id", childColumns = "device_id", onDelete = ForeignKey.CASCADE)},
        indices = {@Index("device_id")})
public abstract class ActionProgramEntity extends NamedProgramDevice {
    // autoGenerate makes Room treat id 0 as unset on insert, so SQLite assigns the next free id.
    @PrimaryKey(autoGenerate = true)
    private int id;

    private String name;

    // Programs are listed after the streams of their device until they are ranked.
    @ColumnInfo(defaultValue = "100")
    private int rank = 100;

    @ColumnInfo(name = "remote_id")
    private String remoteId;

    // New objects start as EventUnknown rather than null, while the column itself still accepts
    // null.
    @ColumnInfo(name = "event_type")
    private DeviceProgram.Event eventType = DeviceProgram.Event.EventUnknown;

    // Stored as INTEGER, 1 for true and 0 for false, like the other two flags.
    @ColumnInfo(name = "is_enabled")
    private boolean enabled;

    @ColumnInfo(name = "is_triggerable")
    private boolean triggerable;

    @ColumnInfo(name = "is_activate_state_changeable")
    private boolean activateStateChangeable;

    // Must name an existing device row on insert while foreign keys are on; deleting that device
    // removes this row.
    @ColumnInfo(name = "device_id")
    private int deviceId;

    @Override
    public int getId() {
        return id;
    }

    // Room calls the setters to fill the private fields when it reads a row.
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    @Override
    public DeviceProgram.Event getEventType() {
        return eventType;
    }

    public void setEventType(DeviceProgram.Event eventType) {
        this.eventType = eventType;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isTriggerable() {
        return triggerable;
    }

    public void setTriggerable(boolean triggerable) {
        this.triggerable = triggerable;
    }

    @Override
    public boolean isActivateStateChangeable() {
        return activateStateChangeable;
    }

    public void setActivateStateChangeable(boolean activateStateChangeable) {
        this.activateStateChangeable = activateStateChangeable;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }
}
