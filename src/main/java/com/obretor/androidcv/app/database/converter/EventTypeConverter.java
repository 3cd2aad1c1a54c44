/*
 * Room type converters storing a DeviceProgram.Event by its value field rather than its ordinal,
 * so reordering the enum leaves stored rows readable.
 */
package com.obretor.androidcv.app.database.converter;

import androidx.annotation.NonNull;
import androidx.room.TypeConverter;

import com.obretor.toolkit.device.DeviceProgram;

/**
 * Converter used to convert a DeviceProgram.Event to an Integer and vice-versa.
 */
public class EventTypeConverter {
    @TypeConverter
    public static @NonNull
    DeviceProgram.Event toEventType(int type) {
        DeviceProgram.Event[] sets = DeviceProgram.Event.values();

        // Linear scan returns the first constant whose value equals type; with no match the result
        // is EventUnknown.
        for (DeviceProgram.Event set : sets) {
            if (set.value == type) {
                return set;
            }
        }
        return DeviceProgram.Event.EventUnknown;
    }

    @TypeConverter
    public static int fromEventType(@NonNull DeviceProgram.Event set) {
        return set.value;
    }
}
