/*
 * Binds a stream or mosaic item to a card. The name text shows the media stream item's name when
 * one is set and otherwise the mosaic item's name, and the image view is shown only while the item
 * is draggable. Setters record a dirty bit and request a rebind; executeBindings takes and clears
 * the mask under the object's lock and updates only the views whose inputs changed, with bit 0x20
 * meaning a full refresh. A single click listener on the card calls the media callback when one is
 * set and otherwise the mosaic callback.
 */
package com.obretor.androidcv.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obretor.androidcv.app.BR;
import com.obretor.androidcv.app.R;

public class NamedStreamDeviceItemBindingImpl extends NamedStreamDeviceItemBinding implements com.obretor.androidcv.app.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // namedStreamDeviceOverview has an id but no expression, so it takes the last of the four
        // mapped slots, index 3, and this binding never changes it.
        sViewsWithIds.put(R.id.named_stream_device_overview, 3);
    }
    /**
     * Card click listener with source id 1; _internalCallbackOnClick does not switch on the id.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback10;

    public NamedStreamDeviceItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NamedStreamDeviceItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order is card 0, name 1, image 2 and overview 3; a local field count of 0 means no
        // observable fields are watched.
        super(bindingComponent, root, 0
            , (com.google.android.material.card.MaterialCardView) bindings[0]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            );
        this.cardView.setTag(null);
        this.imageView.setTag(null);
        this.name.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new com.obretor.androidcv.app.generated.callback.OnClickListener(this, 1);
        // Sets 0x20, which every mask in executeBindings includes, so the first pass sets the text
        // and the image visibility and attaches the card listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false; the boolean cast for isDraggable throws NullPointerException
        // on a null value.
        if (BR.callbackMosaic == variableId) {
            setCallbackMosaic((com.obretor.androidcv.app.gui.callback.MosaicMediaItemCallback) variable);
        }
        else if (BR.mediaStreamItem == variableId) {
            setMediaStreamItem((com.obretor.androidcv.app.model.MediaStreamItem) variable);
        }
        else if (BR.mosaicMediaItem == variableId) {
            setMosaicMediaItem((com.obretor.androidcv.app.model.MosaicMediaItem) variable);
        }
        else if (BR.isDraggable == variableId) {
            setIsDraggable((boolean) variable);
        }
        else if (BR.callbackMedia == variableId) {
            setCallbackMedia((com.obretor.androidcv.app.gui.callback.MediaItemSelectorCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCallbackMosaic(@Nullable com.obretor.androidcv.app.gui.callback.MosaicMediaItemCallback CallbackMosaic) {
        this.mCallbackMosaic = CallbackMosaic;
        synchronized(this) {
            // Bits 0x1 and 0x10 for the two callbacks are in no mask in executeBindings, because
            // the click handler reads both callbacks when the card is clicked.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.callbackMosaic);
        super.requestRebind();
    }
    public void setMediaStreamItem(@Nullable com.obretor.androidcv.app.model.MediaStreamItem MediaStreamItem) {
        // The field is written outside the lock and only the dirty bit is set under it;
        // executeBindings reads the fields after taking the mask.
        this.mMediaStreamItem = MediaStreamItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.mediaStreamItem);
        super.requestRebind();
    }
    public void setMosaicMediaItem(@Nullable com.obretor.androidcv.app.model.MosaicMediaItem MosaicMediaItem) {
        this.mMosaicMediaItem = MosaicMediaItem;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.mosaicMediaItem);
        super.requestRebind();
    }
    public void setIsDraggable(boolean isDraggable) {
        this.mIsDraggable = isDraggable;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.isDraggable);
        super.requestRebind();
    }
    public void setCallbackMedia(@Nullable com.obretor.androidcv.app.gui.callback.MediaItemSelectorCallback CallbackMedia) {
        this.mCallbackMedia = CallbackMedia;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.callbackMedia);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Zeroing the mask under the lock lets a setter that runs during this pass set a fresh
            // bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int imageViewVISIBLEViewGONE = 0;
        com.obretor.androidcv.app.gui.callback.MosaicMediaItemCallback callbackMosaic = mCallbackMosaic;
        com.obretor.androidcv.app.model.MediaStreamItem mediaStreamItem = mMediaStreamItem;
        boolean typeMediaStreamItem = false;
        com.obretor.androidcv.app.model.MosaicMediaItem mosaicMediaItem = mMosaicMediaItem;
        boolean isDraggable = mIsDraggable;
        com.obretor.androidcv.app.gui.callback.MediaItemSelectorCallback callbackMedia = mCallbackMedia;
        java.lang.String typeMediaStreamItemMediaStreamItemNameMosaicMediaItemName = null;
        java.lang.String mediaStreamItemName = null;
        java.lang.String mosaicMediaItemName = null;

        // 0x26 covers mediaStreamItem, mosaicMediaItem and a full refresh; 0x200 and 0x100 record
        // which item supplies the name so only its getName runs. For example, a set stream item
        // with any mosaic item sets 0x200, and the mosaic item is not read.
        if ((dirtyFlags & 0x26L) != 0) {
            // read mediaStreamItem != null
            typeMediaStreamItem = ((mediaStreamItem) != (null)) ? (true) : (false);
                if((dirtyFlags & 0x26L) != 0) {
                    if(typeMediaStreamItem) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
        }
        // 0x28 is isDraggable or a full refresh; the image view becomes VISIBLE when isDraggable
        // is true and GONE otherwise.
        if ((dirtyFlags & 0x28L) != 0) {

            if((dirtyFlags & 0x28L) != 0) {
                if(isDraggable) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            // read isDraggable ? View.VISIBLE : View.GONE
            imageViewVISIBLEViewGONE = ((isDraggable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x200L) != 0) {
            if(mediaStreamItem != null) {
                // read mediaStreamItem.getName()
                mediaStreamItemName = mediaStreamItem.getName();
            }
        }
        // With no stream item and a null mosaic item, the name stays null and setText receives
        // null.
        if ((dirtyFlags & 0x100L) != 0) {
            if(mosaicMediaItem != null) {
                // read mosaicMediaItem.getName()
                mosaicMediaItemName = mosaicMediaItem.getName();
            }
        }

        if ((dirtyFlags & 0x26L) != 0) {

                typeMediaStreamItemMediaStreamItemNameMosaicMediaItemName = ((typeMediaStreamItem) ? (mediaStreamItemName) : (mosaicMediaItemName));
        }
        // The card listener is attached only on a full refresh; later changes need no reattachment
        // because clicks read the current fields.
        if ((dirtyFlags & 0x20L) != 0) {

            this.cardView.setOnClickListener(mCallback10);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            this.imageView.setVisibility(imageViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x26L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, typeMediaStreamItemMediaStreamItemNameMosaicMediaItemName);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // All four fields are read at click time, not taken from the last pass, so callbacks set
        // after binding are used without a rebind.
        com.obretor.androidcv.app.model.MosaicMediaItem mosaicMediaItem = mMosaicMediaItem;
        com.obretor.androidcv.app.gui.callback.MosaicMediaItemCallback callbackMosaic = mCallbackMosaic;
        com.obretor.androidcv.app.gui.callback.MediaItemSelectorCallback callbackMedia = mCallbackMedia;
        com.obretor.androidcv.app.model.MediaStreamItem mediaStreamItem = mMediaStreamItem;
        // mCallbackMedia != null
        boolean callbackMediaJavaLangObjectNull = false;
        // mCallbackMosaic != null
        boolean callbackMosaicJavaLangObjectNull = false;



        callbackMediaJavaLangObjectNull = (callbackMedia) != (null);
        callbackMosaicJavaLangObjectNull = (callbackMosaic) != (null);
        // The media callback takes priority whenever it is non-null, even with a null
        // mediaStreamItem, which it then receives; for example, with both callbacks set only
        // callbackMedia.onClick runs. With neither callback set, the click does nothing.
        if (callbackMediaJavaLangObjectNull) {


            callbackMedia.onClick(mediaStreamItem);
        }
        else {
            if (callbackMosaicJavaLangObjectNull) {


                callbackMosaic.onClick(mosaicMediaItem);
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): callbackMosaic
        flag 1 (0x2L): mediaStreamItem
        flag 2 (0x4L): mosaicMediaItem
        flag 3 (0x8L): isDraggable
        flag 4 (0x10L): callbackMedia
        flag 5 (0x20L): null
    flag mapping end*/
}
