/*
 * Room loads one mosaic row together with every item row whose mosaic_id equals that mosaic's id,
 * so a query can return both at once.
 */
package com.obretor.androidcv.app.database.entity;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

/**
 * A mosaic with its items. The items come in no particular order: sort them by rank.
 */
public class MosaicMediaWithItems {
    @Embedded
    public MosaicMediaEntity mosaicMediaEntity;

    /**
     * The items are matched on mosaic_id alone.
     */
    @Relation(parentColumn = "id", entityColumn = "mosaic_id", entity = MosaicMediaItemEntity.class)
    public List<MosaicMediaItemEntity> mosaicMediaItemEntityList;
}
