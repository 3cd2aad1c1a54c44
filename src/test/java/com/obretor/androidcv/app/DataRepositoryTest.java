package com.obretor.androidcv.app;

import static com.obretor.androidcv.app.database.DatabaseTestSupport.application;
import static com.obretor.androidcv.app.database.DatabaseTestSupport.createdDatabase;
import static com.obretor.androidcv.app.database.DatabaseTestSupport.onDisk;
import static com.obretor.androidcv.app.database.DatabaseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.SparseIntArray;

import androidx.lifecycle.LiveData;

import com.obretor.androidcv.app.database.AppDatabase;
import com.obretor.androidcv.app.database.DatabaseTestSupport;
import com.obretor.androidcv.app.database.entity.MosaicMediaEntity;
import com.obretor.androidcv.app.database.entity.MosaicMediaItemEntity;
import com.obretor.androidcv.app.database.entity.MosaicMediaWithItems;
import com.obretor.androidcv.app.database.entity.NamedDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.database.entity.NamedProgramDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedStreamDeviceEntity;
import com.obretor.androidcv.app.database.entity.PreferencesEntity;
import com.obretor.androidcv.app.model.MosaicMediaItem;
import com.obretor.androidcv.app.model.NamedDevice;
import com.obretor.androidcv.app.model.NamedStreamDevice;
import com.obretor.toolkit.core.protocol.IAccessProtocol;
import com.obretor.toolkit.core.type.Period;
import com.obretor.toolkit.device.DeviceProgram;
import com.obretor.toolkit.device.IVideoDevice;
import com.obretor.toolkit.device.IVideoResolution;
import com.obretor.toolkit.device.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Named devices, mosaics and preferences saved and read back through the app's repository.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRepositoryTest {

    private AppDatabase m_database;
    private DataRepository m_repository;

    @Before
    public void setUp() throws Exception {
        DatabaseTestSupport.resetSingletons();
        m_database = createdDatabase();
        m_repository = application().getRepository();
    }

    @After
    public void tearDown() throws Exception {
        DatabaseTestSupport.resetSingletons();
    }

    @Test
    public void namedDevicesWithStreamsAndProgramsAreSavedListedReorderedAndDeleted() throws Exception {
        NamedDeviceEntity site = server("Site");
        int siteId = save(site, Arrays.asList(stream(site, "1"), stream(site, "2")), Collections.singletonList(program(site, "p1")));
        int depotId = save(server("Depot"), null, null);

        NamedDeviceWithRelations saved = device(siteId);
        assertEquals("Site", saved.namedDeviceEntity.getName());
        assertEquals(2, saved.namedStreamDeviceEntityList.size());
        assertSame(saved.namedDeviceEntity, saved.namedStreamDeviceEntityList.get(0).getParentNamedDevice());
        assertEquals("p1", saved.namedProgramDeviceEntityList.get(0).getRemoteId());
        assertSame(saved.namedDeviceEntity, saved.namedProgramDeviceEntityList.get(0).getParentNamedDevice());

        SparseIntArray rankToId = new SparseIntArray();
        rankToId.put(0, depotId);
        rankToId.put(1, siteId);
        onDisk(() -> m_repository.updateNamedDeviceRank(rankToId));
        assertEquals(Arrays.asList("Depot", "Site"), deviceNames());

        int streamId = saved.namedStreamDeviceEntityList.get(0).getId();
        onDisk(() -> m_repository.deleteNamedDevice(siteId));
        assertEquals(Collections.singletonList("Depot"), deviceNames());
        assertNull(onDisk(() -> m_repository.getNamedStreamDeviceDirect(streamId)));
        assertNull(onDisk(() -> m_repository.getNamedProgramDeviceDirect(saved.namedProgramDeviceEntityList.get(0).getId())));
    }

    @Test
    public void streamAndProgramRanksAreUpdated() throws Exception {
        NamedDeviceEntity site = server("Site");
        NamedDeviceWithRelations saved = device(save(site, Collections.singletonList(stream(site, "1")), Collections.singletonList(program(site, "p1"))));
        int streamId = saved.namedStreamDeviceEntityList.get(0).getId();
        int programId = saved.namedProgramDeviceEntityList.get(0).getId();
        // A new program comes after the streams.
        assertEquals(100, saved.namedProgramDeviceEntityList.get(0).getRank());

        SparseIntArray streamRanks = new SparseIntArray();
        streamRanks.put(4, streamId);
        SparseIntArray programRanks = new SparseIntArray();
        programRanks.put(2, programId);
        onDisk(() -> m_repository.updateNamedStreamDeviceRank(streamRanks, programRanks));

        assertEquals(4, onDisk(() -> m_repository.getNamedStreamDeviceDirect(streamId)).getRank());
        assertEquals(2, onDisk(() -> m_repository.getNamedProgramDeviceDirect(programId)).getRank());
    }

    @Test
    public void storedTypesComeBackAsSaved() throws Exception {
        NamedDeviceEntity site = server("Site");
        site.addDeviceProperties("device.model", "M-1");
        NamedStreamDeviceEntity stream = stream(site, "7");
        stream.setType(NamedStreamDevice.TypeNamedStreamDevice.TypeIOPort);
        stream.setCapacityPTZ(NamedStreamDevice.CapacityPTZ.CapacityPTZ_Enabled);
        stream.setStreamFrameratePeriod(Period.Unit.Minute);
        stream.setStreamRotation(IVideoDevice.Rotation.Rotation180);
        stream.setStreamResolution(new IVideoResolution("640x480"));
        stream.setAccessProtocol(IAccessProtocol.Protocol.RTSP);
        NamedProgramDeviceEntity program = program(site, "p1");
        program.setEventType(DeviceProgram.Event.EventIOPortActivated);
        program.setEnabled(true);

        NamedDeviceWithRelations saved = device(save(site, Collections.singletonList(stream), Collections.singletonList(program)));

        assertEquals(NamedDevice.CategoryDevice.CategoryServer, saved.namedDeviceEntity.getCategoryDevice());
        assertEquals("M-1", saved.namedDeviceEntity.getDeviceProperties().getValue("device.model"));
        NamedStreamDeviceEntity loaded = saved.namedStreamDeviceEntityList.get(0);
        assertEquals(NamedStreamDevice.TypeNamedStreamDevice.TypeIOPort, loaded.getType());
        assertEquals(NamedStreamDevice.CapacityPTZ.CapacityPTZ_Enabled, loaded.getCapacityPTZ());
        assertEquals(Period.Unit.Minute, loaded.getStreamFrameratePeriod());
        assertEquals(IVideoDevice.Rotation.Rotation180, loaded.getStreamRotation());
        assertEquals("640x480", loaded.getStreamResolution().getValue());
        assertEquals(IAccessProtocol.Protocol.RTSP, loaded.getAccessProtocol());
        assertEquals(DeviceProgram.Event.EventIOPortActivated, saved.namedProgramDeviceEntityList.get(0).getEventType());
        assertTrue(saved.namedProgramDeviceEntityList.get(0).isEnabled());
    }

    @Test
    public void mosaicsWithItemsAreSavedListedReorderedAndDeleted() throws Exception {
        NamedDeviceEntity site = server("Site");
        int streamId = device(save(site, Collections.singletonList(stream(site, "Entrance")), null)).namedStreamDeviceEntityList.get(0).getId();
        onDisk(() -> m_repository.saveMosaicMediaWithItems(mosaic("First"), items(streamItem(streamId))));
        onDisk(() -> m_repository.saveMosaicMediaWithItems(mosaic("Second"), items(streamItem(streamId))));

        List<MosaicMediaWithItems> mosaics = onDisk(() -> m_repository.getMosaicMediaWithItemsListDirect());
        assertEquals(2, mosaics.size());
        MosaicMediaItemEntity item = mosaics.get(0).mosaicMediaItemEntityList.get(0);
        assertEquals(MosaicMediaItem.TypeItem.TypeStreamDevice, item.getTypeItem());
        assertEquals(streamId, item.getItemId());
        int firstId = mosaics.get("First".equals(mosaics.get(0).mosaicMediaEntity.getName()) ? 0 : 1).mosaicMediaEntity.getId();
        int secondId = mosaics.get("First".equals(mosaics.get(0).mosaicMediaEntity.getName()) ? 1 : 0).mosaicMediaEntity.getId();

        SparseIntArray rankToId = new SparseIntArray();
        rankToId.put(0, secondId);
        rankToId.put(1, firstId);
        onDisk(() -> m_repository.updateMosaicMediaRank(rankToId));
        assertEquals(Arrays.asList("Second", "First"), mosaicNames());

        // Shown, a mosaic's items carry their streams.
        LiveData<MosaicMediaWithItems> shown = m_repository.getMosaicMediaWithItems(secondId);
        shown.observeForever(value -> { });
        waitFor(() -> shown.getValue() != null);
        assertEquals("Entrance", shown.getValue().mosaicMediaItemEntityList.get(0).getName());

        onDisk(() -> m_repository.deleteMosaicMedia(firstId));
        assertEquals(Collections.singletonList("Second"), mosaicNames());
        assertEquals(1, itemCount());
    }

    @Test
    public void preferencesAreSavedAndObserved() throws Exception {
        PreferencesEntity preferences = onDisk(() -> m_repository.getPreferencesDirect());
        preferences.setNetworkTimeout(12);
        onDisk(() -> m_repository.savePreferences(preferences));

        assertEquals(12, onDisk(() -> m_repository.getPreferencesDirect()).getNetworkTimeout());
        LiveData<PreferencesEntity> observed = m_repository.getPreferences();
        observed.observeForever(value -> { });
        waitFor(() -> observed.getValue() != null && observed.getValue().getNetworkTimeout() == 12);
    }

    @Test
    public void deletingADeviceTakesItsMosaicItemsWithIt() throws Exception {
        NamedDeviceEntity site = server("Site");
        NamedDeviceWithRelations saved = device(save(site, Collections.singletonList(stream(site, "1")), Collections.singletonList(program(site, "p1"))));
        NamedDeviceEntity depot = server("Depot");
        int otherStreamId = device(save(depot, Collections.singletonList(stream(depot, "1")), null)).namedStreamDeviceEntityList.get(0).getId();
        MosaicMediaItemEntity programItem = streamItem(saved.namedProgramDeviceEntityList.get(0).getId());
        programItem.setTypeItem(MosaicMediaItem.TypeItem.TypeProgramDevice);
        onDisk(() -> m_repository.saveMosaicMediaWithItems(mosaic("Mixed"),
                items(streamItem(saved.namedStreamDeviceEntityList.get(0).getId()), programItem, streamItem(otherStreamId))));

        onDisk(() -> m_repository.deleteNamedDevice(saved.namedDeviceEntity.getId()));

        List<MosaicMediaItemEntity> left = onDisk(() -> m_repository.getMosaicMediaWithItemsListDirect()).get(0).mosaicMediaItemEntityList;
        assertEquals(1, left.size());
        assertEquals(otherStreamId, left.get(0).getItemId());
    }

    @Test
    public void savingALoadedMosaicAgainReplacesItsItems() throws Exception {
        NamedDeviceEntity site = server("Site");
        NamedDeviceWithRelations saved = device(save(site, Arrays.asList(stream(site, "1"), stream(site, "2")), null));
        onDisk(() -> m_repository.saveMosaicMediaWithItems(mosaic("First"), items(streamItem(saved.namedStreamDeviceEntityList.get(0).getId()))));
        MosaicMediaEntity loaded = onDisk(() -> m_repository.getMosaicMediaWithItemsListDirect()).get(0).mosaicMediaEntity;

        onDisk(() -> m_repository.saveMosaicMediaWithItems(loaded, items(streamItem(saved.namedStreamDeviceEntityList.get(1).getId()))));

        List<MosaicMediaWithItems> mosaics = onDisk(() -> m_repository.getMosaicMediaWithItemsListDirect());
        assertEquals(1, mosaics.size());
        assertEquals(saved.namedStreamDeviceEntityList.get(1).getId(), mosaics.get(0).mosaicMediaItemEntityList.get(0).getItemId());
        assertEquals(1, itemCount());
    }

    @Test
    public void aStreamTakesTheSameItemRankInEveryMosaic() throws Exception {
        NamedDeviceEntity site = server("Site");
        int streamId = device(save(site, Collections.singletonList(stream(site, "1")), null)).namedStreamDeviceEntityList.get(0).getId();
        onDisk(() -> m_repository.saveMosaicMediaWithItems(mosaic("First"), items(streamItem(streamId))));
        onDisk(() -> m_repository.saveMosaicMediaWithItems(mosaic("Second"), items(streamItem(streamId))));

        SparseIntArray streamRanks = new SparseIntArray();
        streamRanks.put(3, streamId);
        onDisk(() -> m_repository.updateMosaicMediaItemRank(streamRanks, new SparseIntArray()));

        for (MosaicMediaWithItems mosaic : onDisk(() -> m_repository.getMosaicMediaWithItemsListDirect())) {
            assertEquals(3, mosaic.mosaicMediaItemEntityList.get(0).getRank());
        }
    }

    @Test
    public void anObservedMosaicWithoutItemsIsDeleted() throws Exception {
        onDisk(() -> m_repository.saveMosaicMediaWithItems(mosaic("Empty"), new ArrayList<>()));

        m_repository.getMosaicMediaWithItemsList().observeForever(value -> { });
        waitFor(() -> {
            try {
                return mosaicNames().isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    private int save(NamedDeviceEntity device, List<NamedStreamDeviceEntity> streams, List<NamedProgramDeviceEntity> programs) throws Exception {
        int[] id = new int[1];
        onDisk(() -> m_repository.updateNamedDeviceWithStreams(device, streams, null, null, programs, null, null, true, false,
                namedDeviceId -> id[0] = namedDeviceId));
        return id[0];
    }

    private NamedDeviceWithRelations device(int id) throws Exception {
        return onDisk(() -> m_repository.getNamedDeviceWithStreamsDirect(id));
    }

    private List<String> deviceNames() throws Exception {
        List<String> names = new ArrayList<>();
        for (NamedDeviceWithRelations device : onDisk(() -> m_repository.getNamedDeviceWithStreamsListDirect())) {
            names.add(device.namedDeviceEntity.getName());
        }
        return names;
    }

    private List<String> mosaicNames() throws Exception {
        List<String> names = new ArrayList<>();
        for (MosaicMediaWithItems mosaic : onDisk(() -> m_repository.getMosaicMediaWithItemsListDirect())) {
            names.add(mosaic.mosaicMediaEntity.getName());
        }
        return names;
    }

    private int itemCount() throws Exception {
        return onDisk(() -> {
            try (android.database.Cursor cursor = m_database.query("SELECT COUNT(*) FROM mosaic_item", null)) {
                cursor.moveToFirst();
                return cursor.getInt(0);
            }
        });
    }

    private static NamedDeviceEntity server(String name) {
        NamedDeviceEntity device = new NamedDeviceEntity();
        device.setName(name);
        device.setCategoryDevice(NamedDevice.CategoryDevice.CategoryServer);
        device.setDevice(new Server(), false);
        return device;
    }

    private static NamedStreamDeviceEntity stream(NamedDeviceEntity parent, String channelId) {
        NamedStreamDeviceEntity stream = NamedStreamDeviceEntity.create(parent);
        stream.setName(channelId);
        stream.setStreamChannelId(channelId);
        return stream;
    }

    private static NamedProgramDeviceEntity program(NamedDeviceEntity parent, String remoteId) {
        NamedProgramDeviceEntity program = NamedProgramDeviceEntity.create(parent);
        program.setName(remoteId);
        program.setRemoteId(remoteId);
        program.setTriggerable(true);
        return program;
    }

    private static MosaicMediaEntity mosaic(String name) {
        MosaicMediaEntity mosaic = new MosaicMediaEntity();
        mosaic.setName(name);
        return mosaic;
    }

    private static MosaicMediaItemEntity streamItem(int streamId) {
        MosaicMediaItemEntity item = new MosaicMediaItemEntity();
        item.setTypeItem(MosaicMediaItem.TypeItem.TypeStreamDevice);
        item.setItemId(streamId);
        return item;
    }

    private static List<MosaicMediaItemEntity> items(MosaicMediaItemEntity... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
