/*
 * Edits one mosaic, which is a name plus an ordered list of media items. The mosaic id comes from
 * the navigation arguments, and the stored mosaic is observed through the activity-scoped list
 * view model. On its first delivery, the stored items are copied in sorted order into the
 * activity-scoped MosaicFragmentsViewModel working list, and the adapter mirrors that list. Swipes
 * remove items from the working list, and the button opens the add screen. Saving validates the
 * input, ranks the items by their position, writes them through the list view model and then pops
 * back.
 */
package com.obretor.androidcv.app.gui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.snackbar.Snackbar;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.database.entity.MosaicMediaEntity;
import com.obretor.androidcv.app.database.entity.MosaicMediaItemEntity;
import com.obretor.androidcv.app.database.entity.MosaicMediaWithItems;
import com.obretor.androidcv.app.databinding.FragmentMosaicShowBinding;
import com.obretor.androidcv.app.gui.adapter.MosaicMediaItemAdapter;
import com.obretor.androidcv.app.gui.callback.ItemTouchHelperCallback;
import com.obretor.androidcv.app.gui.callback.MosaicShowCallback;
import com.obretor.androidcv.app.model.MosaicMediaItem;
import com.obretor.androidcv.app.model.NamedStreamDevice;
import com.obretor.androidcv.app.viewmodel.MosaicFragmentsViewModel;
import com.obretor.androidcv.app.viewmodel.MosaicMediaWithItemsListViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MosaicShowFragment extends Fragment implements MosaicShowCallback,
        MosaicMediaItemAdapter.MosaicMediaItemAdapterCb {
    /**
     * Holds the list that is currently displayed; checkMosaic and saveMosaic read their items and
     * their order from here, not from the view model.
     */
    private MosaicMediaItemAdapter m_mosaicMediaItemAdapter;
    /**
     * The latest non-null mosaic delivered by the database, or null while none has arrived;
     * saveMosaic reuses its entity instead of creating a fresh one.
     */
    private MosaicMediaWithItems m_currentMosaicMediaWithItems;
    private FragmentMosaicShowBinding m_binding;
    private MosaicMediaWithItemsListViewModel m_mosaicMediaWithItemsListViewModel;
    private ItemTouchHelper m_itemTouchHelper;

    /**
     * True once the working list has been seeded from the stored mosaic; it is restored from saved
     * state so a recreated fragment does not seed it again and overwrite later changes.
     */
    private boolean m_bInitViewModel = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called, so the save
        // action would not appear.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);

        if (null != savedInstanceState) {
            m_bInitViewModel = savedInstanceState.getBoolean("view_model_initialized");
        }

        m_currentMosaicMediaWithItems = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_binding = DataBindingUtil.inflate(inflater, R.layout.fragment_mosaic_show, container, false);
        return m_binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        m_mosaicMediaItemAdapter = new MosaicMediaItemAdapter(getContext(),
                this, null, null);
        m_binding.namedStreamDevicesList.setAdapter(m_mosaicMediaItemAdapter);
        m_binding.setCallback(this);

        // The adapter receives the drag and swipe events; this fragment is passed to the adapter
        // as its callback, which is how swipes reach onMosaicMediaItemSwiped.
        ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(m_mosaicMediaItemAdapter, true, true);
        m_itemTouchHelper = new ItemTouchHelper(callback);
        m_itemTouchHelper.attachToRecyclerView(m_binding.namedStreamDevicesList);

        // A missing argument yields -1 (see MosaicShowFragmentArgs.fromBundle).
        int id = MosaicShowFragmentArgs.fromBundle(getArguments()).getMosaicId();
        // Activity scope gives every fragment of this activity the same view model instance.
        m_mosaicMediaWithItemsListViewModel = new ViewModelProvider(getActivity())
                .get(MosaicMediaWithItemsListViewModel.class);
        subscribeUi(m_mosaicMediaWithItemsListViewModel.getMosaicMediaWithItems(id));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The shared list outlives this fragment at activity scope, so it is emptied here unless
        // the activity is only being recreated for a configuration change.
        // Otherwise the next visit to this screen would start with the old items.
        if (requireActivity().isChangingConfigurations()) {
            return;
        }
        MosaicFragmentsViewModel mosaicFragmentsViewModel = new ViewModelProvider(requireActivity())
                .get(MosaicFragmentsViewModel.class);
        mosaicFragmentsViewModel.clearList();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.toolbar_settings_device_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The item is consumed even when validation fails, so the screen stays open and the
        // snackbar from checkMosaic explains why.
        if (item.getItemId() == R.id.action_save) {
            if (checkMosaic()) {
                // The save runs before popping, while the adapter and the name field still hold
                // the user's input.
                saveMosaic();
                NavController navController = NavHostFragment.findNavController(this);
                navController.popBackStack();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAdd() {
        NavDirections action = MosaicShowFragmentDirections.actionMosaicShowFragmentToMosaicAddFragment();
        // getView() is null once the view is destroyed; in that case navigation is skipped instead
        // of failing.
        if (null != getView()) {
            Navigation.findNavController(getView()).navigate(action);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean("view_model_initialized", m_bInitViewModel);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onMosaicMediaItemSwiped(@NonNull MosaicMediaItem mosaicMediaItem) {
        MosaicFragmentsViewModel mosaicFragmentsViewModel = new ViewModelProvider(requireActivity())
                .get(MosaicFragmentsViewModel.class);

        // Only the shared working list changes; its observer in subscribeUi then refreshes the
        // adapter and the button icon.
        mosaicFragmentsViewModel.removeItem(mosaicMediaItem);
    }

    /**
     * Two observers cooperate: the database observer seeds the working list once, and the
     * working-list observer drives the adapter on every change.
     */
    private void subscribeUi(LiveData<MosaicMediaWithItems> liveData) {
        final MosaicFragmentsViewModel mosaicFragmentsViewModel = new ViewModelProvider(requireActivity())
                .get(MosaicFragmentsViewModel.class);

        liveData.observe(getViewLifecycleOwner(), new Observer<MosaicMediaWithItems>() {
            @Override
            public void onChanged(MosaicMediaWithItems mosaicMediaWithItems) {
                // A null delivery keeps the previously known mosaic, so a later save still reuses
                // its entity.
                if (null != mosaicMediaWithItems) {
                    m_currentMosaicMediaWithItems = mosaicMediaWithItems;
                }

                // Seeding happens only on the first delivery; later database emissions never
                // replace edits in the working list.
                if (!m_bInitViewModel) {
                    List<MosaicMediaItem> mosaicMediaItems = new ArrayList<>();

                    if (null != mosaicMediaWithItems) {
                        m_binding.nameEditText.setText(mosaicMediaWithItems.mosaicMediaEntity.getName());

                        if (null != mosaicMediaWithItems.mosaicMediaItemEntityList) {
                            mosaicMediaItems.addAll(mosaicMediaWithItems.mosaicMediaItemEntityList);
                            // Ordered by the items' natural ordering, so the stored sequence is
                            // restored before the user reorders anything.
                            Collections.sort(mosaicMediaItems);
                        }
                    }

                    // When the mosaic is missing, an empty list is still set, so a new mosaic
                    // starts with no leftover items.
                    mosaicFragmentsViewModel.setItemList(mosaicMediaItems);
                    m_bInitViewModel = true;
                }
            }
        });

        mosaicFragmentsViewModel.getItemList().observe(getViewLifecycleOwner(), new Observer<List<MosaicMediaItem>>() {
            @Override
            public void onChanged(List<MosaicMediaItem> mosaicMediaItems) {
                if (null != mosaicMediaItems) {
                    m_mosaicMediaItemAdapter.setMosaicMediaItemList(mosaicMediaItems);

                    // The add icon is shown for an empty or null list and the edit icon otherwise;
                    // for example, swiping away the last item switches the icon back to add.
                    if (CollectionUtils.isEmpty(mosaicMediaItems)) {
                        m_binding.fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_white_24dp));
                    } else {
                        m_binding.fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit_white_24dp));
                    }
                } else {
                    m_binding.fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_white_24dp));
                }
            }
        });
    }

    /**
     * Checks run in order: a non-empty name, then at least one item, then at least one video
     * stream device. Later checks are skipped once one fails, so only one snackbar appears; an
     * empty name with no items shows only nameRequired.
     */
    private boolean checkMosaic() {
        hideKeyboard();
        boolean bOK = true;

        if (TextUtils.isEmpty(m_binding.nameEditText.getText())) {
            bOK = false;

            Snackbar.make(getView(), R.string.nameRequired, Snackbar.LENGTH_SHORT).show();
        }

        final List<MosaicMediaItem> mosaicMediaItems = m_mosaicMediaItemAdapter.getMosaicMediaItemList();

        if (bOK && CollectionUtils.isEmpty(mosaicMediaItems)) {
            bOK = false;

            Snackbar.make(getView(), R.string.noStreamSelected, Snackbar.LENGTH_SHORT).show();
        }

        if (bOK) {
            boolean bHaveVideo = false;
            for (MosaicMediaItem mosaicMediaItem : mosaicMediaItems) {
                // Only stream-device items have a NamedStreamDevice whose type is checked; other
                // item types never count as video.
                if (mosaicMediaItem.getTypeItem() == MosaicMediaItem.TypeItem.TypeStreamDevice) {
                    if (mosaicMediaItem.getNamedStreamDevice().getType() ==
                            NamedStreamDevice.TypeNamedStreamDevice.TypeVideo) {
                        bHaveVideo = true;
                        break;
                    }
                }
            }

            if (!bHaveVideo) {
                bOK = false;

                Snackbar.make(getView(), R.string.noVideoStreamSelected, Snackbar.LENGTH_SHORT).show();
            }
        }

        return bOK;
    }

    /**
     * Ranks follow the adapter order, so items A, B, C are saved with ranks 0, 1, 2. Every item
     * must be a MosaicMediaItemEntity for the cast to succeed.
     */
    private void saveMosaic() {
        List<MosaicMediaItemEntity> mosaicMediaItems = new ArrayList<>();
        MosaicMediaEntity mosaicMediaEntity =
                null != m_currentMosaicMediaWithItems ? m_currentMosaicMediaWithItems.mosaicMediaEntity : null;

        // A null entity means a new mosaic, so a fresh entity receives the name.
        if (null == mosaicMediaEntity) {
            mosaicMediaEntity = new MosaicMediaEntity();
        }
        mosaicMediaEntity.setName(m_binding.nameEditText.getText().toString());

        int rank = 0;
        for (MosaicMediaItem mosaicMediaItem : m_mosaicMediaItemAdapter.getMosaicMediaItemList()) {
            MosaicMediaItemEntity mosaicMediaItemEntity = (MosaicMediaItemEntity) mosaicMediaItem;
            mosaicMediaItemEntity.setRank(rank);

            mosaicMediaItems.add(mosaicMediaItemEntity);
            rank++;
        }

        m_mosaicMediaWithItemsListViewModel.addMosaicMediaWithItems(mosaicMediaEntity, mosaicMediaItems);
    }

    /**
     * Any failure, such as a null view or a missing service, is caught and printed, so validation
     * continues even if the keyboard stays open.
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
