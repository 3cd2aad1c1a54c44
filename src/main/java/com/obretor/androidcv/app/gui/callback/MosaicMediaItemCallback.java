/*
 * Single-method callback that receives the MosaicMediaItem that was clicked.
 */
package com.obretor.androidcv.app.gui.callback;

import com.obretor.androidcv.app.model.MosaicMediaItem;

/**
 * Click on an item of a mosaic.
 */
public interface MosaicMediaItemCallback {

    void onClick(MosaicMediaItem mosaicMediaItem);
}
