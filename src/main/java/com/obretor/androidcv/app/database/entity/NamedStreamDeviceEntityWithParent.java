/*
 * Room loads a stream row and, through its device_id, the single named device whose id matches, so
 * the stream arrives with its owner.
 */
package com.obretor.androidcv.app.database.entity;

import androidx.room.Embedded;
import androidx.room.Relation;

/**
 * A stream with the named device it belongs to.
 */
public class NamedStreamDeviceEntityWithParent {
    @Embedded
    public NamedStreamDeviceEntity namedStreamDeviceEntity;

    @Relation(parentColumn = "device_id", entityColumn = "id", entity = NamedDeviceEntity.class)
    public NamedDeviceEntity namedDeviceEntity;
}
