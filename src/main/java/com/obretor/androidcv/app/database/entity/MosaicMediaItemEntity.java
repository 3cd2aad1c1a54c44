/*
 * Room entity for the mosaic_mediaitem table, one row per item placed in a mosaic, holding its
 * rank, item type, item id and owning mosaic id. The mosaic id is a foreign key with cascading
 * delete, so removing a mosaic removes its items. The two device references are marked @Ignore, so
 * they are never stored. They stay null after loading until set by the caller, and the overridden
 * getters return them as model types.
 */
package com.obretor.androidcv.app.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.obretor.androidcv.app.model.MosaicMediaItem;
import com.obretor.androidcv.app.model.NamedProgramDevice;
import com.obretor.androidcv.app.model.NamedStreamDevice;

@Entity(tableName = "mosaic_mediaitem",
        foreignKeys = {
                @ForeignKey(entity = MosaicEntity.class, parentColumns = "id", childColumns = "mosaic_id", onDelete = ForeignKey.CASCADE)})
public class MosaicMediaItemEntity extends MosaicMediaItem {
    // With autoGenerate, inserting an entity whose id is 0 lets Room assign a fresh id.
    @PrimaryKey(autoGenerate = true)
    private int id;

    private int rank;

    private TypeItem typeItem;

    private int itemId;

    // This column name must match childColumns in the foreign key above; renaming one without the
    // other breaks the mapping.
    @ColumnInfo(name = "mosaic_id")
    private int mosaicId;

    @Ignore
    private NamedStreamDeviceEntity m_namedStreamDeviceEntity = null;

    @Ignore
    private NamedProgramDeviceEntity m_namedProgramDeviceEntity = null;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public TypeItem getTypeItem() {
        return typeItem;
    }

    public void setTypeItem(TypeItem typeItem) {
        this.typeItem = typeItem;
    }

    // Returns the entity typed as the model interface; null unless setNamedStreamDevice was
    // called.
    @Override
    public NamedStreamDevice getNamedStreamDevice() {
        return m_namedStreamDeviceEntity;
    }

    public void setNamedStreamDevice(NamedStreamDeviceEntity namedStreamDeviceEntity) {
        m_namedStreamDeviceEntity = namedStreamDeviceEntity;
    }

    @Override
    public NamedProgramDevice getNamedProgramDevice() {
        return m_namedProgramDeviceEntity;
    }

    public void setNamedProgramDevice(NamedProgramDeviceEntity namedProgramDeviceEntity) {
        m_namedProgramDeviceEntity = namedProgramDeviceEntity;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getMosaicId() {
        return mosaicId;
    }

    public void setMosaicId(int mosaicId) {
        this.mosaicId = mosaicId;
    }
}
