/*
 * Edits the first stream of a named device (camera or speaker) as a preference screen whose values
 * live in an in-memory DataStore rather than shared preferences. onCreatePreferences installs that
 * store, inflates the preferences, empties every choice list and hides the video-only items for
 * speakers. onViewCreated restores any saved values and then runs subscribeUi, which rebuilds the
 * parent device from the navigation arguments, fills the choice lists from the device model's
 * capabilities and observes the view model so that the first stored stream, if any, seeds the
 * store and the preferences. The save action turns the store's strings into a
 * NamedStreamDeviceEntity, writes it through the view model and navigates back to the device list.
 * Saving needs the observer to have called DataStore.initialize at least once, because the entity
 * it fills is only set there.
 */
package com.obretor.androidcv.app.gui.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDataStore;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.gms.common.util.CollectionUtils;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.database.entity.NamedDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.database.entity.NamedStreamDeviceEntity;
import com.obretor.androidcv.app.global.TsHelper;
import com.obretor.androidcv.app.model.ModelController;
import com.obretor.androidcv.app.model.NamedDevice;
import com.obretor.androidcv.app.model.NamedStreamDevice;
import com.obretor.androidcv.app.viewmodel.NamedDeviceWithRelationsListViewModel;
import com.obretor.toolkit.core.protocol.IAccessProtocol;
import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceChannelList;
import com.obretor.toolkit.device.DeviceProfileList;
import com.obretor.toolkit.device.DeviceProperties;
import com.obretor.toolkit.device.IVideoFrameRate;
import com.obretor.toolkit.device.IVideoFrameRateList;
import com.obretor.toolkit.device.IVideoResolution;
import com.obretor.toolkit.device.IVideoResolutionList;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment to add or modify a stream device.
 */
public class SettingsStreamDeviceFragment extends PreferenceFragmentCompat {

    /**
     * Holds each preference value as a plain string under the same six keys used in the preference
     * XML and in onSaveInstanceState. The values start as empty strings. They are turned into
     * typed entity fields only when getNamedStreamDeviceEntity runs.
     */
    private static class DataStore extends PreferenceDataStore {
        private String m_szChannelId = "";
        private String m_szProfileId = "";
        private String m_szFramerateIdentifier = "";
        private String m_szResolution = "";
        private String m_szProtocol = "";
        private String m_szPort = "";

        /**
         * Entity being edited. It stays null until initialize runs from the view-model observer in
         * subscribeUi.
         */
        private NamedStreamDeviceEntity m_namedStreamDeviceEntity = null;

        public DataStore() {
        }

        /**
         * Chooses the entity to edit. With no stored stream, a new entity is created from the
         * parent device, and speakers get the audio type. Otherwise the stored entity is kept and
         * only its parent is reattached. The string fields are not reset here. The preference
         * setValue calls that follow in the observer write the new values in through putString.
         */
        void initialize(NamedStreamDeviceEntity namedStreamDeviceEntity, NamedDeviceEntity namedDeviceEntity) {
            m_namedStreamDeviceEntity = namedStreamDeviceEntity;
            if (namedStreamDeviceEntity == null) {
                m_namedStreamDeviceEntity = NamedStreamDeviceEntity.create(namedDeviceEntity);
                if (namedDeviceEntity.getCategoryDevice() == NamedDevice.CategoryDevice.CategorySpeaker)
                    m_namedStreamDeviceEntity.setType(NamedStreamDevice.TypeNamedStreamDevice.TypeAudio);
            } else {
                namedStreamDeviceEntity.setParentNamedDevice(namedDeviceEntity);
            }
        }

