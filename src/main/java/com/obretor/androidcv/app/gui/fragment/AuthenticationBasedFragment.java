/*
 * Holds back a subclass's work until a login check passes, and the check runs each time the
 * subclass's view is created. The login state lives in an activity-scoped LoginViewModel, so once
 * it is AUTHENTICATED the check is skipped. Otherwise the need for a password is read either at
 * once from legacy shared preferences or from the preferences database once it loads. When a
 * password is needed, its stored hash is given to the view model. A view-scoped observer of the
 * state then calls authenticated() or navigates to the password graph.
 */
package com.obretor.androidcv.app.gui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.database.MigrationUtils;
import com.obretor.androidcv.app.database.entity.PreferencesEntity;
import com.obretor.androidcv.app.viewmodel.LoginViewModel;
import com.obretor.androidcv.app.viewmodel.PreferencesViewModel;

/**
 * Base Fragment for other Fragment which must be authenticated.
 */
public abstract class AuthenticationBasedFragment extends Fragment {
    /**
     * This instance is shared with the activity and with any other fragment that asks the same
     * provider.
     */
    private LoginViewModel m_loginViewModel;

    /*****************************
     * Fragment LifeCycle
     *****************************/

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Get ViewModel
        m_loginViewModel = new ViewModelProvider(getActivity()).get(LoginViewModel.class);

        if(m_loginViewModel.getAuthenticationState().getValue() != LoginViewModel.AuthenticationState.AUTHENTICATED) {
            if (MigrationUtils.isEmptyOrDeprecatedSharedPreferences(view.getContext())) {
                // New installation or old version of SharedPreferences, use old classes.
                String strPassword = MigrationUtils.getHashPassword(view.getContext());

                // An empty stored hash means no password was set, so the user is let in at once.
                if (strPassword.isEmpty()) {
                    // No password set.
                    m_loginViewModel.getAuthenticationState().setValue(LoginViewModel.AuthenticationState.AUTHENTICATED);
                } else {
                    // Need password for authentication.
                    m_loginViewModel.setHashPassword(strPassword);
                    // The hash is stored before the state changes, so it is already present when
                    // observers react to UNAUTHENTICATED.
                    m_loginViewModel.getAuthenticationState().setValue(LoginViewModel.AuthenticationState.UNAUTHENTICATED);
                }
            } else {
                // Get preferences from database, init preferencesViewModel.
                PreferencesViewModel preferencesViewModel = new ViewModelProvider(getActivity()).get(PreferencesViewModel.class);
                // Observed with the view as owner, so this observer ends with the fragment's
                // view.
                preferencesViewModel.getPreferences().observe(getViewLifecycleOwner(), new Observer<PreferencesEntity>() {
                    @Override
                    public void onChanged(PreferencesEntity preferencesEntity) {
                        // Null values are skipped, so the observer keeps waiting until a
                        // preferences entity arrives.
                        if (preferencesEntity != null) {
                            // The observer removes itself after the first non-null value, so later
                            // preference changes do not reset the login state.
                            preferencesViewModel.getPreferences().removeObserver(this);
                            if (preferencesEntity.isPasswordStartup()) {
                                // Need password for authentication.
                                m_loginViewModel.setHashPassword(preferencesEntity.getPassword());
                                m_loginViewModel.getAuthenticationState().setValue(LoginViewModel.AuthenticationState.UNAUTHENTICATED);
                            } else {
                                // No password required.
                                m_loginViewModel.getAuthenticationState().setValue(LoginViewModel.AuthenticationState.AUTHENTICATED);
                            }
                        }
                    }
                });
            }
        }

        // Retrieve a reference to the Fragment navController
        NavController fragmentNavController = Navigation.findNavController(view);

        // LiveData hands its current value to this observer when it becomes active, so a state set
        // above, before this registration, is still seen.
        m_loginViewModel.getAuthenticationState().observe(
                getViewLifecycleOwner(), new Observer<LoginViewModel.AuthenticationState>() {
                    @Override
                    public void onChanged(LoginViewModel.AuthenticationState authenticationState) {
                        // Any state other than these two cases is ignored here.
                        switch (authenticationState) {
                            case AUTHENTICATED:
                                // Fragment can start his work.
                                authenticated();
                                break;

                            case UNAUTHENTICATED:
                                fragmentNavController.navigate(R.id.passwordGraph);
                                break;
                        }
                    }
                });
    }

    /**
     * This method is called when user is authenticated.
     */
    protected abstract void authenticated();

}
