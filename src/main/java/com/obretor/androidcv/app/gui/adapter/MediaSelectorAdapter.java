/*
 * Shows one sorted RecyclerView list that mixes named devices and mosaics, each wrapped in a
 * MediaStreamItem, with a parallel list of per-row checked flags. A long press starts a support
 * action mode that checks one row and offers edit and delete, which are passed to the
 * MediaSelectorCallback. setEnableDrag starts the same action mode in drag mode instead: a touch
 * on a row asks the OnStartDragListener to begin a drag, and onItemMove swaps rows. When the
 * drag-mode action mode ends, the new order is sent back as rank maps through onUpdateRank. Each
 * list setter replaces only its own kind of item, so the two can be called in either order.
 */
package com.obretor.androidcv.app.gui.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.databinding.NamedDeviceItemBinding;
import com.obretor.androidcv.app.gui.callback.ItemTouchHelperAdapter;
import com.obretor.androidcv.app.gui.callback.MediaSelectorCallback;
import com.obretor.androidcv.app.gui.callback.OnStartDragListener;
import com.obretor.androidcv.app.model.MediaStreamItem;
import com.obretor.androidcv.app.model.MosaicMedia;
import com.obretor.androidcv.app.model.NamedDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class MediaSelectorAdapter extends RecyclerView.Adapter<MediaSelectorAdapter.ViewHolder> implements ItemTouchHelperAdapter {
    private final Context m_context;
    private final OnStartDragListener m_onStartDragListener;

    private List<MediaStreamItem> m_mediaStreamItemList;
    /**
     * One flag per item at the same index, rebuilt all false whenever either list setter runs.
     */
    private List<Boolean> m_mediaStreamItemListCheckState;
    /**
     * True while the action mode was started by setEnableDrag; it picks which branch the shared
     * action mode callback takes.
     */
    private boolean m_bDragEnabled;
    /**
     * Non-null while any action mode is active; used to refuse a second mode and, through
     * clickEnabled, to block clicks.
     */
    private ActionMode m_actionMode;
    private final MediaSelectorCallback m_mediaSelectorCallback;
    /**
     * One callback serves both selection and drag modes, so m_bDragEnabled must be set before the
     * mode starts.
     */
    private final ActionMode.Callback m_namedDeviceActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Selection mode shows the edit and delete menu, while drag mode shows only a title
            // and no menu items.
            if (!m_bDragEnabled) {
                mode.getMenuInflater().inflate(R.menu.action_mode_named_device_list, menu);
            } else {
                mode.setTitle(R.string.swipeToReorder);
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (!m_bDragEnabled) {
                // A long press only checks a row when no mode is active, so at most one row is
                // checked here and indexOf finds it, or returns -1 if none is.
                int iPosition = m_mediaStreamItemListCheckState.indexOf(true);
                if (item.getItemId() == R.id.action_edit) {
                    if (iPosition != -1) {
                        m_mediaSelectorCallback.onEdit(m_mediaStreamItemList.get(iPosition));
                        // Finishing the mode runs onDestroyActionMode, which unchecks the selected
                        // row.
                        m_actionMode.finish();
                    }
                    return true;
                } else if (item.getItemId() == R.id.action_delete) {
                    if (iPosition != -1) {
                        m_mediaSelectorCallback.onDelete(m_mediaStreamItemList.get(iPosition));
                        m_actionMode.finish();
                    }
                    return true;
                }
            }

            // False for other items or in drag mode, so the click is not treated as handled.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Cleared first so later long presses and clickEnabled see that no mode is active.
            m_actionMode = null;
            if (!m_bDragEnabled) {
                int checkedPosition = m_mediaStreamItemListCheckState.indexOf(true);
                if (checkedPosition != -1) {
                    m_mediaStreamItemListCheckState.set(checkedPosition, false);
                    notifyItemChanged(checkedPosition);
                }
            } else {
                // Leaving drag mode rebinds every row so the drag state is hidden, then reports
                // the order the user produced.
                m_bDragEnabled = false;
                notifyDataSetChanged();
                updateNamedDeviceRank();
            }
        }
    };

    /**
     * The lists start null, and getItemCount reports 0 until a setter runs; the context must be an
     * AppCompatActivity because it is cast to start the action mode.
     */
    public MediaSelectorAdapter(final Context context, MediaSelectorCallback mediaSelectorCallback, OnStartDragListener onStartDragListener) {
        m_context = context;

        m_mediaStreamItemList = null;
        m_mediaStreamItemListCheckState = null;

        m_mediaSelectorCallback = mediaSelectorCallback;


        m_actionMode = null;
        m_onStartDragListener = onStartDragListener;

        m_bDragEnabled = false;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final NamedDeviceItemBinding m_binding;

        public ViewHolder(NamedDeviceItemBinding binding) {
            super(binding.getRoot());
            m_binding = binding;
        }

        public NamedDeviceItemBinding getBinding() {
            return m_binding;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        NamedDeviceItemBinding namedDeviceItemBinding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.named_device_item, viewGroup, false);
        namedDeviceItemBinding.setCallback(m_mediaSelectorCallback);
        return new ViewHolder(namedDeviceItemBinding);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Listeners are set again on every bind so they capture this row's position. In drag mode
        // a press-down starts the drag at once and consumes the event; otherwise false lets the
        // long click fire.
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (m_bDragEnabled && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    m_onStartDragListener.onStartDrag(holder);
                    return true;
                }
                return false;
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The first long press starts selection mode and checks this row. While a mode is
                // active, a long press on the checked row unchecks it and ends the mode, and long
                // presses on other rows do nothing.
                if (m_actionMode == null) {
                    m_actionMode = ((AppCompatActivity)m_context).startSupportActionMode(m_namedDeviceActionModeCallback);
                    m_mediaStreamItemListCheckState.set(position, !m_mediaStreamItemListCheckState.get(position));
                    notifyItemChanged(position);
                } else {
                    if (m_mediaStreamItemListCheckState.get(position)) {
                        m_mediaStreamItemListCheckState.set(position, !m_mediaStreamItemListCheckState.get(position));
                        notifyItemChanged(position);
                        m_actionMode.finish();
                    }
                }
                return true;
            }
        });

        holder.getBinding().setMediaStreamItem(m_mediaStreamItemList.get(position));
        // The category icon comes from getResourceForMediaStreamItem.
        holder.getBinding().namedDeviceCategory.setImageDrawable(m_context.getResources().getDrawable(getResourceForMediaStreamItem(m_mediaStreamItemList.get(position))));
        holder.getBinding().setIsDraggable(m_bDragEnabled);
        holder.getBinding().setIsExplorable(m_mediaStreamItemList.get(position).isExplorable());
        ((MaterialCardView)holder.itemView).setChecked(m_mediaStreamItemListCheckState.get(position));

        // Applies the binding values now, so a recycled row never shows the previous item's data.
        holder.getBinding().executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return m_mediaStreamItemList == null ? 0 : m_mediaStreamItemList.size();
    }

    @Override
    public void onItemMove(int iFromPosition, int iToPosition) {
        if (m_mediaStreamItemList != null) {
            // Swaps neighbouring rows as the drag passes over them; ranks are not reported until
            // the drag mode ends.
            Collections.swap(m_mediaStreamItemList, iFromPosition, iToPosition);
            notifyItemMoved(iFromPosition, iToPosition);
        }
    }

    @Override
    public void onItemSwiped(int position) {
    }

    /**
     * Keeps mosaics, drops every other item, appends the new devices, resets all checks and sorts
     * by MediaStreamItem's own ordering. For example, 2 mosaics and 3 old devices given 4 new
     * devices leave 6 items, all unchecked.
     */
    public void setNamedDeviceList(final List<? extends NamedDevice> namedDevices) {
        if (m_mediaStreamItemList == null) {
            m_mediaStreamItemList = new ArrayList<>();
        }

        // Remove all NamedDevice.
        for (final ListIterator<MediaStreamItem> it = m_mediaStreamItemList.listIterator(); it.hasNext(); ) {
            MediaStreamItem mediaStreamItem = it.next();

            if (mediaStreamItem.getCategoryItem() != MediaStreamItem.CategoryItem.Mosaic) {
                it.remove();
            }
        }

        // Add the new list.
        for (NamedDevice namedDevice : namedDevices) {
            m_mediaStreamItemList.add(new MediaStreamItem(namedDevice));
        }

        m_mediaStreamItemListCheckState = new ArrayList<>(Collections.nCopies(m_mediaStreamItemList.size(), false));

        // Sort the adapter.
        Collections.sort(m_mediaStreamItemList);
        notifyDataSetChanged();
    }

    /**
     * Mirror of setNamedDeviceList: keeps every non-mosaic item and replaces only the mosaics.
     */
    public void setMosaicMediaList(final List<? extends MosaicMedia> mosaicMedias) {
        if (m_mediaStreamItemList == null) {
            m_mediaStreamItemList = new ArrayList<>();
        }

        // Remove all Mosaic
        for (final ListIterator<MediaStreamItem> it = m_mediaStreamItemList.listIterator(); it.hasNext(); ) {
            MediaStreamItem mediaStreamItem = it.next();

            if (mediaStreamItem.getCategoryItem() == MediaStreamItem.CategoryItem.Mosaic) {
                it.remove();
            }
        }

        // Add the new list.
        for (MosaicMedia mosaicMedia : mosaicMedias) {
            m_mediaStreamItemList.add(new MediaStreamItem(mosaicMedia));
        }

        m_mediaStreamItemListCheckState = new ArrayList<>(Collections.nCopies(m_mediaStreamItemList.size(), false));

        // Sort the adapter.
        Collections.sort(m_mediaStreamItemList);
        notifyDataSetChanged();
    }


    /**
     * Does nothing while a mode is active. The flag is set before the mode starts so
     * onCreateActionMode shows the reorder title, and the rows are rebound to show their drag
     * state.
     */
    public void setEnableDrag() {
        if (m_actionMode == null) {
            m_bDragEnabled = true;
            m_actionMode = ((AppCompatActivity)m_context).startSupportActionMode(m_namedDeviceActionModeCallback);
            notifyDataSetChanged();
        }
    }

    public boolean clickEnabled() {
        // Click can be done when there is no mode.
        return m_actionMode == null;
    }

    /**
     * Walks the current order with one running rank shared by both kinds, keyed by rank with the
     * item id as value. Order [device 7, mosaic 3, device 9] gives namedDeviceRanks {0:7, 2:9} and
     * mosaicRanks {1:3}; an item with neither kind is skipped without using a rank.
     */
    private void updateNamedDeviceRank() {
        if (m_mediaStreamItemList != null) {
            // Update position.
            SparseIntArray namedDeviceRanks = new SparseIntArray();
            SparseIntArray mosaicRanks = new SparseIntArray();
            int iNewRank = 0;

            for (MediaStreamItem mediaStreamItem : m_mediaStreamItemList) {
                if (mediaStreamItem.getNamedDevice() != null) {
                    namedDeviceRanks.put(iNewRank++, mediaStreamItem.getId());
                } else if (mediaStreamItem.getMosaicMedia() != null) {
                    mosaicRanks.put(iNewRank++, mediaStreamItem.getId());
                }
            }

            m_mediaSelectorCallback.onUpdateRank(namedDeviceRanks, mosaicRanks);
        }
    }

    /**
     * Server, VideoDevice and Mosaic have their own icons. Other categories get the speaker icon
     * when their device category is speaker; otherwise control falls out of the switch to the help
     * icon.
     */
    private int getResourceForMediaStreamItem(final MediaStreamItem mediaStreamItem) {
        switch (mediaStreamItem.getCategoryItem()) {
            case Server: return R.drawable.ic_places_site;
            case VideoDevice: return R.drawable.ic_devices_camera_web;
            case Mosaic: return R.drawable.ic_emblems_emblem_mosaics;
            default: {
                if (mediaStreamItem.getCategoryDevice() == NamedDevice.CategoryDevice.CategorySpeaker) {
                    return R.drawable.ic_devices_speaker;
                }
            }
        }

        return R.drawable.ic_help_gray_24dp;
    }
}