        /**
         * Copies the current strings into the entity and returns that same instance. "-1" is the
         * value of the default entry that subscribeUi puts at index 0 of the framerate and
         * resolution lists, so it maps to an empty value object. An empty port string leaves the
         * entity's port unchanged. The profile string is passed through as the codec, "-1"
         * included.
         */
        NamedStreamDeviceEntity getNamedStreamDeviceEntity() {
            m_namedStreamDeviceEntity.setStreamChannelId(m_szChannelId);
            m_namedStreamDeviceEntity.setStreamCodec(m_szProfileId);
            if ("-1".equals(m_szFramerateIdentifier)) {
                m_namedStreamDeviceEntity.setFramerate(new IVideoFrameRate());
            } else {
                try {
                    // The framerate value is an identifier written by subscribeUi, for example
                    // "3", which becomes IVideoFrameRate.fromIdentifier(3). An empty string fails
                    // to parse, is caught, and leaves the entity's previous framerate in place.
                    m_namedStreamDeviceEntity.setFramerate(IVideoFrameRate.fromIdentifier(Integer.parseInt(m_szFramerateIdentifier)));
                } catch (NumberFormatException numberFormatException) {
                    numberFormatException.printStackTrace();
                }
            }
            if ("-1".equals(m_szResolution)) {
                m_namedStreamDeviceEntity.setStreamResolution(new IVideoResolution());
            } else {
                // The resolution string is the value taken from the device's resolution list, so
                // it is rebuilt into a resolution object from that same text.
                m_namedStreamDeviceEntity.setStreamResolution(new IVideoResolution(m_szResolution));
            }
            m_namedStreamDeviceEntity.setAccessProtocol(IAccessProtocol.fromString(m_szProtocol));
            if (!m_szPort.isEmpty()) {
                try {
                    m_namedStreamDeviceEntity.setAccessPort(Integer.parseInt(m_szPort));
                } catch (NumberFormatException numberFormatException) {
                    numberFormatException.printStackTrace();
                }
            }
            return m_namedStreamDeviceEntity;
        }

        /**
         * Called by the preference framework whenever a preference persists a value, including
         * programmatic setValue and setText calls. Keys other than the six listed are ignored.
         */
        @Override
        public void putString(String key, @Nullable String value) {
            if ("channel".equals(key)) {
                m_szChannelId = value;
            } else if ("profile".equals(key)) {
                m_szProfileId = value;
            } else if ("framerate".equals(key)) {
                m_szFramerateIdentifier = value;
            } else if ("resolution".equals(key)) {
                m_szResolution = value;
            } else if ("protocol".equals(key)) {
                m_szProtocol = value;
            } else if ("port".equals(key)) {
                m_szPort = value;
            }
        }

        /**
         * Method called to fetch value from data model.
         *
         * @param key      Key to look inside the datamodel.
         * @param defValue Default value if we don't find the key.
         * @return The final value fetched.
         */
        @Nullable
        @Override
        public String getString(String key, @Nullable String defValue) {
            // defValue is never returned. Unknown keys yield an empty string, so a preference with
            // no stored value reads back as "".
            if ("channel".equals(key)) {
                return m_szChannelId;
            } else if ("profile".equals(key)) {
                return m_szProfileId;
            } else if ("framerate".equals(key)) {
                return m_szFramerateIdentifier;
            } else if ("resolution".equals(key)) {
                return m_szResolution;
            } else if ("protocol".equals(key)) {
                return m_szProtocol;
            } else if ("port".equals(key)) {
                return m_szPort;
            }
            return "";
        }
    }

    /**
     * Created in onCreatePreferences and shared by the preference manager and the save action.
     */
    private DataStore m_dataStore;

    private NamedDeviceWithRelationsListViewModel m_namedDeviceWithRelationsListViewModel;

    /**
     * Each one is looked up once by key in onCreatePreferences and then filled or updated by
     * subscribeUi, the observer and state restore.
     */
    private ListPreference m_channelPreference;
    private ListPreference m_profilePreference;
    private ListPreference m_frameratePreference;
    private ListPreference m_resolutionPreference;
    private ListPreference m_protocolPreference;
    private EditTextPreference m_portPreference;

