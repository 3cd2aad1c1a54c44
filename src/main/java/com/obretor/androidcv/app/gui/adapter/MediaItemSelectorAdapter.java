/*
 * Shows a reorderable list of media stream items, either stream devices or program devices, as
 * data-bound rows with downloaded overview pictures. New lists arrive through
 * setMediaStreamItemList, which inserts everything the first time and applies a DiffUtil diff
 * afterwards. setEnableDrag opens an action mode in which pressing a row starts a drag through the
 * OnStartDragListener, and onItemMove swaps entries in place. Closing the action mode turns
 * dragging off and reports the final order to MediaItemSelectorCallback as position-to-id maps.
 * m_bDragEnabled is shared by binding, touch handling and the action mode, and m_actionMode
 * records whether that mode is open.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.databinding.NamedStreamDeviceItemBinding;
import com.obretor.androidcv.app.gui.callback.ItemTouchHelperAdapter;
import com.obretor.androidcv.app.gui.callback.MediaItemSelectorCallback;
import com.obretor.androidcv.app.gui.callback.OnStartDragListener;
import com.obretor.androidcv.app.model.MediaStreamItem;
import com.obretor.androidcv.app.model.NamedProgramDevice;
import com.obretor.androidcv.app.model.NamedStreamDevice;
import com.obretor.androidcv.app.utils.PicassoUtils;

import java.util.Collections;
import java.util.List;

public class MediaItemSelectorAdapter extends RecyclerView.Adapter<MediaItemSelectorAdapter.ViewHolder> implements ItemTouchHelperAdapter {
    /**
     * setEnableDrag casts this to AppCompatActivity; only its application context is given to
     * PicassoUtils.
     */
    private Context m_context;
    /**
     * Stays null until the first setMediaStreamItemList call. It keeps the caller's list
     * reference, which onItemMove then reorders in place.
     */
    private List<MediaStreamItem> m_mediaStreamItemList;
    /**
     * Sets the reorder hint as the title only while dragging is on. The prepare and click methods
     * return false, so the mode offers no menu actions.
     */
    private final ActionMode.Callback m_actionModeCallback = new ActionMode.Callback() {
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            if (m_bDragEnabled) {
                mode.setTitle(R.string.swipeToReorder);
            }
            return true;
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        // Clearing m_actionMode lets a later setEnableDrag open the mode again.
        public void onDestroyActionMode(ActionMode mode) {
            m_actionMode = null;
            if (m_bDragEnabled) {
                // Disable drag during rendering
                m_bDragEnabled = false;
                // Rebinds every row so the rows pick up the disabled drag flag before the new
                // order is reported.
                notifyDataSetChanged();

                // Update NamedStreamDeviceList
                updateNamedStreamDeviceRank();
            }
        }
    };
    /**
     * Non-null only while the reorder action mode is open.
     */
    private ActionMode m_actionMode = null;
    private final OnStartDragListener m_onStartDragListener;
    /**
     * Read by onBindViewHolder and by each row's touch listener, so any change must be followed by
     * a full rebind.
     */
    private boolean m_bDragEnabled;
    private MediaItemSelectorCallback m_mediaItemCallback;

    public MediaItemSelectorAdapter(Context context, MediaItemSelectorCallback mediaCallback, OnStartDragListener dragListener) {
        m_context = context;
        m_mediaStreamItemList = null;
        m_onStartDragListener = dragListener;
        m_bDragEnabled = false;
        m_mediaItemCallback = mediaCallback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        NamedStreamDeviceItemBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.named_stream_device_item,
                parent,
                false);

        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Without a list, getItemCount is 0, so this guard only matters if a bind arrives before
        // the list is set.
        if (m_mediaStreamItemList != null) {
            holder.getBinding().setCallbackMedia(m_mediaItemCallback);
            // Reinstalled on every bind so it captures this bind's holder. It consumes ACTION_DOWN
            // to start a drag only when dragging is on and a listener exists; otherwise it returns
            // false so clicks still reach the row.
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if ((m_bDragEnabled) && (event.getAction() == MotionEvent.ACTION_DOWN)) {
                        if (m_onStartDragListener != null) {
                            m_onStartDragListener.onStartDrag(holder);
                            return true;
                        }
                    }
                    return false;
                }
            });

            holder.getBinding().setMediaStreamItem(m_mediaStreamItemList.get(position));
            holder.getBinding().setIsDraggable(m_bDragEnabled);

            // Dowload the overview picture
            if (m_mediaStreamItemList.get(position).getCategoryItem() == MediaStreamItem.CategoryItem.DeviceStream) {
                // Stream and program devices each load their overview into the same image view at
                // its layout size; items of any other category get no download call.
                NamedStreamDevice namedStreamDevice = m_mediaStreamItemList.get(position).getNamedStreamDevice();
                PicassoUtils.getInstance(m_context.getApplicationContext())
                        .downloadOverview(
                                namedStreamDevice,
                                holder.getBinding().namedStreamDeviceOverview,
                                holder.getBinding().namedStreamDeviceOverview.getLayoutParams().width,
                                holder.getBinding().namedStreamDeviceOverview.getLayoutParams().height);
            } else if (m_mediaStreamItemList.get(position).getCategoryItem() == MediaStreamItem.CategoryItem.DeviceProgram) {
                NamedProgramDevice namedProgramDevice = m_mediaStreamItemList.get(position).getNamedProgramDevice();
                PicassoUtils.getInstance(m_context.getApplicationContext())
                        .downloadOverview(
                                namedProgramDevice,
                                holder.getBinding().namedStreamDeviceOverview,
                                holder.getBinding().namedStreamDeviceOverview.getLayoutParams().width,
                                holder.getBinding().namedStreamDeviceOverview.getLayoutParams().height);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reports 0 until a list has been set.
        return (m_mediaStreamItemList == null) ? 0 : m_mediaStreamItemList.size();
    }

    @Override
    public void onItemMove(int positionFrom, int positionTo) {
        if (m_mediaStreamItemList != null) {
            // Swaps in place, so the list holds the user's order when updateNamedStreamDeviceRank
            // later reads it.
            Collections.swap(m_mediaStreamItemList, positionFrom, positionTo);
            notifyItemMoved(positionFrom, positionTo);
        }
    }

    /**
     * Swipes are ignored, so rows are never removed here.
     */
    @Override
    public void onItemSwiped(int position) {
        // Do nothing
    }

    /**
     * The list must be non-null, because its size is read on both paths.
     */
    public void setMediaStreamItemList(final List<MediaStreamItem> mediaStreamItemList) {
        if (m_mediaStreamItemList == null) {
            m_mediaStreamItemList = mediaStreamItemList;
            notifyItemRangeInserted(0, mediaStreamItemList.size());
        } else {
            // The diff is computed while the field still holds the old list, because the callback
            // reads it through the field. Assigning first would compare the new list with itself.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return m_mediaStreamItemList.size();
                }

                @Override
                public int getNewListSize() {
                    return mediaStreamItemList.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // Identity requires both the same category and the same id, so a stream item
                    // and a program item with equal ids are treated as different rows.
                    return ((m_mediaStreamItemList.get(oldItemPosition).getCategoryItem() == mediaStreamItemList.get(newItemPosition).getCategoryItem()) &&
                            (m_mediaStreamItemList.get(oldItemPosition).getId() == mediaStreamItemList.get(newItemPosition).getId()));
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    // Always false, so every matched item also gets a change dispatch and is
                    // rebound.
                    return false;
                }
            });
            m_mediaStreamItemList = mediaStreamItemList;
            result.dispatchUpdatesTo(this);
        }
    }

    /**
     * The flag is set even when the mode is already open, but a new mode and a full rebind happen
     * only when none is active.
     */
    public void setEnableDrag() {
        m_bDragEnabled = true;
        if (m_actionMode == null) {
            m_actionMode = ((AppCompatActivity) m_context).startSupportActionMode(m_actionModeCallback);

            notifyDataSetChanged();
        }
    }

    /**
     * One rank counter runs across both kinds of item, and each map takes the position as key and
     * the item id as value. For example, [stream 7, program 3, stream 9] gives stream {0→7, 2→9}
     * and program {1→3}. Items with neither device are skipped without using up a rank.
     */
    public void updateNamedStreamDeviceRank() {
        // Update NamedStreamDeviceList
        if (m_mediaStreamItemList != null) {
            SparseIntArray streamDeviceRank = new SparseIntArray();
            SparseIntArray programDeviceRank = new SparseIntArray();

            int rank = 0;
            for (MediaStreamItem mediaStreamItem : m_mediaStreamItemList) {
                // Update streamDeviceRank
                if (mediaStreamItem.getNamedStreamDevice() != null) {
                    streamDeviceRank.put(rank, mediaStreamItem.getId());
                    rank++;
                } else if (mediaStreamItem.getNamedProgramDevice() != null) {
                    programDeviceRank.put(rank, mediaStreamItem.getId());
                    rank++;
                }
            }

            // m_mediaItemCallback must be non-null here, since it is called without a check.
            m_mediaItemCallback.onUpdateRank(streamDeviceRank, programDeviceRank);
        }
    }

    /**
     * Keeps the row's binding so onBindViewHolder can set variables and reach the overview image
     * view.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final NamedStreamDeviceItemBinding m_binding;

        public ViewHolder(NamedStreamDeviceItemBinding binding) {
            super(binding.getRoot());
            m_binding = binding;
        }

        public NamedStreamDeviceItemBinding getBinding() {
            return m_binding;
        }
    }
}
