/*
 * Implements the preferences DAO on top of a Room database. Writes go through an insert-or-replace
 * statement, one PreferencesEntity per call, inside a transaction. Reads fetch only the row with
 * id 0, either as LiveData that re-runs the query whenever the preferences table changes, or
 * synchronously on the calling thread. The properties value is stored as the string produced by
 * PropertiesConverter and parsed back with the same converter on every read. Both readers yield
 * null when no row with id 0 exists.
 */
package com.obretor.androidcv.app.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obretor.androidcv.app.database.converter.PropertiesConverter;
import com.obretor.androidcv.app.database.entity.PreferencesEntity;

import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class PreferencesDao_Impl implements PreferencesDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<PreferencesEntity> insertionAdapter;

  public PreferencesDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapter = new EntityInsertionAdapter<PreferencesEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an entity whose id already exists overwrite that row instead of
        // failing, so saving id 0 repeatedly keeps a single row.
        return "INSERT OR REPLACE INTO `preferences` (`id`,`properties`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PreferencesEntity value) {
        stmt.bindLong(1, value.getId());
        final String _tmp;
        _tmp = PropertiesConverter.fromProperties(value.getProperties());
        // A null converted string has to be bound with bindNull, so the column is stored as SQL
        // NULL.
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
  }

  @Override
  public void insert(PreferencesEntity preferences) {
    db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the write back.
    db.beginTransaction();
    try {
      insertionAdapter.insert(preferences);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public LiveData<PreferencesEntity> loadPreferences() {
    final String _sql = "SELECT * FROM preferences WHERE id = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable is queried again each time the preferences table is invalidated; false means
    // the query is not wrapped in a transaction.
    return db.getInvalidationTracker().createLiveData(new String[]{"preferences"}, false, new Callable<PreferencesEntity>() {
      @Override
      public PreferencesEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
          final PreferencesEntity _result;
          // Only the first row is read; an empty cursor gives a null result rather than an
          // exception.
          if(_cursor.moveToFirst()) {
            _result = new PreferencesEntity();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfProperties);
            _result.setProperties(PropertiesConverter.toProperties(_tmp));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The same statement serves every re-run of the callable, so it cannot be released after
        // one query and is released only when the callable is finalized.
        _statement.release();
      }
    });
  }

  @Override
  public PreferencesEntity loadPreferencesDirect() {
    final String _sql = "SELECT * FROM preferences WHERE id = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This read blocks the calling thread and must not run from a suspending transaction.
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
      final PreferencesEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new PreferencesEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfProperties);
        _result.setProperties(PropertiesConverter.toProperties(_tmp));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData variant, the statement is used once here, so it is released together
      // with the cursor.
      _statement.release();
    }
  }
}