    /**
     * Subscribe to live data for this fragment.
     */
    private void subscribeUi() {
        // Every value describing the parent device comes from the navigation arguments, not from
        // the database.
        NamedDevice.CategoryDevice categoryDevice = SettingsStreamDeviceFragmentArgs.fromBundle(getArguments()).getCategoryDevice();
        int deviceId = SettingsStreamDeviceFragmentArgs.fromBundle(getArguments()).getDeviceId();
        int productCode = SettingsStreamDeviceFragmentArgs.fromBundle(getArguments()).getProductCode();
        String name = SettingsStreamDeviceFragmentArgs.fromBundle(getArguments()).getName();
        String accessHostname = SettingsStreamDeviceFragmentArgs.fromBundle(getArguments()).getHostname();
        int accessPort = SettingsStreamDeviceFragmentArgs.fromBundle(getArguments()).getPort();
        String accessHostnameLoopback = SettingsStreamDeviceFragmentArgs.fromBundle(getArguments()).getLoopbackHostname();
        int accessPortLoopback = SettingsStreamDeviceFragmentArgs.fromBundle(getArguments()).getLoopbackPort();
        String accessUsername = SettingsStreamDeviceFragmentArgs.fromBundle(getArguments()).getUsername();
        String accessPassword = SettingsStreamDeviceFragmentArgs.fromBundle(getArguments()).getPassword();
        boolean notifications = SettingsStreamDeviceFragmentArgs.fromBundle(getArguments()).getNotifications();
        String szProperties = SettingsStreamDeviceFragmentArgs.fromBundle(getArguments()).getProperties();
        DeviceProperties deviceProperties = new DeviceProperties();
        // The properties argument is a serialized string and is parsed as UTF-8 into the
        // properties object given to the entity and to the device model.
        deviceProperties.load(szProperties, Charset.forName("UTF-8"));

        // Built only from the arguments. Its id is the key for the view-model lookup below, and it
        // becomes the parent of the stream being edited.
        final NamedDeviceEntity namedDeviceEntity = new NamedDeviceEntity();
        namedDeviceEntity.setId(deviceId);
        namedDeviceEntity.setCategoryDevice(categoryDevice);
        namedDeviceEntity.setProductCode(productCode);
        namedDeviceEntity.setName(name);
        namedDeviceEntity.setAccessHostname(accessHostname);
        namedDeviceEntity.setAccessPort(accessPort);
        namedDeviceEntity.setAccessHostnameLoopback(accessHostnameLoopback);
        namedDeviceEntity.setAccessPortLoopback(accessPortLoopback);
        namedDeviceEntity.setAccessUsername(accessUsername);
        namedDeviceEntity.setAccessPassword(accessPassword);
        namedDeviceEntity.setNotifications(notifications);
        namedDeviceEntity.setDeviceProperties(deviceProperties);

        // Resolves the device model from its category and product code. When there is no model,
        // every choice list stays empty and only the observer below runs.
        final Device device = ModelController.getDeviceFromProduct(namedDeviceEntity.getCategoryDevice(), namedDeviceEntity.getProductCode());
        if (device != null) {
            device.setDeviceProperties(deviceProperties);
            namedDeviceEntity.setDevice(device, false);

            DeviceChannelList deviceChannelList = null;
            // Speakers list audio channels and cameras list video channels. Other categories get
            // no channel list.
            switch (namedDeviceEntity.getCategoryDevice()) {
                case CategorySpeaker:
                    deviceChannelList = device.getChannels(Device.ChannelType.ChannelAudio);
                    break;
                case CategoryCamera:
                    deviceChannelList = device.getChannels(Device.ChannelType.ChannelVideo);
                    break;
                default:
                    break;
            }
            if (deviceChannelList != null) {
                // Create all entries
                if (m_channelPreference.getEntries().length == 0) {
                    // Channels have no default "-1" entry, so the index of a display name matches
                    // the index of its id.
                    CharSequence[] entries = new CharSequence[deviceChannelList.size()];
                    CharSequence[] entriesValue = new CharSequence[deviceChannelList.size()];
                    for (int i = 0; i < deviceChannelList.size(); i++) {
                        entries[i] = deviceChannelList.get(i).getDisplayName();
                        entriesValue[i] = deviceChannelList.get(i).getId();
                    }
                    m_channelPreference.setEntries(entries);
                    m_channelPreference.setEntryValues(entriesValue);
                }
            }

            // Speakers skip profile, framerate, resolution and protocol, which onCreatePreferences
            // hid for them.
            if (namedDeviceEntity.getCategoryDevice() == NamedDevice.CategoryDevice.CategorySpeaker) {
                // No information for audio.
            } else {
                DeviceProfileList deviceProfileList = device.getProfiles();
                if (deviceProfileList != null) {
                    if (m_profilePreference.getEntries().length == 0) {
                        // Slot 0 is reserved for the default entry with value "-1", so device
                        // items shift by one. For example, 3 profiles give arrays of 4, and the
                        // profile at list index 2 lands in slot 3.
                        CharSequence[] entries = new CharSequence[deviceProfileList.count() + 1];
                        CharSequence[] entriesValue = new CharSequence[deviceProfileList.count() + 1];
                        entries[0] = getResources().getString(R.string.defaultProfile);
                        entriesValue[0] = "-1";
                        for (int i = 1; i <= deviceProfileList.count(); i++) {
                            entries[i] = deviceProfileList.get(i - 1).getDisplayLabel();
                            entriesValue[i] = deviceProfileList.get(i - 1).getId();
                        }
                        m_profilePreference.setEntries(entries);
                        m_profilePreference.setEntryValues(entriesValue);
                    }
                }

                final IVideoFrameRateList videoFrameRateList = device.getAvailableFrameRates();
                if (videoFrameRateList != null) {
                    if (m_frameratePreference.getEntries().length == 0) {
                        CharSequence[] entries = new CharSequence[videoFrameRateList.count() + 1];
                        CharSequence[] entriesValue = new CharSequence[videoFrameRateList.count() + 1];
                        entries[0] = getResources().getString(R.string.maximumFrameRate);
                        entriesValue[0] = "-1";
                        for (int i = 1; i <= videoFrameRateList.count(); i++) {
                            IVideoFrameRate videoFrameRate = videoFrameRateList.get(i - 1);
                            // The label joins a pluralized frame count with the period unit label.
                            // The stored value is the numeric identifier that DataStore turns back
                            // into a framerate.
                            entries[i] = getResources().getQuantityString(R.plurals.numberOfFramePerUnit, videoFrameRate.getFrequency(),
                                    videoFrameRate.getFrequency())
                                    + " "
                                    + TsHelper.getPeriodLabelS(getResources(), videoFrameRate.getPeriodUnit());
                            entriesValue[i] = Integer.toString(videoFrameRate.getIdentifier());
                        }
                        m_frameratePreference.setEntries(entries);
                        m_frameratePreference.setEntryValues(entriesValue);
                    }
                }

                final IVideoResolutionList videoResolutionList = device.getAvailableResolutions();
                if (videoResolutionList != null) {
                    if (m_resolutionPreference.getEntries().length == 0) {
                        CharSequence[] entries = new CharSequence[videoResolutionList.count() + 1];
                        CharSequence[] entriesValue = new CharSequence[videoResolutionList.count() + 1];
                        entries[0] = getResources().getString(R.string.defaultResolution);
                        entriesValue[0] = "-1";
                        for (int i = 1; i <= videoResolutionList.count(); i++) {
                            entries[i] = videoResolutionList.get(i - 1).getLabel();
                            // The stored value is the resolution's value string, which the
                            // observer also uses to preselect a saved resolution.
                            entriesValue[i] = videoResolutionList.get(i - 1).getValue();
                        }
                        m_resolutionPreference.setEntries(entries);
                        m_resolutionPreference.setEntryValues(entriesValue);
                    }
                }

                if (m_protocolPreference.getEntries().length == 0) {
                    List<String> entriesList = new ArrayList<>();
                    List<String> entriesValueList = new ArrayList<>();

                    // Only protocols the device supports are offered, in ProtocolList order. RTSP
                    // is preselected when it is among them. Otherwise no protocol is selected and
                    // the port is left alone.
                    IAccessProtocol.Protocol usedProtocol = IAccessProtocol.Protocol.Unknown;
                    for (int i = 0; i < IAccessProtocol.ProtocolCount; i++) {
                        if (device.hasAccessStreamProtocol(IAccessProtocol.ProtocolList[i])) {
                            // RTSP is prefered.
                            if (IAccessProtocol.ProtocolList[i] == IAccessProtocol.Protocol.RTSP)
                                usedProtocol = IAccessProtocol.Protocol.RTSP;

                            entriesList.add(IAccessProtocol.toString(IAccessProtocol.ProtocolList[i]));
                            entriesValueList.add(IAccessProtocol.toString(IAccessProtocol.ProtocolList[i]));
                        }
                    }
                    m_protocolPreference.setEntries(entriesList.toArray(new String[0]));
                    m_protocolPreference.setEntryValues(entriesValueList.toArray(new String[0]));

                    if (usedProtocol != IAccessProtocol.Protocol.Unknown) {
                        // setValue writes through DataStore.putString but does not call the change
                        // listener set in onCreatePreferences, so the default port is set
                        // explicitly on the next line.
                        m_protocolPreference.setValue(IAccessProtocol.toString(usedProtocol));
                        m_portPreference.setText(Integer.toString(IAccessProtocol.getDefaultPort(usedProtocol)));
                    }
                }
            }
        }

        // Scoped to the activity, so the view model outlives this fragment's view.
        m_namedDeviceWithRelationsListViewModel = new ViewModelProvider(getActivity()).get(NamedDeviceWithRelationsListViewModel.class);
        // Initialize preferences using first stream found.
        m_namedDeviceWithRelationsListViewModel.getNamedDeviceWithRelations(namedDeviceEntity.getId()).observe(getViewLifecycleOwner(), new Observer<NamedDeviceWithRelations>() {
            @Override
            public void onChanged(@Nullable NamedDeviceWithRelations namedDeviceWithRelations) {
                if (namedDeviceWithRelations != null) {
                    if (!CollectionUtils.isEmpty(namedDeviceWithRelations.namedStreamDeviceEntityList)) {
                        NamedStreamDeviceEntity namedStreamDeviceEntity = namedDeviceWithRelations.namedStreamDeviceEntityList.get(0);
                        // The store receives the stored entity before the preference values are
                        // pushed into it by the setValue calls below.
                        m_dataStore.initialize(namedStreamDeviceEntity, namedDeviceEntity);
                        m_channelPreference.setValue(namedStreamDeviceEntity.getStreamChannelId());
                        // A null or empty codec selects the "-1" default profile entry.
                        if (namedStreamDeviceEntity.getStreamCodec() != null && !namedStreamDeviceEntity.getStreamCodec().isEmpty())
                            m_profilePreference.setValue(namedStreamDeviceEntity.getStreamCodec());
                        else
                            m_profilePreference.setValue("-1");
                        // An empty framerate or resolution maps back to the "-1" default entry,
                        // the reverse of the mapping in DataStore.getNamedStreamDeviceEntity.
                        if (namedStreamDeviceEntity.getFramerate().isNull()) {
                            m_frameratePreference.setValue("-1");
                        } else {
                            m_frameratePreference.setValue(Integer.toString(namedStreamDeviceEntity.getFramerate().getIdentifier()));
                        }
                        if (namedStreamDeviceEntity.getStreamResolution().isNull()) {
                            m_resolutionPreference.setValue("-1");
                        } else {
                            m_resolutionPreference.setValue(namedStreamDeviceEntity.getStreamResolution().getValue());
                        }
                        // An Unknown protocol or a port of zero or less keeps the RTSP
                        // preselection and default port set during list building.
                        if (namedStreamDeviceEntity.getAccessProtocol() != IAccessProtocol.Protocol.Unknown)
                            m_protocolPreference.setValue(IAccessProtocol.toString(namedStreamDeviceEntity.getAccessProtocol()));
                        if (namedStreamDeviceEntity.getAccessPort() > 0)
                            m_portPreference.setText(Integer.toString(namedStreamDeviceEntity.getAccessPort()));
                    } else {
                        // No stream available, keep default value.
                        m_dataStore.initialize(null, namedDeviceEntity);
                    }
                } else {
                    // No device record was found yet, so a fresh stream entity is prepared in the
                    // same way as when the device has no streams.
                    m_dataStore.initialize(null, namedDeviceEntity);
                }
            }
        });
    }

