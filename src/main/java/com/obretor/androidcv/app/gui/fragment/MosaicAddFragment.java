/*
 * Shows every named device so the user can tick streams to include in a mosaic, keeping the picks
 * in a view model scoped to the activity. onViewCreated creates the list adapter and subscribeUi,
 * which observes the device list and the current selection. The adapter calls back into
 * onMosaicMediaItemSelected, which adds or removes the item in the shared view model, and the
 * toolbar title follows the size of that selection. Save only pops the back stack, because each
 * selection is already stored in the view model by then.
 */
package com.obretor.androidcv.app.gui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.databinding.FragmentMosaicAddBinding;
import com.obretor.androidcv.app.gui.adapter.MosaicAddNamedDeviceAdapter;
import com.obretor.androidcv.app.model.MosaicMediaItem;
import com.obretor.androidcv.app.viewmodel.MosaicFragmentsViewModel;
import com.obretor.androidcv.app.viewmodel.NamedDeviceWithRelationsListViewModel;

import java.util.List;

/**
 * Display a list of devices to add into the mosaic.
 */
public class MosaicAddFragment extends Fragment implements
    MosaicAddNamedDeviceAdapter.NamedDeviceMosaicAddAdapterCb
{
  /**
   * Binding for the inflated layout; it is set in onCreateView and later drives the loading flag
   * and the list view.
   */
  private FragmentMosaicAddBinding             m_binding               = null;
  private MosaicAddNamedDeviceAdapter          m_namedDeviceAdapter    = null;
  /**
   * Shared selection holder; it is assigned in subscribeUi, which runs inside onViewCreated before
   * any list data or selection callback can reach it.
   */
  private MosaicFragmentsViewModel             m_mosaicFragmentViewModel = null;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Turns on the options menu so onCreateOptionsMenu and onOptionsItemSelected are called for
    // this fragment.
    setHasOptionsMenu(true);
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState)
  {
    // attachToRoot is false because the fragment framework attaches the returned root view itself.
    m_binding = DataBindingUtil.inflate(inflater, R.layout.fragment_mosaic_add,
                                        container, false);
    return m_binding.getRoot();
  }

  @Override
  public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);

    // Set up the RecyclerView adapter
    m_namedDeviceAdapter = new MosaicAddNamedDeviceAdapter(requireActivity(), this);
    m_binding.namedDevicesList.setAdapter(m_namedDeviceAdapter);

    // Listen DB
    NamedDeviceWithRelationsListViewModel model = new ViewModelProvider(getActivity()).get(NamedDeviceWithRelationsListViewModel.class);
    subscribeUi(model.getNamedDeviceWithRelationsList());
  }

  // //////////////////////////////////////////////////////////////////////////
  // MENU
  // //////////////////////////////////////////////////////////////////////////
  @Override
  public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
  {
    inflater.inflate(R.menu.toolbar_settings_device_menu, menu);
  }

  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item)
  {
    boolean res;

    // Save just goes back to the previous screen; it needs no write here because
    // onMosaicMediaItemSelected has already updated the shared selection.
    if (item.getItemId() == R.id.action_save)
    {
      NavHostFragment
              .findNavController(this)
              .popBackStack();
      res = true;
    }
    else
    {
      res = super.onOptionsItemSelected(item);
    }

    return res;
  }

  // //////////////////////////////////////////////////////////////////////////
  // ADAPTER CALLBACKS
  // //////////////////////////////////////////////////////////////////////////
  @Override
  public void onMosaicMediaItemSelected(MosaicMediaItem item, boolean isSelected)
  {
    // A tick adds the item to the shared list and an untick removes it, so the list always matches
    // the checked rows.
    if (isSelected)
    {
      m_mosaicFragmentViewModel.addItem(item);
    }
    else
    {
      m_mosaicFragmentViewModel.removeItem(item);
    }
  }

  // //////////////////////////////////////////////////////////////////////////
  // VIEW MODEL
  // //////////////////////////////////////////////////////////////////////////
  private void subscribeUi(LiveData<List<NamedDeviceWithRelations>> liveData)
  {
    // Activity scope lets the mosaic screen read the same item list after this fragment is popped;
    // it must be set before the observers below use it.
    m_mosaicFragmentViewModel = new ViewModelProvider(requireActivity())
            .get(MosaicFragmentsViewModel.class);

    liveData.observe(getViewLifecycleOwner(), new Observer<List<NamedDeviceWithRelations>>()
    {
      @Override
      public void onChanged(@Nullable List<NamedDeviceWithRelations> namedDeviceWithRelationList)
      {
        // A null list is treated as still loading; a non-null list, even an empty one, ends the
        // loading state.
        if (namedDeviceWithRelationList != null)
        {
          m_binding.setIsLoading(false);
          m_namedDeviceAdapter.setNamedDeviceList(namedDeviceWithRelationList);

          // The streams already selected
          List<MosaicMediaItem> mosaicMediaItemList = m_mosaicFragmentViewModel.getItemList().getValue();
          // Passes the items already chosen so the adapter can mark their rows as selected when
          // the device list first arrives or changes.
          m_namedDeviceAdapter.setMosaicMediaItemList(mosaicMediaItemList);
        }
        else
        {
          m_binding.setIsLoading(true);
        }

        // Applies the binding changes now instead of on the next frame, so the loading state and
        // the list update together.
        m_binding.executePendingBindings();
      }
    });

    // Runs on every change to the selection, keeping the toolbar title in step with what is
    // ticked.
    m_mosaicFragmentViewModel.getItemList().observe(getViewLifecycleOwner(), new Observer<List<MosaicMediaItem> >() {
      @Override
      public void onChanged(List<MosaicMediaItem> mosaicMediaItems) {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null)
        {
          // Formats the count into the streamsSelected string, for example 3 for three selected
          // items and 0 when the list is null.
          actionBar.setTitle(
              getResources().getString(R.string.streamsSelected, mosaicMediaItems == null ? 0 : mosaicMediaItems.size()));
        }
      }
    });
  }
}
