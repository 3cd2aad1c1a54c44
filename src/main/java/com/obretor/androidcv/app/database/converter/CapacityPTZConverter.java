/*
 * Room type converters that store a NamedStreamDevice.CapacityPTZ as its enum ordinal and map the
 * stored integer back, so the column value depends on the declaration order of the enum constants.
 */
package com.obretor.androidcv.app.database.converter;

import androidx.annotation.NonNull;
import androidx.room.TypeConverter;

import com.obretor.androidcv.app.model.NamedStreamDevice;

/**
 * Converter used to convert a NamedStreamDevice.CapacityPTZ to an Integer and vice-versa.
 */
public class CapacityPTZConverter {
    @TypeConverter
    public static @NonNull
    NamedStreamDevice.CapacityPTZ toCapacityPTZ(int capacity) {
        // Only the Enabled and Disabled ordinals are matched; any other stored integer, including
        // the Unknown ordinal itself, yields CapacityPTZ_Unknown.
        if (capacity == NamedStreamDevice.CapacityPTZ.CapacityPTZ_Enabled.ordinal()) {
            return NamedStreamDevice.CapacityPTZ.CapacityPTZ_Enabled;
        }
        if (capacity == NamedStreamDevice.CapacityPTZ.CapacityPTZ_Disabled.ordinal()) {
            return NamedStreamDevice.CapacityPTZ.CapacityPTZ_Disabled;
        }
        return NamedStreamDevice.CapacityPTZ.CapacityPTZ_Unknown;
    }

    @TypeConverter
    public static int fromCapacityPTZ(@NonNull NamedStreamDevice.CapacityPTZ capacity) {
        return capacity.ordinal();
    }
}