    /**
     * Saves the visible values under the same keys DataStore uses. onViewCreated reads them back
     * before subscribeUi runs.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("channel", m_channelPreference.getValue());
        outState.putString("profile", m_profilePreference.getValue());
        outState.putString("framerate", m_frameratePreference.getValue());
        outState.putString("resolution", m_resolutionPreference.getValue());
        outState.putString("protocol", m_protocolPreference.getValue());
        outState.putString("port", m_portPreference.getText());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Enables the options menu so onCreateOptionsMenu and the save action are called.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        NamedDevice.CategoryDevice categoryDevice = SettingsStreamDeviceFragmentArgs.fromBundle(getArguments()).getCategoryDevice();

        // The store is installed before inflating so that the inflated preferences read and write
        // through it instead of shared preferences.
        m_dataStore = new DataStore();
        getPreferenceManager().setPreferenceDataStore(m_dataStore);

        setPreferencesFromResource(R.xml.settings_stream_device, rootKey);

        // Shows the label of the selected entry as the summary, or an empty text when nothing is
        // selected or the label is empty.
        final Preference.SummaryProvider listPreferenceSummaryProvider = new Preference.SummaryProvider<ListPreference>() {
            @Override
            public CharSequence provideSummary(ListPreference preference) {
                String text = "";
                if (preference.getEntry() != null) {
                    text = preference.getEntry().toString();
                    if (TextUtils.isEmpty(text)) {
                        text = "";
                    }
                }
                return text;
            }
        };

        m_channelPreference = findPreference("channel");
        if (m_channelPreference != null) {
            // By default, We have to create default list.
            m_channelPreference.setEntries(new CharSequence[0]);
            m_channelPreference.setEntryValues(new CharSequence[0]);

            m_channelPreference.setSummaryProvider(listPreferenceSummaryProvider);
        }

        m_profilePreference = findPreference("profile");
        if (m_profilePreference != null) {
            m_profilePreference.setEntries(new CharSequence[0]);
            m_profilePreference.setEntryValues(new CharSequence[0]);

            m_profilePreference.setSummaryProvider(listPreferenceSummaryProvider);
        }

        m_frameratePreference = findPreference("framerate");
        if (m_frameratePreference != null) {
            m_frameratePreference.setEntries(new CharSequence[0]);
            m_frameratePreference.setEntryValues(new CharSequence[0]);

            m_frameratePreference.setSummaryProvider(listPreferenceSummaryProvider);
        }

        m_resolutionPreference = findPreference("resolution");
        if (m_resolutionPreference != null) {
            m_resolutionPreference.setEntries(new CharSequence[0]);
            m_resolutionPreference.setEntryValues(new CharSequence[0]);

            m_resolutionPreference.setSummaryProvider(listPreferenceSummaryProvider);
        }

        m_protocolPreference = findPreference("protocol");
        if (m_protocolPreference != null) {
            m_protocolPreference.setEntries(new CharSequence[0]);
            m_protocolPreference.setEntryValues(new CharSequence[0]);

            m_protocolPreference.setSummaryProvider(listPreferenceSummaryProvider);
            // A protocol picked by the user resets the port to that protocol's default, replacing
            // any custom port. Returning true accepts the new value.
            m_protocolPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (m_portPreference != null) {
                        m_portPreference.setText(Integer.toString(IAccessProtocol.getDefaultPort((String) newValue)));
                    }
                    return true;
                }
            });
        }

        m_portPreference = findPreference("port");
        if (m_portPreference != null) {
            m_portPreference.setSummaryProvider(new Preference.SummaryProvider<EditTextPreference>() {
                @Override
                public CharSequence provideSummary(EditTextPreference preference) {
                    // The summary is the port text, or an empty string when no port is set.
                    String valueAsString = preference.getText();
                    String summary = "";
                    if (!TextUtils.isEmpty(valueAsString)) {
                        summary = valueAsString;
                    }
                    return summary;
                }
            });
            m_portPreference.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                @Override
                public void onBindEditText(@NonNull EditText editText) {
                    // The number input class limits the field to unsigned digits, so the DataStore
                    // parse fails only on an empty value.
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            });
        }

        // Speakers keep only the channel choice, and every other preference is hidden. Camera and
        // other categories show everything.
        switch (categoryDevice) {
            case CategorySpeaker:
                if (m_profilePreference != null)
                    m_profilePreference.setVisible(false);
                if (m_frameratePreference != null)
                    m_frameratePreference.setVisible(false);
                if (m_resolutionPreference != null)
                    m_resolutionPreference.setVisible(false);
                if (m_protocolPreference != null)
                    m_protocolPreference.setVisible(false);
                if (m_portPreference != null)
                    m_portPreference.setVisible(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restored values are applied before subscribeUi. The channel and other lists may still be
        // empty at this point, and the observer may later replace these values.
        if (savedInstanceState != null) {
            m_channelPreference.setValue(savedInstanceState.getString("channel"));
            m_profilePreference.setValue(savedInstanceState.getString("profile"));
            m_frameratePreference.setValue(savedInstanceState.getString("framerate"));
            m_resolutionPreference.setValue(savedInstanceState.getString("resolution"));
            m_protocolPreference.setValue(savedInstanceState.getString("protocol"));
            m_portPreference.setText(savedInstanceState.getString("port"));
        }

        // Called after super.onViewCreated because the observer inside subscribeUi uses
        // getViewLifecycleOwner, which needs the view to exist.
        subscribeUi();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        //Add menu items to the app bar
        inflater.inflate(R.menu.toolbar_settings_device_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Save builds the entity from the store, completes it in checkNamedStreamDeviceEntity,
        // stores it as the only stream in the list passed to the view model, and then leaves the
        // screen.
        if (item.getItemId() == R.id.action_save) {
            // Save settings
            NamedStreamDeviceEntity namedStreamDeviceEntity = m_dataStore.getNamedStreamDeviceEntity();
            if (checkNamedStreamDeviceEntity(namedStreamDeviceEntity)) {

                m_namedDeviceWithRelationsListViewModel.updateNamedDeviceWithStreams(namedStreamDeviceEntity.getParentNamedDevice(),
                        Collections.singletonList(namedStreamDeviceEntity), null, null,
                        null, null, null, true, true, null);

                // Navigation needs the view to look up its controller, so it is skipped when there
                // is no view.
                if (getView() != null) {
                    NavController navController = Navigation.findNavController(getView());
                    // Go back to the device list.
                    navController.navigate(SettingsStreamDeviceFragmentDirections.actionSettingsStreamDeviceFragmentToNameDeviceListFragment());
                }
            }
            // The save item is always reported as handled, even when the check fails and nothing
            // is saved.
            return true;
        }
        // Returning false lets other handlers process menu items this fragment does not know.
        return false;
    }

    /**
     * Copies the parent's name and a device context built from the parent into the stream before
     * it is saved. It always returns true, so every save proceeds.
     */
    private boolean checkNamedStreamDeviceEntity(NamedStreamDeviceEntity namedStreamDeviceEntity) {
        namedStreamDeviceEntity.setName(namedStreamDeviceEntity.getParentNamedDevice().getName());
        namedStreamDeviceEntity.setDeviceContext(namedStreamDeviceEntity.getParentNamedDevice().createDeviceContext(), false);
        return true;
    }

}
