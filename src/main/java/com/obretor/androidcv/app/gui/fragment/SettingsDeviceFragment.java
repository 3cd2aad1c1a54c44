/*
 * Edits one server, speaker or camera record as a preference screen whose fields read and write an
 * in-memory DataStore instead of shared preferences. onCreatePreferences installs that store,
 * wires summaries and input types, and hides fields by category. onViewCreated restores saved
 * edits and calls subscribeUi, which fills the product type list and observes the record by id,
 * seeding the store and, on a fresh start, the fields. Saving copies the store into the record,
 * validates it, reloads device info on the network executor, then on the main thread either
 * updates a server and schedules its notification worker, or passes a speaker or camera on to
 * stream settings.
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
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceDataStore;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.obretor.androidcv.app.CVApplication;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.database.callback.NamedDeviceDatabaseCallback;
import com.obretor.androidcv.app.database.entity.NamedDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.model.ModelController;
import com.obretor.androidcv.app.model.NamedDevice;
import com.obretor.androidcv.app.viewmodel.NamedDeviceWithRelationsListViewModel;
import com.obretor.androidcv.app.worker.FirebaseMessagingServiceWorker;
import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceProperties;
import com.obretor.toolkit.device.DevicePropertiesLoadOptions;
import com.obretor.toolkit.device.Products;
import com.obretor.toolkit.device.Products.DeviceProduct;
import com.obretor.toolkit.device.products.OurOrganizationProducts;

public class SettingsDeviceFragment extends PreferenceFragmentCompat {

    /**
     * Backing store for every preference on this screen; created in onCreatePreferences before the
     * XML is inflated, and later given the record to fill on save.
     */
    private DataStore m_dataStore;
    private ListPreference m_productTypePreference;
    private ListPreference m_productPreference;
    private EditTextPreference m_namePreference;
    private EditTextPreference m_hostnamePreference;
    private EditTextPreference m_portPreference;
    private EditTextPreference m_loopbackHostnamePreference;
    private EditTextPreference m_loopbackPortPreference;
    private EditTextPreference m_usernamePreference;
    private EditTextPreference m_passwordPreference;
    private SwitchPreferenceCompat m_notificationPreference;

    private NamedDeviceWithRelationsListViewModel m_namedDeviceWithRelationsListViewModel;
    /**
     * Built lazily on the first save and reused for later saves; onCreatePreferences resets it to
     * null so a rebuilt screen creates a fresh one against its own view.
     */
    private Snackbar m_loadingSnackbar;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Each key matches a preference key, so onViewCreated can put the values back one to one
        // and keep unsaved edits across recreation.
        super.onSaveInstanceState(outState);
        outState.putString("product_type", m_productTypePreference.getValue());
        outState.putString("product", m_productPreference.getValue());
        outState.putString("name", m_namePreference.getText());
        outState.putString("hostname", m_hostnamePreference.getText());
        outState.putString("port", m_portPreference.getText());
        outState.putString("loopback_hostname", m_loopbackHostnamePreference.getText());
        outState.putString("loopback_port", m_loopbackPortPreference.getText());
        outState.putString("username", m_usernamePreference.getText());
        outState.putString("password", m_passwordPreference.getText());
        outState.putBoolean("notification", m_notificationPreference.isChecked());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this flag the toolbar menu would not be inflated and the save action would never
        // reach onOptionsItemSelected.
        setHasOptionsMenu(true);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        final NamedDevice.CategoryDevice categoryDevice = SettingsDeviceFragmentArgs.fromBundle(getArguments()).getCategoryDevice();

        // For a camera or speaker the store starts with port and loopback port both "80"; for a
        // server both take the default_port string resource.
        m_dataStore = new DataStore(getDefaultPort(categoryDevice));

        // The data store must be set before setPreferencesFromResource, so that every inflated
        // preference reads its initial value from DataStore.getString and persists changes through
        // DataStore.putString rather than to shared preferences.
        getPreferenceManager().setPreferenceDataStore(m_dataStore);
        setPreferencesFromResource(R.xml.settings_device, rootKey);

        // Shared by the plain text fields; TextUtils.isEmpty also covers a null text, so the
        // summary becomes an empty string instead of null.
        Preference.SummaryProvider<EditTextPreference> editTextPreferenceSummaryProvider = new Preference.SummaryProvider<EditTextPreference>() {
            @Override
            public CharSequence provideSummary(EditTextPreference preference) {
                String szValue = preference.getText();
                return TextUtils.isEmpty(szValue) ? "" : szValue;
            }
        };

        m_productTypePreference = findPreference("product_type");
        if(m_productTypePreference != null) {
            // Empty arrays make getEntries non-null, which the length check in subscribeUi depends
            // on before it fills the list with product types.
            m_productTypePreference.setEntries(new CharSequence[0]);
            m_productTypePreference.setEntryValues(new CharSequence[0]);
            m_productTypePreference.setSummaryProvider(new Preference.SummaryProvider<ListPreference>() {
                @Override
                public CharSequence provideSummary(ListPreference preference) {
                    // getEntry is null when the current value matches no entry value, for instance
                    // before the list is filled, so the summary falls back to empty.
                    String szValue = preference.getEntry() != null ? preference.getEntry().toString() : "";
                    return TextUtils.isEmpty(szValue) ? "" : szValue;
                }
            });

            m_productTypePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // A new type rebuilds the product list below it; returning true lets the new
                    // value be stored through the data store.
                    updateDeviceFromProduct(categoryDevice, (String) newValue);

                    return true;
                }
            });
        }

        m_productPreference = findPreference("product");
        if(m_productPreference != null) {
            // Starts empty and is filled only by updateDeviceFromProduct once a product type is
            // known.
            m_productPreference.setEntries(new CharSequence[0]);
            m_productPreference.setEntryValues(new CharSequence[0]);
            m_productPreference.setSummaryProvider(new Preference.SummaryProvider<ListPreference>() {
                @Override
                public CharSequence provideSummary(ListPreference preference) {
                    String szValue = preference.getEntry() != null ? preference.getEntry().toString() : "";
                    return TextUtils.isEmpty(szValue) ? "" : szValue;
                }
            });
        }

        m_namePreference = findPreference("name");
        if(m_namePreference != null) {
            m_namePreference.setSummaryProvider(editTextPreferenceSummaryProvider);
        }

        m_hostnamePreference = findPreference("hostname");
        if(m_hostnamePreference != null) {
            m_hostnamePreference.setSummaryProvider(editTextPreferenceSummaryProvider);
            m_hostnamePreference.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                @Override
                public void onBindEditText(@NonNull EditText editText) {
                    // Suggestions are turned off so the keyboard does not autocorrect a hostname.
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                }
            });
        }

        m_portPreference = findPreference("port");
        if(m_portPreference != null) {
            m_portPreference.setSummaryProvider(editTextPreferenceSummaryProvider);
            m_portPreference.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                @Override
                public void onBindEditText(@NonNull EditText editText) {
                    // A numeric keyboard for the port; the text is still stored as a string and
                    // parsed by DataStore.parsePort on save.
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            });
        }

        m_loopbackHostnamePreference = findPreference("loopback_hostname");
        if(m_loopbackHostnamePreference != null) {
            m_loopbackHostnamePreference.setSummaryProvider(editTextPreferenceSummaryProvider);
            m_loopbackHostnamePreference.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                @Override
                public void onBindEditText(@NonNull EditText editText) {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                }
            });
        }

        m_loopbackPortPreference = findPreference("loopback_port");
        if(m_loopbackPortPreference != null) {
            m_loopbackPortPreference.setSummaryProvider(editTextPreferenceSummaryProvider);
            m_loopbackPortPreference.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                @Override
                public void onBindEditText(@NonNull EditText editText) {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            });
        }

        m_usernamePreference = findPreference("username");
        if(m_usernamePreference != null) {
            m_usernamePreference.setSummaryProvider(editTextPreferenceSummaryProvider);
            m_usernamePreference.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                @Override
                public void onBindEditText(@NonNull EditText editText) {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                }
            });
        }

        m_passwordPreference = findPreference("password");
        if(m_passwordPreference != null) {
            m_passwordPreference.setSummaryProvider(new Preference.SummaryProvider<EditTextPreference>() {
                @Override
                public CharSequence provideSummary(EditTextPreference preference) {
                    String szValue = preference.getText();
                    // A fixed run of eight asterisks is shown whatever the password length, and
                    // nothing when it is empty.
                    return TextUtils.isEmpty(szValue) ? "" : "********";
                }
            });
            m_passwordPreference.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                @Override
                public void onBindEditText(@NonNull EditText editText) {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            });
        }

        // Unlike the others this one is not null-checked; onViewCreated and subscribeUi
        // dereference it directly.
        m_notificationPreference = findPreference("notification");

        // A server hides both product pickers because DataStore.initialize fills its product code
        // itself; speakers and cameras hide the loopback fields and the whole other_category,
        // which holds settings only a server uses here.
        switch (categoryDevice) {
            case CategoryServer:
            {
                if(m_productTypePreference != null) {
                    m_productTypePreference.setVisible(false);
                }
                if(m_productPreference != null) {
                    m_productPreference.setVisible(false);
                }
                break;
            }
            case CategorySpeaker:
            case CategoryCamera:
            {
                if(m_loopbackHostnamePreference != null) {
                    m_loopbackHostnamePreference.setVisible(false);
                    // The loopback port is hidden under the hostname's null check, so both fields
                    // are assumed to be present together.
                    m_loopbackPortPreference.setVisible(false);
                }

                PreferenceCategory otherCategory = findPreference("other_category");
                if(otherCategory != null) {
                    otherCategory.setVisible(false);
                }
                break;
            }
            default:
                break;
        }

        // Reset here, since this method runs again whenever the fragment is recreated.
        m_loadingSnackbar = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each setter persists through the data store, so the store matches the restored fields
        // before the save action can read it.
        if(savedInstanceState != null) {
            m_productTypePreference.setValue(savedInstanceState.getString("product_type"));
            m_productPreference.setValue(savedInstanceState.getString("product"));
            m_namePreference.setText(savedInstanceState.getString("name"));
            m_hostnamePreference.setText(savedInstanceState.getString("hostname"));
            m_portPreference.setText(savedInstanceState.getString("port"));
            m_loopbackHostnamePreference.setText(savedInstanceState.getString("loopback_hostname"));
            m_loopbackPortPreference.setText(savedInstanceState.getString("loopback_port"));
            m_usernamePreference.setText(savedInstanceState.getString("username"));
            m_passwordPreference.setText(savedInstanceState.getString("password"));
            m_notificationPreference.setChecked(savedInstanceState.getBoolean("notification"));
        }

        // After a restore the record must not overwrite the restored edits, so the database copy
        // is requested only on a fresh start.
        subscribeUi(savedInstanceState == null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.toolbar_settings_device_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_save) {
            // Returning false leaves any other menu item to other handlers.
            return false;
        }

        // Copies the store's strings into the observed record and returns that same object; this
        // needs the observer in subscribeUi to have called DataStore.initialize at least once.
        final NamedDeviceWithRelations namedDeviceWithRelations = m_dataStore.getNamedDeviceWithStreams();

        if(!checkNamedDeviceEntity(namedDeviceWithRelations.namedDeviceEntity)) {
            // Validation failed and a snackbar already explains why; true still marks the menu
            // item as handled.
            return true;
        }

        final CVApplication application = ((CVApplication)getActivity().getApplication());

        if(m_loadingSnackbar == null) {
            m_loadingSnackbar = Snackbar.make(getView(), R.string.loading, BaseTransientBottomBar.LENGTH_INDEFINITE);
            // Show a progress bar in front of the snackbar text
            final ProgressBar progressBar = new ProgressBar(getContext());
            // The progress bar goes in at index 0 of the layout holding the snackbar text, so it
            // shows to the left of the loading message.
            final ViewGroup contentLayout = (ViewGroup) m_loadingSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text).getParent();
            contentLayout.addView(progressBar, 0);
        }

        m_loadingSnackbar.show();

        final SettingsDeviceFragment fragment = this;
        // The device info load runs off the main thread on the network executor, and its result is
        // then handed back to the main thread for all UI work.
        application.getAppExecutors().networkIO().execute(new Runnable() {
            @Override
            public void run() {

                // ReloadProperties asks for fresh values of all properties; the returned flag is
                // used only by the speaker and camera branch below.
                boolean bRes = namedDeviceWithRelations.namedDeviceEntity.loadDeviceInfos(
                        new DevicePropertiesLoadOptions(DeviceProperties.All, DevicePropertiesLoadOptions.ReloadProperties));

                application.getAppExecutors().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {

                        // Dismissed before either branch so the loading bar never stays up,
                        // whatever the outcome.
                        m_loadingSnackbar.dismiss();

                        switch (namedDeviceWithRelations.namedDeviceEntity.getCategoryDevice()) {
                            case CategoryServer:
                                // A server is written to the database even when bRes is false; the
                                // callback receives the stored id, which the worker needs as its
                                // parameter.
                                ModelController.updateNamedDeviceWithRelations(namedDeviceWithRelations, m_namedDeviceWithRelationsListViewModel, new NamedDeviceDatabaseCallback() {
                                    @Override
                                    public void namedDeviceUpdated(int namedDeviceId) {
                                        application.getAppExecutors().mainThread().execute(new Runnable() {
                                            @Override
                                            public void run() {

                                                // Notifications on gives TASK_SERVER_REGISTRATION,
                                                // off gives TASK_SERVER_UNREGISTRATION, so turning
                                                // the switch off on save also schedules removal.
                                                int nType = namedDeviceWithRelations.namedDeviceEntity.getNotifications() ? FirebaseMessagingServiceWorker.TASK_SERVER_REGISTRATION : FirebaseMessagingServiceWorker.TASK_SERVER_UNREGISTRATION;

                                                Data data = new Data.Builder()
                                                        .putInt(FirebaseMessagingServiceWorker.TASK_TYPE, nType)
                                                        .putInt(FirebaseMessagingServiceWorker.PARAM_ID, namedDeviceId)
                                                        .build();

                                                // WorkManager holds the request until a network
                                                // connection exists, so the registration can run
                                                // after the screen is gone.
                                                Constraints constraints = new Constraints.Builder()
                                                        .setRequiredNetworkType(NetworkType.CONNECTED)
                                                        .build();

                                                OneTimeWorkRequest registerToServerWorkRequest = new OneTimeWorkRequest.Builder(FirebaseMessagingServiceWorker.class)
                                                        .setInputData(data)
                                                        .setConstraints(constraints)
                                                        .build();

                                                // On appelle le worker
                                                WorkManager.getInstance(application.getApplicationContext()).enqueue(registerToServerWorkRequest);
                                            }
                                        });
                                    }
                                });
                                // Runs right after the update is requested, without waiting for
                                // its callback; the worker is enqueued later from that callback on
                                // the main thread.
                                NavHostFragment.findNavController(fragment).popBackStack();
                                break;
                            case CategorySpeaker:
                            case CategoryCamera:
                                // A speaker or camera is not saved here; it moves on only when the
                                // info load succeeded, otherwise a short connection error appears.
                                if (bRes) {

                                    // Every edited field plus the loaded device properties travels
                                    // as navigation arguments, so the stream settings screen can
                                    // finish building the device.
                                    SettingsDeviceFragmentDirections.ActionSettingsDeviceFragmentToSettingsStreamDeviceFragment action = SettingsDeviceFragmentDirections.actionSettingsDeviceFragmentToSettingsStreamDeviceFragment();
                                    action.setCategoryDevice(namedDeviceWithRelations.namedDeviceEntity.getCategoryDevice());
                                    action.setDeviceId(namedDeviceWithRelations.namedDeviceEntity.getId());
                                    action.setProductCode(namedDeviceWithRelations.namedDeviceEntity.getProductCode());
                                    action.setName(namedDeviceWithRelations.namedDeviceEntity.getName());
                                    action.setHostname(namedDeviceWithRelations.namedDeviceEntity.getAccessHostname());
                                    action.setPort(namedDeviceWithRelations.namedDeviceEntity.getAccessPort());
                                    action.setLoopbackHostname(namedDeviceWithRelations.namedDeviceEntity.getAccessHostnameLoopback());
                                    action.setLoopbackPort(namedDeviceWithRelations.namedDeviceEntity.getAccessPortLoopback());
                                    action.setUsername(namedDeviceWithRelations.namedDeviceEntity.getAccessUsername());
                                    action.setPassword(namedDeviceWithRelations.namedDeviceEntity.getAccessPassword());
                                    action.setNotifications(namedDeviceWithRelations.namedDeviceEntity.getNotifications());
                                    action.setProperties(namedDeviceWithRelations.namedDeviceEntity.getDeviceProperties().toString());
                                    // The load may end after this fragment has lost its view, in
                                    // which case navigation and the error snackbar are both
                                    // skipped.
                                    if (getView() != null) {
                                        Navigation.findNavController(getView()).navigate(action);
                                    }
                                } else if (getView() != null) {
                                    Snackbar.make(getView(), R.string.connectionError, BaseTransientBottomBar.LENGTH_SHORT).show();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });

        return true;
    }

    /**
     * szProduct is a product type, not a full code; Integer.parseInt throws NumberFormatException
     * if it is empty or not a number.
     */
    private void updateDeviceFromProduct(NamedDevice.CategoryDevice categoryDevice, String szProduct) {
        if(m_productPreference != null) {
            int nProduct = Integer.parseInt(szProduct);
            DeviceProduct[] products = null;

            // A server has no product list, so products stays null and the product picker is left
            // unchanged.
            switch (categoryDevice) {
                case CategoryCamera:
                {
                    products = Products.ProductCameraGetProductList();
                    break;
                }
                case CategorySpeaker:
                {
                    products = Products.ProductSpeakerGetProductList();
                    break;
                }
                default:
                    break;
            }

            if (products != null) {
                for(DeviceProduct product : products) {
                    // Each product whose code maps to the chosen type replaces the picker's whole
                    // list, so when several match, the last one wins.
                    if(nProduct == Products.GET_PRODUCT_TYPE(product.getCode())) {
                        CharSequence[] productEntries;
                        CharSequence[] productEntriesValue;
                        // With children, say two, the picker gets two entries whose values are the
                        // child codes; a child without a name shows its parent's name instead.
                        if (product.getFuncChildren() != null) {
                            DeviceProduct[] productChilds = product.getFuncChildren();
                            productEntries = new CharSequence[productChilds.length];
                            productEntriesValue = new CharSequence[productChilds.length];
                            for(int nIndex = 0; nIndex < productChilds.length; nIndex++) {
                                productEntries[nIndex] = productChilds[nIndex].getName() != null ? productChilds[nIndex].getName() : product.getName();
                                productEntriesValue[nIndex] = Integer.toString(productChilds[nIndex].getCode());
                            }
                        } else {
                            // Without children a single standard product entry is offered, whose
                            // value is the product's own code.
                            productEntries = new CharSequence[1];
                            productEntriesValue = new CharSequence[1];
                            productEntries[0] = getResources().getString(R.string.standardProduct);
                            productEntriesValue[0] = Integer.toString(product.getCode());
                        }
                        m_productPreference.setEntries(productEntries);
                        m_productPreference.setEntryValues(productEntriesValue);
                    }
                }
            }
        }
    }

    /**
     * Used once, to seed both the port and the loopback port of the data store.
     */
    private String getDefaultPort(NamedDevice.CategoryDevice categoryDevice) {
        String szDefaultPort;
        if (categoryDevice == NamedDevice.CategoryDevice.CategoryServer) {
            szDefaultPort = getString(R.string.default_port);
        } else {
            szDefaultPort = Integer.toString(80);
        }
        return szDefaultPort;
    }

    private void subscribeUi(boolean bUpdateFromDatabase) {

        // The same navigation arguments as onCreatePreferences; the device id selects which record
        // the view model observes.
        final NamedDevice.CategoryDevice categoryDevice = SettingsDeviceFragmentArgs.fromBundle(getArguments()).getCategoryDevice();
        final int nDeviceId = SettingsDeviceFragmentArgs.fromBundle(getArguments()).getDeviceId();

        DeviceProduct[] products = null;

        switch (categoryDevice) {
            case CategoryCamera:
            {
                products = Products.ProductCameraGetProductList();
                break;
            }
            case CategorySpeaker:
            {
                products = Products.ProductSpeakerGetProductList();
                break;
            }
            default:
                break;
        }

        // The list is built only while empty, so a view recreated around preferences that already
        // hold entries keeps them.
        if(products != null && m_productTypePreference.getEntries().length == 0) {
            CharSequence[] entries = new CharSequence[products.length];
            CharSequence[] entryValues = new CharSequence[products.length];

            for (int nIndex=0; nIndex < entries.length; nIndex++) {
                entries[nIndex] = products[nIndex].getName();
                // Values hold the product type derived from each code, the same form
                // updateDeviceFromProduct compares against.
                entryValues[nIndex] = Integer.toString(Products.GET_PRODUCT_TYPE(products[nIndex].getCode()));
            }

            m_productTypePreference.setEntries(entries);
            m_productTypePreference.setEntryValues(entryValues);
        }

        // Scoped to the activity, so this fragment shares the view model instance with other
        // fragments of the same activity.
        m_namedDeviceWithRelationsListViewModel = new ViewModelProvider(getActivity()).get(NamedDeviceWithRelationsListViewModel.class);

        // Bound to the view lifecycle, so no updates arrive after the view is destroyed, and
        // observation starts again with each new view.
        m_namedDeviceWithRelationsListViewModel.getNamedDeviceWithRelations(nDeviceId).observe(getViewLifecycleOwner(), new Observer<NamedDeviceWithRelations>() {
            @Override
            public void onChanged(NamedDeviceWithRelations namedDeviceWithRelations) {
                // Runs on every emission, even when no record exists for the id, so the store
                // always holds a record to fill on save.
                m_dataStore.initialize(namedDeviceWithRelations, categoryDevice);

                if(namedDeviceWithRelations != null && namedDeviceWithRelations.namedDeviceEntity != null && bUpdateFromDatabase) {
                    // The type is set first and the product list rebuilt before the product value
                    // is set, so the product summary can find its entry.
                    m_productTypePreference.setValue(Integer.toString(Products.GET_PRODUCT_TYPE(namedDeviceWithRelations.namedDeviceEntity.getProductCode())));
                    updateDeviceFromProduct(categoryDevice, m_productTypePreference.getValue());
                    m_productPreference.setValue(Integer.toString(namedDeviceWithRelations.namedDeviceEntity.getProductCode()));
                    m_namePreference.setText(namedDeviceWithRelations.namedDeviceEntity.getName());
                    m_hostnamePreference.setText(namedDeviceWithRelations.namedDeviceEntity.getAccessHostname());
                    // Both ports are stored as text here and parsed back to numbers by
                    // DataStore.parsePort on save.
                    m_portPreference.setText(Integer.toString(namedDeviceWithRelations.namedDeviceEntity.getAccessPort()));
                    m_loopbackHostnamePreference.setText(namedDeviceWithRelations.namedDeviceEntity.getAccessHostnameLoopback());
                    m_loopbackPortPreference.setText(Integer.toString(namedDeviceWithRelations.namedDeviceEntity.getAccessPortLoopback()));
                    m_usernamePreference.setText(namedDeviceWithRelations.namedDeviceEntity.getAccessUsername());
                    m_passwordPreference.setText(namedDeviceWithRelations.namedDeviceEntity.getAccessPassword());
                    m_notificationPreference.setChecked(namedDeviceWithRelations.namedDeviceEntity.getNotifications());
                }
            }
        });
    }

    private boolean checkNamedDeviceEntity(NamedDeviceEntity namedDeviceEntity) {

        // True means the record is valid; the checks run in order and only the first failure shows
        // a snackbar.
        boolean bError = true;

        // For a camera or speaker with no product picked, m_szProduct is empty, parseInt throws in
        // getNamedDeviceWithStreams, and the product code keeps its earlier value.
        if (namedDeviceEntity.getProductCode() <= 0) {
            Snackbar.make(getView(), R.string.productRequired, BaseTransientBottomBar.LENGTH_SHORT).show();
            bError = false;
        } else if(TextUtils.isEmpty(namedDeviceEntity.getName())) {
            Snackbar.make(getView(), R.string.nameRequired, BaseTransientBottomBar.LENGTH_SHORT).show();
            bError = false;
        } else if(TextUtils.isEmpty(namedDeviceEntity.getAccessHostname())) {
            Snackbar.make(getView(), R.string.addressRequired, BaseTransientBottomBar.LENGTH_SHORT).show();
            bError = false;
        } else if(namedDeviceEntity.getAccessPort() < 0 || namedDeviceEntity.getAccessPort() > 65535) {
            Snackbar.make(getView(), R.string.invalidPort, BaseTransientBottomBar.LENGTH_SHORT).show();
            bError = false;
        } else if(namedDeviceEntity.getAccessPortLoopback() < 0 || namedDeviceEntity.getAccessPortLoopback() > 65535) {
            Snackbar.make(getView(), R.string.invalidPort, BaseTransientBottomBar.LENGTH_SHORT).show();
            bError = false;
        }

        if(bError) {
            // The category and product code must map to a known device; when none is found an
            // error snackbar shows and the save stops.
            Device device = ModelController.getDeviceFromProduct(namedDeviceEntity.getCategoryDevice(), namedDeviceEntity.getProductCode());
            if (device == null) {
                Snackbar.make(getView(), R.string.error, BaseTransientBottomBar.LENGTH_SHORT).show();
                return false;
            }
            // Attaches the device to the record before the info load on the network executor uses
            // it.
            namedDeviceEntity.setDevice(device, false);
        }
        return bError;
    }

    private static class DataStore extends PreferenceDataStore {
        private String m_szProductType;
        private String m_szProduct;
        private String m_szName;
        private String m_szHostname;
        private String m_szPort;
        private String m_szLoopbackHostname;
        private String m_szLoopbackPort;
        private String m_szUsername;
        private String m_szPassword;
        private boolean m_bNotification;

        private NamedDeviceWithRelations m_namedDeviceWithRelations;

        public DataStore(String szDefaultPort) {
            super();
            // Empty strings make every field blank on a new record; only the two ports start with
            // the default port.
            m_szProductType = "";
            m_szProduct = "";
            m_szName = "";
            m_szHostname = "";
            m_szPort = szDefaultPort;
            m_szLoopbackHostname = "";
            m_szLoopbackPort = szDefaultPort;
            m_szUsername = "";
            m_szPassword = "";
            m_bNotification = false;
            m_namedDeviceWithRelations = null;
        }

        void initialize(NamedDeviceWithRelations namedDeviceWithRelations, NamedDevice.CategoryDevice categoryDevice) {
            // A null argument means no stored record has this id, so a new one is built for the
            // given category.
            m_namedDeviceWithRelations = namedDeviceWithRelations;

            if(m_namedDeviceWithRelations == null) {
                m_namedDeviceWithRelations = new NamedDeviceWithRelations();

                m_namedDeviceWithRelations.namedDeviceEntity = new NamedDeviceEntity();
                m_namedDeviceWithRelations.namedDeviceEntity.setCategoryDevice(categoryDevice);
                if (m_namedDeviceWithRelations.namedDeviceEntity.getCategoryDevice() == NamedDevice.CategoryDevice.CategoryServer) {
                    // A server hides its product pickers, so it always gets the code of the first
                    // server product in the list.
                    m_namedDeviceWithRelations.namedDeviceEntity.setProductCode(OurOrganizationProducts.OurOrganizationServerGetProductList()[0].getCode());
                }
            }
        }

        NamedDeviceWithRelations getNamedDeviceWithStreams() {
            try {
                // A camera or speaker takes its product code from the picker and clears the
                // loopback hostname; only a server copies the loopback fields and the notification
                // switch in that branch.
                if(m_namedDeviceWithRelations.namedDeviceEntity.getCategoryDevice() != NamedDevice.CategoryDevice.CategoryServer) {
                    // If m_szProduct is not a number, parseInt throws before any later field is
                    // copied, and the catch returns the record with those fields unchanged.
                    m_namedDeviceWithRelations.namedDeviceEntity.setProductCode(Integer.parseInt(m_szProduct));
                    m_namedDeviceWithRelations.namedDeviceEntity.setAccessHostnameLoopback("");
                } else {
                    m_namedDeviceWithRelations.namedDeviceEntity.setAccessHostnameLoopback(m_szLoopbackHostname);
                    m_namedDeviceWithRelations.namedDeviceEntity.setAccessPortLoopback(parsePort(m_szLoopbackPort));
                    m_namedDeviceWithRelations.namedDeviceEntity.setNotifications(m_bNotification);
                }

                m_namedDeviceWithRelations.namedDeviceEntity.setName(m_szName);
                m_namedDeviceWithRelations.namedDeviceEntity.setAccessHostname(m_szHostname);
                // A bad port does not throw here, because parsePort maps it to -1 for
                // checkNamedDeviceEntity to reject.
                m_namedDeviceWithRelations.namedDeviceEntity.setAccessPort(parsePort(m_szPort));
                m_namedDeviceWithRelations.namedDeviceEntity.setAccessUsername(m_szUsername);
                m_namedDeviceWithRelations.namedDeviceEntity.setAccessPassword(m_szPassword);
                m_namedDeviceWithRelations.namedDeviceEntity.setNotifications(m_bNotification);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return m_namedDeviceWithRelations;
        }

        /**
         * An empty or unparsable port yields -1, which checkNamedDeviceEntity rejects.
         */
        private static int parsePort(String szPort) {
            try {
                // Integer.parseInt also throws for null or an out-of-range value such as
                // "99999999999", so those cases give -1 too.
                return Integer.parseInt(szPort);
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        @Override
        public void putString(String key, String value) {
            // Keys outside this set are ignored, so a preference with another key stores nothing.
            if("product_type".equals(key)) {
                m_szProductType = value;
            } else if("product".equals(key)) {
                m_szProduct = value;
            } else if("name".equals(key)) {
                m_szName = value;
            } else if("hostname".equals(key)) {
                m_szHostname = value;
            } else if("port".equals(key)) {
                m_szPort = value;
            } else if("loopback_hostname".equals(key)) {
                m_szLoopbackHostname = value;
            } else if("loopback_port".equals(key)) {
                m_szLoopbackPort = value;
            } else if("username".equals(key)) {
                m_szUsername = value;
            } else if("password".equals(key)) {
                m_szPassword = value;
            }
        }

        @Override
        public String getString(String key, String defaultValue) {
            // defaultValue is never used; a key outside the set returns an empty string.
            String szRet = "";
            if("product_type".equals(key)) {
                szRet = m_szProductType;
            } else if("product".equals(key)) {
                szRet = m_szProduct;
            } else if("name".equals(key)) {
                szRet = m_szName;
            } else if("hostname".equals(key)) {
                szRet = m_szHostname;
            } else if("port".equals(key)) {
                szRet = m_szPort;
            } else if("loopback_hostname".equals(key)) {
                szRet = m_szLoopbackHostname;
            } else if("loopback_port".equals(key)) {
                szRet = m_szLoopbackPort;
            } else if("username".equals(key)) {
                szRet = m_szUsername;
            } else if("password".equals(key)) {
                szRet = m_szPassword;
            }

            return szRet;
        }

        @Override
        public void putBoolean(String key, boolean value) {
            // The key is ignored because notification is the only boolean preference on this
            // screen.
            m_bNotification = value;
        }

        @Override
        public boolean getBoolean(String key, boolean defaultValue) {
            // Returns the switch state for any key, false until a value is stored.
            return m_bNotification;
        }
    }
}
