/*
 * Checks how the app's database is first built and opened: from the old shared-preferences
 * configuration, from nothing, by migrating a hand-made version 1 file, and refusing a file whose
 * stored identity belongs to another schema. Each test begins and ends with
 * DatabaseTestSupport.resetSingletons, so it gets its own AppDatabase instance over a fresh file.
 * createdDatabase opens the file and waits until the app reports creation finished. Every read
 * then goes through onDisk, so it runs on the app's disk executor as the app's own queries do.
 */
package com.obretor.androidcv.app.database;

import static com.obretor.androidcv.app.database.DatabaseTestSupport.application;
import static com.obretor.androidcv.app.database.DatabaseTestSupport.createdDatabase;
import static com.obretor.androidcv.app.database.DatabaseTestSupport.onDisk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.obretor.androidcv.app.database.entity.MosaicMediaItemEntity;
import com.obretor.androidcv.app.database.entity.MosaicMediaWithItems;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.database.entity.PreferencesEntity;
import com.obretor.androidcv.app.model.MosaicMediaItem;
import com.obretor.androidcv.app.model.NamedDevice;
import com.obretor.androidcv.app.model.NamedStreamDevice;
import com.obretor.androidcv.app.model.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * The Robolectric runner supplies the app's CVApplication, shared preferences and an SQLite
 * database without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    /**
     * These table definitions are the version 1 layout. The migration test runs them before
     * inserting rows, so a column missing here would make its INSERT fail before the app ever
     * opens the file.
     */
    private static final String DEVICE = "CREATE TABLE `device` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `rank` INTEGER NOT NULL, `category_id` INTEGER NOT NULL, `product_id` INTEGER NOT NULL, `notifications` INTEGER NOT NULL, `access_hostname` TEXT, `access_port` INTEGER NOT NULL, `access_hostname_loopback` TEXT, `access_port_loopback` INTEGER NOT NULL, `access_username` TEXT, `access_password` TEXT, `device_properties` TEXT)";
    /**
     * Deleting a device cascades to its streams through device_id; the migration test relies on
     * this cascade to remove stream 10.
     */
    private static final String DEVICE_STREAM = "CREATE TABLE `device_stream` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `rank` INTEGER NOT NULL, `type` INTEGER NOT NULL, `imported` INTEGER NOT NULL, `capacity_ptz` INTEGER NOT NULL, `device_id` INTEGER NOT NULL, `stream_framerate` INTEGER NOT NULL, `stream_framerate_period` INTEGER NOT NULL, `stream_rotation` INTEGER NOT NULL, `stream_resolution` TEXT, `stream_channelid` TEXT, `stream_requesturi` TEXT, `access_protocol` INTEGER NOT NULL, `access_port` INTEGER NOT NULL, `stream_codec` TEXT, `video_crop` TEXT, `access_opts` INTEGER NOT NULL, FOREIGN KEY(`device_id`) REFERENCES `device`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )";
    private static final String MOSAIC = "CREATE TABLE `mosaic` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `rank` INTEGER NOT NULL)";
    private static final String PREFERENCES = "CREATE TABLE `preferences` (`id` INTEGER NOT NULL, `properties` TEXT, PRIMARY KEY(`id`))";

    /**
     * Clearing first drops any instance a previous test left in the static fields.
     */
    @Before
    public void setUp() throws Exception {
        DatabaseTestSupport.resetSingletons();
    }

    /**
     * Clearing afterwards closes the database this test opened, so the file is released before the
     * next test.
     */
    @After
    public void tearDown() throws Exception {
        DatabaseTestSupport.resetSingletons();
    }

    /**
     * Two old-style devices and three settings are stored under the keys the first start reads;
     * the assertions follow each one into the tables.
     */
    @Test
    public void firstStartCreatesTheDatabaseFromTheOldConfiguration() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(application());
        // commit() returns only after the values are written, so they are in place when the
        // database's creation reads them.
        prefs.edit()
                .putString("password", "secret")
                .putBoolean("draw_fps", true)
                .putInt("quality", 55)
                .putString("server0", legacyDevice("com.example.Server", "Site"))
                .putString("speaker0", legacyDevice("com.example.AxisSpeaker", "Hall"))
                .commit();

        AppDatabase database = createdDatabase();

        // The query's row order is not pinned, so the server is picked by its category and the
        // speaker is the other entry.
        List<NamedDeviceWithRelations> devices = onDisk(() -> database.namedDeviceDao().loadAllNamedDeviceWithStreamsDirect());
        assertEquals(2, devices.size());
        NamedDeviceWithRelations server = devices.get(0).namedDeviceEntity.getCategoryDevice() == NamedDevice.CategoryDevice.CategoryServer ? devices.get(0) : devices.get(1);
        NamedDeviceWithRelations speaker = devices.get(devices.indexOf(server) == 0 ? 1 : 0);
        assertEquals("Site", server.namedDeviceEntity.getName());
        assertTrue(server.namedDeviceEntity.getNotifications());
        // The host comes from the serialized map that legacyDevice builds.
        assertEquals("localhost", server.namedDeviceEntity.getAccessHostname());
        // A server row gets no stream, while the speaker gets exactly one audio stream named after
        // its label, "Hall".
        assertTrue(server.namedStreamDeviceEntityList.isEmpty());
        assertEquals(NamedDevice.CategoryDevice.CategorySpeaker, speaker.namedDeviceEntity.getCategoryDevice());
        assertEquals(1, speaker.namedStreamDeviceEntityList.size());
        assertEquals(NamedStreamDevice.TypeNamedStreamDevice.TypeAudio, speaker.namedStreamDeviceEntityList.get(0).getType());
        assertEquals("Hall", speaker.namedStreamDeviceEntityList.get(0).getName());

        PreferencesEntity preferences = onDisk(() -> database.preferencesDao().loadPreferencesDirect());
        // A stored password turns the startup password on; the next test, with none stored,
        // expects it off.
        assertTrue(preferences.isPasswordStartup());
        assertEquals("secret", preferences.getPassword());
        assertEquals(55, preferences.getStreamQuality());
        // draw_fps=true adds the FPS flag to the default media-info flags, so the expected value
        // is g_iMediaInfosDefault OR MediaInfosFPS.value.
        assertEquals(Preferences.g_iMediaInfosDefault | Preferences.MediaInfosFlags.MediaInfosFPS.value, preferences.getViewInfosFlags());
    }

    @Test
    public void firstStartWithoutOldConfigurationHoldsTheDefaultPreferencesOnly() throws Exception {
        // With no old keys stored, creation leaves the device table empty and writes only a
        // default preferences row.
        AppDatabase database = createdDatabase();

        assertTrue(onDisk(() -> database.namedDeviceDao().loadAllNamedDeviceWithStreamsDirect()).isEmpty());
        PreferencesEntity preferences = onDisk(() -> database.preferencesDao().loadPreferencesDirect());
        assertFalse(preferences.isPasswordStartup());
        // 70 is the default stream quality; compare the 55 carried over from the old configuration
        // in the first test.
        assertEquals(70, preferences.getStreamQuality());
    }

    @Test
    public void aVersion1DatabaseIsMigratedWithItsRowsKept() throws Exception {
        // The file must sit at the name the app opens; otherwise the app would build a fresh
        // database and the row checks would fail. mkdirs creates the databases folder, which a
        // fresh data directory may lack.
        File file = application().getDatabasePath("db");
        file.getParentFile().mkdirs();
        // The framework's SQLiteDatabase writes the file directly, so none of the app's schema is
        // applied.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        v1.execSQL(DEVICE);
        v1.execSQL(DEVICE_STREAM);
        v1.execSQL("CREATE INDEX `index_device_stream_device_id` ON `device_stream` (`device_id`)");
        v1.execSQL(MOSAIC);
        // Version 1 tied an item to its stream by a foreign key; version 2 does it by triggers.
        v1.execSQL("CREATE TABLE `mosaic_item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `rank` INTEGER NOT NULL, `item_id` INTEGER NOT NULL, `mosaic_id` INTEGER NOT NULL, FOREIGN KEY(`mosaic_id`) REFERENCES `mosaic`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`item_id`) REFERENCES `device_stream`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        v1.execSQL(PREFERENCES);
        // The master table holds an identity that is not this schema's. Because the stored version
        // is 1, opening takes the migration path, and the reopen at the end checks that the
        // identity was replaced.
        v1.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        v1.execSQL("INSERT INTO room_master_table VALUES(42, 'version1')");
        // Rows are inserted with explicit ids so that the links can be followed: stream 10 belongs
        // to device 1, and item 7 puts stream 10 into mosaic 3.
        v1.execSQL("INSERT INTO device (id, name, rank, category_id, product_id, notifications, access_port, access_port_loopback) VALUES (1, 'Site', 0, 1, 0, 0, 80, 0)");
        v1.execSQL("INSERT INTO device_stream (id, name, rank, type, imported, capacity_ptz, device_id, stream_framerate, stream_framerate_period, stream_rotation, access_protocol, access_port, access_opts) VALUES (10, 'Entrance', 0, 0, 1, 0, 1, 0, 2, 0, 1, 0, 0)");
        v1.execSQL("INSERT INTO mosaic (id, name, rank) VALUES (3, 'Ground floor', 0)");
        v1.execSQL("INSERT INTO mosaic_item (id, rank, item_id, mosaic_id) VALUES (7, 0, 10, 3)");
        // The preferences text is one key=value line; after migration it must read back as a
        // network timeout of 9.
        v1.execSQL("INSERT INTO preferences (id, properties) VALUES (0, 'settings.network.timeout=9\n')");
        // setVersion stores SQLite's user version, which decides which migrations run on the next
        // open.
        v1.setVersion(1);
        // Closing releases the file before the app opens it.
        v1.close();

        AppDatabase database = createdDatabase();

        List<NamedDeviceWithRelations> devices = onDisk(() -> database.namedDeviceDao().loadAllNamedDeviceWithStreamsDirect());
        assertEquals(1, devices.size());
        assertEquals("Entrance", devices.get(0).namedStreamDeviceEntityList.get(0).getName());
        // The version 1 file has no program table, so the device reads back with an empty program
        // list.
        assertTrue(devices.get(0).namedProgramDeviceEntityList.isEmpty());
        List<MosaicMediaWithItems> mosaics = onDisk(() -> database.mosaicMediaDao().loadAllMosaicMediaWithItemsDirect());
        MosaicMediaItemEntity item = mosaics.get(0).mosaicMediaItemEntityList.get(0);
        assertEquals("Ground floor", mosaics.get(0).mosaicMediaEntity.getName());
        // Version 1 items had no type column, so the migrated item must read as a stream-device
        // item pointing at stream 10.
        assertEquals(MosaicMediaItem.TypeItem.TypeStreamDevice, item.getTypeItem());
        assertEquals(10, item.getItemId());
        assertEquals(9, onDisk(() -> database.preferencesDao().loadPreferencesDirect()).getNetworkTimeout());

        // The migration's trigger now removes the item with its stream.
        onDisk(() -> database.namedDeviceDao().deleteNamedDevice(1));
        // Deleting device 1 removes stream 10 by cascade and then item 7, leaving mosaic 3 in
        // place but empty.
        assertTrue(onDisk(() -> database.mosaicMediaDao().loadAllMosaicMediaWithItemsDirect()).get(0).mosaicMediaItemEntityList.isEmpty());

        // The migrated database carries this schema's identity and opens again.
        DatabaseTestSupport.resetSingletons();
        // Resetting closes the migrated instance, so this open reads the file again and must pass
        // the identity check that the next test shows failing.
        AppDatabase reopened = createdDatabase();
        assertEquals(1, onDisk(() -> reopened.mosaicMediaDao().loadAllMosaicMediaWithItemsDirect()).size());
    }

    @Test
    public void aDatabaseOfAnotherSchemaIsRefused() throws Exception {
        File file = application().getDatabasePath("db");
        file.getParentFile().mkdirs();
        SQLiteDatabase other = SQLiteDatabase.openOrCreateDatabase(file, null);
        other.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        other.execSQL("INSERT INTO room_master_table VALUES(42, 'another schema')");
        other.setVersion(2);
        other.close();

        // createdDatabase is not used here, because its wait for the creation flag would time out
        // on a refused file.
        AppDatabase database = application().getDatabase();
        try {
            // The open runs on the disk thread, so its IllegalStateException arrives wrapped in
            // the ExecutionException that FutureTask.get throws.
            onDisk(() -> database.getOpenHelper().getWritableDatabase());
            // fail throws an AssertionError, which the catch below does not take, so an open that
            // succeeds fails the test.
            fail("opened");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof IllegalStateException);
        }
    }

    /**
     * Builds a device in the old configuration's form: a HashMap of fields written with Java
     * serialization and stored as Base64 text. The "class" entry names the device kind, and each
     * host and port pair gives the two addresses.
     */
    private static String legacyDevice(String className, String label) throws Exception {
        HashMap<String, Object> data = new HashMap<>();
        data.put("class", className);
        data.put("label", label);
        data.put("host", "localhost");
        data.put("port", 8080);
        data.put("host2", "localhost");
        data.put("port2", 8081);
        data.put("user", "admin");
        data.put("password", "pass");
        data.put("notifications", true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream flushes its buffered data into bytes before toByteArray reads them.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(data);
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }
}
