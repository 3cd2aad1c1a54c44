/*
 * Asks for a password and leaves the screen once it is accepted. The button hides the keyboard and
 * passes the typed text to the activity-scoped LoginViewModel. An observer reacts to the
 * authentication state: AUTHENTICATED pops back, INVALID_AUTHENTICATION shows a snackbar, and
 * other states do nothing. On success, if MigrationUtils reports empty or deprecated shared
 * preferences, the typed password is handed to MigrationUtils.setPassword before leaving.
 */
package com.obretor.androidcv.app.gui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.snackbar.Snackbar;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.database.MigrationUtils;
import com.obretor.androidcv.app.databinding.FragmentPasswordBinding;
import com.obretor.androidcv.app.viewmodel.LoginViewModel;

public class PasswordFragment extends Fragment {
    private FragmentPasswordBinding m_binding;
    private LoginViewModel m_viewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        m_binding = DataBindingUtil.inflate(inflater, R.layout.fragment_password, container, false);

        return m_binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Because the view model is activity-scoped and LiveData replays its latest value, a state
        // set before this view existed is delivered as soon as the observer is attached.
        m_viewModel = new ViewModelProvider(getActivity()).get(LoginViewModel.class);

        m_binding.passwordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The result arrives asynchronously through the authentication-state observer
                // below, not as a return value.
                m_viewModel.authenticate(m_binding.passwordEditText.getText().toString());
            }
        });

        final NavController navController = Navigation.findNavController(view);

        m_viewModel.getAuthenticationState().observe(getViewLifecycleOwner(), new Observer<LoginViewModel.AuthenticationState>() {
            @Override
            public void onChanged(LoginViewModel.AuthenticationState authenticationState) {
                switch (authenticationState) {
                    case AUTHENTICATED:
                        if (MigrationUtils.isEmptyOrDeprecatedSharedPreferences(view.getContext())) {
                            // The field still holds the accepted password here, because
                            // popBackStack has not run yet.
                            MigrationUtils.setPassword(m_binding.passwordEditText.getText().toString());
                        }

                        // The screen is only popped, not replaced, so the caller's destination is
                        // resumed after authentication.
                        navController.popBackStack();
                        break;
                    case INVALID_AUTHENTICATION:
                        Snackbar.make(view, R.string.invalidpassword, Snackbar.LENGTH_SHORT).show();
                        break;
                }
            }
        });

        // Focus must be on the field before showSoftInput, which only shows the keyboard for the
        // focused view.
        m_binding.passwordEditText.requestFocus();

        InputMethodManager inputMethodManager =
                ContextCompat.getSystemService(getContext(), InputMethodManager.class);
        inputMethodManager.showSoftInput(m_binding.passwordEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Any failure, such as a null view or a missing service, is caught and printed, so
     * authentication still proceeds.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager =
                    ContextCompat.getSystemService(getContext(), InputMethodManager.class);
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
