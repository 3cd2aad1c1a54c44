/*
 * Room type converters mapping NamedDevice.CategoryDevice to and from an integer column using the
 * enum ordinal. Reading checks the stored value against the ordinal of each of eight known
 * categories in turn and falls back to CategoryUnknown. Writing returns the ordinal directly, so
 * reordering the enum constants would change how existing rows are read.
 */
package com.obretor.androidcv.app.database.converter;

import androidx.annotation.NonNull;
import androidx.room.TypeConverter;

import com.obretor.androidcv.app.model.NamedDevice;

/**
 * Converter used to convert a NamedDevice.CategoryDevice to an Integer and vice-versa.
 */
public class CategoryDeviceConverter {
    @TypeConverter
    public static @NonNull
    NamedDevice.CategoryDevice toCategoryDevice(int category) {
        // Each comparison is against ordinal(), not a custom code, so a stored 0 means whichever
        // constant is declared first in CategoryDevice.
        if (category == NamedDevice.CategoryDevice.CategoryServer.ordinal()) {
            return NamedDevice.CategoryDevice.CategoryServer;
        }
        if (category == NamedDevice.CategoryDevice.CategoryCamera.ordinal()) {
            return NamedDevice.CategoryDevice.CategoryCamera;
        }
        if (category == NamedDevice.CategoryDevice.CategoryStream.ordinal()) {
            return NamedDevice.CategoryDevice.CategoryStream;
        }
        if (category == NamedDevice.CategoryDevice.CategoryVideoEncoder.ordinal()) {
            return NamedDevice.CategoryDevice.CategoryVideoEncoder;
        }
        if (category == NamedDevice.CategoryDevice.CategoryAnalysisServer.ordinal()) {
            return NamedDevice.CategoryDevice.CategoryAnalysisServer;
        }
        if (category == NamedDevice.CategoryDevice.CategoryVirtualDevice.ordinal()) {
            return NamedDevice.CategoryDevice.CategoryVirtualDevice;
        }
        if (category == NamedDevice.CategoryDevice.CategoryJoystick.ordinal()) {
            return NamedDevice.CategoryDevice.CategoryJoystick;
        }
        if (category == NamedDevice.CategoryDevice.CategorySpeaker.ordinal()) {
            return NamedDevice.CategoryDevice.CategorySpeaker;
        }
        // Negative, out-of-range or unlisted ordinals all land here rather than throwing.
        return NamedDevice.CategoryDevice.CategoryUnknown;
    }

    @TypeConverter
    public static int fromCategoryDevice(@NonNull NamedDevice.CategoryDevice category) {
        return category.ordinal();
    }
}
