package com.obretor.androidcv.app.database;

/**
 * Named by AppDatabase's @TypeConverters for the device, stream, program and preferences tables.
 * The DAO implementations call the converters of the converter package themselves.
 */
public class DeviceTypeConverters {
}
