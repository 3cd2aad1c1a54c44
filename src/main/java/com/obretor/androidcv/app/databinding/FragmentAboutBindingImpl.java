/*
 * Concrete binding for the about screen: the constructor maps the layout's four views, creates one
 * click listener and marks all values dirty so the first rebind fills everything. Each setter
 * stores a value, sets its bit in mDirtyFlags and requests a rebind. executeBindings later takes
 * and clears the flags under the lock and updates only the views whose inputs changed. The
 * application supplies the two texts, and the button's listener routes taps to
 * _internalCallbackOnClick.
 */
package com.obretor.androidcv.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obretor.androidcv.app.BR;

/**
 * Shows the application's name and version; the button calls showNewsInformationClicked on the
 * callback, read at click time.
 */
public class FragmentAboutBindingImpl extends FragmentAboutBinding implements com.obretor.androidcv.app.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.Button mboundView3;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public FragmentAboutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is the number of slots in the bindings array, one per mapped view, indices 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentAboutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.obretor.androidcv.app.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4, rather than OR-ing it, replaces any pending flags; because both
                // the 0x5 and 0x4 masks in executeBindings include that bit, every view is still
                // refreshed.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.application == variableId) {
            setApplication((com.obretor.androidcv.app.CVApplication) variable);
        }
        else if (BR.callback == variableId) {
            setCallback((com.obretor.androidcv.app.gui.callback.AboutCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setApplication(@Nullable com.obretor.androidcv.app.CVApplication Application) {
        this.mApplication = Application;
        synchronized(this) {
            // Bit 0x1 marks the application as changed; it is OR-ed in so that other pending
            // changes survive.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.application);
        super.requestRebind();
    }
    public void setCallback(@Nullable com.obretor.androidcv.app.gui.callback.AboutCallback Callback) {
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
            // Flags are copied and cleared under the lock, so a setter running during binding sets
            // a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.obretor.androidcv.app.CVApplication application = mApplication;
        java.lang.String applicationApplicationName = null;
        java.lang.String applicationApplicationVersion = null;

        if ((dirtyFlags & 0x5L) != 0) {

                // With a null application, both TextViews receive null.
                if (application != null) {
                    // read application.applicationName
                    applicationApplicationName = application.getApplicationName();
                    // read application.applicationVersion
                    applicationApplicationVersion = application.getApplicationVersion();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, applicationApplicationName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, applicationApplicationVersion);
        }
        // The listener is attached only on a full invalidation, which the constructor always
        // triggers.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView3.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // mCallback != null
        boolean callbackJavaLangObjectNull = false;
        com.obretor.androidcv.app.gui.callback.AboutCallback callback = mCallback;

        // A null callback makes taps do nothing rather than throw.
        callbackJavaLangObjectNull = (callback) != (null);
        if (callbackJavaLangObjectNull) {

            callback.showNewsInformationClicked();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): application
        flag 1 (0x2L): callback
        flag 2 (0x4L): null
    flag mapping end*/
}
