/*
 * Stores three linked kinds of record and reads them back: devices in `device`, and their streams
 * in `device_stream` and programs in `device_program`, both tied to a device through `device_id`.
 * Writes use insert, update and delete adapters plus shared single-statement queries, all built
 * once in the constructor, and every public write wraps its statement in a transaction so a
 * failure rolls it back. Reads that attach relations make two passes over one cursor: the first
 * collects keys into a LongSparseArray, a private fetch helper fills that array with one IN query
 * per 999 keys, and the second pass builds the results from the rows and the filled array. Methods
 * ending in Direct run the read at once on the calling thread, while their counterparts return
 * LiveData that reruns the same read whenever the database reports a change in any table the
 * method lists.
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

import com.obretor.androidcv.app.database.converter.CapacityPTZConverter;
import com.obretor.androidcv.app.database.converter.CategoryDeviceConverter;
import com.obretor.androidcv.app.database.converter.DevicePropertiesConverter;
import com.obretor.androidcv.app.database.converter.EventTypeConverter;
import com.obretor.androidcv.app.database.converter.IVideoResolutionConverter;
import com.obretor.androidcv.app.database.converter.PeriodUnitConverter;
import com.obretor.androidcv.app.database.converter.ProtocolConverter;
import com.obretor.androidcv.app.database.converter.RotationConverter;
import com.obretor.androidcv.app.database.converter.TypeNamedStreamDeviceConverter;
import com.obretor.androidcv.app.database.entity.NamedDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.database.entity.NamedProgramDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedProgramDeviceEntityWithParent;
import com.obretor.androidcv.app.database.entity.NamedStreamDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedStreamDeviceEntityWithParent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements NamedDeviceDao. Every field is final and set in the constructor, so an instance holds
 * no per-call state beyond the database handle and the reusable statement objects. Each method
 * builds its own cursor and result objects.
 */
@SuppressWarnings("unchecked")
public final class NamedDeviceDao_Impl implements NamedDeviceDao {
  /**
   * The one database that every adapter, shared statement and query in this class runs against. It
   * also provides the transaction calls and the invalidation tracker that the LiveData reads use
   * to learn when to recompute.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole `device_stream` row with INSERT OR REPLACE. Both insertAllStreams and the
   * single-stream insert overload use it, so both replace an existing row whose key collides
   * instead of failing.
   */
  private final EntityInsertionAdapter<NamedStreamDeviceEntity> __insertionAdapterOfNamedStreamDeviceEntity;

  /**
   * Writes a whole `device` row with INSERT OR REPLACE. It is used only by
   * insert(NamedDeviceEntity), which also returns the row id SQLite assigned.
   */
  private final EntityInsertionAdapter<NamedDeviceEntity> __insertionAdapterOfNamedDeviceEntity;

  /**
   * Writes a whole `device_program` row with INSERT OR REPLACE. It is used only by
   * insertAllPrograms, so a single program is inserted by passing a one-element list.
   */
  private final EntityInsertionAdapter<NamedProgramDeviceEntity> __insertionAdapterOfNamedProgramDeviceEntity;

  /**
   * Both delete adapters bind nothing but the entity's id. Every other field of a passed entity is
   * ignored when the row to delete is chosen, so an entity holding only the right id is enough.
   */
  private final EntityDeletionOrUpdateAdapter<NamedStreamDeviceEntity> __deletionAdapterOfNamedStreamDeviceEntity;

  private final EntityDeletionOrUpdateAdapter<NamedProgramDeviceEntity> __deletionAdapterOfNamedProgramDeviceEntity;

  /**
   * Rewrites every column of a `device_program` row matched by id. It is shared by
   * updateNamedProgramDevice and updateAllPrograms.
   */
  private final EntityDeletionOrUpdateAdapter<NamedProgramDeviceEntity> __updateAdapterOfNamedProgramDeviceEntity;

  /**
   * Rewrites every column of a `device` row matched by id, including the access and credential
   * columns. Used by update(NamedDeviceEntity).
   */
  private final EntityDeletionOrUpdateAdapter<NamedDeviceEntity> __updateAdapterOfNamedDeviceEntity;

  /**
   * Rewrites every column of a `device_stream` row matched by id. Used only by updateAllStreams.
   */
  private final EntityDeletionOrUpdateAdapter<NamedStreamDeviceEntity> __updateAdapterOfNamedStreamDeviceEntity;

