/*
 * Declares the data access for named devices and their stream and program child devices. Each read
 * comes in two forms: an observable LiveData form and a synchronous "Direct" form that returns the
 * value at once. A device can be read with its relations, and a child can be read with its parent.
 * The other methods insert, update and delete devices and children, alone or as lists, and set
 * ranks by id.
 */
package com.obretor.androidcv.app.database.dao;

import androidx.lifecycle.LiveData;

import com.obretor.androidcv.app.database.entity.NamedDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.database.entity.NamedProgramDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedProgramDeviceEntityWithParent;
import com.obretor.androidcv.app.database.entity.NamedStreamDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedStreamDeviceEntityWithParent;

import java.util.List;

public interface NamedDeviceDao {

    LiveData<NamedDeviceWithRelations> loadNamedDeviceWithStreams(int id);

    /**
     * The Direct form returns the device with its relations on the caller's thread, instead of
     * through LiveData.
     */
    NamedDeviceWithRelations loadNamedDeviceWithStreamsDirect(int id);

    LiveData<List<NamedDeviceWithRelations>> loadAllNamedDeviceWithStreams();

    List<NamedDeviceWithRelations> loadAllNamedDeviceWithStreamsDirect();

    long insert(NamedDeviceEntity device);

    void insert(NamedStreamDeviceEntity device);

    void updateAllStreams(List<NamedStreamDeviceEntity> devices);

    void updateAllPrograms(List<NamedProgramDeviceEntity> devices);

    void insertAllStreams(List<NamedStreamDeviceEntity> devices);

    void insertAllPrograms(List<NamedProgramDeviceEntity> devices);

    void deleteAllStreams(List<NamedStreamDeviceEntity> devices);

    void deleteAllPrograms(List<NamedProgramDeviceEntity> devices);

    void update(NamedDeviceEntity device);

    LiveData<NamedDeviceEntity> loadNamedDevice(int id);

    void updateNamedDeviceRank(int id, int rank);

    void updateNamedProgramDevice(NamedProgramDeviceEntity namedProgramDeviceEntity);

    LiveData<NamedProgramDeviceEntityWithParent> loadNamedProgramDeviceEntityWithParent(int id);

    NamedProgramDeviceEntityWithParent loadNamedProgramDeviceEntityWithParentDirect(int id);

    LiveData<NamedStreamDeviceEntityWithParent> loadNamedStreamDeviceEntityWithParent(int id);

    NamedStreamDeviceEntityWithParent loadNamedStreamDeviceEntityWithParentDirect(int id);

    void deleteNamedDevice(int id);

    void updateNamedProgramDeviceRank(int id, int rank);

    void updateNamedStreamDeviceRank(int id, int rank);

    /**
     * Removes program children in bulk by the parent device id, not by their own ids.
     */
    void deleteAllNamedProgramDevice(int namedDeviceId);

    /**
     * Removes stream children in bulk by the parent device id, not by their own ids.
     */
    void deleteAllNamedStreamDevice(int namedDeviceId);

}
