/*
 * Builds the app database's open helper: it creates the six tables on a new file, validates them
 * after a migration, turns foreign keys on at every open and hands out one lazily built DAO of
 * each kind. createOpenHelper wraps a RoomOpenHelper delegate in the configured SQLiteOpenHelper
 * factory; on a new file the delegate runs createAllTables and then the callbacks' onCreate, and
 * on every open it runs onOpen. The invalidation tracker watches the same six tables, so LiveData
 * queries from the DAOs re-run when a write touches them. clearAllTables empties every table in
 * one transaction, with foreign key checks deferred or switched off.
 */
package com.obretor.androidcv.app.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;

import com.obretor.androidcv.app.database.dao.MosaicMediaDao;
import com.obretor.androidcv.app.database.dao.MosaicMediaDao_Impl;
import com.obretor.androidcv.app.database.dao.NamedDeviceDao;
import com.obretor.androidcv.app.database.dao.NamedDeviceDao_Impl;
import com.obretor.androidcv.app.database.dao.PreferencesDao;
import com.obretor.androidcv.app.database.dao.PreferencesDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Schema of version 2: the tables that the DAO implementations read and write, with the foreign
 * keys and indices that MIGRATION_1_2 leaves. The identity hash is stored in room_master_table on
 * creation and checked on every open, so a database of another schema is refused.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Built at most once by namedDeviceDao; volatile so the unlocked first read sees either null or
  // a fully constructed instance.
  private volatile NamedDeviceDao _namedDeviceDao;

  // Built at most once by preferencesDao, under the same volatile double-checked rule.
  private volatile PreferencesDao _preferencesDao;

  // Built at most once by mosaicMediaDao, under the same volatile double-checked rule.
  private volatile MosaicMediaDao _mosaicMediaDao;

  // The helper's file name and factory come from the configuration; the callback chosen here
  // decides whether a file is created, migrated or only opened.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 is compared with the file's stored version. The first hash is the one written into
    // room_master_table below; the second is a legacy hash that RoomOpenHelper also accepts, and
    // an open with neither hash stored throws.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // NOT NULL columns hold primitive fields; the TEXT columns and event_type may hold null.
        // Any column added here must also be added to onValidateSchema, or the next validation
        // fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `device` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `rank` INTEGER NOT NULL, `category_id` INTEGER NOT NULL, `product_id` INTEGER NOT NULL, `notifications` INTEGER NOT NULL, `access_hostname` TEXT, `access_port` INTEGER NOT NULL, `access_hostname_loopback` TEXT, `access_port_loopback` INTEGER NOT NULL, `access_username` TEXT, `access_password` TEXT, `device_properties` TEXT)");
        // Every stream belongs to a device: deleting the device deletes its streams, but only
        // while foreign keys are on, which onOpen ensures on every connection.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `device_stream` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `rank` INTEGER NOT NULL, `type` INTEGER NOT NULL, `imported` INTEGER NOT NULL, `capacity_ptz` INTEGER NOT NULL, `device_id` INTEGER NOT NULL, `stream_framerate` INTEGER NOT NULL, `stream_framerate_period` INTEGER NOT NULL, `stream_rotation` INTEGER NOT NULL, `stream_resolution` TEXT, `stream_channelid` TEXT, `stream_requesturi` TEXT, `access_protocol` INTEGER NOT NULL, `access_port` INTEGER NOT NULL, `stream_codec` TEXT, `video_crop` TEXT, `access_opts` INTEGER NOT NULL, FOREIGN KEY(`device_id`) REFERENCES `device`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The index on the child column keeps cascades and per-device lookups from scanning the
        // whole table; validation expects exactly this name.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_device_stream_device_id` ON `device_stream` (`device_id`)");
        // rank defaults to 100, the same value as the entity field's initializer and the validated
        // default; changing one without the others fails validation or changes the order of new
        // rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `device_program` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `rank` INTEGER NOT NULL DEFAULT 100, `remote_id` TEXT, `event_type` INTEGER, `is_enabled` INTEGER NOT NULL, `is_triggerable` INTEGER NOT NULL, `is_activate_state_changeable` INTEGER NOT NULL, `device_id` INTEGER NOT NULL, FOREIGN KEY(`device_id`) REFERENCES `device`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_device_program_device_id` ON `device_program` (`device_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mosaic` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `rank` INTEGER NOT NULL)");
        // Only mosaic_id is a foreign key; item_id is checked by nothing in the schema, so
        // deleting the row it refers to leaves the item in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mosaic_item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `rank` INTEGER NOT NULL, `item_id` INTEGER NOT NULL, `mosaic_id` INTEGER NOT NULL, `item_type` INTEGER, FOREIGN KEY(`mosaic_id`) REFERENCES `mosaic`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_mosaic_item_mosaic_id` ON `mosaic_item` (`mosaic_id`)");
        // id is a declared primary key without autoincrement, so an insert with an existing id
        // decides replace or conflict by the DAO's strategy, not by SQLite numbering.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `preferences` (`id` INTEGER NOT NULL, `properties` TEXT, PRIMARY KEY(`id`))");
        // The master table is created after the entity tables so that the hash row is written only
        // once they exist.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single hash row, so running creation again overwrites the row
        // instead of adding a second one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '231195fd5ecb863e989ef331cdb1c18e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on destructive migration; only the six entity tables are dropped, and
        // room_master_table stays until createAllTables rewrites its row.
        _db.execSQL("DROP TABLE IF EXISTS `device`");
        _db.execSQL("DROP TABLE IF EXISTS `device_stream`");
        _db.execSQL("DROP TABLE IF EXISTS `device_program`");
        _db.execSQL("DROP TABLE IF EXISTS `mosaic`");
        _db.execSQL("DROP TABLE IF EXISTS `mosaic_item`");
        _db.execSQL("DROP TABLE IF EXISTS `preferences`");
        // Callbacks learn of the destructive migration after the tables are gone and before they
        // are created again.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // AppDatabase's callback adds the triggers and fills the new database.
        if (mCallbacks != null) {
          // Callbacks run in registration order on the new database, after every table and index
          // exists.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first so that the invalidation tracker and the callbacks below work on
        // this same connection.
        mDatabase = _db;
        // The cascades of streams, programs and mosaic items need the foreign keys on.
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before a migration; the schema declares no FTS table, so
        // nothing of its own is expected to be dropped.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // No FTS table or view exists, so there is nothing to rebuild after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      /**
       * Runs after a migration, and on a database without room_master_table: each table must be
       * found with the columns, foreign keys and indices below.
       */
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are name, declared type, not-null flag, position in the primary key (0
        // when the column is not part of it) and default value; id is the only key column, at
        // position 1.
        final HashMap<String, TableInfo.Column> _columnsDevice = new HashMap<String, TableInfo.Column>(13);
        _columnsDevice.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("rank", new TableInfo.Column("rank", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("product_id", new TableInfo.Column("product_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("notifications", new TableInfo.Column("notifications", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("access_hostname", new TableInfo.Column("access_hostname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("access_port", new TableInfo.Column("access_port", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("access_hostname_loopback", new TableInfo.Column("access_hostname_loopback", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("access_port_loopback", new TableInfo.Column("access_port_loopback", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("access_username", new TableInfo.Column("access_username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("access_password", new TableInfo.Column("access_password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("device_properties", new TableInfo.Column("device_properties", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDevice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDevice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDevice = new TableInfo("device", _columnsDevice, _foreignKeysDevice, _indicesDevice);
        final TableInfo _existingDevice = TableInfo.read(_db, "device");
        // Equality covers columns, foreign keys and indices. The first table that differs returns
        // at once with the expected and found descriptions, so later tables are not checked in
        // that run.
        if (! _infoDevice.equals(_existingDevice)) {
          return new RoomOpenHelper.ValidationResult(false, "device(com.obretor.androidcv.app.database.entity.NamedDeviceEntity).\n"
                  + " Expected:\n" + _infoDevice + "\n"
                  + " Found:\n" + _existingDevice);
        }
        final HashMap<String, TableInfo.Column> _columnsDeviceStream = new HashMap<String, TableInfo.Column>(18);
        _columnsDeviceStream.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceStream.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceStream.put("rank", new TableInfo.Column("rank", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceStream.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceStream.put("imported", new TableInfo.Column("imported", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceStream.put("capacity_ptz", new TableInfo.Column("capacity_ptz", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceStream.put("device_id", new TableInfo.Column("device_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceStream.put("stream_framerate", new TableInfo.Column("stream_framerate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceStream.put("stream_framerate_period", new TableInfo.Column("stream_framerate_period", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceStream.put("stream_rotation", new TableInfo.Column("stream_rotation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceStream.put("stream_resolution", new TableInfo.Column("stream_resolution", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceStream.put("stream_channelid", new TableInfo.Column("stream_channelid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceStream.put("stream_requesturi", new TableInfo.Column("stream_requesturi", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceStream.put("access_protocol", new TableInfo.Column("access_protocol", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceStream.put("access_port", new TableInfo.Column("access_port", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceStream.put("stream_codec", new TableInfo.Column("stream_codec", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceStream.put("video_crop", new TableInfo.Column("video_crop", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceStream.put("access_opts", new TableInfo.Column("access_opts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceStream = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are referenced table, on-delete action, on-update action, child columns and
        // parent columns; they must match the CASCADE and NO ACTION written in createAllTables.
        _foreignKeysDeviceStream.add(new TableInfo.ForeignKey("device", "CASCADE", "NO ACTION",Arrays.asList("device_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesDeviceStream = new HashSet<TableInfo.Index>(1);
        // false marks a non-unique index; its name and column must equal the index created above.
        _indicesDeviceStream.add(new TableInfo.Index("index_device_stream_device_id", false, Arrays.asList("device_id")));
        final TableInfo _infoDeviceStream = new TableInfo("device_stream", _columnsDeviceStream, _foreignKeysDeviceStream, _indicesDeviceStream);
        final TableInfo _existingDeviceStream = TableInfo.read(_db, "device_stream");
        if (! _infoDeviceStream.equals(_existingDeviceStream)) {
          return new RoomOpenHelper.ValidationResult(false, "device_stream(com.obretor.androidcv.app.database.entity.NamedStreamDeviceEntity).\n"
                  + " Expected:\n" + _infoDeviceStream + "\n"
                  + " Found:\n" + _existingDeviceStream);
        }
        final HashMap<String, TableInfo.Column> _columnsDeviceProgram = new HashMap<String, TableInfo.Column>(9);
        _columnsDeviceProgram.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProgram.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected default "100" mirrors DEFAULT 100 in createAllTables; a table created
        // without that default fails here.
        _columnsDeviceProgram.put("rank", new TableInfo.Column("rank", "INTEGER", true, 0, "100", TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProgram.put("remote_id", new TableInfo.Column("remote_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // event_type is the one nullable INTEGER, matching its column declared without NOT NULL.
        _columnsDeviceProgram.put("event_type", new TableInfo.Column("event_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProgram.put("is_enabled", new TableInfo.Column("is_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProgram.put("is_triggerable", new TableInfo.Column("is_triggerable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProgram.put("is_activate_state_changeable", new TableInfo.Column("is_activate_state_changeable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProgram.put("device_id", new TableInfo.Column("device_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceProgram = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDeviceProgram.add(new TableInfo.ForeignKey("device", "CASCADE", "NO ACTION",Arrays.asList("device_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesDeviceProgram = new HashSet<TableInfo.Index>(1);
        _indicesDeviceProgram.add(new TableInfo.Index("index_device_program_device_id", false, Arrays.asList("device_id")));
        final TableInfo _infoDeviceProgram = new TableInfo("device_program", _columnsDeviceProgram, _foreignKeysDeviceProgram, _indicesDeviceProgram);
        final TableInfo _existingDeviceProgram = TableInfo.read(_db, "device_program");
        if (! _infoDeviceProgram.equals(_existingDeviceProgram)) {
          return new RoomOpenHelper.ValidationResult(false, "device_program(com.obretor.androidcv.app.database.entity.NamedProgramDeviceEntity).\n"
                  + " Expected:\n" + _infoDeviceProgram + "\n"
                  + " Found:\n" + _existingDeviceProgram);
        }
        final HashMap<String, TableInfo.Column> _columnsMosaic = new HashMap<String, TableInfo.Column>(3);
        _columnsMosaic.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMosaic.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMosaic.put("rank", new TableInfo.Column("rank", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMosaic = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMosaic = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMosaic = new TableInfo("mosaic", _columnsMosaic, _foreignKeysMosaic, _indicesMosaic);
        final TableInfo _existingMosaic = TableInfo.read(_db, "mosaic");
        if (! _infoMosaic.equals(_existingMosaic)) {
          return new RoomOpenHelper.ValidationResult(false, "mosaic(com.obretor.androidcv.app.database.entity.MosaicMediaEntity).\n"
                  + " Expected:\n" + _infoMosaic + "\n"
                  + " Found:\n" + _existingMosaic);
        }
        final HashMap<String, TableInfo.Column> _columnsMosaicItem = new HashMap<String, TableInfo.Column>(5);
        _columnsMosaicItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMosaicItem.put("rank", new TableInfo.Column("rank", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMosaicItem.put("item_id", new TableInfo.Column("item_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMosaicItem.put("mosaic_id", new TableInfo.Column("mosaic_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // item_type is nullable, unlike every other column of mosaic_item.
        _columnsMosaicItem.put("item_type", new TableInfo.Column("item_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMosaicItem = new HashSet<TableInfo.ForeignKey>(1);
        // Items reference mosaic only: deleting a mosaic removes its items, while deleting a
        // device leaves mosaic items untouched.
        _foreignKeysMosaicItem.add(new TableInfo.ForeignKey("mosaic", "CASCADE", "NO ACTION",Arrays.asList("mosaic_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesMosaicItem = new HashSet<TableInfo.Index>(1);
        _indicesMosaicItem.add(new TableInfo.Index("index_mosaic_item_mosaic_id", false, Arrays.asList("mosaic_id")));
        final TableInfo _infoMosaicItem = new TableInfo("mosaic_item", _columnsMosaicItem, _foreignKeysMosaicItem, _indicesMosaicItem);
        final TableInfo _existingMosaicItem = TableInfo.read(_db, "mosaic_item");
        if (! _infoMosaicItem.equals(_existingMosaicItem)) {
          return new RoomOpenHelper.ValidationResult(false, "mosaic_item(com.obretor.androidcv.app.database.entity.MosaicMediaItemEntity).\n"
                  + " Expected:\n" + _infoMosaicItem + "\n"
                  + " Found:\n" + _existingMosaicItem);
        }
        final HashMap<String, TableInfo.Column> _columnsPreferences = new HashMap<String, TableInfo.Column>(2);
        // Declared through PRIMARY KEY(id) rather than an inline key, yet it reads back at
        // position 1 like the autoincrement ids.
        _columnsPreferences.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreferences.put("properties", new TableInfo.Column("properties", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPreferences = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPreferences = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPreferences = new TableInfo("preferences", _columnsPreferences, _foreignKeysPreferences, _indicesPreferences);
        final TableInfo _existingPreferences = TableInfo.read(_db, "preferences");
        if (! _infoPreferences.equals(_existingPreferences)) {
          return new RoomOpenHelper.ValidationResult(false, "preferences(com.obretor.androidcv.app.database.entity.PreferencesEntity).\n"
                  + " Expected:\n" + _infoPreferences + "\n"
                  + " Found:\n" + _existingPreferences);
        }
        // Reached only when all six tables match; a failed result makes the open throw with the
        // message built above.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "231195fd5ecb863e989ef331cdb1c18e", "65837294bb85836240ecd1a4a1e8ba3f");
    // A null name in the configuration gives an in-memory database; otherwise the name is the
    // database file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views exist, so both maps are empty; the six names are the
    // tables whose writes notify observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "device","device_stream","device_program","mosaic","mosaic_item","preferences");
  }

  @Override
  public void clearAllTables() {
    // Main-thread calls are refused, because the deletes, the checkpoint and VACUUM block until
    // they finish.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Parents are deleted before their children, which is allowed because checks are deferred or
      // off; by commit every table is empty, so no violation remains.
      _db.execSQL("DELETE FROM `device`");
      _db.execSQL("DELETE FROM `device_stream`");
      _db.execSQL("DELETE FROM `device_program`");
      _db.execSQL("DELETE FROM `mosaic`");
      _db.execSQL("DELETE FROM `mosaic_item`");
      _db.execSQL("DELETE FROM `preferences`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction commits only after setTransactionSuccessful ran; an exception from a DELETE
      // skips that call, and every delete is rolled back.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        // Foreign keys are switched back on in finally, so a failed clear on old SDK levels does
        // not leave the connection without cascades.
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // The checkpoint moves the write-ahead log into the main file so VACUUM can shrink it;
      // VACUUM cannot run inside a transaction, so it is skipped when a caller's transaction is
      // still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public NamedDeviceDao namedDeviceDao() {
    // Double-checked lazy creation: the unlocked read returns an existing DAO, and the recheck
    // under the lock keeps two threads from each building one.
    if (_namedDeviceDao != null) {
      return _namedDeviceDao;
    } else {
      synchronized(this) {
        if(_namedDeviceDao == null) {
          _namedDeviceDao = new NamedDeviceDao_Impl(this);
        }
        return _namedDeviceDao;
      }
    }
  }

  @Override
  public PreferencesDao preferencesDao() {
    // Same double-checked creation as namedDeviceDao; every caller gets the same instance.
    if (_preferencesDao != null) {
      return _preferencesDao;
    } else {
      synchronized(this) {
        if(_preferencesDao == null) {
          _preferencesDao = new PreferencesDao_Impl(this);
        }
        return _preferencesDao;
      }
    }
  }

  @Override
  public MosaicMediaDao mosaicMediaDao() {
    // Same double-checked creation as namedDeviceDao; every caller gets the same instance.
    if (_mosaicMediaDao != null) {
      return _mosaicMediaDao;
    } else {
      synchronized(this) {
        if(_mosaicMediaDao == null) {
          _mosaicMediaDao = new MosaicMediaDao_Impl(this);
        }
        return _mosaicMediaDao;
      }
    }
  }
}
