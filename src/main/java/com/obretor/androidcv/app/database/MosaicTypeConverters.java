package com.obretor.androidcv.app.database;

/**
 * Named by AppDatabase's @TypeConverters for the mosaic tables. The DAO implementations call
 * TypeItemConverter themselves.
 */
public class MosaicTypeConverters {
}
