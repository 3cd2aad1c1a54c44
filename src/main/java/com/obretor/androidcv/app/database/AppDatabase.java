/*
 * Declares the Room database over seven entity tables at schema version 2 and hands out one shared
 * instance, created under a class lock. When Room first creates the file, a callback installs two
 * SQLite triggers that delete mosaic_item rows pointing at a deleted stream or program device. It
 * then imports devices, streams and preferences from the old configuration on the disk executor
 * and signals readiness through a LiveData flag. Version-1 files are upgraded by a migration that
 * adds the program table, rebuilds mosaic_item with an item_type column and installs the same
 * triggers. Observers should wait on getDatabaseCreated() before reading data.
 */
package com.obretor.androidcv.app.database;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.obretor.androidcv.app.AppExecutors;
import com.obretor.androidcv.app.database.dao.MosaicMediaDao;
import com.obretor.androidcv.app.database.dao.NamedDeviceDao;
import com.obretor.androidcv.app.database.dao.PreferencesDao;
import com.obretor.androidcv.app.database.entity.ActionProgramEntity;
import com.obretor.androidcv.app.database.entity.MosaicEntity;
import com.obretor.androidcv.app.database.entity.MosaicMediaEntity;
import com.obretor.androidcv.app.database.entity.NamedDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.database.entity.NamedProgramDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedStreamDeviceEntity;
import com.obretor.androidcv.app.database.entity.PreferencesEntity;

import java.util.List;

@Database(entities = { NamedDeviceEntity.class, NamedStreamDeviceEntity.class,
        NamedProgramDeviceEntity.class, ActionProgramEntity.class,
        MosaicEntity.class, MosaicMediaEntity.class, PreferencesEntity.class }, version = 2, exportSchema = false)
@TypeConverters({DeviceTypeConverters.class, MosaicTypeConverters.class})
public abstract class AppDatabase extends RoomDatabase {

    private static final boolean LOAD_PRESENTATION_MODE = false;

    // Assigned once inside getInstance under the class lock; every later caller receives the same
    // object.
    static private AppDatabase g_instance = null;

    // The steps must run in this order: existing mosaic_item rows are copied into the new table
    // before the old one is dropped, and the triggers need device_program and the rebuilt
    // mosaic_item to exist already.
    static private final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Create device_program
            database.execSQL("CREATE TABLE IF NOT EXISTS device_program " +
                    "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "name TEXT, " +
                    "rank INTEGER NOT NULL DEFAULT 100, " +
                    "remote_id TEXT, " +
                    "event_type INTEGER, " +
                    "is_enabled INTEGER NOT NULL, " +
                    "is_triggerable INTEGER NOT NULL, " +
                    "is_activate_state_changeable INTEGER NOT NULL, " +
                    "device_id INTEGER NOT NULL, " +
                    "FOREIGN KEY(device_id) REFERENCES device(id) ON UPDATE NO ACTION ON DELETE CASCADE " +
                    ")");
            // Indexes the foreign key column so that cascading deletes from device need not scan
            // the whole device_program table.
            database.execSQL("CREATE INDEX IF NOT EXISTS index_device_program_device_id ON device_program (device_id)");

            // Create mosaic_item_tmp
            database.execSQL("CREATE TABLE IF NOT EXISTS mosaic_item_tmp " +
                    "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "rank INTEGER NOT NULL, " +
                    "item_id INTEGER NOT NULL, " +
                    "mosaic_id INTEGER NOT NULL, " +
                    "item_type INTEGER, " +
                    "FOREIGN KEY(mosaic_id) REFERENCES mosaic(id) ON UPDATE NO ACTION ON DELETE CASCADE " +
                    ")");
            // Every existing item gets item_type 1, the value the stream trigger matches, so all
            // items from before the upgrade count as stream items; ids are kept unchanged.
            database.execSQL("INSERT INTO mosaic_item_tmp (id, rank, item_id, mosaic_id, item_type) SELECT id, rank, item_id, mosaic_id, 1 FROM mosaic_item");
            database.execSQL("DROP TABLE mosaic_item");
            database.execSQL("ALTER TABLE mosaic_item_tmp RENAME TO mosaic_item");
            // Dropping the old table also dropped its index, so the index is recreated under the
            // same name on the renamed table.
            database.execSQL("CREATE INDEX IF NOT EXISTS index_mosaic_item_mosaic_id ON mosaic_item (`mosaic_id`)");

