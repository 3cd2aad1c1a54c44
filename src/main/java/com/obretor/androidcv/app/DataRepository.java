/*
 * Gives the rest of the app its Room-backed data: mosaic media with their items, named devices
 * with their stream and program children, and preferences. Data comes out as LiveData for
 * observers and as synchronous "Direct" reads. One shared instance, built through getInstance,
 * owns three long-lived MediatorLiveData that re-publish DAO query results. Per-id getters build a
 * fresh MediatorLiveData on each call. Before device entities are handed out, the private
 * initialize helpers attach objects built in code: a device from ModelController, parent links and
 * DeviceContext instances. Every write method does nothing until the database's created flag holds
 * a non-null value, and multi-row writes run inside one Room transaction.
 */
package com.obretor.androidcv.app;

import android.util.SparseIntArray;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.google.android.gms.common.util.CollectionUtils;
import com.obretor.androidcv.app.database.AppDatabase;
import com.obretor.androidcv.app.database.callback.NamedDeviceDatabaseCallback;
import com.obretor.androidcv.app.database.entity.MosaicMediaEntity;
import com.obretor.androidcv.app.database.entity.MosaicMediaItemEntity;
import com.obretor.androidcv.app.database.entity.MosaicMediaWithItems;
import com.obretor.androidcv.app.database.entity.NamedDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.database.entity.NamedProgramDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedProgramDeviceEntityWithParent;
import com.obretor.androidcv.app.database.entity.NamedStreamDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedStreamDeviceEntityWithParent;
import com.obretor.androidcv.app.database.entity.PreferencesEntity;
import com.obretor.androidcv.app.model.ModelController;
import com.obretor.androidcv.app.model.MosaicMediaItem;
import com.obretor.toolkit.device.DeviceContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Central access point for the database; callers get the single instance through getInstance
 * rather than constructing it.
 */
public class DataRepository {
    /**
     * Lazily created on the first getInstance call and kept for the life of the process.
     */
    private static DataRepository g_instance;

    private final AppDatabase m_database;
    private final AppExecutors m_executors;

    /**
     * Shared observable of all mosaic media; empty mosaics are purged before a list is published
     * here.
     */
    private MediatorLiveData<List<MosaicMediaWithItems>> m_observableMosaicMediaWithItemsList;
    /**
     * Shared observable of all named devices, republished only after each entry has been run
     * through initializeNamedDeviceWithRelations.
     */
    private MediatorLiveData<List<NamedDeviceWithRelations>> m_observableNamedDeviceWithRelationsList;
    /**
     * Shared observable of the stored preferences row, forwarded unchanged once the database is
     * marked created.
     */
    private MediatorLiveData<PreferencesEntity> m_observablePreferences;

