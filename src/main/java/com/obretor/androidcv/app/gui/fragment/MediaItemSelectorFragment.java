/*
 * Shows a reorderable list of media items, either for one named device or for one mosaic,
 * depending on the navigation arguments. onViewCreated attaches the adapter and an ItemTouchHelper
 * to the RecyclerView, reads the two ids, then creates one of the two activity-scoped view models
 * and observes its LiveData. Each emission rebuilds the list of MediaStreamItem for the adapter
 * and hides the loading indicator. The adapter calls back here for clicks, drag starts and rank
 * changes. onClick opens a stream activity or a control fragment depending on the item kind, and
 * onUpdateRank sends new ranks to whichever view model was created.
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
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.ActivityNavigator;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.StreamActivity;
import com.obretor.androidcv.app.database.entity.MosaicMediaItemEntity;
import com.obretor.androidcv.app.database.entity.MosaicMediaWithItems;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.databinding.FragmentDeviceListBinding;
import com.obretor.androidcv.app.gui.adapter.MediaItemSelectorAdapter;
import com.obretor.androidcv.app.gui.callback.ItemTouchHelperCallback;
import com.obretor.androidcv.app.gui.callback.MediaItemSelectorCallback;
import com.obretor.androidcv.app.gui.callback.OnStartDragListener;
import com.obretor.androidcv.app.model.MediaStreamItem;
import com.obretor.androidcv.app.model.MosaicMediaItem;
import com.obretor.androidcv.app.model.NamedDevice;
import com.obretor.androidcv.app.model.NamedProgramDevice;
import com.obretor.androidcv.app.model.NamedStreamDevice;
import com.obretor.androidcv.app.viewmodel.MosaicMediaWithItemsListViewModel;
import com.obretor.androidcv.app.viewmodel.NamedDeviceWithRelationsListViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fragment passes itself to the adapter twice, once as the click and rank callback and once as
 * the drag starter, so the adapter never needs the touch helper or the view models directly.
 */
public class MediaItemSelectorFragment extends Fragment implements MediaItemSelectorCallback, OnStartDragListener {
    // Binding
    private FragmentDeviceListBinding m_binding;

    // Adapter
    private MediaItemSelectorAdapter m_adapter;

    // ItemTouchHelper allow to drag and drop our RecyclerView item
    private ItemTouchHelper m_itemTouchHelper;

    // ViewModel
    private NamedDeviceWithRelationsListViewModel m_namedDeviceWithRelationsListViewModel = null;
    /**
     * Stays null unless the mosaic path is taken in onViewCreated; onUpdateRank checks which of
     * the two view model fields is non-null to decide where ranks go.
     */
    private MosaicMediaWithItemsListViewModel m_mosaicMediaWithItemsListViewModel = null;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * arguments arrive through getArguments instead.
     */
    public MediaItemSelectorFragment() {

    }

