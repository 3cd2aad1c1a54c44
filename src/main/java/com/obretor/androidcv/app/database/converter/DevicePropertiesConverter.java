/*
 * Room type converters that persist a DeviceProperties as text: writing uses its toString() form
 * and reading parses that text back with load in UTF-8, with null passing through unchanged both
 * ways.
 */
package com.obretor.androidcv.app.database.converter;

import androidx.room.TypeConverter;

import com.obretor.toolkit.device.DeviceProperties;

import java.nio.charset.Charset;

/**
 * Converter used to convert a DeviceProperties to an string and vice-versa.
 */
public class DevicePropertiesConverter {

    @TypeConverter
    public static DeviceProperties toProperties(String properties) {
        DeviceProperties deviceProperties = null;

        if (properties != null) {
            deviceProperties = new DeviceProperties();
            deviceProperties.load(properties, Charset.forName("UTF-8"));
        }
        return deviceProperties;
    }

    @TypeConverter
    public static String fromProperties(DeviceProperties properties) {
        String dpStr = null;

        if (properties != null) {
            // This string is what toProperties later hands to load, so the two formats must stay
            // in step.
            dpStr = properties.toString();
        }
        return dpStr;
    }
}