  /**
   * The three rank statements change only the `rank` column of one row. Reordering items therefore
   * never rewrites, and so can never clobber, the row's other columns.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateNamedDeviceRank;

  private final SharedSQLiteStatement __preparedStmtOfUpdateNamedStreamDeviceRank;

  private final SharedSQLiteStatement __preparedStmtOfUpdateNamedProgramDeviceRank;

  /**
   * Deletes a single `device` row by id. The row's streams and programs live in other tables and
   * are removed only through the two statements below.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteNamedDevice;

  /**
   * The two child delete statements match on `device_id` rather than `id`, so one call removes
   * every stream, or every program, that belongs to the given device.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllNamedStreamDevice;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllNamedProgramDevice;

  /**
   * Builds each adapter and shared statement around its SQL text. The statements are compiled when
   * first acquired and then reused, so creating this object runs no SQL yet.
   */
  public NamedDeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNamedStreamDeviceEntity = new EntityInsertionAdapter<NamedStreamDeviceEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which makes SQLite assign a fresh rowid.
        // Example: a stream with id 0 gets a new id, while a stream with id 12 that already exists
        // makes REPLACE remove row 12 and insert the new values under the same id. The 18
        // placeholders must stay in the same order as the column list.
        return "INSERT OR REPLACE INTO `device_stream` (`id`,`name`,`rank`,`type`,`imported`,`capacity_ptz`,`device_id`,`stream_framerate`,`stream_framerate_period`,`stream_rotation`,`stream_resolution`,`stream_channelid`,`stream_requesturi`,`access_protocol`,`access_port`,`stream_codec`,`video_crop`,`access_opts`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NamedStreamDeviceEntity value) {
        // The bind index follows the column order of the INSERT: 1 is id, 7 is device_id and 18 is
        // access_opts. Adding or reordering a column means renumbering every bind after it.
        stmt.bindLong(1, value.getId());
        // Nullable strings are bound with bindNull, because Android's bindString does not accept a
        // null value. A missing name is stored as SQL NULL and reads back as null.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getRank());
        // The type is stored as the integer the converter produces. The read paths call
        // toTypeNamedStreamDevice on that integer, so both directions of the converter must agree
        // on every value.
        stmt.bindLong(4, TypeNamedStreamDeviceConverter.fromTypeNamedStreamDevice(value.getType()));
        final int _tmp;
        // Booleans are stored as 1 or 0. The read paths treat any nonzero value as true, so a
        // stored 1 reads back as true and 0 as false.
        _tmp = value.isImported() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, CapacityPTZConverter.fromCapacityPTZ(value.getCapacityPTZ()));
        // The parent device id goes into `device_id`. Every relation fetch and
        // deleteAllNamedStreamDevice match streams to their device by this column.
        stmt.bindLong(7, value.getParentNamedDeviceId());
        stmt.bindLong(8, value.getStreamFramerate());
        stmt.bindLong(9, PeriodUnitConverter.fromPeriodUnit(value.getStreamFrameratePeriod()));
        stmt.bindLong(10, RotationConverter.fromRotation(value.getStreamRotation()));
        // The resolution is stored as the string form the converter returns. When the converter
        // returns null, the column gets NULL instead of a string.
        final String _tmp_1 = IVideoResolutionConverter.fromVideoResolution(value.getStreamResolution());
        if (_tmp_1 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_1);
        }
        if (value.getStreamChannelId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getStreamChannelId());
        }
        if (value.getStreamRequestUri() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getStreamRequestUri());
        }
        // The access protocol is stored as the converter's integer code, next to the port the
        // stream uses.
        stmt.bindLong(14, ProtocolConverter.fromProtocol(value.getAccessProtocol()));
        stmt.bindLong(15, value.getAccessPort());
        if (value.getStreamCodec() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getStreamCodec());
        }
        if (value.getVideoCrop() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getVideoCrop());
        }
        // access_opts is bound as a plain integer with no conversion, and is read back with
        // getInt.
        stmt.bindLong(18, value.getAccessOpts());
      }
    };
    this.__insertionAdapterOfNamedDeviceEntity = new EntityInsertionAdapter<NamedDeviceEntity>(__db) {
      @Override
      public String createQuery() {
        // Same id rule as the stream insert: an id of 0 becomes NULL, so SQLite picks a new rowid,
        // and a nonzero id that already exists replaces that row. The 13 placeholders follow the
        // column list, with device_properties last.
        return "INSERT OR REPLACE INTO `device` (`id`,`name`,`rank`,`category_id`,`product_id`,`notifications`,`access_hostname`,`access_port`,`access_hostname_loopback`,`access_port_loopback`,`access_username`,`access_password`,`device_properties`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NamedDeviceEntity value) {
        // Bind order matches the 13 listed columns. 8 and 10 are the normal and loopback ports, 12
        // is the password and 13 is the serialised properties.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getRank());
        // The category is stored as the converter's integer. The read paths rebuild it with
        // toCategoryDevice.
        stmt.bindLong(4, CategoryDeviceConverter.fromCategoryDevice(value.getCategoryDevice()));
        stmt.bindLong(5, value.getProductCode());
        final int _tmp;
        // The notifications flag is stored as 1 for true and 0 for false.
        _tmp = value.getNotifications() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        // The hostname, loopback hostname, username and password are nullable strings. Each is
        // bound as NULL when absent and otherwise stored as given.
        if (value.getAccessHostname() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAccessHostname());
        }
        stmt.bindLong(8, value.getAccessPort());
        if (value.getAccessHostnameLoopback() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAccessHostnameLoopback());
        }
        stmt.bindLong(10, value.getAccessPortLoopback());
        if (value.getAccessUsername() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAccessUsername());
        }
        if (value.getAccessPassword() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAccessPassword());
        }
        // The properties object is stored as the string the converter returns. When the converter
        // returns null, NULL is stored.
        final String _tmp_1 = DevicePropertiesConverter.fromProperties(value.getDeviceProperties());
        if (_tmp_1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfNamedProgramDeviceEntity = new EntityInsertionAdapter<NamedProgramDeviceEntity>(__db) {
      @Override
      public String createQuery() {
        // Programs use the same nullif rule on id. Their parent link `device_id` is the ninth and
        // last placeholder.
        return "INSERT OR REPLACE INTO `device_program` (`id`,`name`,`rank`,`remote_id`,`event_type`,`is_enabled`,`is_triggerable`,`is_activate_state_changeable`,`device_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NamedProgramDeviceEntity value) {
        // The bind indexes follow the 9 columns in order. remote_id is the only nullable string
        // besides name.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getRank());
        if (value.getRemoteId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRemoteId());
        }
        // The event type is stored as the converter's integer. toEventType reverses it on read.
        stmt.bindLong(5, EventTypeConverter.fromEventType(value.getEventType()));
        final int _tmp;
        // Each of the three flags becomes its own 1 or 0. Their bind order (6, 7, 8) must follow
        // enabled, triggerable, activate-state-changeable as listed in the SQL.
        _tmp = value.isEnabled() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isTriggerable() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isActivateStateChangeable() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        // The program's parent device id. Relation fetches and deleteAllNamedProgramDevice match
        // programs to their device by this value.
        stmt.bindLong(9, value.getDeviceId());
      }
    };
    this.__deletionAdapterOfNamedStreamDeviceEntity = new EntityDeletionOrUpdateAdapter<NamedStreamDeviceEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id picks the row. An entity whose id matches no row deletes nothing and raises
        // no error.
        return "DELETE FROM `device_stream` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NamedStreamDeviceEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__deletionAdapterOfNamedProgramDeviceEntity = new EntityDeletionOrUpdateAdapter<NamedProgramDeviceEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id picks the row, so the program's other fields may hold anything when it is
        // passed for deletion.
        return "DELETE FROM `device_program` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NamedProgramDeviceEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfNamedProgramDeviceEntity = new EntityDeletionOrUpdateAdapter<NamedProgramDeviceEntity>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint violation end the statement with an exception.
        // Because the calling method marks its transaction successful only after the update
        // returns, the whole batch then rolls back. There are 10 placeholders: nine SET values and
        // the WHERE id.
        return "UPDATE OR ABORT `device_program` SET `id` = ?,`name` = ?,`rank` = ?,`remote_id` = ?,`event_type` = ?,`is_enabled` = ?,`is_triggerable` = ?,`is_activate_state_changeable` = ?,`device_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NamedProgramDeviceEntity value) {
        // The id is bound both as the new value (index 1) and as the match key (index 10). So an
        // update never moves a program to a different id.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getRank());
        if (value.getRemoteId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRemoteId());
        }
        stmt.bindLong(5, EventTypeConverter.fromEventType(value.getEventType()));
        final int _tmp;
        _tmp = value.isEnabled() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isTriggerable() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isActivateStateChangeable() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        stmt.bindLong(9, value.getDeviceId());
        // The WHERE key comes from the same getter as index 1. An entity whose id matches no row
        // updates nothing and does not fail.
        stmt.bindLong(10, value.getId());
      }
    };
    this.__updateAdapterOfNamedDeviceEntity = new EntityDeletionOrUpdateAdapter<NamedDeviceEntity>(__db) {
      @Override
      public String createQuery() {
        // The SET list has 13 columns and the WHERE adds a 14th placeholder. Every column is
        // overwritten, so an entity with some fields unset writes NULL or 0 over the stored
        // values.
        return "UPDATE OR ABORT `device` SET `id` = ?,`name` = ?,`rank` = ?,`category_id` = ?,`product_id` = ?,`notifications` = ?,`access_hostname` = ?,`access_port` = ?,`access_hostname_loopback` = ?,`access_port_loopback` = ?,`access_username` = ?,`access_password` = ?,`device_properties` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NamedDeviceEntity value) {
        // Index 1 and index 14 both take the entity's id, which keeps the row's key unchanged by
        // an update.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getRank());
        stmt.bindLong(4, CategoryDeviceConverter.fromCategoryDevice(value.getCategoryDevice()));
        stmt.bindLong(5, value.getProductCode());
        final int _tmp;
        _tmp = value.getNotifications() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        if (value.getAccessHostname() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAccessHostname());
        }
        stmt.bindLong(8, value.getAccessPort());
        if (value.getAccessHostnameLoopback() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAccessHostnameLoopback());
        }
        stmt.bindLong(10, value.getAccessPortLoopback());
        if (value.getAccessUsername() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAccessUsername());
        }
        if (value.getAccessPassword() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAccessPassword());
        }
        final String _tmp_1 = DevicePropertiesConverter.fromProperties(value.getDeviceProperties());
        if (_tmp_1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_1);
        }
        // The match key for the WHERE clause. If no device has this id, the update touches
        // nothing.
        stmt.bindLong(14, value.getId());
      }
    };
    this.__updateAdapterOfNamedStreamDeviceEntity = new EntityDeletionOrUpdateAdapter<NamedStreamDeviceEntity>(__db) {
      @Override
      public String createQuery() {
        // Same 18-column SET list as the stream insert, plus a 19th placeholder for the WHERE id.
        // Conflicts abort the statement.
        return "UPDATE OR ABORT `device_stream` SET `id` = ?,`name` = ?,`rank` = ?,`type` = ?,`imported` = ?,`capacity_ptz` = ?,`device_id` = ?,`stream_framerate` = ?,`stream_framerate_period` = ?,`stream_rotation` = ?,`stream_resolution` = ?,`stream_channelid` = ?,`stream_requesturi` = ?,`access_protocol` = ?,`access_port` = ?,`stream_codec` = ?,`video_crop` = ?,`access_opts` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NamedStreamDeviceEntity value) {
        // Binds 1 to 18 mirror the insert adapter. Only index 19, the match key, is added at the
        // end.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getRank());
        stmt.bindLong(4, TypeNamedStreamDeviceConverter.fromTypeNamedStreamDevice(value.getType()));
        final int _tmp;
        _tmp = value.isImported() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, CapacityPTZConverter.fromCapacityPTZ(value.getCapacityPTZ()));
        stmt.bindLong(7, value.getParentNamedDeviceId());
        stmt.bindLong(8, value.getStreamFramerate());
        stmt.bindLong(9, PeriodUnitConverter.fromPeriodUnit(value.getStreamFrameratePeriod()));
        stmt.bindLong(10, RotationConverter.fromRotation(value.getStreamRotation()));
        final String _tmp_1 = IVideoResolutionConverter.fromVideoResolution(value.getStreamResolution());
        if (_tmp_1 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_1);
        }
        if (value.getStreamChannelId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getStreamChannelId());
        }
        if (value.getStreamRequestUri() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getStreamRequestUri());
        }
        stmt.bindLong(14, ProtocolConverter.fromProtocol(value.getAccessProtocol()));
        stmt.bindLong(15, value.getAccessPort());
        if (value.getStreamCodec() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getStreamCodec());
        }
        if (value.getVideoCrop() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getVideoCrop());
        }
        stmt.bindLong(18, value.getAccessOpts());
        // The WHERE id uses the same value as index 1. So the update rewrites the row in place and
        // never changes its key.
        stmt.bindLong(19, value.getId());
      }
    };
    this.__preparedStmtOfUpdateNamedDeviceRank = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // rank is the first placeholder and id the second. Callers pass (id, rank), so the methods
        // below bind the arguments in the reverse order of their parameters.
        final String _query = "UPDATE device SET rank = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateNamedStreamDeviceRank = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same shape as the device rank statement, but on `device_stream`.
        final String _query = "UPDATE device_stream SET rank = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateNamedProgramDeviceRank = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same shape as the device rank statement, but on `device_program`.
        final String _query = "UPDATE device_program SET rank = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteNamedDevice = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Touches only the `device` table. Streams and programs with this device_id are left
        // unless their own delete statements are run.
        final String _query = "DELETE FROM device WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllNamedStreamDevice = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on the parent link. Example: if device 5 owns three streams,
        // deleteAllNamedStreamDevice(5) removes all three in one statement and leaves other
        // devices' streams alone.
        final String _query = "DELETE FROM device_stream WHERE device_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllNamedProgramDevice = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every program whose device_id equals the bound value. It never touches `device`
        // or `device_stream`.
        final String _query = "DELETE FROM device_program WHERE device_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAllStreams(final List<NamedStreamDeviceEntity> streams) {
    // The assert rejects a call made inside a suspending (coroutine) transaction. One transaction
    // then surrounds the inserts for the whole list, so either every stream is written or, if one
    // insert throws, none are.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter runs its INSERT OR REPLACE once per element, reusing one compiled statement.
      // An empty list writes nothing and still commits.
      __insertionAdapterOfNamedStreamDeviceEntity.insert(streams);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final NamedDeviceEntity layout) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfNamedDeviceEntity.insertAndReturnId(layout);
      // Marking success before returning lets endTransaction in the finally block commit. An
      // exception from the insert skips this call, so the row is rolled back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NamedStreamDeviceEntity streamDevice) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNamedStreamDeviceEntity.insert(streamDevice);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAllPrograms(final List<NamedProgramDeviceEntity> programs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNamedProgramDeviceEntity.insert(programs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllStreams(final List<NamedStreamDeviceEntity> streams) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfNamedStreamDeviceEntity.handleMultiple(streams);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllPrograms(final List<NamedProgramDeviceEntity> programs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfNamedProgramDeviceEntity.handleMultiple(programs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateNamedProgramDevice(final NamedProgramDeviceEntity device) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfNamedProgramDeviceEntity.handle(device);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final NamedDeviceEntity layout) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfNamedDeviceEntity.handle(layout);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAllStreams(final List<NamedStreamDeviceEntity> streams) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfNamedStreamDeviceEntity.handleMultiple(streams);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAllPrograms(final List<NamedProgramDeviceEntity> programs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfNamedProgramDeviceEntity.handleMultiple(programs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateNamedDeviceRank(final int id, final int rank) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement. The matching release in the finally block
    // must run on every path, or later calls would have to compile a fresh statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNamedDeviceRank.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, rank);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    // Binding happens before the transaction starts, and execution happens inside it.
    // endTransaction runs before release, so the statement goes back only after the transaction
    // has closed.
    __db.beginTransaction();
    try {
      // The number of changed rows that executeUpdateDelete returns is ignored. Callers cannot
      // tell a missing id from a successful update.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNamedDeviceRank.release(_stmt);
    }
  }

  @Override
  public void updateNamedStreamDeviceRank(final int streamId, final int rank) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNamedStreamDeviceRank.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, rank);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, streamId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNamedStreamDeviceRank.release(_stmt);
    }
  }

  @Override
  public void updateNamedProgramDeviceRank(final int programId, final int rank) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNamedProgramDeviceRank.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, rank);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, programId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNamedProgramDeviceRank.release(_stmt);
    }
  }

  @Override
  public void deleteNamedDevice(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNamedDevice.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteNamedDevice.release(_stmt);
    }
  }

  @Override
  public void deleteAllNamedStreamDevice(final int namedDeviceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllNamedStreamDevice.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, namedDeviceId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllNamedStreamDevice.release(_stmt);
    }
  }

  @Override
  public void deleteAllNamedProgramDevice(final int namedDeviceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllNamedProgramDevice.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, namedDeviceId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllNamedProgramDevice.release(_stmt);
    }
  }

  @Override
  public LiveData<List<NamedDeviceWithRelations>> loadAllNamedDeviceWithStreams() {
    final String _sql = "SELECT * FROM device ORDER BY rank";
    // The query takes no arguments. The statement object stays alive as long as the callable,
    // because the callable can run many times over the LiveData's life.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The three table names are what the invalidation tracker watches. The true flag makes the
    // library run the callable on its transaction executor, matching the explicit transaction
    // inside.
    return __db.getInvalidationTracker().createLiveData(new String[]{"device_stream","device_program","device"}, true, new Callable<List<NamedDeviceWithRelations>>() {
      @Override
      public List<NamedDeviceWithRelations> call() throws Exception {
        // The parent query and the two child IN queries run in one transaction. So the devices and
        // their children come from the same snapshot, even if another writer changes the tables
        // between them.
        __db.beginTransaction();
        try {
          // The true flag lets the library copy the rows into memory first. That matters here
          // because the cursor is read, rewound, and read again after other queries have run.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            // getColumnIndexOrThrow fails at once if `device` lacks one of the expected columns,
            // rather than reading the wrong field later.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
            final int _cursorIndexOfCategoryDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfProductCode = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
            final int _cursorIndexOfNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "notifications");
            final int _cursorIndexOfAccessHostname = CursorUtil.getColumnIndexOrThrow(_cursor, "access_hostname");
            final int _cursorIndexOfAccessPort = CursorUtil.getColumnIndexOrThrow(_cursor, "access_port");
            final int _cursorIndexOfAccessHostnameLoopback = CursorUtil.getColumnIndexOrThrow(_cursor, "access_hostname_loopback");
            final int _cursorIndexOfAccessPortLoopback = CursorUtil.getColumnIndexOrThrow(_cursor, "access_port_loopback");
            final int _cursorIndexOfAccessUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "access_username");
            final int _cursorIndexOfAccessPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "access_password");
            final int _cursorIndexOfDeviceProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "device_properties");
            // Two maps keyed by device id collect the child lists. LongSparseArray keeps its keys
            // sorted, which fixes the order in which the keys are later bound into the IN query.
            final LongSparseArray<ArrayList<NamedStreamDeviceEntity>> _collectionDeviceStream = new LongSparseArray<ArrayList<NamedStreamDeviceEntity>>();
            final LongSparseArray<ArrayList<NamedProgramDeviceEntity>> _collectionDeviceProgram = new LongSparseArray<ArrayList<NamedProgramDeviceEntity>>();
            // First pass: give every device id an empty list in each map. A repeated id reuses the
            // list already stored, so each device gets exactly one list per relation.
            while (_cursor.moveToNext()) {
              // Rows with a NULL id get no list. The second pass then gives such a row a fresh
              // empty list of its own.
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _key = _cursor.getLong(_cursorIndexOfId);
                ArrayList<NamedStreamDeviceEntity> _tmpCollection = _collectionDeviceStream.get(_key);
                if (_tmpCollection == null) {
                  _tmpCollection = new ArrayList<NamedStreamDeviceEntity>();
                  _collectionDeviceStream.put(_key, _tmpCollection);
                }
              }
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _key_1 = _cursor.getLong(_cursorIndexOfId);
                ArrayList<NamedProgramDeviceEntity> _tmpCollection_1 = _collectionDeviceProgram.get(_key_1);
                if (_tmpCollection_1 == null) {
                  _tmpCollection_1 = new ArrayList<NamedProgramDeviceEntity>();
                  _collectionDeviceProgram.put(_key_1, _tmpCollection_1);
                }
              }
            }
            // Rewinding to -1 makes the next moveToNext land on the first row again, so the second
            // pass sees every row.
            _cursor.moveToPosition(-1);
            // These calls append child entities into the lists created above, in place. After
            // them, every list holds that device's streams or programs, and lists for devices
            // without children stay empty.
            __fetchRelationshipdeviceStreamAscomObretorAndroidcvAppDatabaseEntityNamedStreamDeviceEntity(_collectionDeviceStream);
            __fetchRelationshipdeviceProgramAscomObretorAndroidcvAppDatabaseEntityNamedProgramDeviceEntity(_collectionDeviceProgram);
            // Sizing the result by the cursor's row count avoids any regrowth, since exactly one
            // item is added per row.
            final List<NamedDeviceWithRelations> _result = new ArrayList<NamedDeviceWithRelations>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final NamedDeviceWithRelations _item;
              final NamedDeviceEntity _tmpNamedDeviceEntity;
              // The device entity is left null only when every one of its 13 columns is NULL. A
              // row with at least one value is always built, and its NULL integer columns read as
              // 0.
              if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRank) && _cursor.isNull(_cursorIndexOfCategoryDevice) && _cursor.isNull(_cursorIndexOfProductCode) && _cursor.isNull(_cursorIndexOfNotifications) && _cursor.isNull(_cursorIndexOfAccessHostname) && _cursor.isNull(_cursorIndexOfAccessPort) && _cursor.isNull(_cursorIndexOfAccessHostnameLoopback) && _cursor.isNull(_cursorIndexOfAccessPortLoopback) && _cursor.isNull(_cursorIndexOfAccessUsername) && _cursor.isNull(_cursorIndexOfAccessPassword) && _cursor.isNull(_cursorIndexOfDeviceProperties)) {
                _tmpNamedDeviceEntity = null;
              } else {
                _tmpNamedDeviceEntity = new NamedDeviceEntity();
                final int _tmpId;
                // The id is read as an int even though the map keys are longs. The key used for
                // the child lookup below still comes from getLong.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _tmpNamedDeviceEntity.setId(_tmpId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _tmpNamedDeviceEntity.setName(_tmpName);
                final int _tmpRank;
                _tmpRank = _cursor.getInt(_cursorIndexOfRank);
                _tmpNamedDeviceEntity.setRank(_tmpRank);
                _tmpNamedDeviceEntity.setCategoryDevice(CategoryDeviceConverter.toCategoryDevice(_cursor.getInt(_cursorIndexOfCategoryDevice)));
                final int _tmpProductCode;
                _tmpProductCode = _cursor.getInt(_cursorIndexOfProductCode);
                _tmpNamedDeviceEntity.setProductCode(_tmpProductCode);
                final boolean _tmpNotifications;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfNotifications);
                // Any nonzero stored value counts as true. Example: 1 gives true and 0 gives
                // false.
                _tmpNotifications = _tmp != 0;
                _tmpNamedDeviceEntity.setNotifications(_tmpNotifications);
                final String _tmpAccessHostname;
                _tmpAccessHostname = _cursor.getString(_cursorIndexOfAccessHostname);
                _tmpNamedDeviceEntity.setAccessHostname(_tmpAccessHostname);
                final int _tmpAccessPort;
                _tmpAccessPort = _cursor.getInt(_cursorIndexOfAccessPort);
                _tmpNamedDeviceEntity.setAccessPort(_tmpAccessPort);
                final String _tmpAccessHostnameLoopback;
                _tmpAccessHostnameLoopback = _cursor.getString(_cursorIndexOfAccessHostnameLoopback);
                _tmpNamedDeviceEntity.setAccessHostnameLoopback(_tmpAccessHostnameLoopback);
                final int _tmpAccessPortLoopback;
                _tmpAccessPortLoopback = _cursor.getInt(_cursorIndexOfAccessPortLoopback);
                _tmpNamedDeviceEntity.setAccessPortLoopback(_tmpAccessPortLoopback);
                final String _tmpAccessUsername;
                _tmpAccessUsername = _cursor.getString(_cursorIndexOfAccessUsername);
                _tmpNamedDeviceEntity.setAccessUsername(_tmpAccessUsername);
                final String _tmpAccessPassword;
                _tmpAccessPassword = _cursor.getString(_cursorIndexOfAccessPassword);
                _tmpNamedDeviceEntity.setAccessPassword(_tmpAccessPassword);
                // The properties string is turned back into its object by the converter's
                // toProperties. A NULL column hands that method a null string.
                _tmpNamedDeviceEntity.setDeviceProperties(DevicePropertiesConverter.toProperties(_cursor.getString(_cursorIndexOfDeviceProperties)));
              }
              ArrayList<NamedStreamDeviceEntity> _tmpStreamDevicesCollection;
              // Looks up the list filled for this device. If the id is NULL there is no list, and
              // the check below supplies an empty one.
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _key_2 = _cursor.getLong(_cursorIndexOfId);
                _tmpStreamDevicesCollection = _collectionDeviceStream.get(_key_2);
              } else {
                _tmpStreamDevicesCollection = null;
              }
              // Callers always get a list, never null: a device with no streams gets a new empty
              // list.
              if (_tmpStreamDevicesCollection == null) {
                _tmpStreamDevicesCollection = new ArrayList<NamedStreamDeviceEntity>();
              }
              // Same lookup for programs, using the same rules as for streams.
              ArrayList<NamedProgramDeviceEntity> _tmpProgramDevicesCollection;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _key_3 = _cursor.getLong(_cursorIndexOfId);
                _tmpProgramDevicesCollection = _collectionDeviceProgram.get(_key_3);
              } else {
                _tmpProgramDevicesCollection = null;
              }
              if (_tmpProgramDevicesCollection == null) {
                _tmpProgramDevicesCollection = new ArrayList<NamedProgramDeviceEntity>();
              }
              // The relation object has its three fields assigned directly. The entity may be
              // null, but both lists are always present.
              _item = new NamedDeviceWithRelations();
              _item.namedDeviceEntity = _tmpNamedDeviceEntity;
              _item.namedStreamDeviceEntityList = _tmpStreamDevicesCollection;
              _item.namedProgramDeviceEntityList = _tmpProgramDevicesCollection;
              _result.add(_item);
            }
            // Marking the read transaction successful lets endTransaction end it normally. Nothing
            // was written, so commit and rollback leave the data the same.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // finalize returns the statement to the pool once the callable is garbage-collected. A
      // released statement would be wrong to use while the LiveData may still rerun it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<NamedDeviceWithRelations> loadAllNamedDeviceWithStreamsDirect() {
    final String _sql = "SELECT * FROM device ORDER BY rank";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Unlike the LiveData version, this method asserts it is not inside a suspending transaction
    // before opening its own transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // It uses the same copy-enabled query as the LiveData version, because the cursor is again
      // read twice with the child queries in between.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
        final int _cursorIndexOfCategoryDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
        final int _cursorIndexOfProductCode = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
        final int _cursorIndexOfNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "notifications");
        final int _cursorIndexOfAccessHostname = CursorUtil.getColumnIndexOrThrow(_cursor, "access_hostname");
        final int _cursorIndexOfAccessPort = CursorUtil.getColumnIndexOrThrow(_cursor, "access_port");
        final int _cursorIndexOfAccessHostnameLoopback = CursorUtil.getColumnIndexOrThrow(_cursor, "access_hostname_loopback");
        final int _cursorIndexOfAccessPortLoopback = CursorUtil.getColumnIndexOrThrow(_cursor, "access_port_loopback");
        final int _cursorIndexOfAccessUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "access_username");
        final int _cursorIndexOfAccessPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "access_password");
        final int _cursorIndexOfDeviceProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "device_properties");
        final LongSparseArray<ArrayList<NamedStreamDeviceEntity>> _collectionDeviceStream = new LongSparseArray<ArrayList<NamedStreamDeviceEntity>>();
        final LongSparseArray<ArrayList<NamedProgramDeviceEntity>> _collectionDeviceProgram = new LongSparseArray<ArrayList<NamedProgramDeviceEntity>>();
        // First pass: one empty stream list and one empty program list per non-null device id.
        // Duplicate ids share their lists.
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _key = _cursor.getLong(_cursorIndexOfId);
            ArrayList<NamedStreamDeviceEntity> _tmpCollection = _collectionDeviceStream.get(_key);
            if (_tmpCollection == null) {
              _tmpCollection = new ArrayList<NamedStreamDeviceEntity>();
              _collectionDeviceStream.put(_key, _tmpCollection);
            }
          }
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _key_1 = _cursor.getLong(_cursorIndexOfId);
            ArrayList<NamedProgramDeviceEntity> _tmpCollection_1 = _collectionDeviceProgram.get(_key_1);
            if (_tmpCollection_1 == null) {
              _tmpCollection_1 = new ArrayList<NamedProgramDeviceEntity>();
              _collectionDeviceProgram.put(_key_1, _tmpCollection_1);
            }
          }
        }
        // Rewinding is required, because the first loop left the cursor after the last row.
        _cursor.moveToPosition(-1);
        // The fetch helpers run inside this method's transaction, so the children match the
        // devices read above.
        __fetchRelationshipdeviceStreamAscomObretorAndroidcvAppDatabaseEntityNamedStreamDeviceEntity(_collectionDeviceStream);
        __fetchRelationshipdeviceProgramAscomObretorAndroidcvAppDatabaseEntityNamedProgramDeviceEntity(_collectionDeviceProgram);
        final List<NamedDeviceWithRelations> _result = new ArrayList<NamedDeviceWithRelations>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final NamedDeviceWithRelations _item;
          final NamedDeviceEntity _tmpNamedDeviceEntity;
          // Returns a null entity only when all 13 columns are NULL. Otherwise the entity is built
          // with whatever the row holds.
          if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRank) && _cursor.isNull(_cursorIndexOfCategoryDevice) && _cursor.isNull(_cursorIndexOfProductCode) && _cursor.isNull(_cursorIndexOfNotifications) && _cursor.isNull(_cursorIndexOfAccessHostname) && _cursor.isNull(_cursorIndexOfAccessPort) && _cursor.isNull(_cursorIndexOfAccessHostnameLoopback) && _cursor.isNull(_cursorIndexOfAccessPortLoopback) && _cursor.isNull(_cursorIndexOfAccessUsername) && _cursor.isNull(_cursorIndexOfAccessPassword) && _cursor.isNull(_cursorIndexOfDeviceProperties)) {
            _tmpNamedDeviceEntity = null;
          } else {
            _tmpNamedDeviceEntity = new NamedDeviceEntity();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _tmpNamedDeviceEntity.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _tmpNamedDeviceEntity.setName(_tmpName);
            final int _tmpRank;
            _tmpRank = _cursor.getInt(_cursorIndexOfRank);
            _tmpNamedDeviceEntity.setRank(_tmpRank);
            _tmpNamedDeviceEntity.setCategoryDevice(CategoryDeviceConverter.toCategoryDevice(_cursor.getInt(_cursorIndexOfCategoryDevice)));
            final int _tmpProductCode;
            _tmpProductCode = _cursor.getInt(_cursorIndexOfProductCode);
            _tmpNamedDeviceEntity.setProductCode(_tmpProductCode);
            final boolean _tmpNotifications;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfNotifications);
            _tmpNotifications = _tmp != 0;
            _tmpNamedDeviceEntity.setNotifications(_tmpNotifications);
            final String _tmpAccessHostname;
            _tmpAccessHostname = _cursor.getString(_cursorIndexOfAccessHostname);
            _tmpNamedDeviceEntity.setAccessHostname(_tmpAccessHostname);
            final int _tmpAccessPort;
            _tmpAccessPort = _cursor.getInt(_cursorIndexOfAccessPort);
            _tmpNamedDeviceEntity.setAccessPort(_tmpAccessPort);
            final String _tmpAccessHostnameLoopback;
            _tmpAccessHostnameLoopback = _cursor.getString(_cursorIndexOfAccessHostnameLoopback);
            _tmpNamedDeviceEntity.setAccessHostnameLoopback(_tmpAccessHostnameLoopback);
            final int _tmpAccessPortLoopback;
            _tmpAccessPortLoopback = _cursor.getInt(_cursorIndexOfAccessPortLoopback);
            _tmpNamedDeviceEntity.setAccessPortLoopback(_tmpAccessPortLoopback);
            final String _tmpAccessUsername;
            _tmpAccessUsername = _cursor.getString(_cursorIndexOfAccessUsername);
            _tmpNamedDeviceEntity.setAccessUsername(_tmpAccessUsername);
            final String _tmpAccessPassword;
            _tmpAccessPassword = _cursor.getString(_cursorIndexOfAccessPassword);
            _tmpNamedDeviceEntity.setAccessPassword(_tmpAccessPassword);
            _tmpNamedDeviceEntity.setDeviceProperties(DevicePropertiesConverter.toProperties(_cursor.getString(_cursorIndexOfDeviceProperties)));
          }
          ArrayList<NamedStreamDeviceEntity> _tmpStreamDevicesCollection;
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _key_2 = _cursor.getLong(_cursorIndexOfId);
            _tmpStreamDevicesCollection = _collectionDeviceStream.get(_key_2);
          } else {
            _tmpStreamDevicesCollection = null;
          }
          if (_tmpStreamDevicesCollection == null) {
            _tmpStreamDevicesCollection = new ArrayList<NamedStreamDeviceEntity>();
          }
          ArrayList<NamedProgramDeviceEntity> _tmpProgramDevicesCollection;
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _key_3 = _cursor.getLong(_cursorIndexOfId);
            _tmpProgramDevicesCollection = _collectionDeviceProgram.get(_key_3);
          } else {
            _tmpProgramDevicesCollection = null;
          }
          if (_tmpProgramDevicesCollection == null) {
            _tmpProgramDevicesCollection = new ArrayList<NamedProgramDeviceEntity>();
          }
          _item = new NamedDeviceWithRelations();
          _item.namedDeviceEntity = _tmpNamedDeviceEntity;
          _item.namedStreamDeviceEntityList = _tmpStreamDevicesCollection;
          _item.namedProgramDeviceEntityList = _tmpProgramDevicesCollection;
          _result.add(_item);
        }
        // Ends the read-only transaction normally before the result is returned.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // The statement is used only once here, so it is released as soon as the cursor closes
        // instead of waiting for finalize.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<NamedDeviceEntity> loadNamedDevice(final int deviceId) {
    final String _sql = "SELECT * FROM device WHERE id = ?";
    // One argument is bound: the device id for the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    // The false flag makes the library use its ordinary query executor, since no transaction is
    // needed for one SELECT.
    return __db.getInvalidationTracker().createLiveData(new String[]{"device"}, false, new Callable<NamedDeviceEntity>() {
      @Override
      public NamedDeviceEntity call() throws Exception {
        // The false flag asks for no copy, because this cursor is read once, from its first row.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
          final int _cursorIndexOfCategoryDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
          final int _cursorIndexOfProductCode = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
          final int _cursorIndexOfNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "notifications");
          final int _cursorIndexOfAccessHostname = CursorUtil.getColumnIndexOrThrow(_cursor, "access_hostname");
          final int _cursorIndexOfAccessPort = CursorUtil.getColumnIndexOrThrow(_cursor, "access_port");
          final int _cursorIndexOfAccessHostnameLoopback = CursorUtil.getColumnIndexOrThrow(_cursor, "access_hostname_loopback");
          final int _cursorIndexOfAccessPortLoopback = CursorUtil.getColumnIndexOrThrow(_cursor, "access_port_loopback");
          final int _cursorIndexOfAccessUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "access_username");
          final int _cursorIndexOfAccessPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "access_password");
          final int _cursorIndexOfDeviceProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "device_properties");
          final NamedDeviceEntity _result;
          // moveToFirst reads only the first matching row. If no device has this id, the LiveData
          // emits null, for example after the device is deleted.
          if(_cursor.moveToFirst()) {
            _result = new NamedDeviceEntity();
            final int _tmpId;
            // Each field is read straight from the cursor with no all-NULL check. A NULL integer
            // column gives 0 and a NULL string gives null.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
            final int _tmpRank;
            _tmpRank = _cursor.getInt(_cursorIndexOfRank);
            _result.setRank(_tmpRank);
            _result.setCategoryDevice(CategoryDeviceConverter.toCategoryDevice(_cursor.getInt(_cursorIndexOfCategoryDevice)));
            final int _tmpProductCode;
            _tmpProductCode = _cursor.getInt(_cursorIndexOfProductCode);
            _result.setProductCode(_tmpProductCode);
            final boolean _tmpNotifications;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfNotifications);
            _tmpNotifications = _tmp != 0;
            _result.setNotifications(_tmpNotifications);
            final String _tmpAccessHostname;
            _tmpAccessHostname = _cursor.getString(_cursorIndexOfAccessHostname);
            _result.setAccessHostname(_tmpAccessHostname);
            final int _tmpAccessPort;
            _tmpAccessPort = _cursor.getInt(_cursorIndexOfAccessPort);
            _result.setAccessPort(_tmpAccessPort);
            final String _tmpAccessHostnameLoopback;
            _tmpAccessHostnameLoopback = _cursor.getString(_cursorIndexOfAccessHostnameLoopback);
            _result.setAccessHostnameLoopback(_tmpAccessHostnameLoopback);
            final int _tmpAccessPortLoopback;
            _tmpAccessPortLoopback = _cursor.getInt(_cursorIndexOfAccessPortLoopback);
            _result.setAccessPortLoopback(_tmpAccessPortLoopback);
            final String _tmpAccessUsername;
            _tmpAccessUsername = _cursor.getString(_cursorIndexOfAccessUsername);
            _result.setAccessUsername(_tmpAccessUsername);
            final String _tmpAccessPassword;
            _tmpAccessPassword = _cursor.getString(_cursorIndexOfAccessPassword);
            _result.setAccessPassword(_tmpAccessPassword);
            _result.setDeviceProperties(DevicePropertiesConverter.toProperties(_cursor.getString(_cursorIndexOfDeviceProperties)));
          } else {
            // An empty result means no device with this id exists. The emitted value is then null,
            // not an empty entity.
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

  @Override
  public LiveData<NamedDeviceWithRelations> loadNamedDeviceWithStreams(final int deviceId) {
    final String _sql = "SELECT * FROM device WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once here. Every rerun of the callable reuses the same bound statement.
    _statement.bindLong(_argIndex, deviceId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"device_stream","device_program","device"}, true, new Callable<NamedDeviceWithRelations>() {
      @Override
      public NamedDeviceWithRelations call() throws Exception {
        // As in the list version, a transaction keeps the device row and its child queries
        // consistent with each other.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
            final int _cursorIndexOfCategoryDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfProductCode = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
            final int _cursorIndexOfNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "notifications");
            final int _cursorIndexOfAccessHostname = CursorUtil.getColumnIndexOrThrow(_cursor, "access_hostname");
            final int _cursorIndexOfAccessPort = CursorUtil.getColumnIndexOrThrow(_cursor, "access_port");
            final int _cursorIndexOfAccessHostnameLoopback = CursorUtil.getColumnIndexOrThrow(_cursor, "access_hostname_loopback");
            final int _cursorIndexOfAccessPortLoopback = CursorUtil.getColumnIndexOrThrow(_cursor, "access_port_loopback");
            final int _cursorIndexOfAccessUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "access_username");
            final int _cursorIndexOfAccessPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "access_password");
            final int _cursorIndexOfDeviceProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "device_properties");
            final LongSparseArray<ArrayList<NamedStreamDeviceEntity>> _collectionDeviceStream = new LongSparseArray<ArrayList<NamedStreamDeviceEntity>>();
            final LongSparseArray<ArrayList<NamedProgramDeviceEntity>> _collectionDeviceProgram = new LongSparseArray<ArrayList<NamedProgramDeviceEntity>>();
            // The WHERE clause filters by id, but this pass still walks every returned row. It
            // collects each distinct id into both maps.
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _key = _cursor.getLong(_cursorIndexOfId);
                ArrayList<NamedStreamDeviceEntity> _tmpCollection = _collectionDeviceStream.get(_key);
                if (_tmpCollection == null) {
                  _tmpCollection = new ArrayList<NamedStreamDeviceEntity>();
                  _collectionDeviceStream.put(_key, _tmpCollection);
                }
              }
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _key_1 = _cursor.getLong(_cursorIndexOfId);
                ArrayList<NamedProgramDeviceEntity> _tmpCollection_1 = _collectionDeviceProgram.get(_key_1);
                if (_tmpCollection_1 == null) {
                  _tmpCollection_1 = new ArrayList<NamedProgramDeviceEntity>();
                  _collectionDeviceProgram.put(_key_1, _tmpCollection_1);
                }
              }
            }
            // Rewinds before the child fetch, so that moveToFirst below can start reading again.
            _cursor.moveToPosition(-1);
            __fetchRelationshipdeviceStreamAscomObretorAndroidcvAppDatabaseEntityNamedStreamDeviceEntity(_collectionDeviceStream);
            __fetchRelationshipdeviceProgramAscomObretorAndroidcvAppDatabaseEntityNamedProgramDeviceEntity(_collectionDeviceProgram);
            final NamedDeviceWithRelations _result;
            // Only the first row becomes the result. If the query returned nothing, the result is
            // null.
            if(_cursor.moveToFirst()) {
              final NamedDeviceEntity _tmpNamedDeviceEntity;
              // The device entity is null only if all 13 columns are NULL. The child lists are
              // filled either way.
              if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRank) && _cursor.isNull(_cursorIndexOfCategoryDevice) && _cursor.isNull(_cursorIndexOfProductCode) && _cursor.isNull(_cursorIndexOfNotifications) && _cursor.isNull(_cursorIndexOfAccessHostname) && _cursor.isNull(_cursorIndexOfAccessPort) && _cursor.isNull(_cursorIndexOfAccessHostnameLoopback) && _cursor.isNull(_cursorIndexOfAccessPortLoopback) && _cursor.isNull(_cursorIndexOfAccessUsername) && _cursor.isNull(_cursorIndexOfAccessPassword) && _cursor.isNull(_cursorIndexOfDeviceProperties)) {
                _tmpNamedDeviceEntity = null;
              } else {
                _tmpNamedDeviceEntity = new NamedDeviceEntity();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _tmpNamedDeviceEntity.setId(_tmpId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _tmpNamedDeviceEntity.setName(_tmpName);
                final int _tmpRank;
                _tmpRank = _cursor.getInt(_cursorIndexOfRank);
                _tmpNamedDeviceEntity.setRank(_tmpRank);
                _tmpNamedDeviceEntity.setCategoryDevice(CategoryDeviceConverter.toCategoryDevice(_cursor.getInt(_cursorIndexOfCategoryDevice)));
                final int _tmpProductCode;
                _tmpProductCode = _cursor.getInt(_cursorIndexOfProductCode);
                _tmpNamedDeviceEntity.setProductCode(_tmpProductCode);
                final boolean _tmpNotifications;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfNotifications);
                _tmpNotifications = _tmp != 0;
                _tmpNamedDeviceEntity.setNotifications(_tmpNotifications);
                final String _tmpAccessHostname;
                _tmpAccessHostname = _cursor.getString(_cursorIndexOfAccessHostname);
                _tmpNamedDeviceEntity.setAccessHostname(_tmpAccessHostname);
                final int _tmpAccessPort;
                _tmpAccessPort = _cursor.getInt(_cursorIndexOfAccessPort);
                _tmpNamedDeviceEntity.setAccessPort(_tmpAccessPort);
                final String _tmpAccessHostnameLoopback;
                _tmpAccessHostnameLoopback = _cursor.getString(_cursorIndexOfAccessHostnameLoopback);
                _tmpNamedDeviceEntity.setAccessHostnameLoopback(_tmpAccessHostnameLoopback);
                final int _tmpAccessPortLoopback;
                _tmpAccessPortLoopback = _cursor.getInt(_cursorIndexOfAccessPortLoopback);
                _tmpNamedDeviceEntity.setAccessPortLoopback(_tmpAccessPortLoopback);
                final String _tmpAccessUsername;
                _tmpAccessUsername = _cursor.getString(_cursorIndexOfAccessUsername);
                _tmpNamedDeviceEntity.setAccessUsername(_tmpAccessUsername);
                final String _tmpAccessPassword;
                _tmpAccessPassword = _cursor.getString(_cursorIndexOfAccessPassword);
                _tmpNamedDeviceEntity.setAccessPassword(_tmpAccessPassword);
                _tmpNamedDeviceEntity.setDeviceProperties(DevicePropertiesConverter.toProperties(_cursor.getString(_cursorIndexOfDeviceProperties)));
              }
              // The stream list comes from the map by the row's id. A NULL id, or a missing entry,
              // yields a new empty list.
              ArrayList<NamedStreamDeviceEntity> _tmpStreamDevicesCollection;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _key_2 = _cursor.getLong(_cursorIndexOfId);
                _tmpStreamDevicesCollection = _collectionDeviceStream.get(_key_2);
              } else {
                _tmpStreamDevicesCollection = null;
              }
              if (_tmpStreamDevicesCollection == null) {
                _tmpStreamDevicesCollection = new ArrayList<NamedStreamDeviceEntity>();
              }
              ArrayList<NamedProgramDeviceEntity> _tmpProgramDevicesCollection;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _key_3 = _cursor.getLong(_cursorIndexOfId);
                _tmpProgramDevicesCollection = _collectionDeviceProgram.get(_key_3);
              } else {
                _tmpProgramDevicesCollection = null;
              }
              if (_tmpProgramDevicesCollection == null) {
                _tmpProgramDevicesCollection = new ArrayList<NamedProgramDeviceEntity>();
              }
              // The result carries the device plus both lists, and neither list is null.
              _result = new NamedDeviceWithRelations();
              _result.namedDeviceEntity = _tmpNamedDeviceEntity;
              _result.namedStreamDeviceEntityList = _tmpStreamDevicesCollection;
              _result.namedProgramDeviceEntityList = _tmpProgramDevicesCollection;
            } else {
              _result = null;
            }
            // Ends the read transaction normally. An exception thrown before this point ends it
            // without the success mark.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Releases the bound statement only when the callable itself is collected, because the
      // LiveData may rerun it until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public NamedDeviceWithRelations loadNamedDeviceWithStreamsDirect(final int deviceId) {
    final String _sql = "SELECT * FROM device WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    // It rejects calls from inside a suspending transaction, then opens its own transaction around
    // the parent and child reads.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
        final int _cursorIndexOfCategoryDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
        final int _cursorIndexOfProductCode = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
        final int _cursorIndexOfNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "notifications");
        final int _cursorIndexOfAccessHostname = CursorUtil.getColumnIndexOrThrow(_cursor, "access_hostname");
        final int _cursorIndexOfAccessPort = CursorUtil.getColumnIndexOrThrow(_cursor, "access_port");
        final int _cursorIndexOfAccessHostnameLoopback = CursorUtil.getColumnIndexOrThrow(_cursor, "access_hostname_loopback");
        final int _cursorIndexOfAccessPortLoopback = CursorUtil.getColumnIndexOrThrow(_cursor, "access_port_loopback");
        final int _cursorIndexOfAccessUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "access_username");
        final int _cursorIndexOfAccessPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "access_password");
        final int _cursorIndexOfDeviceProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "device_properties");
        final LongSparseArray<ArrayList<NamedStreamDeviceEntity>> _collectionDeviceStream = new LongSparseArray<ArrayList<NamedStreamDeviceEntity>>();
        final LongSparseArray<ArrayList<NamedProgramDeviceEntity>> _collectionDeviceProgram = new LongSparseArray<ArrayList<NamedProgramDeviceEntity>>();
        // Collects the device id into both maps so the helpers know which children to load.
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _key = _cursor.getLong(_cursorIndexOfId);
            ArrayList<NamedStreamDeviceEntity> _tmpCollection = _collectionDeviceStream.get(_key);
            if (_tmpCollection == null) {
              _tmpCollection = new ArrayList<NamedStreamDeviceEntity>();
              _collectionDeviceStream.put(_key, _tmpCollection);
            }
          }
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _key_1 = _cursor.getLong(_cursorIndexOfId);
            ArrayList<NamedProgramDeviceEntity> _tmpCollection_1 = _collectionDeviceProgram.get(_key_1);
            if (_tmpCollection_1 == null) {
              _tmpCollection_1 = new ArrayList<NamedProgramDeviceEntity>();
              _collectionDeviceProgram.put(_key_1, _tmpCollection_1);
            }
          }
        }
        // Rewinds so moveToFirst below starts from a known position after the first pass.
        _cursor.moveToPosition(-1);
        __fetchRelationshipdeviceStreamAscomObretorAndroidcvAppDatabaseEntityNamedStreamDeviceEntity(_collectionDeviceStream);
        __fetchRelationshipdeviceProgramAscomObretorAndroidcvAppDatabaseEntityNamedProgramDeviceEntity(_collectionDeviceProgram);
        final NamedDeviceWithRelations _result;
        // Uses the first row only. A missing device gives a null result.
        if(_cursor.moveToFirst()) {
          final NamedDeviceEntity _tmpNamedDeviceEntity;
          if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRank) && _cursor.isNull(_cursorIndexOfCategoryDevice) && _cursor.isNull(_cursorIndexOfProductCode) && _cursor.isNull(_cursorIndexOfNotifications) && _cursor.isNull(_cursorIndexOfAccessHostname) && _cursor.isNull(_cursorIndexOfAccessPort) && _cursor.isNull(_cursorIndexOfAccessHostnameLoopback) && _cursor.isNull(_cursorIndexOfAccessPortLoopback) && _cursor.isNull(_cursorIndexOfAccessUsername) && _cursor.isNull(_cursorIndexOfAccessPassword) && _cursor.isNull(_cursorIndexOfDeviceProperties)) {
            _tmpNamedDeviceEntity = null;
          } else {
            _tmpNamedDeviceEntity = new NamedDeviceEntity();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _tmpNamedDeviceEntity.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _tmpNamedDeviceEntity.setName(_tmpName);
            final int _tmpRank;
            _tmpRank = _cursor.getInt(_cursorIndexOfRank);
            _tmpNamedDeviceEntity.setRank(_tmpRank);
            _tmpNamedDeviceEntity.setCategoryDevice(CategoryDeviceConverter.toCategoryDevice(_cursor.getInt(_cursorIndexOfCategoryDevice)));
            final int _tmpProductCode;
            _tmpProductCode = _cursor.getInt(_cursorIndexOfProductCode);
            _tmpNamedDeviceEntity.setProductCode(_tmpProductCode);
            final boolean _tmpNotifications;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfNotifications);
            _tmpNotifications = _tmp != 0;
            _tmpNamedDeviceEntity.setNotifications(_tmpNotifications);
            final String _tmpAccessHostname;
            _tmpAccessHostname = _cursor.getString(_cursorIndexOfAccessHostname);
            _tmpNamedDeviceEntity.setAccessHostname(_tmpAccessHostname);
            final int _tmpAccessPort;
            _tmpAccessPort = _cursor.getInt(_cursorIndexOfAccessPort);
            _tmpNamedDeviceEntity.setAccessPort(_tmpAccessPort);
            final String _tmpAccessHostnameLoopback;
            _tmpAccessHostnameLoopback = _cursor.getString(_cursorIndexOfAccessHostnameLoopback);
            _tmpNamedDeviceEntity.setAccessHostnameLoopback(_tmpAccessHostnameLoopback);
            final int _tmpAccessPortLoopback;
            _tmpAccessPortLoopback = _cursor.getInt(_cursorIndexOfAccessPortLoopback);
            _tmpNamedDeviceEntity.setAccessPortLoopback(_tmpAccessPortLoopback);
            final String _tmpAccessUsername;
            _tmpAccessUsername = _cursor.getString(_cursorIndexOfAccessUsername);
            _tmpNamedDeviceEntity.setAccessUsername(_tmpAccessUsername);
            final String _tmpAccessPassword;
            _tmpAccessPassword = _cursor.getString(_cursorIndexOfAccessPassword);
            _tmpNamedDeviceEntity.setAccessPassword(_tmpAccessPassword);
            _tmpNamedDeviceEntity.setDeviceProperties(DevicePropertiesConverter.toProperties(_cursor.getString(_cursorIndexOfDeviceProperties)));
          }
          ArrayList<NamedStreamDeviceEntity> _tmpStreamDevicesCollection;
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _key_2 = _cursor.getLong(_cursorIndexOfId);
            _tmpStreamDevicesCollection = _collectionDeviceStream.get(_key_2);
          } else {
            _tmpStreamDevicesCollection = null;
          }
          if (_tmpStreamDevicesCollection == null) {
            _tmpStreamDevicesCollection = new ArrayList<NamedStreamDeviceEntity>();
          }
          ArrayList<NamedProgramDeviceEntity> _tmpProgramDevicesCollection;
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _key_3 = _cursor.getLong(_cursorIndexOfId);
            _tmpProgramDevicesCollection = _collectionDeviceProgram.get(_key_3);
          } else {
            _tmpProgramDevicesCollection = null;
          }
          if (_tmpProgramDevicesCollection == null) {
            _tmpProgramDevicesCollection = new ArrayList<NamedProgramDeviceEntity>();
          }
          _result = new NamedDeviceWithRelations();
          _result.namedDeviceEntity = _tmpNamedDeviceEntity;
          _result.namedStreamDeviceEntityList = _tmpStreamDevicesCollection;
          _result.namedProgramDeviceEntityList = _tmpProgramDevicesCollection;
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // The statement is released together with the cursor, because this call uses it exactly
        // once.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<NamedStreamDeviceEntityWithParent> loadNamedStreamDeviceEntityWithParent(
      final int streamId) {
    final String _sql = "SELECT * FROM device_stream WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, streamId);
    // The transaction flag is true because the callable opens a transaction around the stream
    // query and the parent query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"device","device_stream"}, true, new Callable<NamedStreamDeviceEntityWithParent>() {
      @Override
      public NamedStreamDeviceEntityWithParent call() throws Exception {
        __db.beginTransaction();
        try {
          // The copy flag is true because the cursor is read, rewound, and read again after the
          // parent query runs.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfImported = CursorUtil.getColumnIndexOrThrow(_cursor, "imported");
            final int _cursorIndexOfCapacityPTZ = CursorUtil.getColumnIndexOrThrow(_cursor, "capacity_ptz");
            final int _cursorIndexOfParentNamedDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _cursorIndexOfStreamFramerate = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_framerate");
            final int _cursorIndexOfStreamFrameratePeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_framerate_period");
            final int _cursorIndexOfStreamRotation = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_rotation");
            final int _cursorIndexOfStreamResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_resolution");
            final int _cursorIndexOfStreamChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_channelid");
            final int _cursorIndexOfStreamRequestUri = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_requesturi");
            final int _cursorIndexOfAccessProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "access_protocol");
            final int _cursorIndexOfAccessPort = CursorUtil.getColumnIndexOrThrow(_cursor, "access_port");
            final int _cursorIndexOfStreamCodec = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_codec");
            final int _cursorIndexOfVideoCrop = CursorUtil.getColumnIndexOrThrow(_cursor, "video_crop");
            final int _cursorIndexOfAccessOpts = CursorUtil.getColumnIndexOrThrow(_cursor, "access_opts");
            // The map is keyed by parent device id, and each value starts as null. The device
            // fetch helper replaces that null with the loaded device.
            final LongSparseArray<NamedDeviceEntity> _collectionParentNamedDevice = new LongSparseArray<NamedDeviceEntity>();
            while (_cursor.moveToNext()) {
              // A stream with a NULL device_id adds no key, so its parent stays null in the
              // result.
              if (!_cursor.isNull(_cursorIndexOfParentNamedDeviceId)) {
                final long _key = _cursor.getLong(_cursorIndexOfParentNamedDeviceId);
                // The null value is a placeholder: only the key matters until the fetch helper
                // fills it in.
                _collectionParentNamedDevice.put(_key, null);
              }
            }
            // Rewinds before the parent fetch so the second pass starts at the first row.
            _cursor.moveToPosition(-1);
            // Loads every device whose id appears as a key, and stores each one under its key in
            // the same map.
            __fetchRelationshipdeviceAscomObretorAndroidcvAppDatabaseEntityNamedDeviceEntity(_collectionParentNamedDevice);
            final NamedStreamDeviceEntityWithParent _result;
            // Only the first stream row is used. No matching stream gives a null result.
            if(_cursor.moveToFirst()) {
              final NamedStreamDeviceEntity _tmpNamedStreamDeviceEntity;
              // The stream entity is null only when all 18 columns are NULL. Otherwise every
              // column is copied, with NULL integers reading as 0.
              if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRank) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfImported) && _cursor.isNull(_cursorIndexOfCapacityPTZ) && _cursor.isNull(_cursorIndexOfParentNamedDeviceId) && _cursor.isNull(_cursorIndexOfStreamFramerate) && _cursor.isNull(_cursorIndexOfStreamFrameratePeriod) && _cursor.isNull(_cursorIndexOfStreamRotation) && _cursor.isNull(_cursorIndexOfStreamResolution) && _cursor.isNull(_cursorIndexOfStreamChannelId) && _cursor.isNull(_cursorIndexOfStreamRequestUri) && _cursor.isNull(_cursorIndexOfAccessProtocol) && _cursor.isNull(_cursorIndexOfAccessPort) && _cursor.isNull(_cursorIndexOfStreamCodec) && _cursor.isNull(_cursorIndexOfVideoCrop) && _cursor.isNull(_cursorIndexOfAccessOpts)) {
                _tmpNamedStreamDeviceEntity = null;
              } else {
                _tmpNamedStreamDeviceEntity = new NamedStreamDeviceEntity();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _tmpNamedStreamDeviceEntity.setId(_tmpId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _tmpNamedStreamDeviceEntity.setName(_tmpName);
                final int _tmpRank;
                _tmpRank = _cursor.getInt(_cursorIndexOfRank);
                _tmpNamedStreamDeviceEntity.setRank(_tmpRank);
                // Each coded column, such as type, capacity, period, rotation and protocol, is
                // decoded by the matching converter's to method, reversing the bind-time encoding.
                _tmpNamedStreamDeviceEntity.setType(TypeNamedStreamDeviceConverter.toTypeNamedStreamDevice(_cursor.getInt(_cursorIndexOfType)));
                final boolean _tmpImported;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfImported);
                _tmpImported = _tmp != 0;
                _tmpNamedStreamDeviceEntity.setImported(_tmpImported);
                _tmpNamedStreamDeviceEntity.setCapacityPTZ(CapacityPTZConverter.toCapacityPTZ(_cursor.getInt(_cursorIndexOfCapacityPTZ)));
                final int _tmpParentNamedDeviceId;
                // The parent id is read as an int for the entity. The lookup below reads the same
                // column as a long to match the map key.
                _tmpParentNamedDeviceId = _cursor.getInt(_cursorIndexOfParentNamedDeviceId);
                _tmpNamedStreamDeviceEntity.setParentNamedDeviceId(_tmpParentNamedDeviceId);
                final int _tmpStreamFramerate;
                _tmpStreamFramerate = _cursor.getInt(_cursorIndexOfStreamFramerate);
                _tmpNamedStreamDeviceEntity.setStreamFramerate(_tmpStreamFramerate);
                _tmpNamedStreamDeviceEntity.setStreamFrameratePeriod(PeriodUnitConverter.toPeriodUnit(_cursor.getInt(_cursorIndexOfStreamFrameratePeriod)));
                _tmpNamedStreamDeviceEntity.setStreamRotation(RotationConverter.toRotation(_cursor.getInt(_cursorIndexOfStreamRotation)));
                // The resolution comes back from its stored string through the converter. A NULL
                // column hands the converter null.
                _tmpNamedStreamDeviceEntity.setStreamResolution(IVideoResolutionConverter.toVideoResolution(_cursor.getString(_cursorIndexOfStreamResolution)));
                final String _tmpStreamChannelId;
                _tmpStreamChannelId = _cursor.getString(_cursorIndexOfStreamChannelId);
                _tmpNamedStreamDeviceEntity.setStreamChannelId(_tmpStreamChannelId);
                final String _tmpStreamRequestUri;
                _tmpStreamRequestUri = _cursor.getString(_cursorIndexOfStreamRequestUri);
                _tmpNamedStreamDeviceEntity.setStreamRequestUri(_tmpStreamRequestUri);
                _tmpNamedStreamDeviceEntity.setAccessProtocol(ProtocolConverter.toProtocol(_cursor.getInt(_cursorIndexOfAccessProtocol)));
                final int _tmpAccessPort;
                _tmpAccessPort = _cursor.getInt(_cursorIndexOfAccessPort);
                _tmpNamedStreamDeviceEntity.setAccessPort(_tmpAccessPort);
                final String _tmpStreamCodec;
                _tmpStreamCodec = _cursor.getString(_cursorIndexOfStreamCodec);
                _tmpNamedStreamDeviceEntity.setStreamCodec(_tmpStreamCodec);
                final String _tmpVideoCrop;
                _tmpVideoCrop = _cursor.getString(_cursorIndexOfVideoCrop);
                _tmpNamedStreamDeviceEntity.setVideoCrop(_tmpVideoCrop);
                final int _tmpAccessOpts;
                _tmpAccessOpts = _cursor.getInt(_cursorIndexOfAccessOpts);
                _tmpNamedStreamDeviceEntity.setAccessOpts(_tmpAccessOpts);
              }
              NamedDeviceEntity _tmpParentNamedDevice;
              // The parent device is looked up by device_id. If the id was NULL, or no device row
              // has that id, the parent stays null.
              if (!_cursor.isNull(_cursorIndexOfParentNamedDeviceId)) {
                final long _key_1 = _cursor.getLong(_cursorIndexOfParentNamedDeviceId);
                _tmpParentNamedDevice = _collectionParentNamedDevice.get(_key_1);
              } else {
                _tmpParentNamedDevice = null;
              }
              // The result pairs the stream with its parent. Either part can be null, but the
              // result itself is null only when no row was found.
              _result = new NamedStreamDeviceEntityWithParent();
              _result.namedStreamDeviceEntity = _tmpNamedStreamDeviceEntity;
              _result.namedDeviceEntity = _tmpParentNamedDevice;
            } else {
              _result = null;
            }
            // Ends the read transaction normally once the result is built.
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
        // Keeps the bound statement until the callable is collected, because every rerun reuses
        // it.
        _statement.release();
      }
    });
  }

  @Override
  public NamedStreamDeviceEntityWithParent loadNamedStreamDeviceEntityWithParentDirect(
      final int streamId) {
    final String _sql = "SELECT * FROM device_stream WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, streamId);
    // It checks for a suspending transaction first, then reads the stream and its parent inside
    // one transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfImported = CursorUtil.getColumnIndexOrThrow(_cursor, "imported");
        final int _cursorIndexOfCapacityPTZ = CursorUtil.getColumnIndexOrThrow(_cursor, "capacity_ptz");
        final int _cursorIndexOfParentNamedDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
        final int _cursorIndexOfStreamFramerate = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_framerate");
        final int _cursorIndexOfStreamFrameratePeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_framerate_period");
        final int _cursorIndexOfStreamRotation = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_rotation");
        final int _cursorIndexOfStreamResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_resolution");
        final int _cursorIndexOfStreamChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_channelid");
        final int _cursorIndexOfStreamRequestUri = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_requesturi");
        final int _cursorIndexOfAccessProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "access_protocol");
        final int _cursorIndexOfAccessPort = CursorUtil.getColumnIndexOrThrow(_cursor, "access_port");
        final int _cursorIndexOfStreamCodec = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_codec");
        final int _cursorIndexOfVideoCrop = CursorUtil.getColumnIndexOrThrow(_cursor, "video_crop");
        final int _cursorIndexOfAccessOpts = CursorUtil.getColumnIndexOrThrow(_cursor, "access_opts");
        final LongSparseArray<NamedDeviceEntity> _collectionParentNamedDevice = new LongSparseArray<NamedDeviceEntity>();
        // Adds the parent id of each returned stream as a key with a null placeholder.
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfParentNamedDeviceId)) {
            final long _key = _cursor.getLong(_cursorIndexOfParentNamedDeviceId);
            _collectionParentNamedDevice.put(_key, null);
          }
        }
        _cursor.moveToPosition(-1);
        // Runs the parent query inside this transaction. The placeholders become device entities
        // wherever a device row exists.
        __fetchRelationshipdeviceAscomObretorAndroidcvAppDatabaseEntityNamedDeviceEntity(_collectionParentNamedDevice);
        final NamedStreamDeviceEntityWithParent _result;
        // Reads the first stream row only, and returns null when there is none.
        if(_cursor.moveToFirst()) {
          final NamedStreamDeviceEntity _tmpNamedStreamDeviceEntity;
          if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRank) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfImported) && _cursor.isNull(_cursorIndexOfCapacityPTZ) && _cursor.isNull(_cursorIndexOfParentNamedDeviceId) && _cursor.isNull(_cursorIndexOfStreamFramerate) && _cursor.isNull(_cursorIndexOfStreamFrameratePeriod) && _cursor.isNull(_cursorIndexOfStreamRotation) && _cursor.isNull(_cursorIndexOfStreamResolution) && _cursor.isNull(_cursorIndexOfStreamChannelId) && _cursor.isNull(_cursorIndexOfStreamRequestUri) && _cursor.isNull(_cursorIndexOfAccessProtocol) && _cursor.isNull(_cursorIndexOfAccessPort) && _cursor.isNull(_cursorIndexOfStreamCodec) && _cursor.isNull(_cursorIndexOfVideoCrop) && _cursor.isNull(_cursorIndexOfAccessOpts)) {
            _tmpNamedStreamDeviceEntity = null;
          } else {
            _tmpNamedStreamDeviceEntity = new NamedStreamDeviceEntity();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _tmpNamedStreamDeviceEntity.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _tmpNamedStreamDeviceEntity.setName(_tmpName);
            final int _tmpRank;
            _tmpRank = _cursor.getInt(_cursorIndexOfRank);
            _tmpNamedStreamDeviceEntity.setRank(_tmpRank);
            _tmpNamedStreamDeviceEntity.setType(TypeNamedStreamDeviceConverter.toTypeNamedStreamDevice(_cursor.getInt(_cursorIndexOfType)));
            final boolean _tmpImported;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfImported);
            _tmpImported = _tmp != 0;
            _tmpNamedStreamDeviceEntity.setImported(_tmpImported);
            _tmpNamedStreamDeviceEntity.setCapacityPTZ(CapacityPTZConverter.toCapacityPTZ(_cursor.getInt(_cursorIndexOfCapacityPTZ)));
            final int _tmpParentNamedDeviceId;
            _tmpParentNamedDeviceId = _cursor.getInt(_cursorIndexOfParentNamedDeviceId);
            _tmpNamedStreamDeviceEntity.setParentNamedDeviceId(_tmpParentNamedDeviceId);
            final int _tmpStreamFramerate;
            _tmpStreamFramerate = _cursor.getInt(_cursorIndexOfStreamFramerate);
            _tmpNamedStreamDeviceEntity.setStreamFramerate(_tmpStreamFramerate);
            _tmpNamedStreamDeviceEntity.setStreamFrameratePeriod(PeriodUnitConverter.toPeriodUnit(_cursor.getInt(_cursorIndexOfStreamFrameratePeriod)));
            _tmpNamedStreamDeviceEntity.setStreamRotation(RotationConverter.toRotation(_cursor.getInt(_cursorIndexOfStreamRotation)));
            _tmpNamedStreamDeviceEntity.setStreamResolution(IVideoResolutionConverter.toVideoResolution(_cursor.getString(_cursorIndexOfStreamResolution)));
            final String _tmpStreamChannelId;
            _tmpStreamChannelId = _cursor.getString(_cursorIndexOfStreamChannelId);
            _tmpNamedStreamDeviceEntity.setStreamChannelId(_tmpStreamChannelId);
            final String _tmpStreamRequestUri;
            _tmpStreamRequestUri = _cursor.getString(_cursorIndexOfStreamRequestUri);
            _tmpNamedStreamDeviceEntity.setStreamRequestUri(_tmpStreamRequestUri);
            _tmpNamedStreamDeviceEntity.setAccessProtocol(ProtocolConverter.toProtocol(_cursor.getInt(_cursorIndexOfAccessProtocol)));
            final int _tmpAccessPort;
            _tmpAccessPort = _cursor.getInt(_cursorIndexOfAccessPort);
            _tmpNamedStreamDeviceEntity.setAccessPort(_tmpAccessPort);
            final String _tmpStreamCodec;
            _tmpStreamCodec = _cursor.getString(_cursorIndexOfStreamCodec);
            _tmpNamedStreamDeviceEntity.setStreamCodec(_tmpStreamCodec);
            final String _tmpVideoCrop;
            _tmpVideoCrop = _cursor.getString(_cursorIndexOfVideoCrop);
            _tmpNamedStreamDeviceEntity.setVideoCrop(_tmpVideoCrop);
            final int _tmpAccessOpts;
            _tmpAccessOpts = _cursor.getInt(_cursorIndexOfAccessOpts);
            _tmpNamedStreamDeviceEntity.setAccessOpts(_tmpAccessOpts);
          }
          NamedDeviceEntity _tmpParentNamedDevice;
          // A NULL device_id, or a device that no longer exists, leaves the parent null.
          if (!_cursor.isNull(_cursorIndexOfParentNamedDeviceId)) {
            final long _key_1 = _cursor.getLong(_cursorIndexOfParentNamedDeviceId);
            _tmpParentNamedDevice = _collectionParentNamedDevice.get(_key_1);
          } else {
            _tmpParentNamedDevice = null;
          }
          _result = new NamedStreamDeviceEntityWithParent();
          _result.namedStreamDeviceEntity = _tmpNamedStreamDeviceEntity;
          _result.namedDeviceEntity = _tmpParentNamedDevice;
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // Releases the one-off statement together with the cursor.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<NamedProgramDeviceEntityWithParent> loadNamedProgramDeviceEntityWithParent(
      final int programId) {
    final String _sql = "SELECT * FROM device_program WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, programId);
    // The callable opens a transaction, so the program and its parent device are read from one
    // snapshot.
    return __db.getInvalidationTracker().createLiveData(new String[]{"device","device_program"}, true, new Callable<NamedProgramDeviceEntityWithParent>() {
      @Override
      public NamedProgramDeviceEntityWithParent call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
            final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_id");
            final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_enabled");
            final int _cursorIndexOfIsTriggerable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_triggerable");
            final int _cursorIndexOfIsActivateStateChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_activate_state_changeable");
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            // Keyed by the program's device_id, with null placeholders that the device helper
            // replaces.
            final LongSparseArray<NamedDeviceEntity> _collectionDevice = new LongSparseArray<NamedDeviceEntity>();
            while (_cursor.moveToNext()) {
              // Programs with a NULL device_id add no key, and their parent stays null.
              if (!_cursor.isNull(_cursorIndexOfDeviceId)) {
                final long _key = _cursor.getLong(_cursorIndexOfDeviceId);
                _collectionDevice.put(_key, null);
              }
            }
            _cursor.moveToPosition(-1);
            // Uses the same device helper as the stream-with-parent reads.
            __fetchRelationshipdeviceAscomObretorAndroidcvAppDatabaseEntityNamedDeviceEntity(_collectionDevice);
            final NamedProgramDeviceEntityWithParent _result;
            // Only the first program row is used. No match gives a null result.
            if(_cursor.moveToFirst()) {
              final NamedProgramDeviceEntity _tmpProgram;
              // The program entity is null only when all nine columns are NULL.
              if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRank) && _cursor.isNull(_cursorIndexOfRemoteId) && _cursor.isNull(_cursorIndexOfEventType) && _cursor.isNull(_cursorIndexOfIsEnabled) && _cursor.isNull(_cursorIndexOfIsTriggerable) && _cursor.isNull(_cursorIndexOfIsActivateStateChangeable) && _cursor.isNull(_cursorIndexOfDeviceId)) {
                _tmpProgram = null;
              } else {
                _tmpProgram = new NamedProgramDeviceEntity();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _tmpProgram.setId(_tmpId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _tmpProgram.setName(_tmpName);
                final int _tmpRank;
                _tmpRank = _cursor.getInt(_cursorIndexOfRank);
                _tmpProgram.setRank(_tmpRank);
                final String _tmpRemoteId;
                _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
                _tmpProgram.setRemoteId(_tmpRemoteId);
                // The event type goes back through toEventType, and the three flags count any
                // nonzero value as true.
                _tmpProgram.setEventType(EventTypeConverter.toEventType(_cursor.getInt(_cursorIndexOfEventType)));
                final boolean _tmpIsEnabled;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
                _tmpIsEnabled = _tmp != 0;
                _tmpProgram.setEnabled(_tmpIsEnabled);
                final boolean _tmpIsTriggerable;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsTriggerable);
                _tmpIsTriggerable = _tmp_1 != 0;
                _tmpProgram.setTriggerable(_tmpIsTriggerable);
                final boolean _tmpIsActivateStateChangeable;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsActivateStateChangeable);
                _tmpIsActivateStateChangeable = _tmp_2 != 0;
                _tmpProgram.setActivateStateChangeable(_tmpIsActivateStateChangeable);
                final int _tmpDeviceId;
                _tmpDeviceId = _cursor.getInt(_cursorIndexOfDeviceId);
                _tmpProgram.setDeviceId(_tmpDeviceId);
              }
              NamedDeviceEntity _tmpDevice;
              // The parent is looked up by device_id. It is null when the column is NULL or no
              // device has that id.
              if (!_cursor.isNull(_cursorIndexOfDeviceId)) {
                final long _key_1 = _cursor.getLong(_cursorIndexOfDeviceId);
                _tmpDevice = _collectionDevice.get(_key_1);
              } else {
                _tmpDevice = null;
              }
              // The result holds the program and its device, and either may be null.
              _result = new NamedProgramDeviceEntityWithParent();
              _result.namedProgramDeviceEntity = _tmpProgram;
              _result.namedDeviceEntity = _tmpDevice;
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
        // Releases the bound statement only when the callable is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public NamedProgramDeviceEntityWithParent loadNamedProgramDeviceEntityWithParentDirect(
      final int programId) {
    final String _sql = "SELECT * FROM device_program WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, programId);
    // It rejects suspending-transaction callers, then wraps both reads in one transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
        final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_id");
        final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
        final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_enabled");
        final int _cursorIndexOfIsTriggerable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_triggerable");
        final int _cursorIndexOfIsActivateStateChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_activate_state_changeable");
        final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
        final LongSparseArray<NamedDeviceEntity> _collectionDevice = new LongSparseArray<NamedDeviceEntity>();
        // Adds each program's device_id as a key whose value the helper will fill.
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfDeviceId)) {
            final long _key = _cursor.getLong(_cursorIndexOfDeviceId);
            _collectionDevice.put(_key, null);
          }
        }
        _cursor.moveToPosition(-1);
        // Runs the parent query. Afterwards each key maps to its device, or stays null if no
        // device row exists.
        __fetchRelationshipdeviceAscomObretorAndroidcvAppDatabaseEntityNamedDeviceEntity(_collectionDevice);
        final NamedProgramDeviceEntityWithParent _result;
        // Reads the first program row only. An empty result gives null.
        if(_cursor.moveToFirst()) {
          final NamedProgramDeviceEntity _tmpProgram;
          if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRank) && _cursor.isNull(_cursorIndexOfRemoteId) && _cursor.isNull(_cursorIndexOfEventType) && _cursor.isNull(_cursorIndexOfIsEnabled) && _cursor.isNull(_cursorIndexOfIsTriggerable) && _cursor.isNull(_cursorIndexOfIsActivateStateChangeable) && _cursor.isNull(_cursorIndexOfDeviceId)) {
            _tmpProgram = null;
          } else {
            _tmpProgram = new NamedProgramDeviceEntity();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _tmpProgram.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _tmpProgram.setName(_tmpName);
            final int _tmpRank;
            _tmpRank = _cursor.getInt(_cursorIndexOfRank);
            _tmpProgram.setRank(_tmpRank);
            final String _tmpRemoteId;
            _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
            _tmpProgram.setRemoteId(_tmpRemoteId);
            _tmpProgram.setEventType(EventTypeConverter.toEventType(_cursor.getInt(_cursorIndexOfEventType)));
            final boolean _tmpIsEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
            _tmpIsEnabled = _tmp != 0;
            _tmpProgram.setEnabled(_tmpIsEnabled);
            final boolean _tmpIsTriggerable;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsTriggerable);
            _tmpIsTriggerable = _tmp_1 != 0;
            _tmpProgram.setTriggerable(_tmpIsTriggerable);
            final boolean _tmpIsActivateStateChangeable;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsActivateStateChangeable);
            _tmpIsActivateStateChangeable = _tmp_2 != 0;
            _tmpProgram.setActivateStateChangeable(_tmpIsActivateStateChangeable);
            final int _tmpDeviceId;
            _tmpDeviceId = _cursor.getInt(_cursorIndexOfDeviceId);
            _tmpProgram.setDeviceId(_tmpDeviceId);
          }
          NamedDeviceEntity _tmpDevice;
          // A NULL device_id, or a missing parent device, yields a null parent.
          if (!_cursor.isNull(_cursorIndexOfDeviceId)) {
            final long _key_1 = _cursor.getLong(_cursorIndexOfDeviceId);
            _tmpDevice = _collectionDevice.get(_key_1);
          } else {
            _tmpDevice = null;
          }
          _result = new NamedProgramDeviceEntityWithParent();
          _result.namedProgramDeviceEntity = _tmpProgram;
          _result.namedDeviceEntity = _tmpDevice;
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // The statement was used once, so it is released here with the cursor.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Appends each stream whose device_id is a key of the map to that key's list. It opens no
   * transaction of its own and relies on the caller's, so the streams it reads match the parent
   * rows the caller already read.
   */
  private void __fetchRelationshipdeviceStreamAscomObretorAndroidcvAppDatabaseEntityNamedStreamDeviceEntity(
      final LongSparseArray<ArrayList<NamedStreamDeviceEntity>> _map) {
    // With no keys there is nothing to ask for. The IN list would be empty, so the method returns
    // before building any SQL.
    if (_map.isEmpty()) {
      return;
    }
    // SQLite bind parameter limit: fetch in chunks of 999 keys
    if (_map.size() > 999) {
      // The inner map holds the same list objects as the outer map. Chunked calls therefore append
      // straight into the caller's lists, and nothing needs copying back. Example: 2500 keys
      // become calls with 999, 999 and 502 keys.
      LongSparseArray<ArrayList<NamedStreamDeviceEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<NamedStreamDeviceEntity>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // When a chunk reaches 999 keys it is fetched, and a fresh map is started for the next
        // keys.
        if (_tmpIndex == 999) {
          __fetchRelationshipdeviceStreamAscomObretorAndroidcvAppDatabaseEntityNamedStreamDeviceEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<NamedStreamDeviceEntity>>(999);
          _tmpIndex = 0;
        }
      }
      // The last partial chunk is fetched here. If the total is an exact multiple of 999, the
      // count is 0 and this call is skipped.
      if (_tmpIndex > 0) {
        __fetchRelationshipdeviceStreamAscomObretorAndroidcvAppDatabaseEntityNamedStreamDeviceEntity(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The child query has no ORDER BY. Each stream list is therefore filled in the order SQLite
    // returns the rows, not sorted by rank.
    _stringBuilder.append("SELECT `id`,`name`,`rank`,`type`,`imported`,`capacity_ptz`,`device_id`,`stream_framerate`,`stream_framerate_period`,`stream_rotation`,`stream_resolution`,`stream_channelid`,`stream_requesturi`,`access_protocol`,`access_port`,`stream_codec`,`video_crop`,`access_opts` FROM `device_stream` WHERE `device_id` IN (");
    final int _inputSize = _map.size();
    // Writes one placeholder per key. Example: 3 keys give IN (?,?,?). The argument count below
    // equals the key count.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in ascending order, because LongSparseArray keeps them sorted. Placeholder i
    // therefore receives the i-th smallest device id.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // No copy is requested, because this cursor is read once from start to end.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 for an absent column instead of throwing. Without the key column
      // no row can be matched, so nothing is added.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "device_id");
      // Returning here still runs the finally block, so the cursor is closed on this path too.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfRank = CursorUtil.getColumnIndex(_cursor, "rank");
      final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
      final int _cursorIndexOfImported = CursorUtil.getColumnIndex(_cursor, "imported");
      final int _cursorIndexOfCapacityPTZ = CursorUtil.getColumnIndex(_cursor, "capacity_ptz");
      final int _cursorIndexOfParentNamedDeviceId = CursorUtil.getColumnIndex(_cursor, "device_id");
      final int _cursorIndexOfStreamFramerate = CursorUtil.getColumnIndex(_cursor, "stream_framerate");
      final int _cursorIndexOfStreamFrameratePeriod = CursorUtil.getColumnIndex(_cursor, "stream_framerate_period");
      final int _cursorIndexOfStreamRotation = CursorUtil.getColumnIndex(_cursor, "stream_rotation");
      final int _cursorIndexOfStreamResolution = CursorUtil.getColumnIndex(_cursor, "stream_resolution");
      final int _cursorIndexOfStreamChannelId = CursorUtil.getColumnIndex(_cursor, "stream_channelid");
      final int _cursorIndexOfStreamRequestUri = CursorUtil.getColumnIndex(_cursor, "stream_requesturi");
      final int _cursorIndexOfAccessProtocol = CursorUtil.getColumnIndex(_cursor, "access_protocol");
      final int _cursorIndexOfAccessPort = CursorUtil.getColumnIndex(_cursor, "access_port");
      final int _cursorIndexOfStreamCodec = CursorUtil.getColumnIndex(_cursor, "stream_codec");
      final int _cursorIndexOfVideoCrop = CursorUtil.getColumnIndex(_cursor, "video_crop");
      final int _cursorIndexOfAccessOpts = CursorUtil.getColumnIndex(_cursor, "access_opts");
      while (_cursor.moveToNext()) {
        // Rows with a NULL device_id cannot belong to any list, so they are skipped.
        if (_cursor.isNull(_itemKeyIndex)) {
          continue;
        }
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Finds the list for this row's parent. A row whose device_id is not a key gets no list,
        // and no entity is made for it.
        final ArrayList<NamedStreamDeviceEntity> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final NamedStreamDeviceEntity _item_1 = new NamedStreamDeviceEntity();
          // Each column is copied only if the cursor has it. A missing column leaves the entity's
          // default value rather than failing.
          if (_cursorIndexOfId != -1) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item_1.setId(_tmpId);
          }
          if (_cursorIndexOfName != -1) {
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item_1.setName(_tmpName);
          }
          if (_cursorIndexOfRank != -1) {
            final int _tmpRank;
            _tmpRank = _cursor.getInt(_cursorIndexOfRank);
            _item_1.setRank(_tmpRank);
          }
          if (_cursorIndexOfType != -1) {
            _item_1.setType(TypeNamedStreamDeviceConverter.toTypeNamedStreamDevice(_cursor.getInt(_cursorIndexOfType)));
          }
          if (_cursorIndexOfImported != -1) {
            final boolean _tmpImported;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfImported);
            _tmpImported = _tmp != 0;
            _item_1.setImported(_tmpImported);
          }
          if (_cursorIndexOfCapacityPTZ != -1) {
            _item_1.setCapacityPTZ(CapacityPTZConverter.toCapacityPTZ(_cursor.getInt(_cursorIndexOfCapacityPTZ)));
          }
          // The parent id is copied into the stream entity as well, so each child knows its device
          // without going back to the map.
          if (_cursorIndexOfParentNamedDeviceId != -1) {
            final int _tmpParentNamedDeviceId;
            _tmpParentNamedDeviceId = _cursor.getInt(_cursorIndexOfParentNamedDeviceId);
            _item_1.setParentNamedDeviceId(_tmpParentNamedDeviceId);
          }
          if (_cursorIndexOfStreamFramerate != -1) {
            final int _tmpStreamFramerate;
            _tmpStreamFramerate = _cursor.getInt(_cursorIndexOfStreamFramerate);
            _item_1.setStreamFramerate(_tmpStreamFramerate);
          }
          if (_cursorIndexOfStreamFrameratePeriod != -1) {
            _item_1.setStreamFrameratePeriod(PeriodUnitConverter.toPeriodUnit(_cursor.getInt(_cursorIndexOfStreamFrameratePeriod)));
          }
          if (_cursorIndexOfStreamRotation != -1) {
            _item_1.setStreamRotation(RotationConverter.toRotation(_cursor.getInt(_cursorIndexOfStreamRotation)));
          }
          if (_cursorIndexOfStreamResolution != -1) {
            _item_1.setStreamResolution(IVideoResolutionConverter.toVideoResolution(_cursor.getString(_cursorIndexOfStreamResolution)));
          }
          if (_cursorIndexOfStreamChannelId != -1) {
            final String _tmpStreamChannelId;
            _tmpStreamChannelId = _cursor.getString(_cursorIndexOfStreamChannelId);
            _item_1.setStreamChannelId(_tmpStreamChannelId);
          }
          if (_cursorIndexOfStreamRequestUri != -1) {
            final String _tmpStreamRequestUri;
            _tmpStreamRequestUri = _cursor.getString(_cursorIndexOfStreamRequestUri);
            _item_1.setStreamRequestUri(_tmpStreamRequestUri);
          }
          if (_cursorIndexOfAccessProtocol != -1) {
            _item_1.setAccessProtocol(ProtocolConverter.toProtocol(_cursor.getInt(_cursorIndexOfAccessProtocol)));
          }
          if (_cursorIndexOfAccessPort != -1) {
            final int _tmpAccessPort;
            _tmpAccessPort = _cursor.getInt(_cursorIndexOfAccessPort);
            _item_1.setAccessPort(_tmpAccessPort);
          }
          if (_cursorIndexOfStreamCodec != -1) {
            final String _tmpStreamCodec;
            _tmpStreamCodec = _cursor.getString(_cursorIndexOfStreamCodec);
            _item_1.setStreamCodec(_tmpStreamCodec);
          }
          if (_cursorIndexOfVideoCrop != -1) {
            final String _tmpVideoCrop;
            _tmpVideoCrop = _cursor.getString(_cursorIndexOfVideoCrop);
            _item_1.setVideoCrop(_tmpVideoCrop);
          }
          if (_cursorIndexOfAccessOpts != -1) {
            final int _tmpAccessOpts;
            _tmpAccessOpts = _cursor.getInt(_cursorIndexOfAccessOpts);
            _item_1.setAccessOpts(_tmpAccessOpts);
          }
          // The new stream goes into the list the caller will hand back in
          // NamedDeviceWithRelations.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Appends each program whose device_id is a key of the map to that key's list. It runs inside
   * the caller's transaction and mirrors the stream helper.
   */
  private void __fetchRelationshipdeviceProgramAscomObretorAndroidcvAppDatabaseEntityNamedProgramDeviceEntity(
      final LongSparseArray<ArrayList<NamedProgramDeviceEntity>> _map) {
    // An empty map needs no query, so the helper returns before building an empty IN list.
    if (_map.isEmpty()) {
      return;
    }
    // SQLite bind parameter limit: fetch in chunks of 999 keys
    if (_map.size() > 999) {
      // As with streams, the inner map shares the outer map's list objects, so filling a chunk
      // fills the caller's lists. Example: 1000 keys become calls with 999 and then 1 key.
      LongSparseArray<ArrayList<NamedProgramDeviceEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<NamedProgramDeviceEntity>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk of 999 keys is sent, and counting restarts from zero in a new map.
        if (_tmpIndex == 999) {
          __fetchRelationshipdeviceProgramAscomObretorAndroidcvAppDatabaseEntityNamedProgramDeviceEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<NamedProgramDeviceEntity>>(999);
          _tmpIndex = 0;
        }
      }
      // Fetches the remaining keys, if any are left after the full chunks.
      if (_tmpIndex > 0) {
        __fetchRelationshipdeviceProgramAscomObretorAndroidcvAppDatabaseEntityNamedProgramDeviceEntity(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // There is no ORDER BY here either, so programs appear in each list in SQLite's return order,
    // not by rank.
    _stringBuilder.append("SELECT `id`,`name`,`rank`,`remote_id`,`event_type`,`is_enabled`,`is_triggerable`,`is_activate_state_changeable`,`device_id` FROM `device_program` WHERE `device_id` IN (");
    final int _inputSize = _map.size();
    // One placeholder per key, in the same ascending key order as the binds below.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // A missing device_id column means rows cannot be matched. The helper returns and the
      // finally block still closes the cursor.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "device_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfRank = CursorUtil.getColumnIndex(_cursor, "rank");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndex(_cursor, "remote_id");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndex(_cursor, "event_type");
      final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndex(_cursor, "is_enabled");
      final int _cursorIndexOfIsTriggerable = CursorUtil.getColumnIndex(_cursor, "is_triggerable");
      final int _cursorIndexOfIsActivateStateChangeable = CursorUtil.getColumnIndex(_cursor, "is_activate_state_changeable");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndex(_cursor, "device_id");
      while (_cursor.moveToNext()) {
        // Programs with a NULL device_id are skipped, because they have no key to attach to.
        if (_cursor.isNull(_itemKeyIndex)) {
          continue;
        }
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Only rows whose device_id has a list in this map produce an entity.
        final ArrayList<NamedProgramDeviceEntity> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final NamedProgramDeviceEntity _item_1 = new NamedProgramDeviceEntity();
          // Every column is optional on read: an absent one is skipped rather than causing an
          // error.
          if (_cursorIndexOfId != -1) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item_1.setId(_tmpId);
          }
          if (_cursorIndexOfName != -1) {
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item_1.setName(_tmpName);
          }
          if (_cursorIndexOfRank != -1) {
            final int _tmpRank;
            _tmpRank = _cursor.getInt(_cursorIndexOfRank);
            _item_1.setRank(_tmpRank);
          }
          if (_cursorIndexOfRemoteId != -1) {
            final String _tmpRemoteId;
            _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
            _item_1.setRemoteId(_tmpRemoteId);
          }
          if (_cursorIndexOfEventType != -1) {
            _item_1.setEventType(EventTypeConverter.toEventType(_cursor.getInt(_cursorIndexOfEventType)));
          }
          if (_cursorIndexOfIsEnabled != -1) {
            final boolean _tmpIsEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
            _tmpIsEnabled = _tmp != 0;
            _item_1.setEnabled(_tmpIsEnabled);
          }
          if (_cursorIndexOfIsTriggerable != -1) {
            final boolean _tmpIsTriggerable;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsTriggerable);
            _tmpIsTriggerable = _tmp_1 != 0;
            _item_1.setTriggerable(_tmpIsTriggerable);
          }
          if (_cursorIndexOfIsActivateStateChangeable != -1) {
            final boolean _tmpIsActivateStateChangeable;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsActivateStateChangeable);
            _tmpIsActivateStateChangeable = _tmp_2 != 0;
            _item_1.setActivateStateChangeable(_tmpIsActivateStateChangeable);
          }
          if (_cursorIndexOfDeviceId != -1) {
            final int _tmpDeviceId;
            _tmpDeviceId = _cursor.getInt(_cursorIndexOfDeviceId);
            _item_1.setDeviceId(_tmpDeviceId);
          }
          // Adds the program to its device's list, which is the same list object the caller keeps.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Replaces each key's null placeholder with the device entity of that id. Unlike the list
   * helpers, it stores new objects in the map, so chunked results must be copied back.
   */
  private void __fetchRelationshipdeviceAscomObretorAndroidcvAppDatabaseEntityNamedDeviceEntity(
      final LongSparseArray<NamedDeviceEntity> _map) {
    // Returns at once when no parent ids were collected, for example when the only row had a NULL
    // device_id.
    if (_map.isEmpty()) {
      return;
    }
    // SQLite bind parameter limit: fetch in chunks of 999 keys, then copy the results back
    if (_map.size() > 999) {
      // Here the inner map gets fresh null placeholders instead of sharing values. Entities the
      // recursive call stores live only in the inner map until putAll copies them back. Example:
      // 1500 keys become 999 then 501, each followed by putAll.
      LongSparseArray<NamedDeviceEntity> _tmpInnerMap = new LongSparseArray<NamedDeviceEntity>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipdeviceAscomObretorAndroidcvAppDatabaseEntityNamedDeviceEntity(_tmpInnerMap);
          // putAll writes the chunk's entries, filled or still null, back under the same keys in
          // the caller's map.
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<NamedDeviceEntity>(999);
          _tmpIndex = 0;
        }
      }
      // Handles the final partial chunk and copies its results back in the same way.
      if (_tmpIndex > 0) {
        __fetchRelationshipdeviceAscomObretorAndroidcvAppDatabaseEntityNamedDeviceEntity(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects parent devices by primary key `id`. The key column read back below is therefore
    // `id`, not `device_id`.
    _stringBuilder.append("SELECT `id`,`name`,`rank`,`category_id`,`product_id`,`notifications`,`access_hostname`,`access_port`,`access_hostname_loopback`,`access_port_loopback`,`access_username`,`access_password`,`device_properties` FROM `device` WHERE `id` IN (");
    final int _inputSize = _map.size();
    // Adds one placeholder per collected parent id. Example: 2 keys give IN (?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds every key in ascending order, since LongSparseArray stores its keys sorted.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // The match key is the device's own id column. If it is absent, no placeholder can be
      // filled.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfRank = CursorUtil.getColumnIndex(_cursor, "rank");
      final int _cursorIndexOfCategoryDevice = CursorUtil.getColumnIndex(_cursor, "category_id");
      final int _cursorIndexOfProductCode = CursorUtil.getColumnIndex(_cursor, "product_id");
      final int _cursorIndexOfNotifications = CursorUtil.getColumnIndex(_cursor, "notifications");
      final int _cursorIndexOfAccessHostname = CursorUtil.getColumnIndex(_cursor, "access_hostname");
      final int _cursorIndexOfAccessPort = CursorUtil.getColumnIndex(_cursor, "access_port");
      final int _cursorIndexOfAccessHostnameLoopback = CursorUtil.getColumnIndex(_cursor, "access_hostname_loopback");
      final int _cursorIndexOfAccessPortLoopback = CursorUtil.getColumnIndex(_cursor, "access_port_loopback");
      final int _cursorIndexOfAccessUsername = CursorUtil.getColumnIndex(_cursor, "access_username");
      final int _cursorIndexOfAccessPassword = CursorUtil.getColumnIndex(_cursor, "access_password");
      final int _cursorIndexOfDeviceProperties = CursorUtil.getColumnIndex(_cursor, "device_properties");
      while (_cursor.moveToNext()) {
        // A row with a NULL id cannot match any key, so it is skipped.
        if (_cursor.isNull(_itemKeyIndex)) {
          continue;
        }
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // containsKey is used instead of a get-and-null check, because every value starts as a
        // null placeholder and get would return null for keys that are wanted.
        if (_map.containsKey(_tmpKey)) {
          // A new entity is built for each matching row, with each column copied only when the
          // cursor provides it.
          final NamedDeviceEntity _item_1 = new NamedDeviceEntity();
          if (_cursorIndexOfId != -1) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item_1.setId(_tmpId);
          }
          if (_cursorIndexOfName != -1) {
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item_1.setName(_tmpName);
          }
          if (_cursorIndexOfRank != -1) {
            final int _tmpRank;
            _tmpRank = _cursor.getInt(_cursorIndexOfRank);
            _item_1.setRank(_tmpRank);
          }
          if (_cursorIndexOfCategoryDevice != -1) {
            // The category integer is decoded with the converter's toCategoryDevice, reversing the
            // bind-time encoding.
            _item_1.setCategoryDevice(CategoryDeviceConverter.toCategoryDevice(_cursor.getInt(_cursorIndexOfCategoryDevice)));
          }
          if (_cursorIndexOfProductCode != -1) {
            final int _tmpProductCode;
            _tmpProductCode = _cursor.getInt(_cursorIndexOfProductCode);
            _item_1.setProductCode(_tmpProductCode);
          }
          if (_cursorIndexOfNotifications != -1) {
            final boolean _tmpNotifications;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfNotifications);
            _tmpNotifications = _tmp != 0;
            _item_1.setNotifications(_tmpNotifications);
          }
          if (_cursorIndexOfAccessHostname != -1) {
            final String _tmpAccessHostname;
            _tmpAccessHostname = _cursor.getString(_cursorIndexOfAccessHostname);
            _item_1.setAccessHostname(_tmpAccessHostname);
          }
          if (_cursorIndexOfAccessPort != -1) {
            final int _tmpAccessPort;
            _tmpAccessPort = _cursor.getInt(_cursorIndexOfAccessPort);
            _item_1.setAccessPort(_tmpAccessPort);
          }
          if (_cursorIndexOfAccessHostnameLoopback != -1) {
            final String _tmpAccessHostnameLoopback;
            _tmpAccessHostnameLoopback = _cursor.getString(_cursorIndexOfAccessHostnameLoopback);
            _item_1.setAccessHostnameLoopback(_tmpAccessHostnameLoopback);
          }
          if (_cursorIndexOfAccessPortLoopback != -1) {
            final int _tmpAccessPortLoopback;
            _tmpAccessPortLoopback = _cursor.getInt(_cursorIndexOfAccessPortLoopback);
            _item_1.setAccessPortLoopback(_tmpAccessPortLoopback);
          }
          if (_cursorIndexOfAccessUsername != -1) {
            final String _tmpAccessUsername;
            _tmpAccessUsername = _cursor.getString(_cursorIndexOfAccessUsername);
            _item_1.setAccessUsername(_tmpAccessUsername);
          }
          if (_cursorIndexOfAccessPassword != -1) {
            final String _tmpAccessPassword;
            _tmpAccessPassword = _cursor.getString(_cursorIndexOfAccessPassword);
            _item_1.setAccessPassword(_tmpAccessPassword);
          }
          if (_cursorIndexOfDeviceProperties != -1) {
            // The properties string is rebuilt into its object by the converter. A NULL column
            // passes null to it.
            _item_1.setDeviceProperties(DevicePropertiesConverter.toProperties(_cursor.getString(_cursorIndexOfDeviceProperties)));
          }
          // Overwrites the placeholder with the loaded device. Keys that no row matched keep their
          // null value, which the callers treat as a missing parent.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
