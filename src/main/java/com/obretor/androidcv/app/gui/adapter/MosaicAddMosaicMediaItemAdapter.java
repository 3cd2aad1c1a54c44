/*
 * Lists stream and program devices as selectable cards for a mosaic, each wrapped in a new
 * MosaicMediaItemEntity, with stream devices first. A parallel list of checked flags tracks the
 * selection. Every change, whether from a tap, setMosaicMediaItemList or setAllItemsChecked, is
 * reported to the NamedStreamDeviceMosaicAdapterCb together with the m_iPosition given at
 * construction, so the receiver can tell which adapter it came from. Binding also asks
 * PicassoUtils to load each device's overview image into its card.
 */
package com.obretor.androidcv.app.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.database.entity.MosaicMediaItemEntity;
import com.obretor.androidcv.app.database.entity.NamedProgramDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedStreamDeviceEntity;
import com.obretor.androidcv.app.databinding.NamedStreamDeviceItemBinding;
import com.obretor.androidcv.app.gui.callback.MosaicMediaItemCallback;
import com.obretor.androidcv.app.model.MosaicMediaItem;
import com.obretor.androidcv.app.model.NamedProgramDevice;
import com.obretor.androidcv.app.model.NamedStreamDevice;
import com.obretor.androidcv.app.utils.PicassoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MosaicAddMosaicMediaItemAdapter extends RecyclerView.Adapter<MosaicAddMosaicMediaItemAdapter.ViewHolder> {
    public interface NamedStreamDeviceMosaicAdapterCb {
        void onMosaicMediaItemSelected(int iPosition, final MosaicMediaItem mosaicMediaItem, boolean bChecked);
    }

    private Context m_context;
    private List<MosaicMediaItem> m_mosaicMediaItemList;
    private List<Boolean> m_mosaicMediaItemCheckedList;
    private final NamedStreamDeviceMosaicAdapterCb m_callback;
    /**
     * Fixed at construction and passed back in every callback to identify this adapter.
     */
    private final int m_iPosition;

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

    /**
     * Both lists are iterated, so neither may be null. Each device is cast to its entity class, so
     * the lists must hold entity instances.
     */
    public MosaicAddMosaicMediaItemAdapter(Context context, final List<? extends NamedStreamDevice> namedStreamDeviceList,
                                           final List<? extends NamedProgramDevice> namedProgramDeviceList,
                                           NamedStreamDeviceMosaicAdapterCb callback, int iPosition) {
        m_context = context;

        m_mosaicMediaItemList = new ArrayList<>();
        // Add all the NamedStreamDevice.
        for (NamedStreamDevice namedStreamDevice : namedStreamDeviceList) {
            MosaicMediaItemEntity mosaicMediaItemEntity = new MosaicMediaItemEntity();
            mosaicMediaItemEntity.setItemId(namedStreamDevice.getId());
            mosaicMediaItemEntity.setTypeItem(MosaicMediaItem.TypeItem.TypeStreamDevice);
            mosaicMediaItemEntity.setNamedStreamDevice((NamedStreamDeviceEntity)namedStreamDevice);
            m_mosaicMediaItemList.add(mosaicMediaItemEntity);
        }

        // Add all the NamedProgramDevice.
        for (NamedProgramDevice namedProgramDevice : namedProgramDeviceList) {
            MosaicMediaItemEntity mosaicMediaItemEntity = new MosaicMediaItemEntity();
            mosaicMediaItemEntity.setItemId(namedProgramDevice.getId());
            mosaicMediaItemEntity.setTypeItem(MosaicMediaItem.TypeItem.TypeProgramDevice);
            mosaicMediaItemEntity.setNamedProgramDevice((NamedProgramDeviceEntity)namedProgramDevice);
            m_mosaicMediaItemList.add(mosaicMediaItemEntity);
        }

        // One flag per item, at the same index, starting unchecked.
        m_mosaicMediaItemCheckedList = new ArrayList<>(Collections.nCopies(m_mosaicMediaItemList.size(), false));

        m_callback = callback;
        m_iPosition = iPosition;
        notifyItemRangeInserted(0, m_mosaicMediaItemList.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NamedStreamDeviceItemBinding namedStreamDeviceItemBinding =
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.named_stream_device_item,
                        parent,
                        false);
        return new ViewHolder(namedStreamDeviceItemBinding);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A new callback is made per bind to capture this position. A tap flips the flag, rebinds
        // the row and reports the new state.
        holder.getBinding().setCallbackMosaic(new MosaicMediaItemCallback() {
            @Override
            public void onClick(final MosaicMediaItem mosaicMediaItem) {
                // Update 'check' box.
                m_mosaicMediaItemCheckedList.set(position, !m_mosaicMediaItemCheckedList.get(position));
                notifyItemChanged(position);
                // Notify the callback of the selection.
                m_callback.onMosaicMediaItemSelected(m_iPosition, mosaicMediaItem, m_mosaicMediaItemCheckedList.get(position));
            }
        });
        holder.getBinding().setMosaicMediaItem(m_mosaicMediaItemList.get(position));
        ((MaterialCardView)holder.itemView).setChecked(m_mosaicMediaItemCheckedList.get(position));
        holder.getBinding().executePendingBindings();

        // Download the overview.
        if (m_mosaicMediaItemList.get(position).getTypeItem() == MosaicMediaItem.TypeItem.TypeStreamDevice) {
            NamedStreamDevice namedStreamDevice = m_mosaicMediaItemList.get(position).getNamedStreamDevice();
            PicassoUtils.getInstance(m_context.getApplicationContext()).downloadOverview(namedStreamDevice, holder.getBinding().namedStreamDeviceOverview, holder.getBinding().namedStreamDeviceOverview.getLayoutParams().width, holder.getBinding().namedStreamDeviceOverview.getLayoutParams().height);
        } else if(m_mosaicMediaItemList.get(position).getTypeItem() == MosaicMediaItem.TypeItem.TypeProgramDevice) {
            NamedProgramDevice namedProgramDevice = m_mosaicMediaItemList.get(position).getNamedProgramDevice();
            PicassoUtils.getInstance(m_context.getApplicationContext()).downloadOverview(namedProgramDevice, holder.getBinding().namedStreamDeviceOverview, holder.getBinding().namedStreamDeviceOverview.getLayoutParams().width, holder.getBinding().namedStreamDeviceOverview.getLayoutParams().height);
        }
    }

    @Override
    public int getItemCount() {
        return m_mosaicMediaItemList.size();
    }

    /**
     * Flips, rather than sets, each item that matches the given list by type and id. On a fresh
     * adapter, [stream device 4] turns that row checked and reports true, but a second identical
     * call would flip it back. A null list does nothing.
     */
    public void setMosaicMediaItemList(List<MosaicMediaItem> mosaicMediaItemList) {
        if (mosaicMediaItemList != null) {
            for (int iIt = 0 ; iIt < m_mosaicMediaItemList.size() ; ++iIt) {
                if (contains(mosaicMediaItemList, m_mosaicMediaItemList.get(iIt))) {
                    m_mosaicMediaItemCheckedList.set(iIt, !m_mosaicMediaItemCheckedList.get(iIt));
                    notifyItemChanged(iIt);
                    m_callback.onMosaicMediaItemSelected(m_iPosition, m_mosaicMediaItemList.get(iIt), m_mosaicMediaItemCheckedList.get(iIt));
                }
            }
        }
    }

    /**
     * Also true for an empty adapter, since an empty list contains no false.
     */
    public boolean allItemsChecked() {
        return !m_mosaicMediaItemCheckedList.contains(false);
    }

    /**
     * Sets every flag to the same value and reports each item with that value, whatever its
     * previous state.
     */
    public void setAllItemsChecked(boolean bChecked) {
        Collections.fill(m_mosaicMediaItemCheckedList, bChecked);
        for (MosaicMediaItem mosaicMediaItem : m_mosaicMediaItemList) {
            m_callback.onMosaicMediaItemSelected(m_iPosition, mosaicMediaItem, bChecked);
        }
    }

    /**
     * Matches on type and item id instead of object identity, since this adapter's entries are new
     * objects built in the constructor.
     */
    private static boolean contains(List<MosaicMediaItem> mosaicMediaItemList, MosaicMediaItem mosaicMediaItem) {
        for (MosaicMediaItem mosaicMediaItemIt : mosaicMediaItemList) {
            if (mosaicMediaItemIt.getTypeItem() == mosaicMediaItem.getTypeItem()
                    && mosaicMediaItemIt.getItemId() == mosaicMediaItem.getItemId()) {
                return true;
            }
        }

        return false;
    }
}