    /**
     * Wires each shared MediatorLiveData to its DAO query. The observers only fire while the
     * mediator itself has an active observer, so no query work happens until something observes.
     */
    private DataRepository(final AppDatabase database, AppExecutors executors) {
        m_database = database;
        m_executors = executors;

        m_observableMosaicMediaWithItemsList = new MediatorLiveData<>();
        // The observer doubles as a cleanup step: a mosaic whose item list is empty is deleted
        // instead of being shown.
        m_observableMosaicMediaWithItemsList.addSource(m_database.mosaicMediaDao().loadAllMosaicMediaWithItems(),
            new Observer<List<MosaicMediaWithItems>>() {
                @Override
                public void onChanged(@Nullable final List<MosaicMediaWithItems> mosaicMediaItemEntities) {
                    // Emissions that arrive before the database's created flag is set are dropped,
                    // so observers never see data from a database that is still being set up.
                    if (database.getDatabaseCreated().getValue() != null) {
                        // Filter mosaic media without items
                        final List<MosaicMediaEntity> mosaicMediaToDeleteList = new ArrayList<>();
                        // Collects every mosaic whose item list is null or empty. For example,
                        // mosaics A(2 items), B(0 items) and C(1 item) put only B on the delete
                        // list.
                        for (MosaicMediaWithItems mosaicMediaWithItems : mosaicMediaItemEntities) {
                            if (CollectionUtils.isEmpty(mosaicMediaWithItems.mosaicMediaItemEntityList)) {
                                mosaicMediaToDeleteList.add(mosaicMediaWithItems.mosaicMediaEntity);
                            }
                        }
                        // When anything was collected, the delete runs on the disk executor and
                        // this emission is not posted at all. Observers only receive a list once
                        // an emission arrives in which every mosaic has at least one item.
                        if (!CollectionUtils.isEmpty(mosaicMediaToDeleteList)) {
                            m_executors.diskIO().execute(new Runnable() {
                                @Override
                                public void run() {
                                    m_database.mosaicMediaDao().deleteAllMosaicMedia(mosaicMediaToDeleteList);
                                }
                            });
                        }
                        else {
                            // postValue is used because the value may be set from a thread other
                            // than the main thread; with repeated quick calls only the latest
                            // value is delivered.
                            m_observableMosaicMediaWithItemsList.postValue(mosaicMediaItemEntities);
                        }
                    }
                }
            }
        );

        m_observableNamedDeviceWithRelationsList = new MediatorLiveData<>();
        m_observableNamedDeviceWithRelationsList.addSource(m_database.namedDeviceDao().loadAllNamedDeviceWithStreams(),
            new Observer<List<NamedDeviceWithRelations>>() {
                @Override
                public void onChanged(@Nullable List<NamedDeviceWithRelations> namedDeviceWithStreamsList) {
                    // Same created-flag gate as the mosaic list; without it observers could
                    // receive rows before initialization finishes.
                    if (database.getDatabaseCreated().getValue() != null) {
                        if (namedDeviceWithStreamsList != null) {
                            for (NamedDeviceWithRelations namedDeviceWithStreams : namedDeviceWithStreamsList) {
                                // Attaches the device, parent links and DeviceContext objects in
                                // place before the list is published, so observers get fully
                                // linked entities.
                                initializeNamedDeviceWithRelations(namedDeviceWithStreams);
                            }
                        }

                        // A null list is still posted, so observers must handle null.
                        m_observableNamedDeviceWithRelationsList.postValue(namedDeviceWithStreamsList);
                    }
                }
            });

        m_observablePreferences = new MediatorLiveData<>();
        // Preferences are forwarded as-is, including null when no preferences row exists, but only
        // after the created flag is set.
        m_observablePreferences.addSource(m_database.preferencesDao().loadPreferences(), new Observer<PreferencesEntity>() {
            @Override
            public void onChanged(@Nullable PreferencesEntity preferencesEntity) {
                if (database.getDatabaseCreated().getValue() != null) {
                    m_observablePreferences.postValue(preferencesEntity);
                }
            }
        });
    }

    /**
     * Double-checked locking builds the instance once. Arguments passed on any later call are
     * ignored and the first instance is returned.
     */
    public static DataRepository getInstance(final AppDatabase database, final AppExecutors executors) {
        if (g_instance == null) {
            synchronized (DataRepository.class) {
                if (g_instance == null) {
                    g_instance = new DataRepository(database, executors);
                }
            }
        }
        return g_instance;
    }

    /**************************************
     * Manage MosaicMedia
     **************************************/
    /**
     * Get an observable List of MosaicMediaWithItems.
     * @return Class that host the observable List of MosaicMediaWithItems.
     */
    public LiveData<List<MosaicMediaWithItems>> getMosaicMediaWithItemsList() {
        // Returns the shared mediator, so all callers observe the same stream.
        return m_observableMosaicMediaWithItemsList;
    }

    /**
     * Runs the query synchronously on the calling thread and returns the raw rows. Empty mosaics
     * are not filtered and entities are not linked here, unlike the observable version.
     */
    public List<MosaicMediaWithItems> getMosaicMediaWithItemsListDirect() {
        return m_database.mosaicMediaDao().loadAllMosaicMediaWithItemsDirect();
    }

