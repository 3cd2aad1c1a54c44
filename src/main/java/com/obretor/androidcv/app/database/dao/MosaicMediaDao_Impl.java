/*
 * Implements MosaicMediaDao on a Room database, storing mosaics in `mosaic` and their entries in
 * `mosaic_item`, and reading each mosaic together with its entries. Writes go through insertion
 * and deletion adapters or shared prepared statements that the constructor builds once and later
 * calls acquire and release. Each write runs in its own transaction, which is marked successful
 * only after the statement has finished. Reads that return mosaics with items make three passes:
 * collect the mosaic ids from the cursor, load every matching item row with batched IN queries,
 * then rewind and pair each mosaic with its list. The blocking methods first call
 * assertNotSuspendingTransaction.
 */
package com.obretor.androidcv.app.database.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obretor.androidcv.app.database.converter.TypeItemConverter;
import com.obretor.androidcv.app.database.entity.MosaicMediaEntity;
import com.obretor.androidcv.app.database.entity.MosaicMediaItemEntity;
import com.obretor.androidcv.app.database.entity.MosaicMediaWithItems;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class MosaicMediaDao_Impl implements MosaicMediaDao {
  /**
   * The single database handle shared by every adapter and statement below; its begin,
   * setSuccessful and end calls frame each write.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE means a conflicting row, such as one with the same id, is overwritten
   * instead of making the insert fail.
   */
  private final EntityInsertionAdapter<MosaicMediaItemEntity> __insertionAdapterOfMosaicMediaItemEntity;

  private final EntityInsertionAdapter<MosaicMediaEntity> __insertionAdapterOfMosaicMediaEntity;

  private final EntityDeletionOrUpdateAdapter<MosaicMediaEntity> __deletionAdapterOfMosaicMediaEntity;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMosaicMediaRank;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMosaicMediaItemRank;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMosaicMedia;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMosaicMediaItem;

  public MosaicMediaDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMosaicMediaItemEntity = new EntityInsertionAdapter<MosaicMediaItemEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new rowid; for example, an
        // entity with id 0 gets a fresh id, while id 7 replaces row 7.
        return "INSERT OR REPLACE INTO `mosaic_item` (`id`,`rank`,`item_id`,`mosaic_id`,`item_type`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MosaicMediaItemEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getRank());
        stmt.bindLong(3, value.getItemId());
        stmt.bindLong(4, value.getMosaicId());
        // The item type is stored as an integer through TypeItemConverter.fromTypeItem, and the
        // relationship loader turns it back with toTypeItem.
        stmt.bindLong(5, TypeItemConverter.fromTypeItem(value.getTypeItem()));
      }
    };
    this.__insertionAdapterOfMosaicMediaEntity = new EntityInsertionAdapter<MosaicMediaEntity>(__db) {
      @Override
      public String createQuery() {
        // The same nullif rule applies here, so an unsaved mosaic with id 0 receives a generated
        // id.
        return "INSERT OR REPLACE INTO `mosaic` (`id`,`name`,`rank`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MosaicMediaEntity value) {
        stmt.bindLong(1, value.getId());
        // The name may be null, so it is bound with bindNull rather than passed to bindString.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getRank());
      }
    };
    this.__deletionAdapterOfMosaicMediaEntity = new EntityDeletionOrUpdateAdapter<MosaicMediaEntity>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on id alone; name and rank on the passed entity play no part.
        return "DELETE FROM `mosaic` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MosaicMediaEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Each shared statement hands out one cached compiled statement through acquire, and it must
    // be returned with release after use.
    this.__preparedStmtOfUpdateMosaicMediaRank = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE mosaic SET rank = ? WHERE id = ?";
      }
    };
    this.__preparedStmtOfUpdateMosaicMediaItemRank = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This update matches on item_type and item_id, not on the row id, so every mosaic_item
        // row that points at that item, in any mosaic, gets the new rank.
        return "UPDATE mosaic_item SET rank = ? WHERE item_type = ? AND item_id = ?";
      }
    };
    this.__preparedStmtOfDeleteMosaicMedia = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM mosaic WHERE id = ?";
      }
    };
    this.__preparedStmtOfDeleteAllMosaicMediaItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This removes every item row whose mosaic_id matches, whatever its type or rank.
        return "DELETE FROM mosaic_item WHERE mosaic_id = ?";
      }
    };
  }

  /**
   * The whole list goes in within one transaction, so an exception partway through skips
   * setTransactionSuccessful and rolls back the rows already written.
   */
  @Override
  public void insertAllItems(final List<MosaicMediaItemEntity> mosaicMediaItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMosaicMediaItemEntity.insert(mosaicMediaItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the rowid from insertAndReturnId; for an entity with id 0 this is the id SQLite just
   * assigned.
   */
  @Override
  public long insert(final MosaicMediaEntity mosaicMedia) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfMosaicMediaEntity.insertAndReturnId(mosaicMedia);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handleMultiple runs the delete once per entity inside the shared transaction; an entity whose
   * id matches no row simply deletes nothing.
   */
  @Override
  public void deleteAllMosaicMedia(final List<MosaicMediaEntity> mosaicMedia) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMosaicMediaEntity.handleMultiple(mosaicMedia);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMosaicMediaRank(final int id, final int rank) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMosaicMediaRank.acquire();
    int _argIndex = 1;
    // The rank binds placeholder 1 and the id binds placeholder 2, matching "SET rank = ? WHERE id
    // = ?"; swapping them would write the id into rank.
    _stmt.bindLong(_argIndex, rank);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing in finally returns the cached statement even when the update throws; otherwise
      // the shared statement stays locked and later calls compile new ones.
      __preparedStmtOfUpdateMosaicMediaRank.release(_stmt);
    }
  }

  @Override
  public void updateMosaicMediaItemRank(final int typeItem, final int itemId, final int rank) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMosaicMediaItemRank.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, rank);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, typeItem);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, itemId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMosaicMediaItemRank.release(_stmt);
    }
  }

  @Override
  public void deleteMosaicMedia(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMosaicMedia.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMosaicMedia.release(_stmt);
    }
  }

  @Override
  public void deleteAllMosaicMediaItem(final int mosaicId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMosaicMediaItem.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, mosaicId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllMosaicMediaItem.release(_stmt);
    }
  }

  @Override
  public LiveData<List<MosaicMediaWithItems>> loadAllMosaicMediaWithItems() {
    final String _sql = "SELECT * FROM mosaic ORDER BY rank";
    // The statement is acquired once and reused on every re-run of the callable; it goes back to
    // the pool only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"mosaic_item",
        "mosaic"}, true, new Callable<List<MosaicMediaWithItems>>() {
      @Override
      public List<MosaicMediaWithItems> call() throws Exception {
        __db.beginTransaction();
        try {
          // Reading inside a transaction keeps the mosaic rows and the item rows loaded next
          // consistent with each other.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
            // Maps each mosaic id to its item list; the first pass puts one empty list per
            // distinct id, and those keys decide which items the loader fetches.
            final LongSparseArray<ArrayList<MosaicMediaItemEntity>> _collectionmosaicItem = new LongSparseArray<ArrayList<MosaicMediaItemEntity>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _key = _cursor.getLong(_cursorIndexOfId);
                ArrayList<MosaicMediaItemEntity> _tmp = _collectionmosaicItem.get(_key);
                if (_tmp == null) {
                  _tmp = new ArrayList<MosaicMediaItemEntity>();
                  _collectionmosaicItem.put(_key, _tmp);
                }
              }
            }
            // The first pass has consumed the cursor, so it is rewound to just before row 0 for
            // the second pass.
            _cursor.moveToPosition(-1);
            __fetchRelationshipmosaicItemAscomObretorAndroidcvAppDatabaseEntityMosaicMediaItemEntity(_collectionmosaicItem);
            final List<MosaicMediaWithItems> _result = new ArrayList<MosaicMediaWithItems>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final MosaicMediaWithItems _item;
              final MosaicMediaEntity _tmpMosaicMediaEntity;
              // An entity is built unless id, name and rank are all NULL; only then does the item
              // keep a null mosaicMediaEntity.
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRank))) {
                _tmpMosaicMediaEntity = new MosaicMediaEntity();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _tmpMosaicMediaEntity.setId(_tmpId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _tmpMosaicMediaEntity.setName(_tmpName);
                final int _tmpRank;
                _tmpRank = _cursor.getInt(_cursorIndexOfRank);
                _tmpMosaicMediaEntity.setRank(_tmpRank);
              }  else  {
                _tmpMosaicMediaEntity = null;
              }
              final ArrayList<MosaicMediaItemEntity> _tmpMosaicMediaItemEntityList;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _key = _cursor.getLong(_cursorIndexOfId);
                _tmpMosaicMediaItemEntityList = _collectionmosaicItem.get(_key);
              } else {
                _tmpMosaicMediaItemEntityList = null;
              }
              // A mosaic with no item rows still has the empty list from the first pass; the
              // fallback gives an empty list when the id itself is NULL.
              final ArrayList<MosaicMediaItemEntity> _tmp_1 = _tmpMosaicMediaItemEntityList == null ? new ArrayList<MosaicMediaItemEntity>() : _tmpMosaicMediaItemEntityList;
              _item = new MosaicMediaWithItems();
              _item.mosaicMediaEntity = _tmpMosaicMediaEntity;
              _item.mosaicMediaItemEntityList = _tmp_1;
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<MosaicMediaWithItems> loadAllMosaicMediaWithItemsDirect() {
    final String _sql = "SELECT * FROM mosaic ORDER BY rank";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
        final LongSparseArray<ArrayList<MosaicMediaItemEntity>> _collectionmosaicItem = new LongSparseArray<ArrayList<MosaicMediaItemEntity>>();
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _key = _cursor.getLong(_cursorIndexOfId);
            ArrayList<MosaicMediaItemEntity> _tmp = _collectionmosaicItem.get(_key);
            if (_tmp == null) {
              _tmp = new ArrayList<MosaicMediaItemEntity>();
              _collectionmosaicItem.put(_key, _tmp);
            }
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshipmosaicItemAscomObretorAndroidcvAppDatabaseEntityMosaicMediaItemEntity(_collectionmosaicItem);
        final List<MosaicMediaWithItems> _result = new ArrayList<MosaicMediaWithItems>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final MosaicMediaWithItems _item;
          final MosaicMediaEntity _tmpMosaicMediaEntity;
          if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRank))) {
            _tmpMosaicMediaEntity = new MosaicMediaEntity();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _tmpMosaicMediaEntity.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _tmpMosaicMediaEntity.setName(_tmpName);
            final int _tmpRank;
            _tmpRank = _cursor.getInt(_cursorIndexOfRank);
            _tmpMosaicMediaEntity.setRank(_tmpRank);
          }  else  {
            _tmpMosaicMediaEntity = null;
          }
          final ArrayList<MosaicMediaItemEntity> _tmpMosaicMediaItemEntityList;
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _key = _cursor.getLong(_cursorIndexOfId);
            _tmpMosaicMediaItemEntityList = _collectionmosaicItem.get(_key);
          } else {
            _tmpMosaicMediaItemEntityList = null;
          }
          final ArrayList<MosaicMediaItemEntity> _tmp_1 = _tmpMosaicMediaItemEntityList == null ? new ArrayList<MosaicMediaItemEntity>() : _tmpMosaicMediaItemEntityList;
          _item = new MosaicMediaWithItems();
          _item.mosaicMediaEntity = _tmpMosaicMediaEntity;
          _item.mosaicMediaItemEntityList = _tmp_1;
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // The statement is released here because nothing reuses it after this call, unlike the
        // LiveData variant.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<MosaicMediaWithItems> loadMosaicMediaWithItems(final int id) {
    final String _sql = "SELECT * FROM mosaic WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return __db.getInvalidationTracker().createLiveData(new String[]{"mosaic_item",
        "mosaic"}, true, new Callable<MosaicMediaWithItems>() {
      @Override
      public MosaicMediaWithItems call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
            final LongSparseArray<ArrayList<MosaicMediaItemEntity>> _collectionmosaicItem = new LongSparseArray<ArrayList<MosaicMediaItemEntity>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _key = _cursor.getLong(_cursorIndexOfId);
                ArrayList<MosaicMediaItemEntity> _tmp = _collectionmosaicItem.get(_key);
                if (_tmp == null) {
                  _tmp = new ArrayList<MosaicMediaItemEntity>();
                  _collectionmosaicItem.put(_key, _tmp);
                }
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipmosaicItemAscomObretorAndroidcvAppDatabaseEntityMosaicMediaItemEntity(_collectionmosaicItem);
            final MosaicMediaWithItems _result;
            // Only the first row is read; with a lookup by id at most one row is expected, and an
            // empty cursor yields null.
            if(_cursor.moveToFirst()) {
              final MosaicMediaEntity _tmpMosaicMediaEntity;
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRank))) {
                _tmpMosaicMediaEntity = new MosaicMediaEntity();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _tmpMosaicMediaEntity.setId(_tmpId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _tmpMosaicMediaEntity.setName(_tmpName);
                final int _tmpRank;
                _tmpRank = _cursor.getInt(_cursorIndexOfRank);
                _tmpMosaicMediaEntity.setRank(_tmpRank);
              }  else  {
                _tmpMosaicMediaEntity = null;
              }
              final ArrayList<MosaicMediaItemEntity> _tmpMosaicMediaItemEntityList;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _key = _cursor.getLong(_cursorIndexOfId);
                _tmpMosaicMediaItemEntityList = _collectionmosaicItem.get(_key);
              } else {
                _tmpMosaicMediaItemEntityList = null;
              }
              final ArrayList<MosaicMediaItemEntity> _tmp_1 = _tmpMosaicMediaItemEntityList == null ? new ArrayList<MosaicMediaItemEntity>() : _tmpMosaicMediaItemEntityList;
              _result = new MosaicMediaWithItems();
              _result.mosaicMediaEntity = _tmpMosaicMediaEntity;
              _result.mosaicMediaItemEntityList = _tmp_1;
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<MosaicMediaEntity> loadMosaicMedia(final int id) {
    final String _sql = "SELECT * FROM mosaic WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return __db.getInvalidationTracker().createLiveData(new String[]{"mosaic"}, false, new Callable<MosaicMediaEntity>() {
      @Override
      public MosaicMediaEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
          final MosaicMediaEntity _result;
          // Null is emitted when the id has no row, so observers must handle a null value.
          if(_cursor.moveToFirst()) {
            _result = new MosaicMediaEntity();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
            final int _tmpRank;
            _tmpRank = _cursor.getInt(_cursorIndexOfRank);
            _result.setRank(_tmpRank);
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
        _statement.release();
      }
    });
  }

  /**
   * Fills, in place, each list in the map with the `mosaic_item` rows whose mosaic_id equals that
   * list's key; lists whose id has no items stay empty.
   */
  private void __fetchRelationshipmosaicItemAscomObretorAndroidcvAppDatabaseEntityMosaicMediaItemEntity(
      final LongSparseArray<ArrayList<MosaicMediaItemEntity>> _map) {
    // An empty map returns at once, so no query with an empty IN () is built.
    if (_map.isEmpty()) {
      return;
    }
    // Split large key sets into batches of 999 bound parameters per query
    if (_map.size() > 999) {
      // For example, 2500 keys run as batches of 999, 999 and 502. Each batch map holds the same
      // list objects as the full map, so rows added by the recursive calls land in the caller's
      // lists.
      LongSparseArray<ArrayList<MosaicMediaItemEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<MosaicMediaItemEntity>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipmosaicItemAscomObretorAndroidcvAppDatabaseEntityMosaicMediaItemEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<MosaicMediaItemEntity>>(999);
          _tmpIndex = 0;
        }
      }
      // Flushes the keys left over after the last full batch of 999.
      if (_tmpIndex > 0) {
        __fetchRelationshipmosaicItemAscomObretorAndroidcvAppDatabaseEntityMosaicMediaItemEntity(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`rank`,`item_id`,`mosaic_id`,`item_type` FROM `mosaic_item` WHERE `mosaic_id` IN (");
    final int _inputSize = _map.size();
    // Adds one placeholder per key; three keys give "IN (?,?,?)", and the loop below binds them
    // from index 1.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "mosaic_id");
      // Without a mosaic_id column no row can be matched to a parent, so the method returns and
      // leaves the lists empty; the finally still closes the cursor.
      if (_itemKeyIndex == -1) {
        return;
      }
      // getColumnIndex returns -1 for an absent column, and each setter below is skipped in that
      // case instead of throwing.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfRank = CursorUtil.getColumnIndex(_cursor, "rank");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndex(_cursor, "item_id");
      final int _cursorIndexOfMosaicId = CursorUtil.getColumnIndex(_cursor, "mosaic_id");
      final int _cursorIndexOfTypeItem = CursorUtil.getColumnIndex(_cursor, "item_type");
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          // Rows are appended to their parent's list in cursor order; the query has no ORDER BY,
          // so that order is not fixed by the SQL.
          final ArrayList<MosaicMediaItemEntity> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final MosaicMediaItemEntity _item_1;
            _item_1 = new MosaicMediaItemEntity();
            if (_cursorIndexOfId != -1) {
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              _item_1.setId(_tmpId);
            }
            if (_cursorIndexOfRank != -1) {
              final int _tmpRank;
              _tmpRank = _cursor.getInt(_cursorIndexOfRank);
              _item_1.setRank(_tmpRank);
            }
            if (_cursorIndexOfItemId != -1) {
              final int _tmpItemId;
              _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
              _item_1.setItemId(_tmpItemId);
            }
            if (_cursorIndexOfMosaicId != -1) {
              final int _tmpMosaicId;
              _tmpMosaicId = _cursor.getInt(_cursorIndexOfMosaicId);
              _item_1.setMosaicId(_tmpMosaicId);
            }
            if (_cursorIndexOfTypeItem != -1) {
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfTypeItem);
              // Turns the stored integer back into the item type with the same converter used when
              // writing.
              _item_1.setTypeItem(TypeItemConverter.toTypeItem(_tmp));
            }
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
