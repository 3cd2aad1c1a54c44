/*
 * Room fills one device row plus two lists: the stream rows and the program rows whose device_id
 * matches the device's id.
 */
package com.obretor.androidcv.app.database.entity;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

/**
 * A named device with its streams and programs.
 */
public class NamedDeviceWithRelations {
    @Embedded
    public NamedDeviceEntity namedDeviceEntity;

    /**
     * Both lists are keyed by a device_id column, each in its own table.
     */
    @Relation(parentColumn = "id", entityColumn = "device_id", entity = NamedStreamDeviceEntity.class)
    public List<NamedStreamDeviceEntity> namedStreamDeviceEntityList;

    @Relation(parentColumn = "id", entityColumn = "device_id", entity = NamedProgramDeviceEntity.class)
    public List<NamedProgramDeviceEntity> namedProgramDeviceEntityList;
}
