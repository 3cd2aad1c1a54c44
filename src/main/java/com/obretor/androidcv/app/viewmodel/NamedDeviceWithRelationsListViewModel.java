/*
 * Exposes the repository's named devices, each with its related stream and program devices, and
 * forwards edits back to the repository. The mediator starts at null and mirrors the repository's
 * list LiveData. Lookups of a single device, stream or program return the repository's LiveData
 * directly. Each write is queued on the application's disk I/O executor and returns before the
 * repository runs. Results therefore arrive only through the returned LiveData, or, for
 * updateNamedDeviceWithStreams, through the callback passed in.
 */
package com.obretor.androidcv.app.viewmodel;

import android.app.Application;
import android.util.SparseIntArray;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.obretor.androidcv.app.CVApplication;
import com.obretor.androidcv.app.DataRepository;
import com.obretor.androidcv.app.database.callback.NamedDeviceDatabaseCallback;
import com.obretor.androidcv.app.database.entity.NamedDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.database.entity.NamedProgramDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedStreamDeviceEntity;

import java.util.List;

public class NamedDeviceWithRelationsListViewModel extends AndroidViewModel {
	
	private final MediatorLiveData<List<NamedDeviceWithRelations>> m_observableNamedDeviceWithRelationsList;
	private final DataRepository m_repository;

	public NamedDeviceWithRelationsListViewModel(Application application) {
		super(application);

		m_observableNamedDeviceWithRelationsList = new MediatorLiveData<>();

		m_observableNamedDeviceWithRelationsList.setValue(null);

		m_repository = ((CVApplication) application).getRepository();
		
		m_observableNamedDeviceWithRelationsList.addSource(m_repository.getNamedDeviceWithRelationsList(), new Observer<List<NamedDeviceWithRelations>>() {
				@Override
				public void onChanged(List<NamedDeviceWithRelations> namedDeviceWithStreamsList) {
					m_observableNamedDeviceWithRelationsList.setValue(namedDeviceWithStreamsList);
				}
			}
		);
	}
	
	public LiveData<List<NamedDeviceWithRelations>> getNamedDeviceWithRelationsList()
	{
		return m_observableNamedDeviceWithRelationsList;
	}
	
	/**
	 * Served by the repository's getNamedDeviceWithStreams.
	 */
	public LiveData<NamedDeviceWithRelations> getNamedDeviceWithRelations(int iId)
	{
		return m_repository.getNamedDeviceWithStreams(iId);
	}
	
	public LiveData<NamedStreamDeviceEntity> getNamedStreamDevice(int iId)
	{
		return m_repository.getNamedStreamDevice(iId);
	}
	
	public LiveData<NamedProgramDeviceEntity> getNamedProgramDevice(int iId)
	{
		return m_repository.getNamedProgramDevice(iId);
	}
	
	/**
	 * Passes the three stream lists, the three program lists, the two flags and the callback
	 * unchanged to the repository in one disk task. The lists are read only when that task runs,
	 * so the caller should not change them after calling.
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
			final NamedDeviceDatabaseCallback namedDeviceDatabaseCallback)
	{
		// If the device entity is null, nothing is queued, and the callback is never handed to the
		// repository.
		if (namedDeviceEntity != null) {
			((CVApplication) getApplication()).getAppExecutors().diskIO().execute(new Runnable() {
				@Override
				public void run() {
					m_repository.updateNamedDeviceWithStreams(namedDeviceEntity, namedStreamDeviceEntityListToInsert, namedStreamDeviceEntityListToUpdate, namedStreamDeviceEntityListToDelete, namedProgramDeviceEntityListToInsert,
							namedProgramDeviceEntityListToUpdate, namedProgramDeviceEntityListToDelete, bNewNamedDeviceEntity, bDeleteAllStreams, namedDeviceDatabaseCallback);
				}
			});
		}
	}
	
	/**
	 * The id is captured as a final copy, and the delete happens later on the disk I/O thread.
	 */
	public void deleteNamedDevice(final int iId)
	{
		((CVApplication) getApplication()).getAppExecutors().diskIO().execute(new Runnable() {
			@Override
			public void run() {
				m_repository.deleteNamedDevice(iId);
			}
		});
	}
	
	public void updateNamedDeviceRank(final SparseIntArray mapRankId)
	{
		((CVApplication) getApplication()).getAppExecutors().diskIO().execute(new Runnable() {
			@Override
			public void run() {
				m_repository.updateNamedDeviceRank(mapRankId);
			}
		});
	}
	
	/**
	 * Takes the rank maps for stream devices and program devices together and passes both to a
	 * single repository call.
	 */
	public void updateNamedStreamDeviceRank(final SparseIntArray mapNamedStreamDeviceRankId, final SparseIntArray mapNamedProgramDeviceRankId)	{
		((CVApplication) getApplication()).getAppExecutors().diskIO().execute(new Runnable() {
			@Override
			public void run() {
				m_repository.updateNamedStreamDeviceRank(mapNamedStreamDeviceRankId, mapNamedProgramDeviceRankId);
			}
		});
	}
	
	public void updateNamedProgramDevice(final NamedProgramDeviceEntity namedProgramDeviceEntity)	{
		((CVApplication) getApplication()).getAppExecutors().diskIO().execute(new Runnable() {
			@Override
			public void run() {
				m_repository.updateNamedProgramDevice(namedProgramDeviceEntity);
			}
		});
	}
}
