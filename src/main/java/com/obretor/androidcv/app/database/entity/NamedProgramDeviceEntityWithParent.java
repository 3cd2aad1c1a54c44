/*
 * Room loads a program row and matches its device_id to a named device's id, giving the program
 * together with its owner.
 */
package com.obretor.androidcv.app.database.entity;

import androidx.room.Embedded;
import androidx.room.Relation;

/**
 * A program with the named device it belongs to.
 */
public class NamedProgramDeviceEntityWithParent {
    @Embedded
    public NamedProgramDeviceEntity namedProgramDeviceEntity;

    @Relation(parentColumn = "device_id", entityColumn = "id", entity = NamedDeviceEntity.class)
    public NamedDeviceEntity namedDeviceEntity;
}
