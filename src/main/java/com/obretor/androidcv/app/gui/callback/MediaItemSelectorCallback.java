/*
 * Callback of the media item selector. A reorder is reported in one call, with separate rank maps
 * for stream devices and program devices, so both orders can be saved together.
 */
package com.obretor.androidcv.app.gui.callback;

import android.util.SparseIntArray;

import com.obretor.androidcv.app.model.MediaStreamItem;

/**
 * Actions on the streams and programs of the media item selector.
 */
public interface MediaItemSelectorCallback {

    void onClick(MediaStreamItem mediaStreamItem);

    /**
     * @param streamDeviceRank Stream device ids keyed by their new rank.
     * @param programDeviceRank Program device ids keyed by their new rank.
     */
    void onUpdateRank(SparseIntArray streamDeviceRank, SparseIntArray programDeviceRank);
}
