/*
 * Binds a device list item layout to seven variables. Each setter stores its value, sets that
 * variable's bit in a dirty mask and requests a rebind. executeBindings then takes and clears the
 * mask under the object's lock and updates only the views whose inputs changed. The name text
 * comes from the media stream item when one is set and otherwise from the named device, and four
 * views are shown or hidden from the expanded, expandable, draggable and explorable flags. Three
 * click listeners, attached in the first pass, route to _internalCallbackOnClick, which reads the
 * current callback and item at click time.
 */
package com.obretor.androidcv.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obretor.androidcv.app.BR;
import com.obretor.androidcv.app.R;

/**
 * Implements the generated click listener interface so each of its three OnClickListener instances
 * can hand its source id back to this binding.
 */
public class NamedDeviceItemBindingImpl extends NamedDeviceItemBinding implements com.obretor.androidcv.app.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with an id but no binding expression still get a slot in the mapped array;
        // named_device_category takes index 6, the last of the seven slots passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.named_device_category, 6);
    }
    // views
    @NonNull
    private final android.widget.ImageButton mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView3;
    @NonNull
    private final android.widget.ImageButton mboundView4;
    /**
     * Source ids given in the constructor are 1 for mCallback4 (card), 2 for mCallback5
     * (mboundView2) and 3 for mCallback6 (mboundView4); _internalCallbackOnClick switches on these
     * ids.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    public NamedDeviceItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree and fills an array of seven slots, one per bound
        // view plus the id-only category view at index 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private NamedDeviceItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (com.google.android.material.card.MaterialCardView) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[6]
            );
        // Clears the tags the views were located by, now that each view is held in a field.
        this.cardView.setTag(null);
        this.details.setTag(null);
        this.mboundView2 = (android.widget.ImageButton) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageButton) bindings[4];
        this.mboundView4.setTag(null);
        this.name.setTag(null);
        // Records this binding on the root view so the data binding library can later find it from
        // the view.
        setRootTag(root);
        // listeners
        mCallback6 = new com.obretor.androidcv.app.generated.callback.OnClickListener(this, 3);
        mCallback4 = new com.obretor.androidcv.app.generated.callback.OnClickListener(this, 1);
        mCallback5 = new com.obretor.androidcv.app.generated.callback.OnClickListener(this, 2);
        // Marks a full refresh so the first executeBindings pass attaches the listeners and sets
        // every view, whether or not any variable has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces the mask rather than OR-ing into it: every mask tested in executeBindings
        // contains 0x80, so this one bit recomputes every view.
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the callback bit 0x8, which changes no
            // view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids leave the result false so the caller can tell this layout has no such
        // variable.
        boolean variableSet = true;
        if (BR.mediaStreamItem == variableId) {
            setMediaStreamItem((com.obretor.androidcv.app.model.MediaStreamItem) variable);
        }
        else if (BR.isExpandable == variableId) {
            // The boolean casts unbox, so a null value for a boolean variable throws
            // NullPointerException, and a value of the wrong type throws ClassCastException.
            setIsExpandable((boolean) variable);
        }
        else if (BR.isDraggable == variableId) {
            setIsDraggable((boolean) variable);
        }
        else if (BR.callback == variableId) {
            setCallback((com.obretor.androidcv.app.gui.callback.MediaSelectorCallback) variable);
        }
        else if (BR.isExpanded == variableId) {
            setIsExpanded((boolean) variable);
        }
        else if (BR.isExplorable == variableId) {
            setIsExplorable((boolean) variable);
        }
        else if (BR.namedDevice == variableId) {
            setNamedDevice((com.obretor.androidcv.app.model.NamedDevice) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMediaStreamItem(@Nullable com.obretor.androidcv.app.model.MediaStreamItem MediaStreamItem) {
        // The field is written outside the lock and only the dirty bit is set under it;
        // executeBindings reads the fields after it has taken the mask.
        this.mMediaStreamItem = MediaStreamItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies registered property listeners by BR id, then requests the rebind that will
        // apply the new dirty bit.
        notifyPropertyChanged(BR.mediaStreamItem);
        super.requestRebind();
    }
    public void setIsExpandable(boolean isExpandable) {
        this.mIsExpandable = isExpandable;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isExpandable);
        super.requestRebind();
    }
    public void setIsDraggable(boolean isDraggable) {
        this.mIsDraggable = isDraggable;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isDraggable);
        super.requestRebind();
    }
    public void setCallback(@Nullable com.obretor.androidcv.app.gui.callback.MediaSelectorCallback Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            // Bit 0x8 is in no mask in executeBindings, because the click handlers read mCallback
            // when clicked, so a new callback takes effect without any view update.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.callback);
        super.requestRebind();
    }
    public void setIsExpanded(boolean isExpanded) {
        this.mIsExpanded = isExpanded;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.isExpanded);
        super.requestRebind();
    }
    public void setIsExplorable(boolean isExplorable) {
        this.mIsExplorable = isExplorable;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.isExplorable);
        super.requestRebind();
    }
    public void setNamedDevice(@Nullable com.obretor.androidcv.app.model.NamedDevice NamedDevice) {
        this.mNamedDevice = NamedDevice;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.namedDevice);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and zeroing the mask under the lock means a setter that runs during this pass
        // sets a fresh bit, and the next pass handles it.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean mediaStreamItemVisible = false;
        // Each variable is copied to a local once, so every view in this pass is computed from the
        // same values.
        com.obretor.androidcv.app.model.MediaStreamItem mediaStreamItem = mMediaStreamItem;
        boolean isExpandable = mIsExpandable;
        boolean isDraggable = mIsDraggable;
        com.obretor.androidcv.app.gui.callback.MediaSelectorCallback callback = mCallback;
        boolean isExpanded = mIsExpanded;
        boolean isExplorable = mIsExplorable;
        com.obretor.androidcv.app.model.NamedDevice namedDevice = mNamedDevice;
        java.lang.String mediaStreamItemName = null;
        java.lang.String namedDeviceName = null;

        int expandableViewVISIBLEViewGONE = 0;
        int draggableViewVISIBLEViewGONE = 0;
        boolean explorableNotDraggable = false;
        java.lang.String mediaStreamItemVisibleNamedDeviceName = null;
        boolean notExpandable = false;
        int explorableViewVISIBLEViewGONE = 0;
        boolean draggableNotExpandable = false;
        boolean explorableNotDraggableNotExpandable = false;
        int expandedViewVISIBLEViewGONE = 0;

        // 0xc1 covers mediaStreamItem, namedDevice and a full refresh, the inputs of the name
        // text.
        if ((dirtyFlags & 0xc1L) != 0) {
            // read mediaStreamItem != null
            mediaStreamItemVisible = ((mediaStreamItem) != (null)) ? (true) : (false);
                if((dirtyFlags & 0xc1L) != 0) {
                    if(mediaStreamItemVisible) {
                            // 0x800000 and 0x400000 record which source the name needs, so only
                            // that object's getName is called below; for example, a non-null
                            // mediaStreamItem sets 0x800000 and namedDevice is not read.
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }
        }
        // 0x82 is the isExpandable bit or a full refresh, which decide mboundView4's visibility
        // directly.
        if ((dirtyFlags & 0x82L) != 0) {

                if(isExpandable) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            // read isExpandable ? View.VISIBLE : View.GONE
            expandableViewVISIBLEViewGONE = ((isExpandable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // 0x86 includes isExpandable as well as isDraggable because mboundView3 depends on both;
        // 0x200 records a true isDraggable so that !isExpandable is computed later only when
        // needed.
        if ((dirtyFlags & 0x86L) != 0) {

                if(isDraggable) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
        }
        // 0x90 decides the details list's visibility, which is shown only while isExpanded is
        // true.
        if ((dirtyFlags & 0x90L) != 0) {

                if(isExpanded) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            // read isExpanded ? View.VISIBLE : View.GONE
            expandedViewVISIBLEViewGONE = ((isExpanded) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // 0xa6 covers explorable, draggable and expandable, the three inputs of mboundView2's
        // visibility; 0x800 records a true isExplorable so that !isDraggable is evaluated only
        // then.
        if ((dirtyFlags & 0xa6L) != 0) {

                if(isExplorable) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
        }
        // Reached only when no stream item is set; a null namedDevice leaves namedDeviceName null,
        // and that null is what setText receives.
        if ((dirtyFlags & 0x400000L) != 0) {
            if(namedDevice != null) {
                // read namedDevice.getName()
                namedDeviceName = namedDevice.getName();
            }
        }
        if ((dirtyFlags & 0x800000L) != 0) {
            if(mediaStreamItem != null) {
                // read mediaStreamItem.getName()
                mediaStreamItemName = mediaStreamItem.getName();
            }
        }

        // When 0x800 is not set this stays false, which is also what the ternary below yields for
        // a false isExplorable.
        if ((dirtyFlags & 0x800L) != 0) {
            // read !isDraggable
            explorableNotDraggable = !(isDraggable);
        }
        if ((dirtyFlags & 0xa6L) != 0) {
            // read isExplorable ? !isDraggable : false
            explorableNotDraggable = ((isExplorable) ? (explorableNotDraggable) : (false));
                if((dirtyFlags & 0xa6L) != 0) {
                    if(explorableNotDraggable) {
                            // 0x20000 and the 0x200 from isDraggable are the only triggers of the
                            // notExpandable step below, so this block must run before it.
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
        }

        if ((dirtyFlags & 0xc1L) != 0) {
            // read mediaStreamItemVisible ? mediaStreamItemName : namedDeviceName
            mediaStreamItemVisibleNamedDeviceName = ((mediaStreamItemVisible) ? (mediaStreamItemName) : (namedDeviceName));
        }

        // If neither trigger is set, notExpandable stays false, but each later use sits behind a
        // ternary that then returns false without reading it.
        if ((dirtyFlags & 0x20200L) != 0) {
            // read !isExpandable
            notExpandable = !(isExpandable);
        }
        // Example: isDraggable true and isExpandable false give VISIBLE for mboundView3, while
        // isExpandable true hides it; so after a pass, mboundView3 and mboundView4 are never both
        // visible.
        if ((dirtyFlags & 0x86L) != 0) {
            // read isDraggable ? !isExpandable : false
            draggableNotExpandable = ((isDraggable) ? (notExpandable) : (false));
                if((dirtyFlags & 0x86L) != 0) {
                    if(draggableNotExpandable) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }
            // read draggableNotExpandable ? View.VISIBLE : View.GONE
            draggableViewVISIBLEViewGONE = ((draggableNotExpandable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Example: explorable true, draggable false and expandable false give VISIBLE for
        // mboundView2, and making either of the other two true hides it; so at most one of
        // mboundView2, mboundView3 and mboundView4 is visible.
        if ((dirtyFlags & 0xa6L) != 0) {
            // read explorableNotDraggable ? !isExpandable : false
            explorableNotDraggableNotExpandable = ((explorableNotDraggable) ? (notExpandable) : (false));
                if((dirtyFlags & 0xa6L) != 0) {
                    if(explorableNotDraggableNotExpandable) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
            // read explorableNotDraggableNotExpandable ? View.VISIBLE : View.GONE
            explorableViewVISIBLEViewGONE = ((explorableNotDraggableNotExpandable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Listeners are set only on a full refresh and need no later update, because they read the
        // callback and item when clicked.
        if ((dirtyFlags & 0x80L) != 0) {

            this.cardView.setOnClickListener(mCallback4);
            this.mboundView2.setOnClickListener(mCallback5);
            this.mboundView4.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0x90L) != 0) {

            this.details.setVisibility(expandedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xa6L) != 0) {

            this.mboundView2.setVisibility(explorableViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x86L) != 0) {

            this.mboundView3.setVisibility(draggableViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x82L) != 0) {

            this.mboundView4.setVisibility(expandableViewVISIBLEViewGONE);
        }
        // The text is mediaStreamItem's name when that item is set, otherwise the device's name,
        // or null when the chosen object is null.
        if ((dirtyFlags & 0xc1L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, mediaStreamItemVisibleNamedDeviceName);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id from the constructor: 1 is the card, 2 is mboundView2 and 3 is
        // mboundView4; any other id does nothing.
        switch(sourceId) {
            case 1: {
                // Fields are read at click time, so a callback set after the last pass is still
                // used; a null callback drops the click, while a null item is passed on as it is.
                com.obretor.androidcv.app.model.MediaStreamItem mediaStreamItem = mMediaStreamItem;
                // mCallback != null
                boolean callbackJavaLangObjectNull = false;
                com.obretor.androidcv.app.gui.callback.MediaSelectorCallback callback = mCallback;

                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {

                    callback.onClick(mediaStreamItem);
                }
                break;
            }
            case 2: {
                com.obretor.androidcv.app.gui.callback.MediaSelectorCallback callback = mCallback;
                // mCallback != null
                boolean callbackJavaLangObjectNull = false;
                com.obretor.androidcv.app.model.MediaStreamItem mediaStreamItem = mMediaStreamItem;

                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {

                    callback.onListClick(mediaStreamItem);
                }
                break;
            }
            // Cases 2 and 3 both call onListClick with the same item, so mboundView2 and
            // mboundView4 trigger the same action.
            case 3: {
                // mCallback != null
                boolean callbackJavaLangObjectNull = false;
                com.obretor.androidcv.app.model.MediaStreamItem mediaStreamItem = mMediaStreamItem;
                com.obretor.androidcv.app.gui.callback.MediaSelectorCallback callback = mCallback;

                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {

                    callback.onListClick(mediaStreamItem);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): mediaStreamItem
        flag 1 (0x2L): isExpandable
        flag 2 (0x4L): isDraggable
        flag 3 (0x8L): callback
        flag 4 (0x10L): isExpanded
        flag 5 (0x20L): isExplorable
        flag 6 (0x40L): namedDevice
        flag 7 (0x80L): null
    flag mapping end*/
}
