/*
 * Room type converters storing an IVideoDevice.Rotation as its enum ordinal and mapping the
 * integer back, so the stored number depends on the order in which the rotations are declared.
 */
package com.obretor.androidcv.app.database.converter;

import androidx.annotation.NonNull;
import androidx.room.TypeConverter;

import com.obretor.toolkit.device.IVideoDevice;

/**
 * Converter used to convert a IVideoDevice.Rotation to an Integer and vice-versa.
 */
public class RotationConverter {
    @TypeConverter
    public static @NonNull
    IVideoDevice.Rotation toRotation(int rotation) {
        if (rotation == IVideoDevice.Rotation.RotationNone.ordinal()) {
            return IVideoDevice.Rotation.RotationNone;
        }
        if (rotation == IVideoDevice.Rotation.Rotation90.ordinal()) {
            return IVideoDevice.Rotation.Rotation90;
        }
        if (rotation == IVideoDevice.Rotation.Rotation180.ordinal()) {
            return IVideoDevice.Rotation.Rotation180;
        }
        // Only three ordinals are checked; every other integer, including negatives and values
        // beyond the enum, reads back as Rotation270.
        return IVideoDevice.Rotation.Rotation270;
    }

    @TypeConverter
    public static int fromRotation(@NonNull IVideoDevice.Rotation rotation) {
        return rotation.ordinal();
    }
}
