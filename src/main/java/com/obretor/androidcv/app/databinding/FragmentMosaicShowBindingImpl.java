/*
 * Concrete binding for fragment_mosaic_show: it finds the layout's views, attaches the floating
 * button's click listener once, and forwards each click to whichever MosaicShowCallback is set
 * when the click happens. Changes are tracked as bits in mDirtyFlags. invalidateAll and
 * setCallback set the bits under the object's lock and call requestRebind, which schedules
 * executeBindings; executeBindings then takes and clears all the bits together. Because the click
 * handler reads mCallback itself, replacing the callback never needs the button to be rebound.
 */
package com.obretor.androidcv.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obretor.androidcv.app.BR;
import com.obretor.androidcv.app.R;

/**
 * The floating button of fragment_mosaic_show calls onAdd on the callback, read at click time.
 */
public class FragmentMosaicShowBindingImpl extends FragmentMosaicShowBinding implements com.obretor.androidcv.app.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives each id'd view the slot it takes in the array that mapBindings returns.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.nameEditText, 2);
        sViewsWithIds.put(R.id.named_stream_devices_list, 3);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public FragmentMosaicShowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 4 slots: the root at 0, the button at 1 (found by its binding tag), and
        // the two views of sViewsWithIds at 2 and 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentMosaicShowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            );
        // Clears the binding tag that mapBindings used to find the button, leaving it a plain
        // view.
        this.fab.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, so a later bind on the same view returns it.
        setRootTag(root);
        // listeners
        mCallback1 = new com.obretor.androidcv.app.generated.callback.OnClickListener(this, 1);
        // Sets bit 0x2, so the first pass of executeBindings attaches mCallback1 to the button.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the flags rather than ORing into them: 0x2 alone means a full
                // pass, and here a full pass only attaches the click listener.
                mDirtyFlags = 0x2L;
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
        // Returns false for any variable id other than BR.callback, so a caller that sets
        // variables generically can tell this layout lacks them.
        boolean variableSet = true;
        if (BR.callback == variableId) {
            setCallback((com.obretor.androidcv.app.gui.callback.MosaicShowCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCallback(@Nullable com.obretor.androidcv.app.gui.callback.MosaicShowCallback Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            // Bit 0x1 marks the callback as changed. executeBindings tests only 0x2, so this bit
            // only keeps hasPendingBindings true until the next pass.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that its callback property changed.
        notifyPropertyChanged(BR.callback);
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
            // The flags are copied and cleared under the lock, so a setter running at the same
            // time marks a new pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x2L) != 0) {

            // The listener is attached only on a full invalidation and stays the same object for
            // the binding's life; it does not depend on which callback is set.
            this.fab.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // mCallback != null
        boolean callbackJavaLangObjectNull = false;
        // The field is read once into a local, so the null check and the call below use the same
        // object even if setCallback runs in between.
        com.obretor.androidcv.app.gui.callback.MosaicShowCallback callback = mCallback;

        callbackJavaLangObjectNull = (callback) != (null);
        if (callbackJavaLangObjectNull) {

            callback.onAdd();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): callback
        flag 1 (0x2L): null
    flag mapping end*/
}
