/*
 * Room type converters that persist a Properties as text via toString() and rebuild it by loading
 * that text in UTF-8; null maps to null both ways, matching the @Nullable annotations.
 */
package com.obretor.androidcv.app.database.converter;

import androidx.annotation.Nullable;
import androidx.room.TypeConverter;

import com.obretor.toolkit.core.properties.Properties;

import java.nio.charset.Charset;

/**
 * Converter used to convert a Properties to an string and vice-versa.
 */
public class PropertiesConverter {

    @TypeConverter
    public static @Nullable
    Properties toProperties(@Nullable String properties) {
        Properties loadedProperties = null;

        if (properties != null) {
            loadedProperties = new Properties();
            // The text read here is the output of fromProperties, so load must accept the format
            // that toString writes.
            loadedProperties.load(properties, Charset.forName("UTF-8"));
        }
        return loadedProperties;
    }

    @TypeConverter
    public static @Nullable
    String fromProperties(@Nullable Properties properties) {
        String dpStr = null;

        if (properties != null) {
            dpStr = properties.toString();
        }
        return dpStr;
    }
}
