package com.obretor.androidcv.app.database;

import androidx.room.TypeConverter;

import com.obretor.androidcv.app.database.converter.TypeItemConverter;
import com.obretor.androidcv.app.model.MosaicMediaItem;

/**
 * Type converters of the mosaic tables.
 */
public class MosaicTypeConverters {
    @TypeConverter
    public static MosaicMediaItem.TypeItem toTypeItem(int value) { return TypeItemConverter.toTypeItem(value); }

    @TypeConverter
    public static int fromTypeItem(MosaicMediaItem.TypeItem value) { return TypeItemConverter.fromTypeItem(value); }
}
