/*
 * Shows a numbered list of what's-new entries for the running application version. The
 * activity-scoped preferences are observed, and each non-null delivery reads the stored version
 * and builds that version's entries. If there are any entries, the layout's children are replaced
 * by one inflated item per entry, with circle backgrounds and title colors alternating by
 * position. For a version without entries, the layout is left as it is.
 */
package com.obretor.androidcv.app.gui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.common.util.CollectionUtils;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.database.entity.PreferencesEntity;
import com.obretor.androidcv.app.databinding.FragmentNewsInformationBinding;
import com.obretor.androidcv.app.databinding.NewsInformationItemBinding;
import com.obretor.androidcv.app.model.NewsInformation;
import com.obretor.androidcv.app.model.NewsInformationList;
import com.obretor.androidcv.app.viewmodel.PreferencesViewModel;

/**
 * Informations about the application evolution
 */
public class NewsInformationFragment extends Fragment {
    private FragmentNewsInformationBinding m_binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        m_binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_news_information, container, false);

        return m_binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PreferencesViewModel preferencesViewModel =
                new ViewModelProvider(requireActivity()).get(PreferencesViewModel.class);

        subscribeUi(preferencesViewModel.getPreferences());
    }

    private void subscribeUi(LiveData<PreferencesEntity> liveData) {
        liveData.observe(getViewLifecycleOwner(), new Observer<PreferencesEntity>() {
            @Override
            public void onChanged(PreferencesEntity preferencesEntity) {
                // Null preferences are ignored, so the current content stays on screen.
                if (null != preferencesEntity) {
                    setNewsInformationList(preferencesEntity.getApplicationVersion());
                }
            }
        });
    }

    private void setNewsInformationList(String applicationVersion) {
        NewsInformationList newsInformationList = getNewsInformationListForVersion(applicationVersion);

        // The existing children are removed only when there is something to show; otherwise the
        // layout keeps whatever it already contains.
        if (!CollectionUtils.isEmpty(newsInformationList)) {
            // Clearing first keeps repeated preference deliveries from stacking duplicate entries.
            m_binding.mainLayout.removeAllViews();

            // Numbering starts at 1; the same value is the visible label and the parity used for
            // colors.
            int index = 1;
            for (NewsInformation newsInformation : newsInformationList) {
                NewsInformationItemBinding newsInformationItemBinding =
                        DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                                R.layout.news_information_item, m_binding.mainLayout, false);

                // The item is inflated with attachToParent false and added explicitly below, so it
                // is added exactly once.
                newsInformationItemBinding.setIndicator(Integer.toString(index));
                newsInformationItemBinding.textViewItemIdicator.setBackground(getBackgroundCircle(index));
                newsInformationItemBinding.setNewsInformation(newsInformation);
                newsInformationItemBinding.textViewItemTitle.setTextColor(getTextColor(index));

                m_binding.mainLayout.addView(newsInformationItemBinding.getRoot());

                index++;
            }
        }
    }

    private NewsInformationList getNewsInformationListForVersion(String applicationVersion) {
        NewsInformationList newsInformationList = new NewsInformationList();

        // Only this exact version string produces entries, and any other version gives an empty
        // list. applicationVersion must be non-null, because equals is called on it.
        if (applicationVersion.equals("4.0.4")) {
            NewsInformation newsInformation = new NewsInformation(applicationVersion);
            newsInformation.setTitle(getString(R.string.newsProgramsTitle));
            newsInformation.setDescription(getString(R.string.newsProgramsDesc));
            newsInformationList.add(newsInformation);

            NewsInformation newsInformationNotification = new NewsInformation(applicationVersion);
            newsInformationNotification.setTitle(getString(R.string.newsNotificationTitle));
            newsInformationNotification.setDescription(getString(R.string.newsNotificationDesc));
            newsInformationList.add(newsInformationNotification);

            NewsInformation newsInformationStability = new NewsInformation(applicationVersion);
            newsInformationStability.setTitle(getString(R.string.newsStabilityImprovmentTitle));
            newsInformationStability.setDescription(getString(R.string.newsStabilityImprovmentDesc));
            newsInformationList.add(newsInformationStability);
        }

        return newsInformationList;
    }

    private Drawable getBackgroundCircle(int index) {
        Drawable backgroundDrawable;

        // Even positions get the main-color circle and odd positions the gray one, so items 1, 2
        // and 3 are gray, main and gray.
        if (index % 2 == 0) {
            backgroundDrawable = ContextCompat.getDrawable(getContext(), R.drawable.circle_main_app_color);
        } else {
            backgroundDrawable = ContextCompat.getDrawable(getContext(), R.drawable.circle_gray);
        }

        return backgroundDrawable;
    }

    private int getTextColor(int index) {
        int textColor;

        // The same parity test as getBackgroundCircle, so each title's color pairs with its
        // circle.
        if (index % 2 == 0) {
            textColor = ContextCompat.getColor(getContext(), R.color.mainAppColor);
        } else {
            textColor = ContextCompat.getColor(getContext(), R.color.mainMenuIconColor);
        }

        return textColor;
    }
}
