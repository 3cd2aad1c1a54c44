/*
 * Controls one program device, chosen by the navigation argument. It observes that device's entity
 * in an activity-scoped view model, binds it to the layout, and handles the layout's trigger and
 * activation callbacks. Device calls run on the network executor, and failures return to the main
 * thread to show a snackbar. A failed activation change also resets the switch. A successful
 * activation change writes the new enabled flag to the database through the view model. The
 * callbacks do nothing until the observer has delivered a device.
 */
package com.obretor.androidcv.app.gui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;
import com.obretor.androidcv.app.CVApplication;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.database.entity.NamedProgramDeviceEntity;
import com.obretor.androidcv.app.databinding.FragmentProgramDeviceControlBinding;
import com.obretor.androidcv.app.gui.callback.NamedProgramDeviceControlCallback;
import com.obretor.androidcv.app.model.NamedProgramDevice;
import com.obretor.androidcv.app.viewmodel.NamedDeviceWithRelationsListViewModel;

/**
 * A simple {@link Fragment} subclass.
 */
public class DeviceProgramControlFragment extends Fragment implements NamedProgramDeviceControlCallback {

    private FragmentProgramDeviceControlBinding m_binding;

    /**
     * This stays null until the observer delivers a non-null entity, and every callback returns
     * early while it is null.
     */
    private NamedProgramDevice m_namedProgramDevice;

    /**
     * This stays null when the argument is -1, and the device then stays null too, so the
     * callbacks never reach it.
     */
    private NamedDeviceWithRelationsListViewModel m_viewModel;

    /**
     * This is true between a touch on the switch and the next checked change, so only user toggles
     * reach the device.
     */
    private boolean m_bManualSwitchAction;

    public DeviceProgramControlFragment() {
        // Required empty public constructor
    }

    /*****************************
     * Fragment LifeCycle
     *****************************/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_namedProgramDevice = null;
        m_bManualSwitchAction = false;
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle
            savedInstanceState) {
        // Inflate the layout for this fragment
        m_binding = DataBindingUtil.inflate(layoutInflater, R.layout.fragment_program_device_control,
                viewGroup, false);

        return m_binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        m_binding.setCallback(this);
        m_binding.switch1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the switch itself, which still toggles
                // normally.
                m_bManualSwitchAction = true;
                return false;
            }
        });
        m_binding.switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked changes made by code, such as the reset after a failed call, skip the
                // device call because no touch set the flag.
                if(m_bManualSwitchAction) {
                    onActivationStateChanged(isChecked);
                    m_bManualSwitchAction = false;
                }
            }
        });

        // Get the selected ID value from the arguments bundle
        int iNamedProgramDeviceId = DeviceProgramControlFragmentArgs.fromBundle(getArguments()).getDeviceProgramId();

        // -1 is the value the args class returns when the bundle has no id.
        if (iNamedProgramDeviceId != -1) {
            m_viewModel = new ViewModelProvider(requireActivity()).get(NamedDeviceWithRelationsListViewModel.class);

            // Configure the observers.
            subscribeUi(m_viewModel.getNamedProgramDevice(iNamedProgramDeviceId));
        }
    }

    /*****************************
     * NamedProgramDeviceControlCallback implementation
     *****************************/

    @Override
    public void onTriggerButtonClick() {
        if (m_namedProgramDevice == null) {
            return;
        }
        final CVApplication application = (CVApplication)getContext().getApplicationContext();
        // The device call runs on the network executor, which keeps it off the main thread.
        application.getAppExecutors().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                // Only a false result is reported, and a successful trigger changes nothing on
                // screen.
                if (!m_namedProgramDevice.trigger()) {
                    // Must be run on mainThread.
                    application.getAppExecutors().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            displayErrorMessage();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onActivationStateChanged(final boolean bActivated) {
        if (m_namedProgramDevice == null) {
            return;
        }
        final CVApplication application = (CVApplication) getContext().getApplicationContext();
        application.getAppExecutors().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                boolean bResult;
                if (bActivated) {
                    bResult = m_namedProgramDevice.activate();
                } else {
                    bResult = m_namedProgramDevice.deactivate();
                }

                if (bResult) {
                    // The cast holds because the field is only ever assigned entities from the
                    // observer.
                    NamedProgramDeviceEntity namedProgramDeviceEntity = (NamedProgramDeviceEntity) m_namedProgramDevice;
                    // The new enabled flag is stored in the entity and then in the database. The
                    // switch is left alone because it already shows the new state.
                    namedProgramDeviceEntity.setEnabled(bActivated);

                    // Update database item.
                    m_viewModel.updateNamedProgramDevice(namedProgramDeviceEntity);
                } else {
                    // Must be run on mainThread.
                    application.getAppExecutors().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Puts the switch back to the device's last known enabled flag. No
                            // touch is pending, so this does not call the device again.
                            m_binding.switch1.setChecked(m_namedProgramDevice.isEnabled());
                            displayErrorMessage();
                        }
                    });
                }
            }
        });
    }

    /*****************************
     * Private methods
     *****************************/

    /**
     * Update the view when the data changes
     * @param liveData liveData containing NamedProgramDevice to show in the fragment.
     */
    private void subscribeUi(LiveData<NamedProgramDeviceEntity> liveData) {
        // Update the view when the data changes
        liveData.observe(getViewLifecycleOwner(), new Observer<NamedProgramDeviceEntity>() {
            @Override
            public void onChanged(NamedProgramDeviceEntity myNamedProgramDeviceEntity) {
                // Null emissions are ignored, which keeps the last device bound.
                if (myNamedProgramDeviceEntity != null) {
                    m_namedProgramDevice = myNamedProgramDeviceEntity;
                    m_binding.setNamedProgramDevice(m_namedProgramDevice);
                    // Applies the bindings now rather than on the next frame.
                    m_binding.executePendingBindings();
                }
            }
        });
    }

    private void displayErrorMessage() {
        // The view may be gone by the time a posted failure runs, and the message is then dropped.
        if(getView() != null) {
            Snackbar.make(getView(), R.string.ioportControlError,
                    Snackbar.LENGTH_SHORT).show();
        }
    }
}
