/*
 * Room type converters that store a NamedStreamDevice.TypeNamedStreamDevice as its enum ordinal
 * and turn the stored integer back into the constant, so existing rows depend on the declaration
 * order of the enum.
 */
package com.obretor.androidcv.app.database.converter;

import androidx.annotation.NonNull;
import androidx.room.TypeConverter;

import com.obretor.androidcv.app.model.NamedStreamDevice;

/**
 * Converter used to convert a NamedStreamDevice.TypeNamedStreamDevice to an Integer and vice-versa.
 */
public class TypeNamedStreamDeviceConverter {
    @TypeConverter
    public static @NonNull
    NamedStreamDevice.TypeNamedStreamDevice toTypeNamedStreamDevice(int type) {
        // Video, Audio and IOPort are the only ordinals matched; any other integer, including
        // TypeUnknown's own ordinal, returns TypeUnknown, so an unknown stored value never throws.
        if (type == NamedStreamDevice.TypeNamedStreamDevice.TypeVideo.ordinal()) {
            return NamedStreamDevice.TypeNamedStreamDevice.TypeVideo;
        }
        if (type == NamedStreamDevice.TypeNamedStreamDevice.TypeAudio.ordinal()) {
            return NamedStreamDevice.TypeNamedStreamDevice.TypeAudio;
        }
        if (type == NamedStreamDevice.TypeNamedStreamDevice.TypeIOPort.ordinal()) {
            return NamedStreamDevice.TypeNamedStreamDevice.TypeIOPort;
        }
        return NamedStreamDevice.TypeNamedStreamDevice.TypeUnknown;
    }

    @TypeConverter
    public static int fromTypeNamedStreamDevice(@NonNull NamedStreamDevice.TypeNamedStreamDevice type) {
        return type.ordinal();
    }
}
