/*
 * Lists mosaic media items, each backed by either a stream device or a program device, and loads
 * an overview image for each row. Reordering and removal come in through the
 * ItemTouchHelperAdapter methods: onItemMove swaps entries, and onItemSwiped removes one and
 * reports it through MosaicMediaItemAdapterCb. Both change the list passed to
 * setMosaicMediaItemList in place, so getMosaicMediaItemList returns that same list with the
 * changes applied. A touch on a row starts a drag through OnStartDragListener only while
 * m_bDragEnabled is set.
 */
package com.obretor.androidcv.app.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.databinding.NamedStreamDeviceItemBinding;
import com.obretor.androidcv.app.gui.callback.ItemTouchHelperAdapter;
import com.obretor.androidcv.app.gui.callback.MosaicMediaItemCallback;
import com.obretor.androidcv.app.gui.callback.OnStartDragListener;
import com.obretor.androidcv.app.model.MosaicMediaItem;
import com.obretor.androidcv.app.model.NamedProgramDevice;
import com.obretor.androidcv.app.model.NamedStreamDevice;
import com.obretor.androidcv.app.utils.PicassoUtils;

import java.util.Collections;
import java.util.List;

//**************************************************************************************************
/**
 * RecyclerView adapter used to display MosaicMediaItem items.
 */
public class MosaicMediaItemAdapter extends RecyclerView.Adapter<MosaicMediaItemAdapter.ViewHolder> implements ItemTouchHelperAdapter {
//**************************************************************************************************

    //**********************************************************************************************
    public interface MosaicMediaItemAdapterCb {

        //******************************************************************************************
        /**
         * Called when item is swiped.
         * @param mosaicMediaItem MosaicMediaItem to remove.
         */
        void onMosaicMediaItemSwiped(MosaicMediaItem mosaicMediaItem);
        //******************************************************************************************

    }
    //**********************************************************************************************

    //**********************************************************************************************
    static class ViewHolder extends RecyclerView.ViewHolder {

        //******************************************************************************************
        private final NamedStreamDeviceItemBinding m_binding;
        //******************************************************************************************

        //******************************************************************************************
        /**
         * Constructor.
         * @param namedStreamDeviceItemBinding NamedStreamDeviceItemBinding to use.
         */
        public ViewHolder(NamedStreamDeviceItemBinding namedStreamDeviceItemBinding) {
            super(namedStreamDeviceItemBinding.getRoot());
            m_binding = namedStreamDeviceItemBinding;
        }
        //******************************************************************************************

        //******************************************************************************************
        /**
         * Get binding used.
         * @return NamedStreamDeviceItemBinding used.
         */
        public NamedStreamDeviceItemBinding getBinding() {
            return m_binding;
        }
        //******************************************************************************************

    }
    //**********************************************************************************************

    //********************************************************************************************
    /** Context used. */
    private Context m_context;
    /** Callback for swiped items. */
    private MosaicMediaItemAdapterCb m_callback;
    /** MosaicMediaItem callback for action performed on item. */
    private MosaicMediaItemCallback m_mosaicMediaItemCallback;
    /** OnStartDragListener to get new drag on item. */
    private final OnStartDragListener m_onStartDragListener;
    /** List to displayed. */
    private List<MosaicMediaItem> m_mosaicMediaItemList;
    /** Determine if drag enabled. */
    private boolean m_bDragEnabled;
    //********************************************************************************************

    //********************************************************************************************
    /**
     * Constructor.
     * @param context Context used.
     * @param callback Callback for action performed.
     * @param mosaicMediaItemCallback Callback for action performed on item.
     * @param onStartDragListener OnStartDragListener to get drag & drop.
     */
    public MosaicMediaItemAdapter(Context context, MosaicMediaItemAdapterCb callback,
                                  MosaicMediaItemCallback mosaicMediaItemCallback,
                                  OnStartDragListener onStartDragListener) {
        // Before the first setMosaicMediaItemList call the list is null, the adapter reports 0
        // items and bind does nothing.
        m_context = context;
        m_mosaicMediaItemList = null;
        // May be null; the touch listener checks for that before starting a drag.
        m_onStartDragListener = onStartDragListener;
        // Drag starts disabled, so rows are bound as not draggable and touches pass through.
        m_bDragEnabled = false;
        m_callback = callback;
        m_mosaicMediaItemCallback = mosaicMediaItemCallback;
    }
    //********************************************************************************************

