/*
 * Room type converters storing a MosaicMediaItem.TypeItem by its value field and finding the
 * matching constant on read.
 */
package com.obretor.androidcv.app.database.converter;

import androidx.annotation.NonNull;
import androidx.room.TypeConverter;

import com.obretor.androidcv.app.model.MosaicMediaItem;

/**
 * Converter used to convert a MosaicMediaItem.TypeItem to an Integer and vice-versa.
 */
public class TypeItemConverter {
    @TypeConverter
    public static @NonNull
    MosaicMediaItem.TypeItem toTypeItem(int type) {
        MosaicMediaItem.TypeItem[] items = MosaicMediaItem.TypeItem.values();

        // The first constant whose value equals type is returned; if none matches,
        // TypeStreamDevice is used as the default.
        for (MosaicMediaItem.TypeItem item : items) {
            if (item.value == type) {
                return item;
            }
        }
        return MosaicMediaItem.TypeItem.TypeStreamDevice;
    }

    @TypeConverter
    public static int fromTypeItem(@NonNull MosaicMediaItem.TypeItem item) {
        return item.value;
    }
}