            // Triggers stand in for a foreign key because item_id can point at device_stream (type
            // 1) or at device_program (type 3); deleting either row removes its mosaic items
            // first.
            database.execSQL("CREATE TRIGGER fkd_device_stream_id BEFORE DELETE ON device_stream FOR EACH ROW BEGIN DELETE FROM mosaic_item WHERE item_type=1 AND item_id=OLD.id; END");
            database.execSQL("CREATE TRIGGER fkd_device_program_id BEFORE DELETE ON device_program FOR EACH ROW BEGIN DELETE FROM mosaic_item WHERE item_type=3 AND item_id=OLD.id; END");
        }
    };

    // Emits true once the database file exists or the first-run import finishes; it holds no value
    // before that and is never set to false.
    public LiveData<Boolean> getDatabaseCreated() {
        return m_bIsDatabaseCreated;
    }

    private final MutableLiveData<Boolean> m_bIsDatabaseCreated = new MutableLiveData<>();

    public abstract NamedDeviceDao namedDeviceDao();
    public abstract PreferencesDao preferencesDao();
    public abstract MosaicMediaDao mosaicMediaDao();

    public static AppDatabase getInstance(final Context context, final AppExecutors appExecutors) {
        if (g_instance == null) {
            synchronized (AppDatabase.class) {
                if (g_instance == null) {
                    // The application context is used so the long-lived singleton does not keep a
                    // shorter-lived context alive.
                    g_instance = buildDatabase(context.getApplicationContext(), appExecutors);
                    g_instance.updateDatabaseCreated(context.getApplicationContext());
                }
            }
        }
        return g_instance;
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void updateDatabaseCreated(final Context context) {
        // A file left by an earlier run means the data is already present; on a fresh install the
        // file is usually absent here, since Room opens it lazily, and readiness is signalled
        // later by the onCreate callback.
        if (context.getDatabasePath("db").exists()) {
            setDatabaseCreated();
        }
    }

    private void setDatabaseCreated() {
        // postValue works from any thread, which matters because one caller runs on the disk
        // executor.
        m_bIsDatabaseCreated.postValue(true);
    }

    private static AppDatabase buildDatabase(final Context appContext, final AppExecutors appExecutors) {
        RoomDatabase.Builder<AppDatabase> roomBuilder = Room.databaseBuilder(appContext, AppDatabase.class, "db");
        // onCreate runs only when Room creates a new file, not when it migrates a version-1 file,
        // so each file gets the triggers from either this callback or MIGRATION_1_2, never both.
        roomBuilder.addCallback(new RoomDatabase.Callback() {
            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                super.onCreate(db);

                // Create the triggers cleaning mosaic items, one statement per call
                db.execSQL("CREATE TRIGGER fkd_device_stream_id BEFORE DELETE ON device_stream FOR EACH ROW BEGIN DELETE FROM mosaic_item WHERE item_type=1 AND item_id=OLD.id; END");
                db.execSQL("CREATE TRIGGER fkd_device_program_id BEFORE DELETE ON device_program FOR EACH ROW BEGIN DELETE FROM mosaic_item WHERE item_type=3 AND item_id=OLD.id; END");

                // The import runs on the disk executor, not on the thread opening the database;
                // getInstance there returns the singleton already stored in g_instance.
                appExecutors.diskIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        AppDatabase database = AppDatabase.getInstance(appContext, appExecutors);
                        List<NamedDeviceWithRelations> namedDeviceWithRelationsList = DataGenerator.generateNamedDeviceWithStreamsListFromOldConfiguration(appContext);
                        PreferencesEntity preferences = DataGenerator.generatePreferencesFromOldConfiguration(appContext);
                        insertData(database, namedDeviceWithRelationsList, preferences);

                        // Notify that the database was created and it's ready to be used
                        database.setDatabaseCreated();

                        // Force reset Firebase instance ID
                        appExecutors.networkIO().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the network executor after the import and the created
                                // flag are done, so it does not delay readiness.
                                DataGenerator.forceResetFirebaseInstanceId();
                            }
                        });
                    }
                });
            }
        });

        // Register migrations
        roomBuilder.addMigrations(MIGRATION_1_2);

        // No destructive fallback is configured, so opening a file whose version has no registered
        // migration path makes Room throw.
        return roomBuilder.build();
    }

    // Devices, their streams and preferences are inserted in one transaction, so a failure inserts
    // none of them.
    private static void insertData(final AppDatabase database,
                                   final List<NamedDeviceWithRelations> namedDeviceWithRelationsList,
                                   final PreferencesEntity preferencesEntity) {
        database.runInTransaction(new Runnable() {
            @Override
            public void run() {
                for (NamedDeviceWithRelations namedDeviceWithRelations : namedDeviceWithRelationsList) {
                    // The generated row id, narrowed to int, becomes the parent id of each stream
                    // before the streams are inserted.
                    int deviceId = (int)database.namedDeviceDao().insert(namedDeviceWithRelations.namedDeviceEntity);
                    // A device with a null stream list is inserted alone.
                    if (namedDeviceWithRelations.namedStreamDeviceEntityList != null) {
                        for (NamedStreamDeviceEntity namedStreamDeviceEntity : namedDeviceWithRelations.namedStreamDeviceEntityList) {
                            namedStreamDeviceEntity.setParentNamedDeviceId(deviceId);
                        }
                        database.namedDeviceDao().insertAllStreams(namedDeviceWithRelations.namedStreamDeviceEntityList);
                    }
                }

                // Preferences are inserted after all devices, inside the same transaction.
                database.preferencesDao().insert(preferencesEntity);
            }
        });
    }
}
