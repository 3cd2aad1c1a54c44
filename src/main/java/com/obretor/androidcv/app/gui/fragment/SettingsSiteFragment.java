/*
 * Collects the address and credentials of a remote site service, then, when the toolbar save
 * action is used, validates them and imports that site's devices. On a network thread it
 * authenticates, lists the devices, optionally stamps them with the "imported" credentials, and
 * loads each device's channels and programs. Each channel becomes a stream entry and each
 * triggerable or toggleable program becomes a program entry, and every device is written through
 * the activity-scoped list view model. Form values live only in an in-memory DataStore, which
 * starts blank with port "80" and is carried across recreation through the saved-state bundle.
 * Every UI outcome of the background task is posted to the main-thread executor, and a single
 * loading snackbar doubles as the flag that blocks a second save while one is running.
 */
package com.obretor.androidcv.app.gui.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDataStore;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.snackbar.Snackbar;
import com.obretor.androidcv.app.CVApplication;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.controller.ISMServiceController;
import com.obretor.androidcv.app.database.entity.NamedDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedProgramDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedStreamDeviceEntity;
import com.obretor.androidcv.app.model.NamedStreamDevice;
import com.obretor.androidcv.app.viewmodel.NamedDeviceWithRelationsListViewModel;
import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceChannel;
import com.obretor.toolkit.device.DeviceChannelList;
import com.obretor.toolkit.device.DeviceProgram;
import com.obretor.toolkit.device.DeviceProgramList;
import com.obretor.toolkit.device.DeviceProperties;
import com.obretor.toolkit.device.DevicePropertiesLoadOptions;

import java.util.ArrayList;
import java.util.List;

public class SettingsSiteFragment extends PreferenceFragmentCompat {

    /**
     * Rebuilt empty each time onCreatePreferences runs, which is why the typed values are also
     * kept in the saved-state bundle.
     */
    private DataStore m_dataStore;
    private EditTextPreference m_hostnamePreference;
    private EditTextPreference m_portPreference;
    private EditTextPreference m_loginPreference;
    private EditTextPreference m_passwordPreference;
    private EditTextPreference m_importedLoginPreference;
    private EditTextPreference m_importedPasswordPreference;
    /**
     * Created on the first save, then reused; while it is shown or queued, further save taps are
     * ignored.
     */
    private Snackbar m_loadingSnackbar;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The preference texts are written to the bundle because the DataStore holding them is
        // rebuilt on recreation and nothing else persists them.
        super.onSaveInstanceState(outState);

        outState.putString("hostname", m_hostnamePreference.getText());
        outState.putString("port", m_portPreference.getText());
        outState.putString("login", m_loginPreference.getText());
        outState.putString("password", m_passwordPreference.getText());
        outState.putString("imported_login", m_importedLoginPreference.getText());
        outState.putString("imported_password", m_importedPasswordPreference.getText());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Required for onCreateOptionsMenu below to be called, so the save action appears.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Port defaults to "80"; every other field starts as an empty string.
        m_dataStore = new DataStore(Integer.toString(80));
        getPreferenceManager().setPreferenceDataStore(m_dataStore);

        setPreferencesFromResource(R.xml.settings_site, rootKey);

        // Shared by the plain-text fields: the summary shows the current text, or nothing when it
        // is null or empty.
        Preference.SummaryProvider<EditTextPreference> summaryProvider = new Preference.SummaryProvider<EditTextPreference>() {
            @Override
            public CharSequence provideSummary(EditTextPreference preference) {
                String text = preference.getText();
                if (TextUtils.isEmpty(text)) {
                    return "";
                }
                return text;
            }
        };

