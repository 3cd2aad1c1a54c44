/*
 * Room type converters that store an IVideoResolution as the string from getValue() and rebuild it
 * with IVideoResolution.fromString.
 */
package com.obretor.androidcv.app.database.converter;

import androidx.room.TypeConverter;

import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.device.IVideoResolution;

/**
 * Converter used to convert a IVideoResolution to an string and vice-versa.
 */
public class IVideoResolutionConverter {
    @TypeConverter
    public static IVideoResolution toVideoResolution(String resolution) {
        // A fresh Reference is passed to fromString and dropped afterwards, so callers never see
        // what it receives.
        return IVideoResolution.fromString(resolution, new Reference<>());
    }

    @TypeConverter
    public static String fromVideoResolution(IVideoResolution resolution) {
        // A null resolution is written as an empty string, not as SQL NULL.
        String videoResolutionStr = "";

        if (resolution != null) {
            videoResolutionStr = resolution.getValue();
        }
        return videoResolutionStr;
    }
}
