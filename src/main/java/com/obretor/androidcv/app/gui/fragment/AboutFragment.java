/*
 * Shows the about screen through data binding, passing in the application object and this fragment
 * as the click callback. The callback's single action opens the news information screen through
 * the navigation graph.
 */
package com.obretor.androidcv.app.gui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.obretor.androidcv.app.CVApplication;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.databinding.FragmentAboutBinding;
import com.obretor.androidcv.app.gui.callback.AboutCallback;

public class AboutFragment extends Fragment implements AboutCallback {
    /*****************************
     * Fragment life cycle
     *****************************/

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        FragmentAboutBinding fragmentBinding = DataBindingUtil.inflate(layoutInflater,
                R.layout.fragment_about, viewGroup, false);

        // Set the application
        if (getActivity() != null) {
            // This is skipped when the fragment is not attached to an activity, which leaves the
            // binding's application variable unset.
            fragmentBinding.setApplication((CVApplication)getActivity().getApplication());
        }

        fragmentBinding.setCallback(this);

        return fragmentBinding.getRoot();
    }

    /*****************************
     * AboutCallback implementation
     *****************************/

    @Override
    public void showNewsInformationClicked() {
        if (getView() != null) {
            // getView is null before the view exists and after it is destroyed, so a late click
            // does nothing instead of looking up a controller.
            Navigation.findNavController(getView()).navigate(AboutFragmentDirections.actionItemAboutToNewsInformationFragment());
        }
    }
}