    //**********************************************************************************************
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // inflate layout
        NamedStreamDeviceItemBinding namedStreamDeviceItemBinding =
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.named_stream_device_item, parent, false);

        // create viewholder with binding
        return new ViewHolder(namedStreamDeviceItemBinding);
    }
    //**********************************************************************************************

    //*******************************************************************************************
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int iPosition) {

        // valid list?
        if (m_mosaicMediaItemList != null) {

            // The same item callback object is shared by all rows.
            holder.getBinding().setCallbackMosaic(m_mosaicMediaItemCallback);

            // A new touch listener replaces the previous one each time the holder is bound, so it
            // always refers to the current holder.
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // do we have to start drag & drop?
                    if (m_bDragEnabled && event.getAction() == MotionEvent.ACTION_DOWN) {

                        // The event is consumed, by returning true, only when a drag is actually
                        // started. In every other case it returns false so normal touch and click
                        // handling continues.
                        if (m_onStartDragListener != null) {

                            m_onStartDragListener.onStartDrag(holder);
                            return true;
                        }
                    }

                    return false;
                }
            });

            // The whole item is bound and the layout reads its fields from it.
            holder.getBinding().setMosaicMediaItem(m_mosaicMediaItemList.get(iPosition));
            // The drag flag is read at bind time, so rows already on screen only show a change to
            // it after they are rebound.
            holder.getBinding().setIsDraggable(m_bDragEnabled);

            // streamdevice or programdevice
            if (m_mosaicMediaItemList.get(iPosition).getTypeItem() ==
                    MosaicMediaItem.TypeItem.TypeStreamDevice) {

                // For stream entries the overview comes from the named stream device.
                NamedStreamDevice namedStreamDevice =
                        m_mosaicMediaItemList.get(iPosition).getNamedStreamDevice();

                // The image view's layout parameter width and height are passed as the target size
                // of the overview download, which goes through the application context.
                PicassoUtils.getInstance(m_context.getApplicationContext()).downloadOverview(
                        namedStreamDevice, holder.getBinding().namedStreamDeviceOverview,
                        holder.getBinding().namedStreamDeviceOverview.getLayoutParams().width,
                        holder.getBinding().namedStreamDeviceOverview.getLayoutParams().height);

            } else if (m_mosaicMediaItemList.get(iPosition).getTypeItem() ==
                    MosaicMediaItem.TypeItem.TypeProgramDevice) {

                // Program entries use the same image view but load from the named program device;
                // a row of any other type gets no overview load.
                NamedProgramDevice namedProgramDevice =
                        m_mosaicMediaItemList.get(iPosition).getNamedProgramDevice();

                PicassoUtils.getInstance(m_context.getApplicationContext()).downloadOverview(
                        namedProgramDevice, holder.getBinding().namedStreamDeviceOverview,
                        holder.getBinding().namedStreamDeviceOverview.getLayoutParams().width,
                        holder.getBinding().namedStreamDeviceOverview.getLayoutParams().height);
            }
        }
    }
    //*******************************************************************************************

    //*******************************************************************************************
    @Override
    public int getItemCount() {
        // Stays at 0 until a list is set.
        return m_mosaicMediaItemList == null ? 0 : m_mosaicMediaItemList.size();
    }
    //*******************************************************************************************

    //****************************************************************************************
    @Override
    public void onItemMove(int iFromPosition, int iToPosition) {

        if (m_mosaicMediaItemList != null) {
            // Swaps the two entries in place, for example a move from 1 to 2 exchanges the items
            // at 1 and 2. Because the list is the caller's own object, the new order is visible
            // through getMosaicMediaItemList.
            Collections.swap(m_mosaicMediaItemList, iFromPosition, iToPosition);
            notifyItemMoved(iFromPosition, iToPosition);
        }
    }
    //****************************************************************************************

    //**********************************************************************************************
    @Override
    public void onItemSwiped(int iPosition) {

        if (m_mosaicMediaItemList != null) {

            // The item is read before removal so it can still be reported afterwards.
            MosaicMediaItem mosaicMediaItem = m_mosaicMediaItemList.get(iPosition);

            // An int argument selects remove(int index), which removes by position and not by
            // value.
            m_mosaicMediaItemList.remove(iPosition);
            notifyItemRemoved(iPosition);

            // The swipe callback is optional; without it the item is still removed from the list.
            if (m_callback != null) {
                m_callback.onMosaicMediaItemSwiped(mosaicMediaItem);
            }
        }
    }
    //**********************************************************************************************

    //*******************************************************************************************
    /**
     * Set mosaicMediaItemList list used as datasource.
     * @param mosaicMediaItemList Mosaic media item list used.
     */
    public void setMosaicMediaItemList(final List<MosaicMediaItem> mosaicMediaItemList) {

        // first call?
        if (m_mosaicMediaItemList == null) {

            // The first list is stored as it is, not copied, and must not be null because its size
            // is read right away.
            m_mosaicMediaItemList = mosaicMediaItemList;
            notifyItemRangeInserted(0, mosaicMediaItemList.size());

        } else {      // update with new list

            // The diff runs before the field is replaced, because its callback reads the old list
            // through m_mosaicMediaItemList.
            final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return m_mosaicMediaItemList.size();
                }

                @Override
                public int getNewListSize() {
                    return mosaicMediaItemList.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {

                    MosaicMediaItem.TypeItem oldType = m_mosaicMediaItemList.get(oldItemPosition).getTypeItem();
                    MosaicMediaItem.TypeItem newType = mosaicMediaItemList.get(newItemPosition).getTypeItem();

                    // A stream entry and a program entry are never the same item, even when their
                    // ids are equal.
                    if (oldType != newType) {

                        return false;
                    }

                    // The types are already known to be equal here, so the old item's type picks
                    // which device id to compare.
                    if (m_mosaicMediaItemList.get(oldItemPosition).getTypeItem() == MosaicMediaItem.TypeItem.TypeStreamDevice) {

                        // Stream entries match when their named stream device ids are equal.
                        return m_mosaicMediaItemList.get(oldItemPosition).getNamedStreamDevice().getId() ==
                                mosaicMediaItemList.get(newItemPosition).getNamedStreamDevice().getId();

                    } else {

                        // Program entries match when their named program device ids are equal.
                        return m_mosaicMediaItemList.get(oldItemPosition).getNamedProgramDevice().getId() ==
                                mosaicMediaItemList.get(newItemPosition).getNamedProgramDevice().getId();
                    }
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

                    // Contents are never treated as equal, so every matched item is also rebound.
                    return false;
                }
            });

            // The new list replaces the old one before dispatch, so the resulting binds read the
            // new entries.
            m_mosaicMediaItemList = mosaicMediaItemList;
            result.dispatchUpdatesTo(this);
        }
    }
    //*******************************************************************************************

    //*******************************************************************************************
    public List<MosaicMediaItem> getMosaicMediaItemList() {
        // Returns the internal list itself, including any moves and swipe removals made since it
        // was set.
        return m_mosaicMediaItemList;
    }
    //*******************************************************************************************

}
//**************************************************************************************************
