/*
 * Shows one reorderable list that mixes named devices and mosaics, fed by three ViewModels shared
 * with the host activity. Clicks are routed by item category either to StreamActivity or to other
 * screens in the navigation graph. Server items first reload their device information on a
 * background executor, save it, and then run a continuation on the main thread. The m_bClickLocked
 * flag is shared between the click handler and that refresh, so taps are ignored while a refresh
 * runs. The observers are bound to getViewLifecycleOwner, so authenticated must only run while the
 * fragment's view exists.
 */
package com.obretor.androidcv.app.gui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.ActivityNavigator;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.obretor.androidcv.app.CVApplication;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.StreamActivity;
import com.obretor.androidcv.app.database.entity.MosaicMediaEntity;
import com.obretor.androidcv.app.database.entity.MosaicMediaWithItems;
import com.obretor.androidcv.app.database.entity.NamedDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.database.entity.PreferencesEntity;
import com.obretor.androidcv.app.databinding.FragmentDeviceListBinding;
import com.obretor.androidcv.app.gui.adapter.MediaSelectorAdapter;
import com.obretor.androidcv.app.gui.callback.ItemTouchHelperCallback;
import com.obretor.androidcv.app.gui.callback.MediaSelectorCallback;
import com.obretor.androidcv.app.gui.callback.OnStartDragListener;
import com.obretor.androidcv.app.model.MediaStreamItem;
import com.obretor.androidcv.app.model.ModelController;
import com.obretor.androidcv.app.model.NamedDevice;
import com.obretor.androidcv.app.utils.ApplicationVersionComparator;
import com.obretor.androidcv.app.viewmodel.MosaicMediaWithItemsListViewModel;
import com.obretor.androidcv.app.viewmodel.NamedDeviceWithRelationsListViewModel;
import com.obretor.androidcv.app.viewmodel.PreferencesViewModel;
import com.obretor.toolkit.device.DeviceProperties;
import com.obretor.toolkit.device.DevicePropertiesLoadOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the drag listener for its own adapter, so that a drag handle in a row can start an
 * ItemTouchHelper drag.
 */
public class MediaSelectorFragment extends AuthenticationBasedFragment implements OnStartDragListener {
    private PreferencesViewModel m_preferencesViewModel;

    private FragmentDeviceListBinding m_binding;
    private MosaicMediaWithItemsListViewModel m_mosaicMediaWithItemsListViewModel;
    private NamedDeviceWithRelationsListViewModel m_namedDeviceWithRelationsListViewModel;
    private MediaSelectorAdapter m_mediaSelectorAdapter;
    private ItemTouchHelper m_itemTouchHelper;

    /**
     * True while a server refresh is in flight; onClick ignores taps while it is set, but
     * onListClick does not check it.
     */
    private boolean m_bClickLocked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Starts unlocked for each new fragment instance, so a lock left over from an earlier
        // instance cannot block clicks.
        m_bClickLocked = false;
        // Without this call, onCreateOptionsMenu is never invoked and the sort action never
        // appears.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        m_binding = DataBindingUtil.inflate(inflater, R.layout.fragment_device_list, container, false);
        // The binding is kept in a field because the observers later toggle its loading flag and
        // flush its bindings.
        return m_binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Init the adapter for the recyclerview.
        m_mediaSelectorAdapter = new MediaSelectorAdapter(getActivity(), m_mediaSelectorCallback, this);
        // The adapter gets the click callback and this fragment as drag listener;
        // m_mediaSelectorCallback is a field initializer, so it already exists here.
        m_binding.namedDevicesList.setAdapter(m_mediaSelectorAdapter);

