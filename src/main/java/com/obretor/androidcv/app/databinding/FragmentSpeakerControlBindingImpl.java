/*
 * Drives the speaker control layout from three inputs. A loading flag shows or hides the progress
 * bar, an enabled flag picks the spinner's background color, and a callback receives clicks on the
 * ripple button. Each setter stores its value, sets a dirty bit and requests a rebind.
 * executeBindings then reads and clears the bits under lock and recomputes only the values whose
 * inputs changed. Bit 0x8, set by invalidateAll, reaches every branch, including the one-time
 * attachment of the click listener.
 */
package com.obretor.androidcv.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.obretor.androidcv.app.BR;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.generated.callback.OnClickListener;
import com.obretor.androidcv.app.gui.callback.SpeakerControlCallback;
import com.obretor.androidcv.app.widgets.RippleButton;
import com.obretor.androidcv.app.widgets.SensitiveSpinner;

public class FragmentSpeakerControlBindingImpl extends FragmentSpeakerControlBinding implements com.obretor.androidcv.app.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No views are looked up by id here; all four mapped views carry binding tags.
        sViewsWithIds = null;
    }
    // listeners
    private final android.view.View.OnClickListener mCallback7;

    public FragmentSpeakerControlBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots, 0 to 3, one for each view handed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentSpeakerControlBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root RelativeLayout, so content is the binding's root view.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[2]
            , (com.obretor.androidcv.app.widgets.RippleButton) bindings[1]
            , (com.obretor.androidcv.app.widgets.SensitiveSpinner) bindings[3]
            );
        this.content.setTag(null);
        this.progressBar.setTag(null);
        this.rippleButton.setTag(null);
        this.spinner.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 alone is enough, because masks 0x9, 0xc and 0x8 all include it. On the
                // first pass, with isLoading still false, the progress bar becomes GONE, the
                // spinner gets the disabled color and the listener is attached.
                mDirtyFlags = 0x8L;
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
        if (BR.viewEnabled == variableId) {
            // Unboxing throws NullPointerException on a null variable and ClassCastException on a
            // non-Boolean.
            setViewEnabled((boolean) variable);
        }
        else if (BR.callback == variableId) {
            setCallback((com.obretor.androidcv.app.gui.callback.SpeakerControlCallback) variable);
        }
        else if (BR.isLoading == variableId) {
            setIsLoading((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewEnabled(boolean ViewEnabled) {
        // The field is written before the bit, so a rebind that sees 0x1 also sees the new value.
        this.mViewEnabled = ViewEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewEnabled);
        super.requestRebind();
    }
    public void setCallback(@Nullable com.obretor.androidcv.app.gui.callback.SpeakerControlCallback Callback) {
        // Bit 0x2 is tested by no mask, so a callback change touches no view. The click handler
        // reads mCallback at click time.
        this.mCallback = Callback;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.callback);
        super.requestRebind();
    }
    public void setIsLoading(boolean IsLoading) {
        // Sets bit 0x4, which only mask 0xc tests, so only the progress bar is updated.
        this.mIsLoading = IsLoading;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isLoading);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        boolean viewEnabled = mViewEnabled;
        int viewEnabledSpinnerColor = 0;
        com.obretor.androidcv.app.gui.callback.SpeakerControlCallback callback = mCallback;
        boolean isLoading = mIsLoading;
        int isLoadingViewGONEVISIBLE = 0;

        // Mask 0x9 matches an enabled-flag change or a full invalidate. For example, viewEnabled
        // false picks streamCtrlView_button_disabled, resolved through the spinner's context.
        if ((dirtyFlags & 0x9L) != 0) {



                if (viewEnabled) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }

                    // read viewEnabled ? @color/streamCtrlView_button_released : @color/streamCtrlView_button_disabled
                    viewEnabledSpinnerColor = (viewEnabled ? getColorFromResource(spinner, R.color.streamCtrlView_button_released) : getColorFromResource(spinner, R.color.streamCtrlView_button_disabled));
        }
        // Mask 0xc matches a loading-flag change or a full invalidate. True gives VISIBLE; false
        // gives GONE, so the bar also gives up its layout space.
        if ((dirtyFlags & 0xcL) != 0) {



                if (isLoading) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }



                    // read isLoading ? View.VISIBLE : View.GONE
                    isLoadingViewGONEVISIBLE = ((isLoading) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0xcL) != 0) {

            this.progressBar.setVisibility(isLoadingViewGONEVISIBLE);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The same listener instance is reused on every full invalidate.
            this.rippleButton.setOnClickListener(mCallback7);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // The resolved color int becomes a ColorDrawable set as the spinner's background,
            // replacing any background from the layout.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.spinner, androidx.databinding.adapters.Converters.convertColorToDrawable(viewEnabledSpinnerColor));
        }
    }
    // callbacks
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // callback != null
        boolean callbackJavaLangObjectNull = false;
        // callback
        com.obretor.androidcv.app.gui.callback.SpeakerControlCallback callback = mCallback;



        callbackJavaLangObjectNull = (callback) != (null);
        // Clicks with no callback set are dropped.
        if (callbackJavaLangObjectNull) {




            // Passes the constant false whatever the click; what the argument means is up to the
            // callback.
            callback.onStartStopButtonClick(false);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewEnabled
        flag 1 (0x2L): callback
        flag 2 (0x4L): isLoading
        flag 3 (0x8L): null
        flag 4 (0x10L): viewEnabled ? @color/streamCtrlView_button_released : @color/streamCtrlView_button_disabled
        flag 5 (0x20L): viewEnabled ? @color/streamCtrlView_button_released : @color/streamCtrlView_button_disabled
        flag 6 (0x40L): isLoading ? View.VISIBLE : View.GONE
        flag 7 (0x80L): isLoading ? View.VISIBLE : View.GONE
    flag mapping end*/
}
