package com.obretor.androidcv.app.database.entity;

import androidx.room.Entity;

import com.obretor.androidcv.app.model.MosaicMedia;

/**
 * Mapping description between a mosaic row and a MosaicMedia object.
 */
@Entity(tableName = "mosaic")
public class MosaicMediaEntity extends MosaicEntity implements MosaicMedia {
}
