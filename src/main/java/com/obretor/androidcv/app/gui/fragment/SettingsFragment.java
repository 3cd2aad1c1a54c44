/*
 * Shows the app-wide settings screen and routes every preference read and write through a custom
 * PreferenceDataStore backed by a PreferencesViewModel, not through shared preferences.
 * onCreatePreferences installs that store, inflates the XML, then subscribeUi observes the view
 * model's LiveData. On each non-null emission the observer hands the entity to the store and
 * pushes its values into the widgets. User edits come back through putString/putBoolean, which
 * change that same entity object in place and ask the view model to persist it. Until the first
 * entity arrives, the store ignores writes and answers reads with "" or false.
 */
package com.obretor.androidcv.app.gui.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDataStore;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.database.entity.PreferencesEntity;
import com.obretor.androidcv.app.model.Preferences;
import com.obretor.androidcv.app.utils.StringUtils;
import com.obretor.androidcv.app.viewmodel.PreferencesViewModel;
import com.obretor.androidcv.app.widgets.PasswordPreference;

public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Shared by the preference framework, which calls its get/put methods, and by the LiveData
     * observer, which swaps in each new entity.
     */
    private DataStore m_dataStore;

    private PasswordPreference m_passwordPreference;
    private SwitchPreferenceCompat m_fpsPreference;
    private SwitchPreferenceCompat m_resolutionPreference;
    private SwitchPreferenceCompat m_notificationPreference;
    private EditTextPreference m_timeoutPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Scoped to the activity, so any other fragment that asks the same provider for this class
        // gets the same instance and the same preferences LiveData.
        PreferencesViewModel preferencesViewModel = new ViewModelProvider(getActivity()).get(PreferencesViewModel.class);

        m_dataStore = new DataStore(preferencesViewModel);
        // Installed before the XML is inflated so that every preference created from it reads and
        // writes through this store.
        getPreferenceManager().setPreferenceDataStore(m_dataStore);

        setPreferencesFromResource(R.xml.settings, rootKey);

        m_passwordPreference = findPreference("password");
        m_fpsPreference = findPreference("fps");
        m_resolutionPreference = findPreference("resolution");
        m_notificationPreference = findPreference("notification");

        m_timeoutPreference = findPreference("timeout");
        if (m_timeoutPreference != null) {
            m_timeoutPreference.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                @Override
                public void onBindEditText(@NonNull EditText editText) {
                    // Limits the keyboard to digits; the store still catches values that do not
                    // parse, such as an empty string.
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            });
        }

        subscribeUi(preferencesViewModel.getPreferences());
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // The password entry has its own dialog type, which the base fragment would not know how
        // to show.
        if (preference instanceof PasswordPreference) {
            // Show the custom password dialog instead of the default one
            final PasswordPreference.PasswordPreferenceDialogCompat dialogFragment = PasswordPreference.PasswordPreferenceDialogCompat.newInstance(preference.getKey());
            // The dialog gets the preference key from newInstance and this fragment as its target,
            // which it can use to reach the preference it edits.
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getParentFragmentManager(), null);
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    /**
     * The observer is tied to this fragment's lifecycle, so emissions are delivered only while the
     * fragment is at least started and stop when it is destroyed.
     */
    private void subscribeUi(LiveData<PreferencesEntity> liveData) {
        liveData.observe(this, new Observer<PreferencesEntity>() {
            @Override
            public void onChanged(PreferencesEntity preferencesEntity) {
                // A null emission is skipped, so the store keeps the last entity it had and the
                // widgets keep their current state.
                if (preferencesEntity != null) {
                    // Set before the widgets are updated. The setters below persist their new
                    // value, and the store then already reports that same value, so the framework
                    // sees no change and does not write it back through putBoolean/putString.
                    m_dataStore.setPreferencesEntity(preferencesEntity);

                    // Reflects only whether any password hash is stored; the hash itself is never
                    // shown.
                    m_passwordPreference.setChecked(!TextUtils.isEmpty(preferencesEntity.getPassword()));
                    // Bit test on the shared flags word. For example, with both the FPS and
                    // resolution bits set, this line and the next both check their switch.
                    m_fpsPreference.setChecked((preferencesEntity.getViewInfosFlags() & Preferences.MediaInfosFlags.MediaInfosFPS.value) != 0);
                    m_resolutionPreference.setChecked((preferencesEntity.getViewInfosFlags() & Preferences.MediaInfosFlags.MediaInfosResolution.value) != 0);
                    m_notificationPreference.setChecked(preferencesEntity.isDisplayAllNotifications());
                    // Shown as a decimal string, for example 30 becomes "30", matching what
                    // getString returns for "timeout".
                    m_timeoutPreference.setText(Integer.toString(preferencesEntity.getNetworkTimeout()));
                }
            }
        });
    }

    /**
     * Adapts the preference framework's key/value calls to fields of one PreferencesEntity. Each
     * recognised write is followed by a full updatePreferences call with the whole entity.
     */
    private static class DataStore extends PreferenceDataStore {

        private PreferencesViewModel m_preferencesViewModel;
        /**
         * Null until the observer delivers the first entity; every get/put checks for it.
         */
        private PreferencesEntity m_preferencesEntity;

        DataStore(PreferencesViewModel preferencesViewModel) {
            m_preferencesViewModel = preferencesViewModel;
            m_preferencesEntity = null;
        }

        @Override
        public void putString(String key, String value) {
            // Set only when a recognised key actually changed the entity, so unknown keys never
            // trigger a save.
            boolean update = false;
            if (m_preferencesEntity != null) {
                if ("password".equals(key)) {
                    // A non-empty entry is hashed and turns on the startup password mode; null or
                    // empty clears both the stored password and the mode, which is how the
                    // password is removed.
                    if (value != null && !value.isEmpty()) {
                        String hashedPassword = StringUtils.getHashedString(value);
                        m_preferencesEntity.setPassword(hashedPassword);
                        m_preferencesEntity.setPasswordMode(Preferences.PasswordMode.PasswordStartup.value);
                    } else {
                        m_preferencesEntity.setPassword("");
                        m_preferencesEntity.setPasswordMode(0);
                    }
                    update = true;
                } else if ("timeout".equals(key)) {
                    if (value != null) {
                        try {
                            // For example "45" becomes 45 and is saved. "" or a value beyond int
                            // range, such as "99999999999", throws, gets logged, and leaves update
                            // false, so nothing is saved.
                            int nTimeout = Integer.parseInt(value);
                            m_preferencesEntity.setNetworkTimeout(nTimeout);
                            update = true;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            if (update) {
                // Sends the whole mutated entity; the observer will then receive the stored result
                // and refresh the widgets.
                m_preferencesViewModel.updatePreferences(m_preferencesEntity);
            }
        }

        @Override
        public String getString(String key, String defValue) {
            if (m_preferencesEntity != null) {
                if ("password".equals(key)) {
                    // Returns the stored hash, not the text the user typed.
                    return m_preferencesEntity.getPassword();
                } else if ("timeout".equals(key)) {
                    return Integer.toString(m_preferencesEntity.getNetworkTimeout());
                }
            }
            // Unknown keys, and every key before the entity arrives, give "" rather than defValue.
            return "";
        }

        @Override
        public void putBoolean(String key, boolean value) {
            boolean update = false;
            if (m_preferencesEntity != null) {
                if ("fps".equals(key)) {
                    if (value) {
                        // Sets only the FPS bit with OR and leaves the other flag bits untouched;
                        // the branch below clears it with AND NOT.
                        m_preferencesEntity.setViewInfosFlags(m_preferencesEntity.getViewInfosFlags()
                                | Preferences.MediaInfosFlags.MediaInfosFPS.value);
                    } else {
                        m_preferencesEntity.setViewInfosFlags(m_preferencesEntity.getViewInfosFlags()
                                & ~Preferences.MediaInfosFlags.MediaInfosFPS.value);
                    }
                    update = true;
                } else if ("resolution".equals(key)) {
                    if (value) {
                        // Same set/clear pattern as the FPS branch, applied to the resolution bit.
                        m_preferencesEntity.setViewInfosFlags(m_preferencesEntity.getViewInfosFlags()
                                | Preferences.MediaInfosFlags.MediaInfosResolution.value);
                    } else {
                        m_preferencesEntity.setViewInfosFlags(m_preferencesEntity.getViewInfosFlags()
                                & ~Preferences.MediaInfosFlags.MediaInfosResolution.value);
                    }
                    update = true;
                } else if ("notification".equals(key)) {
                    // Stored directly as a boolean field rather than as a flag bit.
                    m_preferencesEntity.setDisplayAllNotifications(value);
                    update = true;
                }
            }

            if (update) {
                m_preferencesViewModel.updatePreferences(m_preferencesEntity);
            }
        }

        @Override
        public boolean getBoolean(String key, boolean defValue) {
            if (m_preferencesEntity != null) {
                if ("fps".equals(key)) {
                    return (m_preferencesEntity.getViewInfosFlags() & Preferences.MediaInfosFlags.MediaInfosFPS.value) != 0;
                } else if ("resolution".equals(key)) {
                    return (m_preferencesEntity.getViewInfosFlags() & Preferences.MediaInfosFlags.MediaInfosResolution.value) != 0;
                } else if ("notification".equals(key)) {
                    return m_preferencesEntity.isDisplayAllNotifications();
                }
            }
            // Unknown keys, and any key before the entity arrives, read as false regardless of
            // defValue.
            return false;
        }

        /**
         * Called from the LiveData observer on each non-null emission; the entity is kept by
         * reference and changed in place by later puts.
         */
        public void setPreferencesEntity(PreferencesEntity preferencesEntity) {
            m_preferencesEntity = preferencesEntity;
        }
    }
}
