/*
 * Mirrors the repository's single preferences record in a MediatorLiveData that starts at null, so
 * observers get null until the repository supplies a value, and then each later change.
 * updatePreferences queues savePreferences on the application's disk I/O executor and returns at
 * once.
 */
package com.obretor.androidcv.app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.obretor.androidcv.app.CVApplication;
import com.obretor.androidcv.app.DataRepository;
import com.obretor.androidcv.app.database.entity.PreferencesEntity;

public class PreferencesViewModel extends AndroidViewModel {
	
	private final MediatorLiveData<PreferencesEntity> m_observablePreferences;
	private final DataRepository m_repository;

	public PreferencesViewModel(Application application) {
		super(application);

		m_observablePreferences = new MediatorLiveData<>();

		m_observablePreferences.setValue(null);

		m_repository = ((CVApplication) application).getRepository();
		
		m_observablePreferences.addSource(m_repository.getPreferences(), new Observer<PreferencesEntity>() {
				@Override
				public void onChanged(PreferencesEntity preferencesEntity) {
					m_observablePreferences.setValue(preferencesEntity);
				}
			}
		);
	}
	
	public LiveData<PreferencesEntity> getPreferences()
	{
		return m_observablePreferences;
	}
	
	/**
	 * The entity is passed on unchecked and read only when the task runs, so changing it after
	 * this call can change what gets saved.
	 */
	public void updatePreferences(final PreferencesEntity preferencesEntity)
	{
		((CVApplication) getApplication()).getAppExecutors().diskIO().execute(new Runnable() {
			@Override
			public void run() {
				m_repository.savePreferences(preferencesEntity);
			}
		});
	}
}
