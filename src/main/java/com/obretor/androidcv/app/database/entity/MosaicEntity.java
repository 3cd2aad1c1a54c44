/*
 * Room reads and writes the three mosaic columns through these accessors, and MosaicMediaEntity
 * reuses them by extending this class. Deleting a mosaic removes every item whose mosaic_id
 * matches.
 */
package com.obretor.androidcv.app.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Row of the mosaic table, the parent of the mosaic items.
 */
@Entity(tableName = "mosaic")
public class MosaicEntity {
    /**
     * id 0 means the mosaic is not yet inserted; SQLite assigns the id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    private String name;

    private int rank;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