        m_hostnamePreference = findPreference("hostname");
        if (m_hostnamePreference != null) {
            m_hostnamePreference.setSummaryProvider(summaryProvider);
            m_hostnamePreference.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                @Override
                public void onBindEditText(@NonNull EditText editText) {
                    // Turns off suggestions so hostnames and logins are not altered by
                    // autocorrect.
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                }
            });
        }

        m_portPreference = findPreference("port");
        if (m_portPreference != null) {
            m_portPreference.setSummaryProvider(summaryProvider);
            m_portPreference.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                @Override
                public void onBindEditText(@NonNull EditText editText) {
                    // Digits only on the keyboard; range and emptiness are still checked by
                    // checkForm.
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            });
        }

        m_loginPreference = findPreference("login");
        if (m_loginPreference != null) {
            m_loginPreference.setSummaryProvider(summaryProvider);
            m_loginPreference.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                @Override
                public void onBindEditText(@NonNull EditText editText) {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                }
            });
        }

        m_passwordPreference = findPreference("password");
        if (m_passwordPreference != null) {
            // Masks any non-empty password with a fixed eight asterisks, so the summary does not
            // reveal its length; an empty password shows nothing.
            m_passwordPreference.setSummaryProvider(new Preference.SummaryProvider<EditTextPreference>() {
                @Override
                public CharSequence provideSummary(EditTextPreference preference) {
                    String text = preference.getText();
                    if (TextUtils.isEmpty(text)) {
                        return "";
                    }
                    return "********";
                }
            });
            m_passwordPreference.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                @Override
                public void onBindEditText(@NonNull EditText editText) {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            });
        }

        m_importedLoginPreference = findPreference("imported_login");
        if (m_importedLoginPreference != null) {
            m_importedLoginPreference.setSummaryProvider(summaryProvider);
            m_importedLoginPreference.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                @Override
                public void onBindEditText(@NonNull EditText editText) {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                }
            });
        }

        m_importedPasswordPreference = findPreference("imported_password");
        if (m_importedPasswordPreference != null) {
            m_importedPasswordPreference.setSummaryProvider(new Preference.SummaryProvider<EditTextPreference>() {
                @Override
                public CharSequence provideSummary(EditTextPreference preference) {
                    String text = preference.getText();
                    if (TextUtils.isEmpty(text)) {
                        return "";
                    }
                    return "********";
                }
            });
            m_importedPasswordPreference.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                @Override
                public void onBindEditText(@NonNull EditText editText) {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            });
        }

        // Reset on each creation so a snackbar from an earlier view is not reused.
        m_loadingSnackbar = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setText also persists the value through the preference data store, so restoring the
        // widgets refills the freshly built DataStore as well.
        if (savedInstanceState != null) {
            m_hostnamePreference.setText(savedInstanceState.getString("hostname"));
            m_portPreference.setText(savedInstanceState.getString("port"));
            m_loginPreference.setText(savedInstanceState.getString("login"));
            m_passwordPreference.setText(savedInstanceState.getString("password"));
            m_importedLoginPreference.setText(savedInstanceState.getString("imported_login"));
            m_importedPasswordPreference.setText(savedInstanceState.getString("imported_password"));
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Supplies the action_save item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.toolbar_settings_device_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // A save is already in progress; the tap is consumed without starting another.
            if (m_loadingSnackbar != null && m_loadingSnackbar.isShownOrQueued()) {
                return true;
            }
            if (checkForm()) {
                final CVApplication app = (CVApplication) getActivity().getApplication();

                if (m_loadingSnackbar == null) {
                    // Indefinite, so it stays until one of the posted runnables dismisses it.
                    m_loadingSnackbar = Snackbar.make(getView(), R.string.loading, Snackbar.LENGTH_INDEFINITE);
                    ViewGroup contentLay = (ViewGroup) m_loadingSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text).getParent();
                    ProgressBar progressBar = new ProgressBar(getContext());
                    // The progress bar is inserted at index 0 of the snackbar text's parent so it
                    // sits before the loading text. This runs only once, when the snackbar is
                    // first built.
                    contentLay.addView(progressBar, 0);
                }
                m_loadingSnackbar.show();

                // Captured because inside the anonymous Runnable `this` refers to the Runnable,
                // not the fragment needed for navigation.
                final Fragment fragment = this;
                // Obtained here on the main thread, before the background work starts, and then
                // used from the network thread.
                final NamedDeviceWithRelationsListViewModel listViewModel = new ViewModelProvider(getActivity()).get(NamedDeviceWithRelationsListViewModel.class);
                // All network and device loading runs on the network executor; only the posted
                // runnables touch the UI.
                app.getAppExecutors().networkIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        ISMServiceController smServiceController = new ISMServiceController();
                        smServiceController.setHost(m_dataStore.getHostname());
                        // checkForm has already confirmed that this parses to a number from 0 to
                        // 65535.
                        smServiceController.setPort(Integer.parseInt(m_dataStore.getPort()));
                        smServiceController.setUsername(m_dataStore.getLogin());
                        smServiceController.setPassword(m_dataStore.getPassword());

                        // Marks the first failed step so later steps are skipped. The closing
                        // runnable at the end is posted in every case, so after an error the
                        // screen still pops back once its error snackbar has been posted.
                        boolean bError = false;
                        if (!smServiceController.authenticate()) {
                            app.getAppExecutors().mainThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                    m_loadingSnackbar.dismiss();
                                    // The fragment's view may be gone by the time this runs on the
                                    // main thread, so there is nowhere to attach a snackbar.
                                    if (getView() == null) {
                                        return;
                                    }
                                    Snackbar.make(getView(), R.string.connectionError, Snackbar.LENGTH_SHORT).show();
                                }
                            });
                            bError = true;
                        } else {
                            List<NamedDeviceEntity> namedDevices = new ArrayList<>();
                            if (!bError) {
                                // Fills namedDevices with the site's devices; a false return is
                                // reported as a connection error.
                                if (!smServiceController.list_sites(namedDevices)) {
                                    app.getAppExecutors().mainThread().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            m_loadingSnackbar.dismiss();
                                            if (getView() == null) {
                                                return;
                                            }
                                            Snackbar.make(getView(), R.string.connectionError, Snackbar.LENGTH_SHORT).show();
                                        }
                                    });
                                    bError = true;
                                }
                            }

                            // Reaching the service but finding no devices is reported separately
                            // from a connection failure.
                            if (!bError && CollectionUtils.isEmpty(namedDevices)) {
                                app.getAppExecutors().mainThread().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        m_loadingSnackbar.dismiss();
                                        if (getView() == null) {
                                            return;
                                        }
                                        Snackbar.make(getView(), R.string.noSiteImported, Snackbar.LENGTH_SHORT).show();
                                    }
                                });
                                bError = true;
                            }

                            if (!bError) {

                                /*
                                 * Apply the imported credentials to the devices
                                 */
                                if (!TextUtils.isEmpty(m_importedLoginPreference.getText())) {
                                    // The imported password is applied only when an imported login
                                    // is also set; both are written to the named entity and to its
                                    // underlying device. The values are read from the preferences
                                    // directly, from this background thread.
                                    for (NamedDeviceEntity namedDevice : namedDevices) {
                                        namedDevice.setAccessUsername(m_importedLoginPreference.getText());
                                        namedDevice.getDevice().setAuthenticationUser(m_importedLoginPreference.getText());

                                        if (!TextUtils.isEmpty(m_importedPasswordPreference.getText())) {
                                            namedDevice.setAccessPassword(m_importedPasswordPreference.getText());
                                            namedDevice.getDevice().setAuthenticationPassword(m_importedPasswordPreference.getText());
                                        }
                                    }
                                }

                                /*
                                 * Import devices and their related streams and programs
                                 */
                                for (NamedDeviceEntity namedDevice : namedDevices) {
                                    List<NamedStreamDeviceEntity> streamDevices = new ArrayList<>();
                                    // Forces a reload of all properties. If this fails, the device
                                    // gets no stream entries, but its programs are still read and
                                    // the device is still written below.
                                    if (namedDevice.loadDeviceInfos(new DevicePropertiesLoadOptions(DeviceProperties.All, DevicePropertiesLoadOptions.ReloadProperties))) {
                                        DeviceChannelList channels = namedDevice.getDeviceChannels();
                                        if (channels != null) {
                                            for (DeviceChannel channel : channels) {
                                                // One stream entry per channel. The channel id and
                                                // type go into the entry's device context before
                                                // hasVideoCapacity, which is asked about that
                                                // context.
                                                NamedStreamDeviceEntity namedStreamDevice = NamedStreamDeviceEntity.create(namedDevice);
                                                namedStreamDevice.setName(channel.getName());
                                                namedStreamDevice.setStreamChannelId(channel.getId());
                                                namedStreamDevice.deviceContext().setChannelId(channel.getId());
                                                namedStreamDevice.deviceContext().setChannelType(channel.getType());

                                                // The PTZ setting is fixed at import time from the
                                                // device's reported capacity for this channel.
                                                if (namedDevice.getDevice().hasVideoCapacity(namedStreamDevice.deviceContext(), Device.VideoCapacity.VideoCapacityPTZ)) {
                                                    namedStreamDevice.setCapacityPTZ(NamedStreamDevice.CapacityPTZ.CapacityPTZ_Enabled);
                                                } else {
                                                    namedStreamDevice.setCapacityPTZ(NamedStreamDevice.CapacityPTZ.CapacityPTZ_Disabled);
                                                }

                                                namedStreamDevice.setTypeFromChannelTypeString(channel.getType());
                                                // Marks the entry as created by this import rather
                                                // than added by hand.
                                                namedStreamDevice.setImported(true);

                                                streamDevices.add(namedStreamDevice);
                                            }
                                        }
                                    }

                                    List<NamedProgramDeviceEntity> programDevices = new ArrayList<>();
                                    // Read whether or not loadDeviceInfos succeeded; a null list
                                    // simply yields no program entries.
                                    DeviceProgramList programs = namedDevice.getDevicePrograms();
                                    if (programs != null) {
                                        for (DeviceProgram program : programs) {
                                            // Only programs that can be triggered or switched on
                                            // and off are kept; others are skipped.
                                            if (program.isTriggerable() || program.isActivateStateChangeable()) {
                                                NamedProgramDeviceEntity namedProgramDevice = NamedProgramDeviceEntity.create(namedDevice);
                                                namedProgramDevice.setName(program.getName());
                                                namedProgramDevice.setRemoteId(program.getId());
                                                namedProgramDevice.setEventType(program.getEventType());
                                                namedProgramDevice.setEnabled(program.isEnabled());
                                                namedProgramDevice.setTriggerable(program.isTriggerable());
                                                namedProgramDevice.setActivateStateChangeable(program.isActivateStateChangeable());
                                                programDevices.add(namedProgramDevice);
                                            }
                                        }
                                    }

                                    // Called once per device inside the loop, so each device is
                                    // written with its own stream and program lists before the
                                    // next one is loaded.
                                    listViewModel.updateNamedDeviceWithStreams(namedDevice, streamDevices, null, null, programDevices, null, null, true, true, null);
                                }
                            }
                        }

                        // Always posted last, after any error runnable, so it dismisses the
                        // loading snackbar and leaves the screen whether or not the import
                        // succeeded.
                        app.getAppExecutors().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                m_loadingSnackbar.dismiss();
                                if (getView() == null) {
                                    return;
                                }
                                // Returns to the previous destination in the navigation graph.
                                NavHostFragment.findNavController(fragment).popBackStack();
                            }
                        });
                    }
                });
            }
            // The save item counts as handled even when the form is invalid and nothing is
            // started.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks the fields in order and stops at the first failure, so at most one snackbar is shown.
     * Examples: empty hostname gives addressRequired; port "70000" gives invalidPort; "abc" throws
     * and also gives invalidPort; "0" and "65535" are accepted.
     */
    private boolean checkForm() {
        boolean bValid = true;
        if (m_dataStore.getHostname().isEmpty()) {
            Snackbar.make(getView(), R.string.addressRequired, Snackbar.LENGTH_SHORT).show();
            bValid = false;
        }

        if (bValid) {
            if (m_dataStore.getPort().isEmpty()) {
                Snackbar.make(getView(), R.string.portRequired, Snackbar.LENGTH_SHORT).show();
                bValid = false;
            }
        }

        if (bValid) {
            try {
                int nPort = Integer.parseInt(m_dataStore.getPort());
                if (nPort < 0 || nPort > 65535) {
                    Snackbar.make(getView(), R.string.invalidPort, Snackbar.LENGTH_SHORT).show();
                    bValid = false;
                }
            } catch (NumberFormatException e) {
                Snackbar.make(getView(), R.string.invalidPort, Snackbar.LENGTH_SHORT).show();
                bValid = false;
            }
        }

        return bValid;
    }

    /**
     * Holds the form values in memory only; nothing here is written to disk, and the values last
     * until the fragment's preferences are recreated.
     */
    private static class DataStore extends PreferenceDataStore {

        private String m_szHostname;
        private String m_szPort;
        private String m_szLogin;
        private String m_szPassword;
        private String m_szImportedLogin;
        private String m_szImportedPassword;

        /**
         * Takes the default port as a string so it can be shown and edited like any other text
         * field.
         */
        DataStore(String szDefaultPort) {
            m_szHostname = "";
            m_szPort = szDefaultPort;

            m_szLogin = "";
            m_szPassword = "";
            m_szImportedLogin = "";
            m_szImportedPassword = "";
        }

        public String getHostname() {
            return m_szHostname;
        }

        public String getPort() {
            return m_szPort;
        }

        public String getLogin() {
            return m_szLogin;
        }

        public String getPassword() {
            return m_szPassword;
        }

        public String getImportedLogin() {
            return m_szImportedLogin;
        }

        public String getImportedPassword() {
            return m_szImportedPassword;
        }

        @Override
        public void putString(String key, String value) {
            // Keys not listed here are dropped without effect.
            if ("hostname".equals(key)) {
                m_szHostname = value;
            } else if ("port".equals(key)) {
                m_szPort = value;
            } else if ("login".equals(key)) {
                m_szLogin = value;
            } else if ("password".equals(key)) {
                m_szPassword = value;
            } else if ("imported_login".equals(key)) {
                m_szImportedLogin = value;
            } else if ("imported_password".equals(key)) {
                m_szImportedPassword = value;
            }
        }

        @Override
        public String getString(String key, String defValue) {
            if ("hostname".equals(key)) {
                return m_szHostname;
            } else if ("port".equals(key)) {
                return m_szPort;
            } else if ("login".equals(key)) {
                return m_szLogin;
            } else if ("password".equals(key)) {
                return m_szPassword;
            } else if ("imported_login".equals(key)) {
                return m_szImportedLogin;
            } else if ("imported_password".equals(key)) {
                return m_szImportedPassword;
            }
            // Unknown keys read as "" rather than defValue.
            return "";
        }
    }
}
