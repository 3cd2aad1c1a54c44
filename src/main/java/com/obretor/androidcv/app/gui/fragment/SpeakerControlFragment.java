/*
 * Drives a speaker screen: it finds a stream device from the navigation arguments, fills a spinner
 * with that device's audio presets, and starts or stops audio transmission from a ripple button.
 * onViewCreated sizes the button and then observes either a device or a stream device from the
 * activity-scoped view model. Each usable emission goes through init, which stores the stream
 * device and rebuilds the preset spinner. The button handler calls the shared
 * AudioTransmitController and tracks its state in m_bInTransmission, while the IAudioOutputHandler
 * callbacks post their UI updates to the main-thread executor. onPause stops transmission and
 * resets the button.
 */
package com.obretor.androidcv.app.gui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.common.util.CollectionUtils;
import com.obretor.androidcv.app.CVApplication;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.adapter.SpinnerSpeakerPresetsAdapter;
import com.obretor.androidcv.app.audiooutput.IAudioOutputHandler;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.database.entity.NamedStreamDeviceEntity;
import com.obretor.androidcv.app.databinding.FragmentSpeakerControlBinding;
import com.obretor.androidcv.app.gui.callback.SpeakerControlCallback;
import com.obretor.androidcv.app.guicontroller.AudioTransmitController;
import com.obretor.androidcv.app.model.NamedStreamDevice;
import com.obretor.androidcv.app.viewmodel.NamedDeviceWithRelationsListViewModel;
import com.obretor.toolkit.device.DeviceContext;
import com.obretor.toolkit.device.IAudioPreset;
import com.obretor.toolkit.device.IAudioPresetList;

public class SpeakerControlFragment extends Fragment implements SpeakerControlCallback, IAudioOutputHandler {
    private FragmentSpeakerControlBinding m_binding;
    /**
     * Set by init from the observed data and null until the first usable emission; the start
     * branch and preset playback both read it.
     */
    private NamedStreamDevice m_namedStreamDevice;
    /**
     * True from a start request until a stop click, an error callback or onPause; it decides which
     * branch the button handler takes.
     */
    private boolean m_bInTransmission;

    public SpeakerControlFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_namedStreamDevice = null;
        m_bInTransmission = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        m_binding = DataBindingUtil.inflate(inflater, R.layout.fragment_speaker_control, container, false);
        return m_binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        float factor = 1.5f;
        // The button is a square whose side is the smaller screen dimension divided by 1.5; on a
        // 1080 by 1920 display that is 1080 / 1.5 = 720 pixels, centred in its parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(Math.min(width, height) / factor), (int)(Math.min(width, height) / factor));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        m_binding.rippleButton.setLayoutParams(layoutParams);

        m_binding.setCallback(this);
        m_binding.setIsLoading(false);
        // The view stays disabled until updateAudioPresets finds at least one preset, or until a
        // stop click or onPause enables it.
        m_binding.setViewEnabled(false);

        int deviceId = SpeakerControlFragmentArgs.fromBundle(getArguments()).getDeviceId();
        int deviceStreamId = SpeakerControlFragmentArgs.fromBundle(getArguments()).getDeviceStreamId();

        NamedDeviceWithRelationsListViewModel namedDeviceWithRelationsListViewModel =
                new ViewModelProvider(requireActivity()).get(NamedDeviceWithRelationsListViewModel.class);

        // A device id other than -1 takes precedence, and the stream id is used only when the
        // device id is -1; if both are -1, nothing is observed.
        if (deviceId != -1) {
            subscribeNamedDeviceUi(namedDeviceWithRelationsListViewModel.getNamedDeviceWithRelations(deviceId));
        } else if (deviceStreamId != -1) {
            subscribeNamedStreamDeviceUi(namedDeviceWithRelationsListViewModel.getNamedStreamDevice(deviceStreamId));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Transmission is stopped whenever the fragment pauses, and the button then returns to its
        // idle look.
        AudioTransmitController.getInstance().stopTransmit();
        reinitStartStopButton();
    }

