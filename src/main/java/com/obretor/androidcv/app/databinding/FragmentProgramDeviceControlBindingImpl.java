/*
 * Binds a NamedProgramDevice and a NamedProgramDeviceControlCallback to a layout that holds a
 * label, an activation switch and a trigger button. Each setter stores its value, sets a dirty bit
 * and requests a rebind. executeBindings later takes a snapshot of the bits under the object lock,
 * clears them, and pushes only the affected values into the views. A click on the trigger button
 * reaches _internalCallbackOnClick through one OnClickListener, which reads whatever callback is
 * set at click time. The constructor must map the views before invalidateAll, because the first
 * rebind writes to them.
 */
package com.obretor.androidcv.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.button.MaterialButton;
import com.obretor.androidcv.app.BR;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.generated.callback.OnClickListener;
import com.obretor.androidcv.app.gui.callback.NamedProgramDeviceControlCallback;
import com.obretor.androidcv.app.model.NamedProgramDevice;

public class FragmentProgramDeviceControlBindingImpl extends FragmentProgramDeviceControlBinding implements com.obretor.androidcv.app.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views without binding expressions are located by these ids into slots 4 to 8. Slots 0 to
        // 3 hold the root and the views that have expressions; the constructor clears their tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.linearLayout, 4);
        sViewsWithIds.put(R.id.divider1, 5);
        sViewsWithIds.put(R.id.activateTextView, 6);
        sViewsWithIds.put(R.id.divider2, 7);
        sViewsWithIds.put(R.id.triggerTextView, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback8;

    public FragmentProgramDeviceControlBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fills a nine-slot array, indices 0 to 8. The count must cover the highest index used in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentProgramDeviceControlBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts decide which slot feeds which superclass field. For example, slot 3 becomes
        // the trigger MaterialButton and slot 2 the SwitchCompat, so they must match the indices
        // above.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.appcompat.widget.SwitchCompat) bindings[2]
            , (android.widget.TextView) bindings[8]
            );
        this.button1.setTag(null);
        this.labelTextView.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.switch1.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new OnClickListener(this, 1);
        // Sets only bit 0x4, which both masks in executeBindings include. The first pass therefore
        // installs the click listener and also reads the device. While the device is still null,
        // that gives a null label, a disabled button and switch, and an unchecked switch.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, dropping earlier bits. Bit 0x4 alone still reaches
                // every branch of executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones value the field starts with.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.namedProgramDevice == variableId) {
            setNamedProgramDevice((com.obretor.androidcv.app.model.NamedProgramDevice) variable);
        }
        else if (BR.callback == variableId) {
            setCallback((com.obretor.androidcv.app.gui.callback.NamedProgramDeviceControlCallback) variable);
        }
        else {
            // An unknown id returns false, so the caller learns the variable is not a property of
            // this layout.
            variableSet = false;
        }
            return variableSet;
    }

    public void setNamedProgramDevice(@Nullable com.obretor.androidcv.app.model.NamedProgramDevice NamedProgramDevice) {
        // The field is written before the bit is set, so a rebind that sees 0x1 reads the new
        // device.
        this.mNamedProgramDevice = NamedProgramDevice;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.namedProgramDevice);
        super.requestRebind();
    }
    public void setCallback(@Nullable com.obretor.androidcv.app.gui.callback.NamedProgramDeviceControlCallback Callback) {
        // Bit 0x2 is tested by no mask in executeBindings, so a new callback changes no view.
        // Clicks still use it, because the click handler reads mCallback directly.
        this.mCallback = Callback;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.callback);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so no field change ever dirties this binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the bits in one locked step means a setter that runs during this
        // pass sets its bit again and triggers a later rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.obretor.androidcv.app.model.NamedProgramDevice namedProgramDevice = mNamedProgramDevice;
        java.lang.String namedProgramDeviceName = null;
        com.obretor.androidcv.app.gui.callback.NamedProgramDeviceControlCallback callback = mCallback;
        boolean namedProgramDeviceActivateStateChangeable = false;
        boolean namedProgramDeviceEnabled = false;
        boolean namedProgramDeviceTriggerable = false;

        // Mask 0x5 matches a device change (0x1) or a full invalidate (0x4). After
        // setNamedProgramDevice(null) the defaults stay in place: null label text, disabled button
        // and switch, unchecked switch.
        if ((dirtyFlags & 0x5L) != 0) {

                if (namedProgramDevice != null) {
                    // read namedProgramDevice.triggerable
                    namedProgramDeviceTriggerable = namedProgramDevice.isTriggerable();
                    // read namedProgramDevice.name
                    namedProgramDeviceName = namedProgramDevice.getName();
                    // read namedProgramDevice.activateStateChangeable
                    namedProgramDeviceActivateStateChangeable = namedProgramDevice.isActivateStateChangeable();
                    // read namedProgramDevice.enabled
                    namedProgramDeviceEnabled = namedProgramDevice.isEnabled();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {
            // All four device-driven view properties are written under the same mask as the read
            // block, so they always change together.
            this.button1.setEnabled(namedProgramDeviceTriggerable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelTextView, namedProgramDeviceName);
            this.switch1.setEnabled(namedProgramDeviceActivateStateChangeable);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switch1, namedProgramDeviceEnabled);
        }
        // The listener is set only on a full invalidate and is never replaced afterwards.
        if ((dirtyFlags & 0x4L) != 0) {

            this.button1.setOnClickListener(mCallback8);
        }
    }
    // callbacks
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // callback != null
        boolean callbackJavaLangObjectNull = false;
        // callback
        com.obretor.androidcv.app.gui.callback.NamedProgramDeviceControlCallback callback = mCallback;



        callbackJavaLangObjectNull = (callback) != (null);
        // Clicks before any callback is set, or after it is set to null, do nothing.
        if (callbackJavaLangObjectNull) {




            callback.onTriggerButtonClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): namedProgramDevice
        flag 1 (0x2L): callback
        flag 2 (0x4L): null
    flag mapping end*/
}
