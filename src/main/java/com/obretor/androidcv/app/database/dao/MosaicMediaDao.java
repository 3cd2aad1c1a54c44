/*
 * Reads each mosaic together with its ranked items, and writes by inserting, reranking or deleting
 * mosaics and items. Items carry a foreign key to mosaic, so a mosaic row must exist before items
 * that name it are inserted.
 */
package com.obretor.androidcv.app.database.dao;

import androidx.lifecycle.LiveData;

import com.obretor.androidcv.app.database.entity.MosaicMediaEntity;
import com.obretor.androidcv.app.database.entity.MosaicMediaItemEntity;
import com.obretor.androidcv.app.database.entity.MosaicMediaWithItems;

import java.util.List;

/**
 * Methods ending in Direct return their result at call time on the calling thread. Their LiveData
 * counterparts deliver the same data and re-deliver it as it changes.
 */
public interface MosaicMediaDao {

    LiveData<List<MosaicMediaWithItems>> loadAllMosaicMediaWithItems();

    List<MosaicMediaWithItems> loadAllMosaicMediaWithItemsDirect();

    LiveData<MosaicMediaWithItems> loadMosaicMediaWithItems(int id);

    LiveData<MosaicMediaEntity> loadMosaicMedia(int id);

    /**
     * Returns the rowid of the new mosaic, which its item rows need as mosaic_id.
     */
    long insert(MosaicMediaEntity mosaicMedia);

    void insertAllItems(List<MosaicMediaItemEntity> mosaicMediaItem);

    void deleteAllMosaicMedia(List<MosaicMediaEntity> mosaicMedia);

    void updateMosaicMediaRank(int id, int rank);

    /**
     * Items are chosen by item type and item id, with no mosaic id among the arguments.
     */
    void updateMosaicMediaItemRank(int typeItem, int itemId, int rank);

    void deleteMosaicMedia(int id);

    void deleteAllMosaicMediaItem(int mosaicId);

}
