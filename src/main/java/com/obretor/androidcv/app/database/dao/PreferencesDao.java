/*
 * Gives the preferences row as observable LiveData or directly on the caller's thread, and writes
 * it through insert.
 */
package com.obretor.androidcv.app.database.dao;

import androidx.lifecycle.LiveData;

import com.obretor.androidcv.app.database.entity.PreferencesEntity;

/**
 * The preferences are one row of id 0.
 */
public interface PreferencesDao {

    LiveData<PreferencesEntity> loadPreferences();

    PreferencesEntity loadPreferencesDirect();

    void insert(PreferencesEntity preferences);

}