    @Override
    public void onStartStopButtonClick(boolean isChecked) {
        // Only an idle state with isChecked false starts transmission; every other combination,
        // including any click while transmitting, takes the stop branch. Starting shows loading
        // and disables the view, and audioOutputTransmissionOk later starts the ripple and clears
        // the loading flag.
        if (!m_bInTransmission && !isChecked) {
            AudioTransmitController.getInstance().startTransmit(this, m_namedStreamDevice);

            m_binding.setIsLoading(true);
            m_binding.setViewEnabled(false);
            m_bInTransmission = true;
        } else {
            AudioTransmitController.getInstance().stopTransmit();

            m_binding.rippleButton.stopRippleAnimation();
            m_binding.setIsLoading(false);
            m_binding.setViewEnabled(true);
            m_bInTransmission = false;
        }

        // Applies the changed binding flags immediately instead of at the next frame.
        m_binding.executePendingBindings();
    }

    @Override
    public void audioOutputTransmissionOk() {
        ((CVApplication)getContext().getApplicationContext()).getAppExecutors().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                m_binding.rippleButton.startRippleAnimation();
                m_binding.setIsLoading(false);
                m_binding.executePendingBindings();
            }
        });
    }

    @Override
    public void audioOutputTransmissionWithError() {
        ((CVApplication)getContext().getApplicationContext()).getAppExecutors().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // Passing true always takes the stop branch, so an error stops transmission and
                // returns the button to idle with the view enabled.
                onStartStopButtonClick(true);
            }
        });
    }

    private void playPreset(IAudioPreset audioPreset) {
        ((CVApplication)getContext().getApplicationContext()).getAppExecutors().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                m_namedStreamDevice.playAudioPreset(audioPreset);
            }
        });
    }

    private void subscribeNamedDeviceUi(LiveData<NamedDeviceWithRelations> liveData) {
        // Tied to the view's lifecycle, so updates stop when the view is destroyed; each new
        // emission runs init again and rebuilds the spinner.
        liveData.observe(getViewLifecycleOwner(), new Observer<NamedDeviceWithRelations>() {
            @Override
            public void onChanged(NamedDeviceWithRelations namedDeviceWithRelations) {
                // Only the first stream device in the list is used; a null result or an empty list
                // leaves the fragment unchanged.
                if (namedDeviceWithRelations != null &&
                    !CollectionUtils.isEmpty(namedDeviceWithRelations.namedStreamDeviceEntityList)) {
                    init(namedDeviceWithRelations.namedStreamDeviceEntityList.get(0));
                }
            }
        });
    }

    private void subscribeNamedStreamDeviceUi(LiveData<NamedStreamDeviceEntity> liveData) {
        liveData.observe(getViewLifecycleOwner(), new Observer<NamedStreamDeviceEntity>() {
            @Override
            public void onChanged(NamedStreamDeviceEntity namedStreamDeviceEntity) {
                if (namedStreamDeviceEntity != null) {
                    init(namedStreamDeviceEntity);
                }
            }
        });
    }

    private void init(NamedStreamDevice namedStreamDevice) {
        m_namedStreamDevice = namedStreamDevice;
        updateAudioPresets();
    }

    private void reinitStartStopButton() {
        // Performs the same UI reset as the stop branch of the button handler but does not call
        // stopTransmit, because onPause has already done so.
        m_binding.rippleButton.stopRippleAnimation();
        m_binding.setIsLoading(false);
        m_binding.setViewEnabled(true);
        m_binding.executePendingBindings();
        m_bInTransmission = false;
    }

    private void updateAudioPresets() {
        DeviceContext dc = m_namedStreamDevice.deviceContext();

        // Presets come from the parent device and are looked up with the stream device's context.
        IAudioPresetList presets = m_namedStreamDevice.getParentNamedDevice().getDevice().getAudioPresets(dc);

        // CollectionUtils.isEmpty treats null as empty, so with no presets the spinner keeps its
        // previous adapter and the view's enabled state is left as it was.
        if (!CollectionUtils.isEmpty(presets)) {
            // populate spinner with presets
            m_binding.setViewEnabled(true);

            SpinnerSpeakerPresetsAdapter adapter = new SpinnerSpeakerPresetsAdapter(presets);
            m_binding.spinner.setAdapter(adapter);
            m_binding.spinner.setSelection(0, false);
            m_binding.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The selected preset is fetched from the adapter by position and played on
                    // the network executor through playPreset.
                    IAudioPreset preset = (IAudioPreset) parent.getItemAtPosition(position);
                    playPreset(preset);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // no-op
                }
            });
            m_binding.executePendingBindings();
        }
    }
}
