/*
 * Shows one expandable card per named device, each holding a nested
 * MosaicAddMosaicMediaItemAdapter that lists that device's stream and program entries so they can
 * be added to a mosaic. Four lists are kept in parallel and indexed by adapter position: the
 * devices, their nested adapters, a per-device checked flag and a per-device expanded flag.
 * setNamedDeviceList must run first to build these lists, and binding and setMosaicMediaItemList
 * read them afterwards. Each nested adapter reports a selection through onMosaicMediaItemSelected
 * with its row index; that updates the device's checked flag and forwards the event to the outer
 * callback.
 */
package com.obretor.androidcv.app.gui.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.databinding.NamedDeviceItemBinding;
import com.obretor.androidcv.app.gui.callback.MediaSelectorCallback;
import com.obretor.androidcv.app.model.MediaStreamItem;
import com.obretor.androidcv.app.model.MosaicMediaItem;
import com.obretor.androidcv.app.model.NamedDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//**************************************************************************************************
/**
 * Adapter used to add stream and program device to mosaic view.
 */
public class MosaicAddNamedDeviceAdapter extends RecyclerView.Adapter<MosaicAddNamedDeviceAdapter.ViewHolder>
        implements MosaicAddMosaicMediaItemAdapter.NamedStreamDeviceMosaicAdapterCb {
//**************************************************************************************************

    //**********************************************************************************************
    public interface NamedDeviceMosaicAddAdapterCb {

        //******************************************************************************************
        /**
         * Called when new mosaic media item is selected (checked/unchecked).
         * @param mosaicMediaItem MosaicMediaItem to add/remove.
         * @param bSelected true to item is checked, false otherwise.
         */
        void onMosaicMediaItemSelected(MosaicMediaItem mosaicMediaItem, boolean bSelected);
        //******************************************************************************************

    }
    //**********************************************************************************************

    //**********************************************************************************************
    static class ViewHolder extends RecyclerView.ViewHolder {

        //******************************************************************************************
        private final NamedDeviceItemBinding m_binding;
        //******************************************************************************************

        //******************************************************************************************
        /**
         * Constructor.
         * @param binding NamedDeviceItemBinding used.
         */
        public ViewHolder(NamedDeviceItemBinding binding) {
            super(binding.getRoot());
            m_binding = binding;
        }
        //******************************************************************************************

        //******************************************************************************************
        /**
         * Get binding used.
         * @return NamedDeviceItemBinding used.
         */
        public NamedDeviceItemBinding getBinding() {
            return m_binding;
        }
        //******************************************************************************************

    }
    //**********************************************************************************************

    //*******************************************************************************************
    /** Context used. */
    private final Context m_context;
    /** Callback when mosaic media item are checked or not. */
    private NamedDeviceMosaicAddAdapterCb m_callback;
    /** List of named devices with relations to display. */
    private List<NamedDeviceWithRelations> m_namedDeviceWithRelationsList;
    /** List of MosaicAddMosaicMediaItemAdapter adapters. */
    private List<MosaicAddMosaicMediaItemAdapter> m_mosaicAddMosaicMediaItemAdapterList;
    /** List of all checked item for each device. */
    private List<Boolean> m_namedDeviceCheckedList;
    /** List to determinate if details of named device must be displayed or not. */
    private List<Boolean> m_namedDeviceExpandedList;
    //*******************************************************************************************

    //*******************************************************************************************
    /**
     * Constructor.
     * @param context Context used.
     * @param callback callback when mosaic media item are checked or not.
     */
    public MosaicAddNamedDeviceAdapter(Context context, NamedDeviceMosaicAddAdapterCb callback) {
        // init private attributes
        m_context = context;
        // The lists stay null until the first setNamedDeviceList call, and getItemCount reports 0
        // rows until then.
        m_namedDeviceWithRelationsList = null;
        m_mosaicAddMosaicMediaItemAdapterList = null;
        m_namedDeviceCheckedList = null;
        m_namedDeviceExpandedList = null;
        m_callback = callback;

        // Stable ids come from getItemId, which returns the device entity id, so an entity id must
        // not appear twice in one list.
        setHasStableIds(true);
    }
    //*******************************************************************************************

    //**********************************************************************************************
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // inflate layout
        NamedDeviceItemBinding namedDeviceItemBinding =
                DataBindingUtil.inflate(
                        LayoutInflater.from(parent.getContext()),
                        R.layout.named_device_item,
                        parent,
                        false);

        // Every device row is built as expandable; whether it is actually expanded is set per row
        // at bind time.
        namedDeviceItemBinding.setIsExpandable(true);

        // create viewholder with binding
        return new ViewHolder(namedDeviceItemBinding);
    }
    //**********************************************************************************************

    //**********************************************************************************************
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int iPosition) {

        // A new callback is created on every bind and captures iPosition, which indexes all four
        // parallel lists for this row.
        holder.getBinding().setCallback(new MediaSelectorCallback() {

            @Override
            public void onClick(MediaStreamItem mediaStreamItem) {

                // Checks or unchecks every entry of this device, choosing the inverse of its
                // checked flag: a flag of false leads to setAllItemsChecked(true). The flag itself
                // is not changed here; it only changes in onMosaicMediaItemSelected.
                m_mosaicAddMosaicMediaItemAdapterList.get(iPosition)
                        .setAllItemsChecked(!m_namedDeviceCheckedList.get(iPosition));
                notifyItemChanged(iPosition);
            }

            @Override
            public void onDelete(MediaStreamItem mediaStreamItem) {

            }

            @Override
            public void onEdit(MediaStreamItem mediaStreamItem) {

            }

            @Override
            public void onListClick(MediaStreamItem mediaStreamItem) {

                // Flips the expanded flag. The rebind triggered by notifyItemChanged applies it
                // through setIsExpanded.
                m_namedDeviceExpandedList.set(iPosition, !m_namedDeviceExpandedList.get(iPosition));
                notifyItemChanged(iPosition);
            }

            @Override
            public void onUpdateRank(SparseIntArray items, SparseIntArray positions) {

            }
        });

        // Binds the device entity itself, not the wrapper with its relations, to the layout.
        holder.getBinding().setNamedDevice(m_namedDeviceWithRelationsList.get(iPosition).
                namedDeviceEntity);

        // update icon device
        holder.getBinding().namedDeviceCategory.setImageDrawable(m_context.getResources().getDrawable(getResourceForCategory(
                m_namedDeviceWithRelationsList.get(iPosition).namedDeviceEntity.getCategoryDevice())));

        ((MaterialCardView)holder.itemView).setChecked(m_mosaicAddMosaicMediaItemAdapterList.
                get(iPosition).allItemsChecked());

        // The row shows the nested adapter built for the same index, so the nested adapter list
        // must line up with the device list.
        holder.getBinding().details.setAdapter(m_mosaicAddMosaicMediaItemAdapterList.get(iPosition));

        holder.getBinding().setIsExpanded(m_namedDeviceExpandedList.get(iPosition));

        // Applies pending binding values at once, so the row shows this position's data before
        // RecyclerView lays it out.
        holder.getBinding().executePendingBindings();
    }
    //**********************************************************************************************

    //**********************************************************************************************
    @Override
    public long getItemId(int iPosition) {

        // The entity id is also used by the diff in setNamedDeviceList to match old and new
        // devices.
        return m_namedDeviceWithRelationsList.get(iPosition).namedDeviceEntity.getId();
    }
    //**********************************************************************************************

    //**********************************************************************************************
    @Override
    public int getItemCount() {
        // A null list means setNamedDeviceList has not run yet.
        return m_namedDeviceWithRelationsList == null ? 0 : 
                m_namedDeviceWithRelationsList.size();
    }
    //**********************************************************************************************

    //*******************************************************************************************
    @Override
    public void onMosaicMediaItemSelected(int iPosition, MosaicMediaItem mosaicMediaItem, boolean bSelected) {

        // Brings the device flag in line with its nested adapter and only triggers a rebind when
        // the flag changes. With three entries of which two are checked, checking the third makes
        // allItemsChecked true while the flag is still false, so the flag becomes true and the row
        // redraws.
        if (m_mosaicAddMosaicMediaItemAdapterList.get(iPosition).allItemsChecked() &&
                !m_namedDeviceCheckedList.get(iPosition)) {

            // The card's checked look is read from allItemsChecked at bind time, while this flag
            // decides what the next card click does.
            m_namedDeviceCheckedList.set(iPosition, true);
            notifyItemChanged(iPosition);

        } else if (!m_mosaicAddMosaicMediaItemAdapterList.get(iPosition).allItemsChecked() &&
                m_namedDeviceCheckedList.get(iPosition)) {

            // Unchecking any one entry of a fully checked device clears the flag, so the next card
            // click checks every entry again.
            m_namedDeviceCheckedList.set(iPosition, false);
            notifyItemChanged(iPosition);
        }

        // callback
        m_callback.onMosaicMediaItemSelected(mosaicMediaItem, bSelected);
    }
    //*******************************************************************************************

    //**********************************************************************************************
    /**
     * Set namedDeviceWithRelationsList list used as datasource.
     * @param namedDeviceWithRelationsList NamedDeviceWithRelations list used.
     */
    public void setNamedDeviceList(final List<NamedDeviceWithRelations> namedDeviceWithRelationsList) {

        // first call?
        if (m_namedDeviceWithRelationsList == null) {

            // Keeps the caller's list object itself, not a copy of it.
            m_namedDeviceWithRelationsList = namedDeviceWithRelationsList;
            m_mosaicAddMosaicMediaItemAdapterList = new ArrayList<>();

            int iPosition = 0;
            for (NamedDeviceWithRelations namedDeviceWithRelations : m_namedDeviceWithRelationsList) {

                // Each nested adapter gets the device's stream and program lists, this adapter as
                // its callback, and its row index so its callbacks can name the row.
                m_mosaicAddMosaicMediaItemAdapterList.add(new MosaicAddMosaicMediaItemAdapter(
                        m_context, namedDeviceWithRelations.namedStreamDeviceEntityList,
                        namedDeviceWithRelations.namedProgramDeviceEntityList, this, iPosition));

                // The index follows list order, matching the position RecyclerView uses for the
                // same device.
                ++ iPosition;
            }

            // Every device starts unchecked, even when all of its entries are already selected.
            m_namedDeviceCheckedList = new ArrayList<>(Collections.nCopies(m_namedDeviceWithRelationsList.size(),
                    false));
            // Every device starts collapsed.
            m_namedDeviceExpandedList = new ArrayList<>(Collections.nCopies(m_namedDeviceWithRelationsList.size(),
                    false));

            // On the first load every row counts as inserted.
            notifyItemRangeInserted(0, namedDeviceWithRelationsList.size());

        } else {      // update with new list

            // The diff is computed while the field still holds the old list, because
            // getOldListSize and areItemsTheSame read the old list through that field.
            final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return m_namedDeviceWithRelationsList.size();
                }

                @Override
                public int getNewListSize() {
                    return namedDeviceWithRelationsList.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // Old and new devices are matched by entity id, so a device that moved within
                    // the list is dispatched as a move.
                    return m_namedDeviceWithRelationsList.get(oldItemPosition).namedDeviceEntity.getId()
                            == namedDeviceWithRelationsList.get(newItemPosition).namedDeviceEntity.getId();
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    // Contents are never treated as equal, so every device kept in the new list
                    // also gets a change notification and is rebound.
                    return false;
                }
            });

            // update list
            m_namedDeviceWithRelationsList = namedDeviceWithRelationsList;

            // All nested adapters are rebuilt from the new list, with indexes assigned by the new
            // order, so each device's entry state starts again from the fresh adapter.
            m_mosaicAddMosaicMediaItemAdapterList = new ArrayList<>();

            int iPosition = 0;
            for (NamedDeviceWithRelations namedDeviceWithRelations : m_namedDeviceWithRelationsList) {

                m_mosaicAddMosaicMediaItemAdapterList.add(new MosaicAddMosaicMediaItemAdapter(
                        m_context, namedDeviceWithRelations.namedStreamDeviceEntityList,
                        namedDeviceWithRelations.namedProgramDeviceEntityList, this, iPosition));

                ++ iPosition;
            }

            // Checked and expanded flags are reset for every device, so any update collapses and
            // unchecks all rows.
            m_namedDeviceCheckedList = new ArrayList<>(Collections.nCopies(m_namedDeviceWithRelationsList.size(),
                    false));
            // Flags are rebuilt at the new list size, keeping the four parallel lists the same
            // length.
            m_namedDeviceExpandedList = new ArrayList<>(Collections.nCopies(m_namedDeviceWithRelationsList.size(),
                    false));

            // Updates are dispatched only after every list is replaced, so the rebinds they
            // trigger read the new data.
            result.dispatchUpdatesTo(this);
        }
    }
    //**********************************************************************************************

    //**********************************************************************************************
    /**
     * Update list of MosaicMediaItem passed in parameters.
     * @param mosaicMediaItemList List of MosaicMediaItem used to update internal list.
     */
    public void setMosaicMediaItemList(List<MosaicMediaItem> mosaicMediaItemList) {

        // update list of item all adapters (used to identify checked items)
        for (MosaicAddMosaicMediaItemAdapter adapter : m_mosaicAddMosaicMediaItemAdapterList) {
            // Every nested adapter receives the same list, and each uses it to mark which of its
            // own entries are checked. The adapter list is null until setNamedDeviceList has run,
            // so this must be called after it.
            adapter.setMosaicMediaItemList(mosaicMediaItemList);
        }
    }
    //**********************************************************************************************

    //**********************************************************************************************
    /**
     * Get associate resource for category device type.
     * @param category CategoryDevice to use.
     * @return Resource identifier for category.
     */
    private int getResourceForCategory(NamedDevice.CategoryDevice category) {

        // category must not be null, because a switch on a null enum throws NullPointerException.
        switch (category) {
            case CategoryServer:
                return R.drawable.ic_places_site;
            case CategoryCamera:
                return R.drawable.ic_devices_camera_web;
            case CategorySpeaker:
                return R.drawable.ic_devices_speaker;
        }

        // Categories without a case of their own get the generic help icon.
        return R.drawable.ic_help_gray_24dp;
    }
    //**********************************************************************************************

}
//**************************************************************************************************