    /**
     * Get an observable MosaicMediaWithItems corresponding to mosaicMediaId.
     * @param mosaicMediaId Id of the mosaic media to fetch.
     * @return Class that host the observable MosaicMediaWithItems.
     */
    public LiveData<MosaicMediaWithItems> getMosaicMediaWithItems(final int mosaicMediaId) {
        // A new mediator is built per call, so each caller gets its own subscription to this
        // mosaic id.
        final MediatorLiveData<MosaicMediaWithItems> mediatorLiveData = new MediatorLiveData<>();
        mediatorLiveData.addSource(m_database.mosaicMediaDao().loadMosaicMediaWithItems(mosaicMediaId),
            new Observer<MosaicMediaWithItems>() {
                @Override
                public void onChanged(@Nullable final MosaicMediaWithItems mosaicMediaWithItems) {
                    // Emissions with no mosaic or no items are skipped, so the returned LiveData
                    // never emits null and stays silent for an empty mosaic.
                    if (mosaicMediaWithItems != null && !CollectionUtils.isEmpty(mosaicMediaWithItems.mosaicMediaItemEntityList)) {
                        // The per-item lookups below use the synchronous Direct getters, so the
                        // resolution work is moved off the observer's thread onto the disk
                        // executor.
                        m_executors.diskIO().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Each item is resolved by its type: stream items get their
                                // NamedStreamDeviceEntity and program items their
                                // NamedProgramDeviceEntity, both looked up by getItemId. Items of
                                // any other type, or whose target row no longer exists, are left
                                // unresolved.
                                for (MosaicMediaItemEntity mosaicMediaItemEntity : mosaicMediaWithItems.mosaicMediaItemEntityList) {
                                    if (mosaicMediaItemEntity.getTypeItem() == MosaicMediaItem.TypeItem.TypeStreamDevice) {
                                        // This mosaic media item is named stream device.
                                        NamedStreamDeviceEntity namedStreamDeviceEntity = getNamedStreamDeviceDirect(mosaicMediaItemEntity.getItemId());
                                        if (namedStreamDeviceEntity != null) {
                                            mosaicMediaItemEntity.setNamedStreamDevice(namedStreamDeviceEntity);
                                        }
                                    }
                                    else if (mosaicMediaItemEntity.getTypeItem() == MosaicMediaItem.TypeItem.TypeProgramDevice) {
                                        // This mosaic media item is named program device.
                                        NamedProgramDeviceEntity namedProgramDeviceEntity = getNamedProgramDeviceDirect(mosaicMediaItemEntity.getItemId());
                                        if (namedProgramDeviceEntity != null) {
                                            mosaicMediaItemEntity.setNamedProgramDevice(namedProgramDeviceEntity);
                                        }
                                    }
                                }
                                // Posted only after every item has been processed, so observers
                                // see the mosaic with all resolvable devices already attached to
                                // the same entity objects.
                                mediatorLiveData.postValue(mosaicMediaWithItems);
                            }
                        });
                    }
                }
            });
        return mediatorLiveData;
    }

    /**
     * Save a mosaic media.
     * @param mosaicMediaEntity the mosaic media entity.
     * @param mosaicMediaItemEntityList List of the items in this mosaic.
     */
    public void saveMosaicMediaWithItems(final MosaicMediaEntity mosaicMediaEntity, final List<MosaicMediaItemEntity> mosaicMediaItemEntityList) {
        // Ignored silently if the database is not yet marked created; the caller gets no signal
        // that nothing was saved.
        if (m_database.getDatabaseCreated().getValue() != null) {
            // Insert, item purge and item insert run in one transaction, so a failure part way
            // leaves neither a mosaic without its items nor stale items.
            m_database.runInTransaction(new Runnable() {
                @Override
                public void run() {
                    // The returned row id is taken as the mosaic id. For an existing mosaic this
                    // depends on how the DAO's insert resolves conflicts.
                    int mosaicId = (int) m_database.mosaicMediaDao().insert(mosaicMediaEntity);
                    // Clears every item stored for this mosaic id first, so the given list fully
                    // replaces the previous items instead of being merged with them.
                    m_database.mosaicMediaDao().deleteAllMosaicMediaItem(mosaicId);

                    // Update mosaic id in each item.
                    for (MosaicMediaItemEntity mosaicMediaItemEntity : mosaicMediaItemEntityList) {
                        // Stamps the id on the caller's item objects in place, so each item points
                        // at the row just written even for a new mosaic whose id was unknown
                        // before.
                        mosaicMediaItemEntity.setMosaicId(mosaicId);
                    }
                    m_database.mosaicMediaDao().insertAllItems(mosaicMediaItemEntityList);
                }
            });
        }
    }

    /**
     * Delete a mosaic media.
     * @param mosaicId Id of the mosaic to delete.
     */
    public void deleteMosaicMedia(final int mosaicId) {
        if (m_database.getDatabaseCreated().getValue() != null) {
            // Runs synchronously on the calling thread and outside an explicit transaction.
            m_database.mosaicMediaDao().deleteMosaicMedia(mosaicId);
        }
    }

    /**
     * Each SparseIntArray entry produces one DAO update, with the entry's value passed first and
     * its key second. Entries are visited in ascending key order, so {3→0, 7→1} issues (0, 3) then
     * (1, 7), all inside one transaction.
     */
    public void updateMosaicMediaRank(final SparseIntArray mapRankId) {
        if (m_database.getDatabaseCreated().getValue() != null) {
            m_database.runInTransaction(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < mapRankId.size(); i++) {
                        m_database.mosaicMediaDao().updateMosaicMediaRank(mapRankId.valueAt(i), mapRankId.keyAt(i));
                    }
                }
            });
        }
    }

    /**
     * Same pattern as updateMosaicMediaRank, but each call is tagged with the item type so stream
     * and program items sharing the same item id are updated separately.
     */
    public void updateMosaicMediaItemRank(final SparseIntArray mapNamedStreamDeviceRankId, final SparseIntArray mapNamedProgramDeviceRankId) {
        if (m_database.getDatabaseCreated().getValue() != null) {
            m_database.runInTransaction(new Runnable() {
                @Override
                public void run() {
                    // Stream entries are applied before program entries; both loops sit in one
                    // transaction, so the reorder is committed as a whole.
                    for (int i = 0; i < mapNamedStreamDeviceRankId.size(); i++) {
                        // Update rank of named stream device.
                        m_database.mosaicMediaDao().updateMosaicMediaItemRank(
                            MosaicMediaItem.TypeItem.TypeStreamDevice.value,
                            mapNamedStreamDeviceRankId.valueAt(i),
                            mapNamedStreamDeviceRankId.keyAt(i));
                    }

                    for (int i = 0; i < mapNamedProgramDeviceRankId.size(); i++) {
                        // Update rank of named program device.
                        m_database.mosaicMediaDao().updateMosaicMediaItemRank(
                            MosaicMediaItem.TypeItem.TypeProgramDevice.value,
                            mapNamedProgramDeviceRankId.valueAt(i),
                            mapNamedProgramDeviceRankId.keyAt(i));
                    }
                }
            });
        }
    }


    /**************************************
     * Manage NamedDevice
     **************************************/

    public LiveData<List<NamedDeviceWithRelations>> getNamedDeviceWithRelationsList() {
        // Shared mediator built in the constructor; all callers observe the same list.
        return m_observableNamedDeviceWithRelationsList;
    }

    /**
     * Synchronous counterpart of getNamedDeviceWithRelationsList. It applies the same
     * initialization but has no created-flag check, and it returns null if the DAO returns null.
     */
    public List<NamedDeviceWithRelations> getNamedDeviceWithStreamsListDirect() {
        List<NamedDeviceWithRelations> namedDeviceWithStreamsList = m_database.namedDeviceDao().loadAllNamedDeviceWithStreamsDirect();
        if (namedDeviceWithStreamsList != null) {
            for (NamedDeviceWithRelations namedDeviceWithStreams : namedDeviceWithStreamsList) {
                initializeNamedDeviceWithRelations(namedDeviceWithStreams);
            }
        }
        return namedDeviceWithStreamsList;
    }

    /**
     * Synchronous single-device load. A missing device yields null, because
     * initializeNamedDeviceWithRelations ignores null.
     */
    public NamedDeviceWithRelations getNamedDeviceWithStreamsDirect(final int namedDeviceId) {
        NamedDeviceWithRelations namedDeviceWithRelations = m_database.namedDeviceDao().loadNamedDeviceWithStreamsDirect(namedDeviceId);
        initializeNamedDeviceWithRelations(namedDeviceWithRelations);
        return namedDeviceWithRelations;
    }

    /**
     * Per-call mediator for one named device. Unlike the shared list there is no created-flag
     * check.
     */
    public LiveData<NamedDeviceWithRelations> getNamedDeviceWithStreams(final int namedDeviceId) {
        final MediatorLiveData<NamedDeviceWithRelations> mediatorLiveData = new MediatorLiveData<>();
        mediatorLiveData.addSource(m_database.namedDeviceDao().loadNamedDeviceWithStreams(namedDeviceId),
                new Observer<NamedDeviceWithRelations>() {
                    @Override
                    public void onChanged(@Nullable NamedDeviceWithRelations namedDeviceWithStreams) {
                        initializeNamedDeviceWithRelations(namedDeviceWithStreams);

                        // Posted even when the device is missing, so observers receive null for a
                        // deleted or unknown id.
                        mediatorLiveData.postValue(namedDeviceWithStreams);
                    }
                });

        return mediatorLiveData;
    }

    /**
     * Loads a stream together with its parent device so the stream can be linked to that parent
     * before it is published.
     */
    public LiveData<NamedStreamDeviceEntity> getNamedStreamDevice(final int namedStreamDeviceId) {
        final MediatorLiveData<NamedStreamDeviceEntity> mediatorLiveData = new MediatorLiveData<>();
        mediatorLiveData.addSource(m_database.namedDeviceDao().loadNamedStreamDeviceEntityWithParent(namedStreamDeviceId),
                new Observer<NamedStreamDeviceEntityWithParent>() {
                    @Override
                    public void onChanged(@Nullable NamedStreamDeviceEntityWithParent namedStreamDeviceEntityWithParent) {
                        // Emits only when both the stream and its parent were found. A missing row
                        // or an orphaned stream produces no emission rather than null.
                        if ((namedStreamDeviceEntityWithParent != null) && ((namedStreamDeviceEntityWithParent.namedStreamDeviceEntity != null) &&
                                (namedStreamDeviceEntityWithParent.namedDeviceEntity != null))) {
                            // Get a DeviceContext from parent named device entity.
                            initializeNamedDeviceEntity(namedStreamDeviceEntityWithParent.namedDeviceEntity);
                            // The parent is initialized first so its device is in place when the
                            // stream's DeviceContext is built from it.
                            initializeNamedStreamDeviceEntity(namedStreamDeviceEntityWithParent.namedStreamDeviceEntity, namedStreamDeviceEntityWithParent.namedDeviceEntity);

                            mediatorLiveData.postValue(namedStreamDeviceEntityWithParent.namedStreamDeviceEntity);
                        }
                    }
                });
        return mediatorLiveData;
    }

    /**
     * Synchronous version of getNamedStreamDevice, used by getMosaicMediaWithItems on the disk
     * executor. It returns null where the observable version would simply not emit.
     */
    public NamedStreamDeviceEntity getNamedStreamDeviceDirect(final int namedStreamDeviceId) {
        NamedStreamDeviceEntityWithParent namedStreamDeviceEntityWithParent = m_database.namedDeviceDao().loadNamedStreamDeviceEntityWithParentDirect(namedStreamDeviceId);
        if ((namedStreamDeviceEntityWithParent != null) && ((namedStreamDeviceEntityWithParent.namedStreamDeviceEntity != null) && (namedStreamDeviceEntityWithParent.namedDeviceEntity != null))) {
            // Get a DeviceContext from parent named device entity.
            initializeNamedDeviceEntity(namedStreamDeviceEntityWithParent.namedDeviceEntity);
            initializeNamedStreamDeviceEntity(namedStreamDeviceEntityWithParent.namedStreamDeviceEntity, namedStreamDeviceEntityWithParent.namedDeviceEntity);
            return namedStreamDeviceEntityWithParent.namedStreamDeviceEntity;
        }
        return null;
    }

    /**
     * Mirror of getNamedStreamDevice for program devices: load with parent, initialize the parent,
     * link the child, and post only when both exist.
     */
    public LiveData<NamedProgramDeviceEntity> getNamedProgramDevice(final int namedProgramDeviceId) {
        final MediatorLiveData<NamedProgramDeviceEntity> mediatorLiveData = new MediatorLiveData<>();
        mediatorLiveData.addSource(m_database.namedDeviceDao().loadNamedProgramDeviceEntityWithParent(namedProgramDeviceId),
                new Observer<NamedProgramDeviceEntityWithParent>() {
                    @Override
                    public void onChanged(@Nullable NamedProgramDeviceEntityWithParent namedProgramDeviceEntityWithParent) {
                        if ((namedProgramDeviceEntityWithParent != null) && ((namedProgramDeviceEntityWithParent.namedProgramDeviceEntity != null) &&
                                (namedProgramDeviceEntityWithParent.namedDeviceEntity != null))) {
                            // Initialize the parent named device entity and link the program to it.
                            initializeNamedDeviceEntity(namedProgramDeviceEntityWithParent.namedDeviceEntity);
                            initializeNamedProgramDeviceEntity(namedProgramDeviceEntityWithParent.namedProgramDeviceEntity, namedProgramDeviceEntityWithParent.namedDeviceEntity);

                            mediatorLiveData.postValue(namedProgramDeviceEntityWithParent.namedProgramDeviceEntity);
                        }
                    }
                });
        return mediatorLiveData;
    }

    /**
     * Synchronous version of getNamedProgramDevice; returns null when the program or its parent
     * row is missing.
     */
    public NamedProgramDeviceEntity getNamedProgramDeviceDirect(final int namedProgramDeviceId) {
        NamedProgramDeviceEntityWithParent namedProgramDeviceEntityWithParent = m_database.namedDeviceDao().loadNamedProgramDeviceEntityWithParentDirect(namedProgramDeviceId);
        if ((namedProgramDeviceEntityWithParent != null) && ((namedProgramDeviceEntityWithParent.namedProgramDeviceEntity != null) && (namedProgramDeviceEntityWithParent.namedDeviceEntity != null))) {
            // Initialize the parent named device entity and link the program to it.
            initializeNamedDeviceEntity(namedProgramDeviceEntityWithParent.namedDeviceEntity);
            initializeNamedProgramDeviceEntity(namedProgramDeviceEntityWithParent.namedProgramDeviceEntity, namedProgramDeviceEntityWithParent.namedDeviceEntity);
            return namedProgramDeviceEntityWithParent.namedProgramDeviceEntity;
        }
        return null;
    }

    /**
     * Update a named device.
     * The named device will be inserted if bNewNamedDeviceEntity is true.
     * @param namedDeviceEntity the named device entity.
     * @param namedStreamDeviceEntityListToInsert list of named stream device to insert.
     * @param namedStreamDeviceEntityListToUpdate list of named stream device to update.
     * @param namedStreamDeviceEntityListToDelete list of named stream device to delete.
     * @param namedProgramDeviceEntityListToInsert list of named program device to insert.
     * @param namedProgramDeviceEntityListToUpdate list of named program device to update.
     * @param namedProgramDeviceEntityListToDelete list of named program device to delete.
     * @param bNewNamedDeviceEntity is true if it is a new named device.
     * @param bDeleteAllStreams if true then all existing stream will be deleted.
     * @param namedDeviceDatabaseCallback Callback that is notified when the named device is updated.
     */
    public void updateNamedDeviceWithStreams(final NamedDeviceEntity namedDeviceEntity,
                                             final List<NamedStreamDeviceEntity> namedStreamDeviceEntityListToInsert,
                                             final List<NamedStreamDeviceEntity> namedStreamDeviceEntityListToUpdate,
                                             final List<NamedStreamDeviceEntity> namedStreamDeviceEntityListToDelete,
                                             final List<NamedProgramDeviceEntity> namedProgramDeviceEntityListToInsert,
                                             final List<NamedProgramDeviceEntity> namedProgramDeviceEntityListToUpdate,
                                             final List<NamedProgramDeviceEntity> namedProgramDeviceEntityListToDelete,
                                             final boolean bNewNamedDeviceEntity,
                                             final boolean bDeleteAllStreams,
                                             final NamedDeviceDatabaseCallback namedDeviceDatabaseCallback) {
        // All steps below run in one transaction, so a failure in any insert, update or delete
        // rolls back the device change as well.
        if (m_database.getDatabaseCreated().getValue() != null) {
            m_database.runInTransaction(new Runnable() {
                @Override
                public void run() {
                    // The id used for every child row: the generated row id for a new device, or
                    // the entity's own id for an existing one.
                    int namedDeviceId;
                    if (bNewNamedDeviceEntity) {
                        namedDeviceId = (int) m_database.namedDeviceDao().insert(namedDeviceEntity);
                    }
                    else {
                        // Update namedDeviceEntity
                        m_database.namedDeviceDao().update(namedDeviceEntity);
                        namedDeviceId = namedDeviceEntity.getId();
                    }

                    // Wiping children only applies to an existing device, since a new one has
                    // none. It runs before the inserts so freshly inserted streams and programs
                    // are not deleted with the old ones.
                    if (!bNewNamedDeviceEntity && bDeleteAllStreams) {
                        // First delete all streams for the given namedDeviceId
                        m_database.namedDeviceDao().deleteAllNamedStreamDevice(namedDeviceId);
                        // Delete also all program device for the given namedDeviceId
                        m_database.namedDeviceDao().deleteAllNamedProgramDevice(namedDeviceId);
                    }

                    // Insert new stream device
                    if (!CollectionUtils.isEmpty(namedStreamDeviceEntityListToInsert)) {
                        // Define new namedDeviceEntity id to each stream device.
                        for (NamedStreamDeviceEntity namedStreamDeviceEntity : namedStreamDeviceEntityListToInsert) {
                            // Children are re-parented in place on the caller's objects. This lets
                            // a caller build streams for a device whose id is only known after the
                            // insert above.
                            namedStreamDeviceEntity.setParentNamedDeviceId(namedDeviceId);
                        }
                        m_database.namedDeviceDao().insertAllStreams(namedStreamDeviceEntityListToInsert);
                    }

                    // Update stream device
                    if (!CollectionUtils.isEmpty(namedStreamDeviceEntityListToUpdate)) {
                        // Define namedDeviceEntity id
                        for (NamedStreamDeviceEntity namedStreamDeviceEntity : namedStreamDeviceEntityListToUpdate) {
                            // Updated streams are also forced onto this device's id, which moves
                            // any stream that pointed elsewhere to this device.
                            namedStreamDeviceEntity.setParentNamedDeviceId(namedDeviceId);
                        }
                        m_database.namedDeviceDao().updateAllStreams(namedStreamDeviceEntityListToUpdate);
                    }

                    // Delete stream device
                    if (!CollectionUtils.isEmpty(namedStreamDeviceEntityListToDelete)) {
                        // Deletes run after inserts and updates, so a stream present in both the
                        // update and delete lists ends up deleted.
                        m_database.namedDeviceDao().deleteAllStreams(namedStreamDeviceEntityListToDelete);
                    }

                    // Insert new program device
                    if (!CollectionUtils.isEmpty(namedProgramDeviceEntityListToInsert)) {
                        // Define new namedDeviceEntity id to each program device.
                        for (NamedProgramDeviceEntity namedProgramDeviceEntity : namedProgramDeviceEntityListToInsert) {
                            // Program children are linked through setDeviceId, while stream
                            // children use setParentNamedDeviceId; both are given the same
                            // namedDeviceId.
                            namedProgramDeviceEntity.setDeviceId(namedDeviceId);
                        }
                        m_database.namedDeviceDao().insertAllPrograms(namedProgramDeviceEntityListToInsert);
                    }

                    // Update program device
                    if (!CollectionUtils.isEmpty(namedProgramDeviceEntityListToUpdate)) {
                        // Define namedDeviceEntity id
                        for (NamedProgramDeviceEntity namedProgramDeviceEntity : namedProgramDeviceEntityListToUpdate) {
                            namedProgramDeviceEntity.setDeviceId(namedDeviceId);
                        }
                        m_database.namedDeviceDao().updateAllPrograms(namedProgramDeviceEntityListToUpdate);
                    }

                    // Delete named program device
                    if (!CollectionUtils.isEmpty(namedProgramDeviceEntityListToDelete)) {
                        m_database.namedDeviceDao().deleteAllPrograms(namedProgramDeviceEntityListToDelete);
                    }

                    // The callback runs inside the transaction runnable, on the calling thread,
                    // before the transaction is committed. Code in the callback that reads through
                    // another connection may not see the changes yet.
                    if (namedDeviceDatabaseCallback != null) {
                        namedDeviceDatabaseCallback.namedDeviceUpdated(namedDeviceId);
                    }
                }
            });
        }
    }

    /**
     * Single synchronous DAO call, skipped while the database is not marked created.
     */
    public void deleteNamedDevice(final int namedDeviceId) {
        if (m_database.getDatabaseCreated().getValue() != null) {
            m_database.namedDeviceDao().deleteNamedDevice(namedDeviceId);
        }
    }

    /**
     * Applies each entry as value then key in ascending key order within one transaction, exactly
     * like updateMosaicMediaRank but on named devices.
     */
    public void updateNamedDeviceRank(final SparseIntArray mapRankId) {
        if (m_database.getDatabaseCreated().getValue() != null) {
            m_database.runInTransaction(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < mapRankId.size(); i++) {
                        m_database.namedDeviceDao().updateNamedDeviceRank(mapRankId.valueAt(i), mapRankId.keyAt(i));
                    }
                }
            });
        }
    }

    /**
     * Reorders stream and program children together in one transaction: first all stream entries,
     * then all program entries, each passing value then key.
     */
    public void updateNamedStreamDeviceRank(final SparseIntArray mapNamedStreamDeviceRankId, final SparseIntArray mapNamedProgramDeviceRankId) {
        if (m_database.getDatabaseCreated().getValue() != null) {
            m_database.runInTransaction(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < mapNamedStreamDeviceRankId.size(); i++) {
                        m_database.namedDeviceDao().updateNamedStreamDeviceRank(mapNamedStreamDeviceRankId.valueAt(i), mapNamedStreamDeviceRankId.keyAt(i));
                    }

                    for (int i = 0; i < mapNamedProgramDeviceRankId.size(); i++) {
                        m_database.namedDeviceDao().updateNamedProgramDeviceRank(mapNamedProgramDeviceRankId.valueAt(i), mapNamedProgramDeviceRankId.keyAt(i));
                    }
                }
            });
        }
    }

    /**
     * Single synchronous update of one program row, skipped while the database is not marked
     * created.
     */
    public void updateNamedProgramDevice(final NamedProgramDeviceEntity namedProgramDeviceEntity) {
        if (m_database.getDatabaseCreated().getValue() != null) {
            m_database.namedDeviceDao().updateNamedProgramDevice(namedProgramDeviceEntity);
        }
    }


    /**************************************
     * Manage Preferences
     **************************************/

    public LiveData<PreferencesEntity> getPreferences() {
        // Shared mediator; it emits only after the database is marked created.
        return m_observablePreferences;
    }

    /**
     * Synchronous read on the calling thread with no created-flag check.
     */
    public PreferencesEntity getPreferencesDirect() {
        return m_database.preferencesDao().loadPreferencesDirect();
    }

    public void savePreferences(final PreferencesEntity preferences) {
        if (m_database.getDatabaseCreated().getValue() != null) {
            // Writes through the DAO's insert, so whether an existing row is replaced depends on
            // the DAO's conflict strategy.
            m_database.preferencesDao().insert(preferences);
        }
    }

    /**
     * Initialize a NamedDeviceWithRelations entity with devices.
     * @param namedDeviceWithRelations the entity to initialize.
     */
    private void initializeNamedDeviceWithRelations(final NamedDeviceWithRelations namedDeviceWithRelations) {
        // Does nothing for a null wrapper or a wrapper without a device, which lets callers pass
        // query results straight through.
        if ((namedDeviceWithRelations != null) && (namedDeviceWithRelations.namedDeviceEntity != null)) {
            // Get a device from the category and product code.
            initializeNamedDeviceEntity(namedDeviceWithRelations.namedDeviceEntity);

            // The parent is initialized before its children so each stream's DeviceContext is
            // built from a parent whose device is already set.
            if (!CollectionUtils.isEmpty(namedDeviceWithRelations.namedStreamDeviceEntityList)) {
                // Initialize the parent and deviceContext of each stream.
                for (NamedStreamDeviceEntity namedStreamDeviceEntity : namedDeviceWithRelations.namedStreamDeviceEntityList) {
                    initializeNamedStreamDeviceEntity(namedStreamDeviceEntity, namedDeviceWithRelations.namedDeviceEntity);
                }
            }
            if (!CollectionUtils.isEmpty(namedDeviceWithRelations.namedProgramDeviceEntityList)) {
                // Initialize the parent of each program.
                for (NamedProgramDeviceEntity namedProgramDeviceEntity : namedDeviceWithRelations.namedProgramDeviceEntityList) {
                    initializeNamedProgramDeviceEntity(namedProgramDeviceEntity, namedDeviceWithRelations.namedDeviceEntity);
                }
            }
        }
    }

    private void initializeNamedDeviceEntity(final NamedDeviceEntity namedDeviceEntity) {
        // The device is only looked up when none is set yet, so calling this again on an already
        // initialized entity keeps its existing device.
        if ((namedDeviceEntity != null) && (namedDeviceEntity.getDevice() == null)) {
            // Get a device from the category and product code.
            namedDeviceEntity.setDevice(ModelController.getDeviceFromProduct(namedDeviceEntity.getCategoryDevice(), namedDeviceEntity.getProductCode()), false);
        }
    }

    private void initializeNamedStreamDeviceEntity(final NamedStreamDeviceEntity namedStreamDeviceEntity, final NamedDeviceEntity namedDeviceEntity) {
        if ((namedStreamDeviceEntity != null) && (namedDeviceEntity != null)) {
            // Create a DeviceContext from the parent named device.
            final DeviceContext deviceContext = namedDeviceEntity.createDeviceContext();
            namedStreamDeviceEntity.setParentNamedDevice(namedDeviceEntity);
            namedStreamDeviceEntity.setDeviceContext(deviceContext, false);
        }
    }

    private void initializeNamedProgramDeviceEntity(final NamedProgramDeviceEntity namedProgramDeviceEntity, final NamedDeviceEntity namedDeviceEntity) {
        // Unlike the stream variant there is no null check. The single-entity getters check both
        // arguments before calling, and initializeNamedDeviceWithRelations passes a parent it has
        // already checked.
        namedProgramDeviceEntity.setParentNamedDevice(namedDeviceEntity);
    }
}