    /**
     * Without setHasOptionsMenu(true) the framework does not call onCreateOptionsMenu or
     * onOptionsItemSelected for this fragment, so the sort action would never appear.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tell the system fragment has menu
        setHasOptionsMenu(true);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        m_binding = DataBindingUtil.inflate(inflater, R.layout.fragment_device_list, container, false);

        // The binding is kept in m_binding because the adapter setup and both observers use it
        // later for the list view and the loading flag.
        return m_binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set the adapter
        m_adapter = new MediaItemSelectorAdapter(getContext(), this, this);
        m_binding.namedDevicesList.setAdapter(m_adapter);

        // Setup ItemTouchHelper
        ItemTouchHelperCallback itemTouchHelperCallback = new ItemTouchHelperCallback(m_adapter);
        // The callback wraps the adapter, so moves made by dragging change the adapter's data;
        // onStartDrag depends on m_itemTouchHelper being set here before any drag begins.
        m_itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        m_itemTouchHelper.attachToRecyclerView(m_binding.namedDevicesList);

        // At the beginning, show loading
        m_binding.setIsLoading(true);

        // Which info do we have to show.
        // Named device info
        int namedDeviceId = MediaItemSelectorFragmentArgs.fromBundle(getArguments()).getDeviceId();
        // Mosaic item index
        int mosaicId = MediaItemSelectorFragmentArgs.fromBundle(getArguments()).getMosaicId();

        // -1 is the value MediaItemSelectorFragmentArgs supplies when a key is missing. The device
        // id wins if both are set. If neither is set, no view model is created and the loading
        // indicator stays on.
        if (namedDeviceId != -1) {
            // The provider is scoped to the activity, so this view model instance is shared with
            // other fragments of the same activity and outlives this fragment's view.
            m_namedDeviceWithRelationsListViewModel = new ViewModelProvider(requireActivity()).get(NamedDeviceWithRelationsListViewModel.class);
            subscribeNamedDeviceUi(m_namedDeviceWithRelationsListViewModel.getNamedDeviceWithRelations(namedDeviceId));
        } else if (mosaicId != -1) {
            m_mosaicMediaWithItemsListViewModel = new ViewModelProvider(requireActivity()).get(MosaicMediaWithItemsListViewModel.class);
            subscribeMosaicMediaUi(m_mosaicMediaWithItemsListViewModel.getMosaicMediaWithItems(mosaicId));
        }
    }

    /**
     * Initialize the contents of the Activity's options menu
     * @param menu Options menu where items will be placed
     * @param inflater MenuInflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Set the sort menu layout file
        inflater.inflate(R.menu.toolbar_named_device_list, menu);
    }

    /**
     * This is where a menu button is pressed
     * @param item The menu item that is selected.
     * @return Return false to allow normal menu processing to
     *         proceed, true to consume it here.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Starts as true, meaning the item is consumed; only ids not handled here fall through to
        // super.
        boolean result = true;

        // Get item selected and handle item selection
        switch (item.getItemId()) {
            // Sorting only switches the adapter into drag mode; the new order is saved later, when
            // the adapter reports ranks through onUpdateRank.
            case R.id.action_sort:
                // Activate the drag and drop
                m_adapter.setEnableDrag();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Dispatches on category, then on stream type. Video streams start StreamActivity, audio
     * streams open speaker control, IO ports open IO port control, and program items open program
     * control. Any other stream type does nothing.
     */
    @Override
    public void onClick(MediaStreamItem item) {
        if (item.getCategoryItem() == MediaStreamItem.CategoryItem.DeviceStream) {
            NamedStreamDevice streamDevice = item.getNamedStreamDevice();

            if (streamDevice.getType() == NamedStreamDevice.TypeNamedStreamDevice.TypeVideo) {
                // ActivityNavigator starts StreamActivity through the Navigation component, using
                // an ad hoc destination built from the intent below.
                ActivityNavigator navigator = new ActivityNavigator(requireActivity());
                Intent intent = new Intent(requireActivity(), StreamActivity.class);

                // A stream under a server is opened with the stream's own id in single server
                // mode. Any other parent is opened with the parent device's id in single camera
                // mode.
                if (streamDevice.getParentNamedDevice().getCategoryDevice() == NamedDevice.CategoryDevice.CategoryServer) {
                    intent.putExtra(StreamActivity.Extra_state, StreamActivity.State_SingleServerStream);
                    intent.putExtra("device_id", streamDevice.getId());
                } else {
                    intent.putExtra(StreamActivity.Extra_state, StreamActivity.State_SingleCameraStream);
                    intent.putExtra("device_id", streamDevice.getParentNamedDevice().getId());
                }

                // Stream source
                intent.putExtra(StreamActivity.Extra_source, StreamActivity.Source_default);

                ActivityNavigator.Destination destination = navigator.createDestination();
                destination.setIntent(intent);

                // No arguments, options or extras are passed, so the intent extras set above are
                // the only data StreamActivity receives.
                navigator.navigate(destination, null, null, null);
            } else if (streamDevice.getType() == NamedStreamDevice.TypeNamedStreamDevice.TypeAudio) {
                MediaItemSelectorFragmentDirections.ActionStreamDeviceListFragmentToSpeakerControlFragment action =
                        MediaItemSelectorFragmentDirections.actionStreamDeviceListFragmentToSpeakerControlFragment();

                // Only the stream id is set; the action's unset device_id argument is written as
                // -1 when the action builds its bundle.
                action.setDeviceStreamId(streamDevice.getId());

                Navigation.findNavController(getView()).navigate(action);
            } else if (streamDevice.getType() == NamedStreamDevice.TypeNamedStreamDevice.TypeIOPort) {
                MediaItemSelectorFragmentDirections.ActionStreamDeviceListFragmentToIOPortControlFragment action =
                        MediaItemSelectorFragmentDirections.actionStreamDeviceListFragmentToIOPortControlFragment();

                action.setDeviceStreamId(streamDevice.getId());

                Navigation.findNavController(getView()).navigate(action);
            }
        } else if (item.getCategoryItem() == MediaStreamItem.CategoryItem.DeviceProgram) {
            MediaItemSelectorFragmentDirections.ActionStreamDeviceListFragmentToDeviceProgramControlFragment action =
                    MediaItemSelectorFragmentDirections.actionStreamDeviceListFragmentToDeviceProgramControlFragment();

            // For program items the item's own id is sent as the program id, not a stream device
            // id.
            action.setDeviceProgramId(item.getId());

            Navigation.findNavController(getView()).navigate(action);
        }
    }

