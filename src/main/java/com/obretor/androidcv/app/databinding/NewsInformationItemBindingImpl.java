/*
 * Tracks which inputs changed in a bit mask and copies them into the text views when the framework
 * runs executeBindings. Each setter stores its value, sets its bit in mDirtyFlags while holding
 * this object's lock, notifies property listeners and requests a rebind. executeBindings copies
 * and clears the mask, then updates only the views whose inputs are marked. The constructor maps
 * the five views from the root and calls invalidateAll, so the first pass writes every view.
 * setVariable sends BR ids to the matching setter.
 */
package com.obretor.androidcv.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.obretor.androidcv.app.BR;
import com.obretor.androidcv.app.R;

public class NewsInformationItemBindingImpl extends NewsInformationItemBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only titleLayout is located by id, and it takes slot 4 of the five-slot array that the
        // constructor maps.
        sViewsWithIds.put(R.id.titleLayout, 4);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final TextView mboundView3;

    public NewsInformationItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills one array slot per view, and the indices cast in the private
        // constructor must match those slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private NewsInformationItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is zero because no observable field is watched, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[4]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.textViewItemIdicator.setTag(null);
        this.textViewItemTitle.setTag(null);
        // Stores this binding on the root view, so binding that view again returns this instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the bit that belongs to no variable. Both tests in executeBindings (0x6
                // and 0x5) include it, so a mask of 0x4 alone rewrites all three text views.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero mask means a change has been recorded but no binding pass has applied it
            // yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An unknown id returns false, which tells the caller that this binding has no such
        // variable.
        if (BR.indicator == variableId) {
            setIndicator((java.lang.String) variable);
        }
        else if (BR.newsInformation == variableId) {
            setNewsInformation((com.obretor.androidcv.app.model.NewsInformation) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIndicator(@Nullable java.lang.String Indicator) {
        this.mIndicator = Indicator;
        synchronized(this) {
            // OR-ing keeps the bits of other pending changes. For example, setting newsInformation
            // and then the indicator before a pass leaves 0x3.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.indicator);
        super.requestRebind();
    }
    public void setNewsInformation(@Nullable com.obretor.androidcv.app.model.NewsInformation NewsInformation) {
        this.mNewsInformation = NewsInformation;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.newsInformation);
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
            // The mask is copied and cleared together under the lock. A setter that runs during
            // the pass then sets a new bit and requests another pass, so its change is not lost.
            mDirtyFlags = 0;
        }
        java.lang.String indicator = mIndicator;
        com.obretor.androidcv.app.model.NewsInformation newsInformation = mNewsInformation;
        java.lang.String newsInformationTitle = null;
        java.lang.String newsInformationDescription = null;

        if ((dirtyFlags & 0x6L) != 0) {



                // When newsInformation is null, the title and description stay null and are still
                // written to the views.
                if (newsInformation != null) {
                    // read newsInformation.title
                    newsInformationTitle = newsInformation.getTitle();
                    // read newsInformation.description
                    newsInformationDescription = newsInformation.getDescription();
                }
        }
        // 0x6 matches the newsInformation bit (0x2) or the full-invalidate bit (0x4). A mask of
        // 0x1, which marks only the indicator, skips this block.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, newsInformationDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewItemTitle, newsInformationTitle);
        }
        // 0x5 matches the indicator bit (0x1) or the full-invalidate bit (0x4).
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewItemIdicator, indicator);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): indicator
        flag 1 (0x2L): newsInformation
        flag 2 (0x4L): null
    flag mapping end*/
}
