/*
 * The preference and its dialog fragment share only the preference key, stored in the fragment's
 * arguments. onClick asks the preference manager to display a dialog for this preference. The
 * dialog looks the preference up again through its target fragment each time it is created, reads
 * masked text, and on OK calls setPassword. setPassword runs the change listener, persists the
 * string and sets the switch from whether the text is empty; Cancel changes nothing.
 */
package com.obretor.androidcv.app.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

/**
 * Switch that shows whether a password is set. A click does not toggle it: it asks the fragment
 * to show PasswordPreferenceDialogCompat, whose typed text is persisted as this preference's
 * string. Empty text clears the password.
 */
public class PasswordPreference extends SwitchPreferenceCompat {

    public PasswordPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        // Replacing the switch's toggle means the checked state changes only through setPassword.
        getPreferenceManager().showDialog(this);
    }

    /**
     * Persists the password through the preference data store and updates the switch.
     */
    public void setPassword(String szPassword) {
        // When the change listener returns false, nothing is persisted and the switch keeps its
        // state.
        if (callChangeListener(szPassword)) {
            persistString(szPassword);
            // TextUtils.isEmpty treats null as empty as well, so both null and "" uncheck the
            // switch.
            setChecked(!TextUtils.isEmpty(szPassword));
        }
    }

    /**
     * Password input dialog. Its target fragment must be the PreferenceFragmentCompat that holds
     * the preference of the given key.
     */
    public static class PasswordPreferenceDialogCompat extends DialogFragment {

        private static final String ARG_KEY = "key";

        public static PasswordPreferenceDialogCompat newInstance(String key) {
            PasswordPreferenceDialogCompat fragment = new PasswordPreferenceDialogCompat();
            Bundle bundle = new Bundle(1);
            bundle.putString(ARG_KEY, key);
            fragment.setArguments(bundle);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The key must name a PasswordPreference inside the target fragment, because the
            // result is used as one.
            final PasswordPreference preference = ((PreferenceFragmentCompat) getTargetFragment()).findPreference(getArguments().getString(ARG_KEY));
            final EditText editText = new EditText(getContext());
            // The password variation masks the typed characters.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            return new AlertDialog.Builder(getContext())
                    .setTitle(preference.getTitle())
                    .setView(editText)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The text is passed on even when empty, which is how a password gets
                            // cleared.
                            preference.setPassword(editText.getText().toString());
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
    }
}