    /**
     * Both rank arrays, for stream devices and for program devices, are passed unchanged to
     * whichever view model this fragment created. If none was created, the update is dropped.
     */
    @Override
    public void onUpdateRank(SparseIntArray streamDeviceRank, SparseIntArray programDeviceRank) {
        if (m_namedDeviceWithRelationsListViewModel != null) {
            m_namedDeviceWithRelationsListViewModel.updateNamedStreamDeviceRank(streamDeviceRank, programDeviceRank);
        } else if (m_mosaicMediaWithItemsListViewModel != null) {
            m_mosaicMediaWithItemsListViewModel.updateMosaicMediaItemRank(streamDeviceRank, programDeviceRank);
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // The adapter calls this, for example from a drag handle, to start a drag for that row
        // through the helper attached in onViewCreated.
        m_itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Mise à jour de la liste des channels
     */
    private void subscribeNamedDeviceUi(LiveData<NamedDeviceWithRelations> observable) {
        // Update the list when the data changes
        observable.observe(getViewLifecycleOwner(), new Observer<NamedDeviceWithRelations>() {
            // Observed with the view lifecycle owner, so the observer is removed when the view is
            // destroyed. Each emission rebuilds the whole list. A null value leaves the adapter's
            // current list in place but still hides the loading indicator.
            @Override
            public void onChanged(@Nullable NamedDeviceWithRelations namedDeviceWithRelations) {
                if (namedDeviceWithRelations != null) {
                    List<MediaStreamItem> mediaStreamItemList = new ArrayList<>();

                    // Stream device
                    if (!CollectionUtils.isEmpty(namedDeviceWithRelations.namedStreamDeviceEntityList)) {
                        // Both lists are null-checked with CollectionUtils.isEmpty, so a device
                        // with no streams or no programs simply adds nothing from that part.
                        for (NamedStreamDevice namedStreamDevice : namedDeviceWithRelations.namedStreamDeviceEntityList) {
                            // For IO port devices, show only the output ports
                            if ((namedStreamDevice.getType() != NamedStreamDevice.TypeNamedStreamDevice.TypeIOPort) ||
                                (namedStreamDevice.getType() == NamedStreamDevice.TypeNamedStreamDevice.TypeIOPort && namedStreamDevice.isOutputPort())){
                                // The condition keeps every stream except IO ports that are not
                                // outputs. A video stream and an output port are added; an input
                                // port is skipped.
                                mediaStreamItemList.add(new MediaStreamItem(namedStreamDevice));
                            }
                        }
                    }

                    // Program device
                    if (!CollectionUtils.isEmpty(namedDeviceWithRelations.namedProgramDeviceEntityList)) {
                        for (NamedProgramDevice namedProgramDevice : namedDeviceWithRelations.namedProgramDeviceEntityList) {
                            // After both loops the combined list is sorted, so the final order
                            // comes from MediaStreamItem's compareTo, not from the order in which
                            // the two loops added items.
                            mediaStreamItemList.add(new MediaStreamItem(namedProgramDevice));
                        }
                    }

                    // Sort list order
                    Collections.sort(mediaStreamItemList);

                    // Update the UI
                    m_adapter.setMediaStreamItemList(mediaStreamItemList);
                }

                // Hide loading
                m_binding.setIsLoading(false);
            }
        });
    }

    /**
     * Mise à jour de la liste des items
     */
    private void subscribeMosaicMediaUi(LiveData<MosaicMediaWithItems> observable) {
        // Update the list when the data changes
        observable.observe(getViewLifecycleOwner(), new Observer<MosaicMediaWithItems>() {
            // Unlike the device path, a null or empty item list leaves the adapter's previous list
            // untouched while still hiding the loading indicator.
            @Override
            public void onChanged(@Nullable MosaicMediaWithItems mosaicMediaWithItems) {
                if (mosaicMediaWithItems != null && !CollectionUtils.isEmpty(mosaicMediaWithItems.mosaicMediaItemEntityList)) {
                    // Sorting a copy keeps the list held by the LiveData value in its original
                    // order for other observers.
                    List<MosaicMediaItemEntity> mosaicMediaItemEntityList = new ArrayList<>(mosaicMediaWithItems.mosaicMediaItemEntityList);
                    // The entities are sorted before conversion, so the display order follows
                    // MosaicMediaItemEntity's ordering and no MediaStreamItem sort is applied
                    // afterwards.
                    Collections.sort(mosaicMediaItemEntityList);

                    List<MediaStreamItem> streamItemList = new ArrayList<>();
                    for (MosaicMediaItemEntity mosaicMediaItemEntity: mosaicMediaItemEntityList) {
                        // Each entity becomes a stream or program item by its type; entities of
                        // any other type are skipped.
                        if (mosaicMediaItemEntity.getTypeItem() == MosaicMediaItem.TypeItem.TypeStreamDevice) {
                            streamItemList.add(new MediaStreamItem(mosaicMediaItemEntity.getNamedStreamDevice()));
                        } else if (mosaicMediaItemEntity.getTypeItem() == MosaicMediaItem.TypeItem.TypeProgramDevice) {
                            streamItemList.add(new MediaStreamItem(mosaicMediaItemEntity.getNamedProgramDevice()));
                        }
                    }

                    // Update the UI
                    m_adapter.setMediaStreamItemList(streamItemList);
                }

                // Hide loading
                m_binding.setIsLoading(false);
            }
        });
    }

}
