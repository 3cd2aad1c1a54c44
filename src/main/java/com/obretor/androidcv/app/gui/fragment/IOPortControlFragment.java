/*
 * Controls the output port of one stream device, chosen by the navigation argument. The device
 * entity comes from an activity-scoped view model and is bound to the layout whenever it changes.
 * The activate and deactivate callbacks read a duration from the layout's text field and send the
 * command on the network executor. A command that reports failure shows a snackbar from the main
 * thread. Both callbacks do nothing until the observer has delivered a device.
 */
package com.obretor.androidcv.app.gui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.obretor.androidcv.app.database.entity.NamedStreamDeviceEntity;
import com.obretor.androidcv.app.databinding.FragmentIoportControlBinding;
import com.obretor.androidcv.app.gui.callback.IOPortControlCallback;
import com.obretor.androidcv.app.model.NamedStreamDevice;
import com.obretor.androidcv.app.viewmodel.NamedDeviceWithRelationsListViewModel;

/**
 * A simple {@link Fragment} subclass.
 */
public class IOPortControlFragment extends Fragment implements IOPortControlCallback {

    /**
     * Created in onCreateView, and used by the observer and to read the duration field.
     */
    private FragmentIoportControlBinding m_binding;

    /**
     * This stays null until a non-null entity is observed, and it remains null when no id was
     * passed.
     */
    private NamedStreamDevice m_namedStreamDevice;

    public IOPortControlFragment() {
        // Required empty public constructor
    }

    /*****************************
     * Fragment LifeCycle
     *****************************/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared on each creation, so the callbacks wait for a fresh observation.
        m_namedStreamDevice = null;
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle
            savedInstanceState) {
        // Inflate the layout for this fragment
        m_binding = DataBindingUtil.inflate(layoutInflater, R.layout.fragment_ioport_control,
                viewGroup, false);

        return m_binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        m_binding.setCallback(this);

        // Get the selected ID value from the arguments bundle
        int iNamedStreamDeviceId = IOPortControlFragmentArgs.fromBundle(getArguments()).getDeviceStreamId();

        // -1 means the bundle carried no id, so no observer is set up and the buttons have no
        // effect.
        if (iNamedStreamDeviceId != -1) {
            NamedDeviceWithRelationsListViewModel viewModel = new ViewModelProvider(requireActivity())
                    .get(NamedDeviceWithRelationsListViewModel.class);

            // Configure the observer.
            subscribeUi(viewModel.getNamedStreamDevice(iNamedStreamDeviceId));
        }
    }

    /*****************************
     * IOPortControlCallback implementation
     *****************************/

    @Override
    public void onActivateButtonClick() {
        if (m_namedStreamDevice != null) {
            // This is the fallback when the text is not a whole number: "30" gives 30, while "" or
            // "2.5" leaves -1, which is still sent to the device.
            int iDuration = -1;
            try {
                iDuration = Integer.parseInt(m_binding.durationEditText.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // A final copy is needed because the anonymous Runnable can only capture effectively
            // final locals.
            final int iDurationTmp = iDuration;
            final CVApplication application = (CVApplication)getContext().getApplicationContext();
            // The port command runs on the network executor, which keeps it off the main thread.
            application.getAppExecutors().networkIO().execute(new Runnable() {
                @Override
                public void run() {
                    // Only failure is reported, and success changes nothing on screen.
                    if (!m_namedStreamDevice.activateOutputPort(iDurationTmp)) {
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
    }

    @Override
    public void onDeactivateButtonClick() {
        if (m_namedStreamDevice != null) {
            int iDuration = -1;
            try {
                // Uses the same parsing and -1 fallback as activation, so both commands use the
                // duration shown in the field at click time.
                iDuration = Integer.parseInt(m_binding.durationEditText.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            final int iDurationTmp = iDuration;
            final CVApplication application = (CVApplication)getContext().getApplicationContext();
            application.getAppExecutors().networkIO().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs the opposite command under the same duration rules.
                    if (!m_namedStreamDevice.deactivateOutputPort(iDurationTmp)) {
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
    }

    /*****************************
     * Private methods
     *****************************/

    /**
     * Update the view when the data changes
     * @param liveData of NamedStreamDevice to show in the fragment.
     */
    private void subscribeUi(LiveData<NamedStreamDeviceEntity> liveData) {
        // Update the view when the data changes
        liveData.observe(getViewLifecycleOwner(), new Observer<NamedStreamDeviceEntity>() {
            @Override
            public void onChanged(NamedStreamDeviceEntity myNamedStreamDeviceEntity) {
                // Null emissions are ignored, so the last device stays bound and usable.
                if (myNamedStreamDeviceEntity != null) {
                    m_namedStreamDevice = myNamedStreamDeviceEntity;
                    m_binding.setNamedStreamDevice(m_namedStreamDevice);
                    // Applies the new values to the views right away instead of on the next frame.
                    m_binding.executePendingBindings();
                }
            }
        });
    }

    private void displayErrorMessage() {
        // Drops the message when the view is gone before the posted failure runs.
        if(getView() != null) {
            Snackbar.make(getView(), R.string.ioportControlError,
                    Snackbar.LENGTH_SHORT).show();
        }
    }
}
