/*
 * Exposes the repository's mosaic media list, each entry with its items, to the UI, and forwards
 * changes back to the repository. The mediator starts at null and copies each new value from the
 * repository's LiveData, so observers see null until the first load arrives. Each write (save,
 * delete, rank updates) is queued on the application's disk I/O executor and returns at once; the
 * repository call runs later on that thread.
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
import com.obretor.androidcv.app.database.entity.MosaicMediaEntity;
import com.obretor.androidcv.app.database.entity.MosaicMediaItemEntity;
import com.obretor.androidcv.app.database.entity.MosaicMediaWithItems;

import java.util.List;

public class MosaicMediaWithItemsListViewModel extends AndroidViewModel {
	
	private final MediatorLiveData<List<MosaicMediaWithItems>> m_observableMosaicMediaWithItemsList;
	private final DataRepository m_repository;

	public MosaicMediaWithItemsListViewModel(Application application) {
		super(application);

		m_observableMosaicMediaWithItemsList = new MediatorLiveData<>();

		m_observableMosaicMediaWithItemsList.setValue(null);

		m_repository = ((CVApplication) application).getRepository();
		
		m_observableMosaicMediaWithItemsList.addSource(m_repository.getMosaicMediaWithItemsList(), new Observer<List<MosaicMediaWithItems>>() {
				@Override
				public void onChanged(List<MosaicMediaWithItems> mosaicMediaWithItemsList) {
					m_observableMosaicMediaWithItemsList.setValue(mosaicMediaWithItemsList);
				}
			}
		);
	}
	
	public LiveData<List<MosaicMediaWithItems>> getMosaicMediaWithItemsList()
	{
		return m_observableMosaicMediaWithItemsList;
	}
	
	/**
	 * Returns the repository's LiveData directly instead of routing it through the mediator.
	 */
	public LiveData<MosaicMediaWithItems> getMosaicMediaWithItems(int iId)
	{
		return m_repository.getMosaicMediaWithItems(iId);
	}
	
	public void addMosaicMediaWithItems(final MosaicMediaEntity mosaicMediaEntity, final List<MosaicMediaItemEntity> mosaicMediaItemEntityList)
	{
		// Both arguments must be non-null, otherwise nothing is queued; the other write methods
		// pass their arguments on without this check.
		if (mosaicMediaEntity != null && mosaicMediaItemEntityList != null) {
			((CVApplication) getApplication()).getAppExecutors().diskIO().execute(new Runnable() {
				@Override
				public void run() {
					m_repository.saveMosaicMediaWithItems(mosaicMediaEntity, mosaicMediaItemEntityList);
				}
			});
		}
	}
	
	public void deleteMosaicMedia(final int iId)
	{
		((CVApplication) getApplication()).getAppExecutors().diskIO().execute(new Runnable() {
			@Override
			public void run() {
				m_repository.deleteMosaicMedia(iId);
			}
		});
	}
	
	/**
	 * The SparseIntArray is read when the task runs, not when this method is called, so the caller
	 * should leave it unchanged afterwards.
	 */
	public void updateMosaicMediaRank(final SparseIntArray mapRankId)
	{
		((CVApplication) getApplication()).getAppExecutors().diskIO().execute(new Runnable() {
			@Override
			public void run() {
				m_repository.updateMosaicMediaRank(mapRankId);
			}
		});
	}
	
	/**
	 * Takes both rank maps and hands them to one repository call inside a single disk task.
	 */
	public void updateMosaicMediaItemRank(final SparseIntArray mapNamedStreamDeviceRankId, final SparseIntArray mapNamedProgramDeviceRankId)	{
		((CVApplication) getApplication()).getAppExecutors().diskIO().execute(new Runnable() {
			@Override
			public void run() {
				m_repository.updateMosaicMediaItemRank(mapNamedStreamDeviceRankId, mapNamedProgramDeviceRankId);
			}
		});
	}
}
