/*
 * Callback of the media selector. Four per-item actions each receive the MediaStreamItem
 * concerned. One reorder report carries separate rank maps for named devices and mosaics, so both
 * orders can be saved together.
 */
package com.obretor.androidcv.app.gui.callback;

import android.util.SparseIntArray;

import com.obretor.androidcv.app.model.MediaStreamItem;

/**
 * Actions on the named devices and mosaics of the media selector.
 */
public interface MediaSelectorCallback {

    void onClick(MediaStreamItem mediaStreamItem);

    void onListClick(MediaStreamItem mediaStreamItem);

    void onEdit(MediaStreamItem mediaStreamItem);

    void onDelete(MediaStreamItem mediaStreamItem);

    /**
     * @param namedDeviceIdToRank Named device ids keyed by their new rank.
     * @param mosaicIdToRank Mosaic ids keyed by their new rank.
     */
    void onUpdateRank(SparseIntArray namedDeviceIdToRank, SparseIntArray mosaicIdToRank);
}