        // The touch callback wraps the adapter, so move gestures in the list are delivered to the
        // adapter.
        ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(m_mediaSelectorAdapter);
        m_itemTouchHelper = new ItemTouchHelper(callback);
        // Attaching links the helper to the list; onStartDrag relies on m_itemTouchHelper being
        // set here before any drag can begin.
        m_itemTouchHelper.attachToRecyclerView(m_binding.namedDevicesList);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.toolbar_named_device_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle button action
        if (item.getItemId() == R.id.action_sort) {
            // Switches the adapter into drag mode and returns true so the menu event goes no
            // further.
            m_mediaSelectorAdapter.setEnableDrag();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void authenticated() {
        // Using the activity as ViewModelProvider owner gives the same ViewModel instances to
        // every fragment of that activity, and they outlive this fragment's view.
        m_namedDeviceWithRelationsListViewModel = new ViewModelProvider(getActivity()).get(NamedDeviceWithRelationsListViewModel.class);
        m_mosaicMediaWithItemsListViewModel = new ViewModelProvider(getActivity()).get(MosaicMediaWithItemsListViewModel.class);
        m_preferencesViewModel = new ViewModelProvider(getActivity()).get(PreferencesViewModel.class);

        subscribeUi(m_namedDeviceWithRelationsListViewModel.getNamedDeviceWithRelationsList(),
                m_mosaicMediaWithItemsListViewModel.getMosaicMediaWithItemsList(),
                m_preferencesViewModel.getPreferences());
    }

    @Override
    public void onStartDrag(@NonNull RecyclerView.ViewHolder viewHolder) {
        // Called by the adapter through OnStartDragListener to start a manual drag of the given
        // row.
        m_itemTouchHelper.startDrag(viewHolder);
    }

    private final MediaSelectorCallback m_mediaSelectorCallback = new MediaSelectorCallback() {
        @Override
        public void onClick(MediaStreamItem mediaStreamItem) {
            // A tap does nothing if the adapter has clicks disabled or a server refresh still
            // holds the lock.
            if (m_mediaSelectorAdapter.clickEnabled() && !m_bClickLocked) {
                // Stays null for the server and speaker branches, which navigate on their own;
                // only the camera and mosaic branches reach the launch at the end.
                Intent intent = null;
                // Created before the branches because the server continuation captures it and uses
                // it later on the main thread.
                ActivityNavigator navigator = new ActivityNavigator(requireActivity());

                // A server opens StreamActivity in mosaic state, but only after its device
                // information has been reloaded and saved successfully.
                if (mediaStreamItem.getCategoryItem() == MediaStreamItem.CategoryItem.Server) {
                    final Snackbar snackbar = Snackbar.make(getView(), R.string.loading, Snackbar.LENGTH_INDEFINITE);

                    updateAndMergeNamedDeviceInfosBeforeExecute(mediaStreamItem.getNamedDevice(), snackbar, new Runnable() {
                        @Override
                        public void run() {
                            // requireActivity throws IllegalStateException if the fragment has
                            // been detached by the time the refresh finishes; the catch makes the
                            // launch silently skipped in that case.
                            try {
                                Intent modAppPlayer = new Intent(requireActivity(), StreamActivity.class);
                                modAppPlayer.putExtra(StreamActivity.Extra_state, StreamActivity.State_Mosaic);
                                modAppPlayer.putExtra(StreamActivity.Extra_source, StreamActivity.Source_default);
                                // Camera and server launches pass the id as device_id, and the
                                // mosaic branch passes it as mosaic_id.
                                modAppPlayer.putExtra("device_id", mediaStreamItem.getId());

                                navigator.navigate(navigator.createDestination().setIntent(modAppPlayer), null,
                                        null, null);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (mediaStreamItem.getCategoryItem() == MediaStreamItem.CategoryItem.VideoDevice) {
                    intent = new Intent(requireActivity(), StreamActivity.class);
                    intent.putExtra(StreamActivity.Extra_state, StreamActivity.State_SingleCameraStream);
                    intent.putExtra(StreamActivity.Extra_source, StreamActivity.Source_default);
                    intent.putExtra("device_id", mediaStreamItem.getId());
                } else if (mediaStreamItem.getCategoryItem() == MediaStreamItem.CategoryItem.Mosaic) {
                    intent = new Intent(requireActivity(), StreamActivity.class);
                    intent.putExtra(StreamActivity.Extra_state, StreamActivity.State_Mosaic);
                    intent.putExtra(StreamActivity.Extra_source, StreamActivity.Source_default);
                    intent.putExtra("mosaic_id", mediaStreamItem.getId());
                } else if (mediaStreamItem.getNamedDevice() != null && mediaStreamItem.getNamedDevice().getCategoryDevice() == NamedDevice.CategoryDevice.CategorySpeaker) {
                    MediaSelectorFragmentDirections.ActionDeviceListFragmentToSpeakerControlFragment action = MediaSelectorFragmentDirections.actionDeviceListFragmentToSpeakerControlFragment();
                    action.setDeviceId(mediaStreamItem.getId());

                    Navigation.findNavController(getView()).navigate(action);
                }

                if (intent != null) {
                    navigator.navigate(navigator.createDestination().setIntent(intent), null, null, null);
                }
            }
        }

        @Override
        public void onListClick(MediaStreamItem mediaStreamItem) {
            // Only the adapter's click flag is checked here, so a list click still works while
            // m_bClickLocked is set.
            if (!m_mediaSelectorAdapter.clickEnabled()) return;

            // A server is refreshed first, then its stream list opens, keyed by the named device's
            // own id.
            if (mediaStreamItem.getCategoryItem() == MediaStreamItem.CategoryItem.Server) {
                final Snackbar snackbar = Snackbar.make(getView(), R.string.loading, Snackbar.LENGTH_INDEFINITE);

                updateAndMergeNamedDeviceInfosBeforeExecute(mediaStreamItem.getNamedDevice(), snackbar, new Runnable() {
                    @Override
                    public void run() {
                        MediaSelectorFragmentDirections.ActionDeviceListFragmentToNamedStreamDeviceListFragment action = MediaSelectorFragmentDirections.actionDeviceListFragmentToNamedStreamDeviceListFragment();
                        action.setDeviceId(mediaStreamItem.getNamedDevice().getId());

                        // The fragment may have lost its view while the refresh ran, so navigation
                        // is skipped when getView is null.
                        View view = getView();
                        if (view != null) {
                            Navigation.findNavController(view).navigate(action);
                        }
                    }
                });
            } else {
                // A device id takes priority over a mosaic id; if the item has neither, the action
                // is sent with no id set.
                MediaSelectorFragmentDirections.ActionDeviceListFragmentToNamedStreamDeviceListFragment action = MediaSelectorFragmentDirections.actionDeviceListFragmentToNamedStreamDeviceListFragment();
                if (mediaStreamItem.getNamedDevice() != null) {
                    action.setDeviceId(mediaStreamItem.getNamedDevice().getId());
                } else if (mediaStreamItem.getMosaicMedia() != null){
                    action.setMosaicId(mediaStreamItem.getMosaicMedia().getId());
                }

                Navigation.findNavController(getView()).navigate(action);
            }
        }

        @Override
        public void onEdit(MediaStreamItem mediaStreamItem) {
            NavDirections navDirections = null;
            // Unlike the click handlers, editing is not gated by clickEnabled or the lock.
            switch (mediaStreamItem.getCategoryItem()) {
                case Server:
                    navDirections = MediaSelectorFragmentDirections.actionDeviceListFragmentToDeviceFragmentServer();
                    ((MediaSelectorFragmentDirections.ActionDeviceListFragmentToDeviceFragmentServer) navDirections).setDeviceId(mediaStreamItem.getId());
                    break;
                case VideoDevice:
                    navDirections = MediaSelectorFragmentDirections.actionDeviceListFragmentToDeviceFragmentCamera();
                    ((MediaSelectorFragmentDirections.ActionDeviceListFragmentToDeviceFragmentCamera) navDirections).setDeviceId(mediaStreamItem.getId());
                    break;
                case Mosaic:
                    navDirections = MediaSelectorFragmentDirections.actionDeviceListFragmentToMosaicFragment();
                    ((MediaSelectorFragmentDirections.ActionDeviceListFragmentToMosaicFragment) navDirections).setMosaicId(mediaStreamItem.getId());
                    break;
                // An Others item that is not a speaker leaves navDirections null, so nothing
                // happens.
                case Others:
                    if (mediaStreamItem.getCategoryDevice() == NamedDevice.CategoryDevice.CategorySpeaker) {
                        navDirections = MediaSelectorFragmentDirections.actionDeviceListFragmentToDeviceFragmentSpeaker();
                        ((MediaSelectorFragmentDirections.ActionDeviceListFragmentToDeviceFragmentSpeaker) navDirections).setDeviceId(mediaStreamItem.getId());
                    }
                    break;
            }

            if (navDirections != null) {
                Navigation.findNavController(getView()).navigate(navDirections);
            }
        }

        @Override
        public void onDelete(MediaStreamItem mediaStreamItem) {
            // An item with both a device and a mosaic deletes only the device, and an item with
            // neither deletes nothing.
            if (mediaStreamItem.getNamedDevice() != null) {
                m_namedDeviceWithRelationsListViewModel.deleteNamedDevice(mediaStreamItem.getId());
            } else if (mediaStreamItem.getMosaicMedia() != null) {
                m_mosaicMediaWithItemsListViewModel.deleteMosaicMedia(mediaStreamItem.getId());
            }
        }

        @Override
        public void onUpdateRank(SparseIntArray namedDeviceIdToRank, SparseIntArray mosaicIdToRank) {
            // Each map goes from an entity id to its new rank, and each map goes to the ViewModel
            // that owns that table.
            m_namedDeviceWithRelationsListViewModel.updateNamedDeviceRank(namedDeviceIdToRank);
            m_mosaicMediaWithItemsListViewModel.updateMosaicMediaRank(mosaicIdToRank);
        }
    };

    /**
     * Mise en place des Observeurs sur le ViewModel.
     */
    private void subscribeUi(
            LiveData<List<NamedDeviceWithRelations>> namedDevices,
            LiveData<List<MosaicMediaWithItems>> mosaicsMedia,
            LiveData<PreferencesEntity> preferences) {
        namedDevices.observe(getViewLifecycleOwner(), new Observer<List<NamedDeviceWithRelations>>() {
            @Override
            public void onChanged(List<NamedDeviceWithRelations> namedDevices) {
                // A null list means the data is not available yet, so the loading state is shown;
                // any non-null list, even an empty one, clears it.
                if (namedDevices != null) {
                    m_binding.setIsLoading(false);
                    // Only the entities are given to the adapter; the loaded relations are dropped
                    // here.
                    List<NamedDeviceEntity> namedDeviceList = new ArrayList<>();
                    for (NamedDeviceWithRelations ndwr : namedDevices) {
                        namedDeviceList.add(ndwr.namedDeviceEntity);
                    }

                    m_mediaSelectorAdapter.setNamedDeviceList(namedDeviceList);
                } else {
                    m_binding.setIsLoading(true);
                }
                // Execute the pending binding changes synchronously.
                m_binding.executePendingBindings();
            }
        });

        mosaicsMedia.observe(getViewLifecycleOwner(), new Observer<List<MosaicMediaWithItems>>() {
            @Override
            public void onChanged(List<MosaicMediaWithItems> mosaicMediaWithItems) {
                // Unlike the device observer, a null mosaic list leaves the loading flag
                // unchanged, so loading is driven by the device list.
                if (mosaicMediaWithItems != null) {
                    m_binding.setIsLoading(false);
                    List<MosaicMediaEntity> mosaicMediaList = new ArrayList<>();
                    for (MosaicMediaWithItems mmwi : mosaicMediaWithItems) {
                        mosaicMediaList.add(mmwi.mosaicMediaEntity);
                    }

                    m_mediaSelectorAdapter.setMosaicMediaList(mosaicMediaList);

                    // Execute the pending binding changes synchronously.
                    m_binding.executePendingBindings();
                }
            }
        });

        preferences.observe(getViewLifecycleOwner(), new Observer<PreferencesEntity>() {
            @Override
            public void onChanged(PreferencesEntity preferencesEntity) {
                if (preferencesEntity != null) {
                    CVApplication cvApp = (CVApplication)getContext().getApplicationContext();

                    String storedVer = preferencesEntity.getApplicationVersion();
                    String currentVer = cvApp.getApplicationVersion();

                    // Remove development character.
                    int r = currentVer.indexOf('r');
                    // Cuts the version at the first 'r' when it is not at index 0: "2.3.1r5"
                    // becomes "2.3.1", while a string with no 'r' gives -1 and stays as is.
                    if (r > 0) currentVer = currentVer.substring(0, r);

                    // When the stored version is lower than the running one, the new version is
                    // saved first and then the news screen opens for this upgrade.
                    if (ApplicationVersionComparator.compare(storedVer, currentVer) == ApplicationVersionComparator.Result.LOWEST) {
                        preferencesEntity.setApplicationVersion(currentVer);
                        m_preferencesViewModel.updatePreferences(preferencesEntity);

                        View view = getView();
                        // The view may already be gone when preferences arrive, so navigation is
                        // skipped rather than failing.
                        if (view != null)
                            Navigation.findNavController(view).navigate(MediaSelectorFragmentDirections.actionDeviceListFragmentToNewsInformationFragment());
                    }
                }
            }
        });
    }

    /**
     * Mets à jour et fusionne la liste des streams si nécessaire.
     */
    private void updateAndMergeNamedDeviceInfosBeforeExecute(
            final NamedDevice namedDevice,
            final Snackbar snackbar,
            final Runnable postExecutionRunnable) {
        // Mise à jour des informations du NamedDevice.
        final CVApplication application = (CVApplication)requireActivity().getApplication();

        // The id is read right away, so namedDevice must not be null; the click handlers pass the
        // item's device without checking it.
        final LiveData<NamedDeviceWithRelations> model =
                m_namedDeviceWithRelationsListViewModel.getNamedDeviceWithRelations(namedDevice.getId());
        // Observes the stored device only once: the observer removes itself after the first
        // emission, even a null one. So each click triggers at most one refresh, and
        // later database updates do not start new ones.
        model.observe(getViewLifecycleOwner(), new Observer<NamedDeviceWithRelations>() {
            @Override
            public void onChanged(final NamedDeviceWithRelations namedDeviceWithRelations) {
                // A device missing from the database never sets the lock and never runs the
                // continuation; the observer is still removed below.
                if (namedDeviceWithRelations != null) {
                    // The lock is set before the snackbar and the background work, so repeated
                    // taps cannot start a second refresh.
                    m_bClickLocked = true;

                    snackbar.show();

                    // The reload runs on the networkIO executor, off the main thread, and its
                    // result is posted back to the mainThread executor because the snackbar,
                    // ViewModel and navigation calls must run there.
                    application.getAppExecutors().networkIO().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Asks for every property with the reload option and gives back a
                            // success flag.
                            final boolean bRes = namedDeviceWithRelations.namedDeviceEntity.loadDeviceInfos(new DevicePropertiesLoadOptions(DeviceProperties.All, DevicePropertiesLoadOptions.ReloadProperties));
                            application.getAppExecutors().mainThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (bRes) {
                                        // The refreshed entity is saved through ModelController
                                        // before the continuation runs, so the next screen starts
                                        // after the save has been issued.
                                        ModelController.updateNamedDeviceWithRelations(
                                                namedDeviceWithRelations,
                                                m_namedDeviceWithRelationsListViewModel,
                                                null);

                                        snackbar.dismiss();

                                        // The lock is released before the continuation, so clicks
                                        // work again once the new screen is open.
                                        m_bClickLocked = false;

                                        postExecutionRunnable.run();
                                    } else {
                                        snackbar.dismiss();

                                        // On failure the snackbar just closes and the lock is
                                        // released; the continuation is skipped and no error is
                                        // shown.
                                        m_bClickLocked = false;
                                    }
                                }
                            });
                        }
                    });
                }

                // This runs on the first emission whatever its value, and it removes every
                // observer this view owner has on this LiveData.
                model.removeObservers(getViewLifecycleOwner());
            }
        });
    }
}
