/*
 * Concrete binding for the I/O port control screen: the constructor maps five views, hands the
 * duration field at index 4 to the parent, builds two click listeners and marks everything dirty.
 * Each setter stores its value, sets a dirty bit and requests a rebind. executeBindings takes and
 * clears the bits under the lock, then refreshes the name text and, on a full pass, the listeners.
 * Both listeners lead to _internalCallbackOnClick, which picks the action by source id.
 */
package com.obretor.androidcv.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obretor.androidcv.app.BR;
import com.obretor.androidcv.app.R;

/**
 * Shows the port's name; the two buttons call onActivateButtonClick (source 1) and
 * onDeactivateButtonClick (source 2) on the callback, read at click time.
 */
public class FragmentIoportControlBindingImpl extends FragmentIoportControlBinding implements com.obretor.androidcv.app.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The duration field has an id but no bound expression, so it is mapped last, at index 4.
        sViewsWithIds.put(R.id.durationEditText, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.Button mboundView2;
    @NonNull
    private final android.widget.Button mboundView3;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;

    public FragmentIoportControlBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the size of the bindings array: root, name text, two buttons and the duration
        // field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentIoportControlBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.Button) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.obretor.androidcv.app.generated.callback.OnClickListener(this, 1);
        mCallback4 = new com.obretor.androidcv.app.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside both the 0x5 and 0x4 masks, so a full pass refreshes the name
                // and reattaches both listeners.
                mDirtyFlags = 0x4L;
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
        if (BR.namedStreamDevice == variableId) {
            setNamedStreamDevice((com.obretor.androidcv.app.model.NamedStreamDevice) variable);
        }
        else if (BR.callback == variableId) {
            setCallback((com.obretor.androidcv.app.gui.callback.IOPortControlCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setNamedStreamDevice(@Nullable com.obretor.androidcv.app.model.NamedStreamDevice NamedStreamDevice) {
        this.mNamedStreamDevice = NamedStreamDevice;
        synchronized(this) {
            // Bit 0x1 is OR-ed in so that pending bits from the other setter stay set.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.namedStreamDevice);
        super.requestRebind();
    }
    public void setCallback(@Nullable com.obretor.androidcv.app.gui.callback.IOPortControlCallback Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            // executeBindings never tests bit 0x2, so this only schedules a pass that changes no
            // view.
            mDirtyFlags |= 0x2L;
        }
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
            // Copying and clearing under the lock means a setter that runs while views update
            // leaves its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.obretor.androidcv.app.model.NamedStreamDevice namedStreamDevice = mNamedStreamDevice;
        java.lang.String namedStreamDeviceName = null;

        if ((dirtyFlags & 0x5L) != 0) {

                // A null device sends null to the name text.
                if (namedStreamDevice != null) {
                    // read namedStreamDevice.name
                    namedStreamDeviceName = namedStreamDevice.getName();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, namedStreamDeviceName);
        }
        // Listeners are attached only on full passes, the first of which the constructor triggers.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView2.setOnClickListener(mCallback3);
            this.mboundView3.setOnClickListener(mCallback4);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // mCallback != null
        boolean callbackJavaLangObjectNull = false;
        com.obretor.androidcv.app.gui.callback.IOPortControlCallback callback = mCallback;

        // Without a callback, taps on either button are ignored.
        callbackJavaLangObjectNull = (callback) != (null);
        if (callbackJavaLangObjectNull) {

            // Example: a tap on the button at index 2 arrives with source 1 and activates; the
            // button at index 3 arrives with 2 and deactivates; any other id does nothing.
            switch(sourceId) {
                case 1: {
                    callback.onActivateButtonClick();
                    break;
                }
                case 2: {
                    callback.onDeactivateButtonClick();
                    break;
                }
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): namedStreamDevice
        flag 1 (0x2L): callback
        flag 2 (0x4L): null
    flag mapping end*/
}
