/*
 * Gives typed access to the views of the fragment_mosaic_show layout and holds its one variable,
 * the MosaicShowCallback. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with that layout id, which builds the concrete subclass
 * for the layout. That subclass finds the views, passes them to the constructor and implements
 * setCallback, so storing a callback also marks the binding dirty and schedules a rebind.
 */
package com.obretor.androidcv.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.gui.callback.MosaicShowCallback;

/**
 * Binding for fragment_mosaic_show: the mosaic's name, its items and the add button.
 */
public abstract class FragmentMosaicShowBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final EditText nameEditText;

  @NonNull
  public final RecyclerView namedStreamDevicesList;

  /**
   * The subclass reads this field at click time, so a callback set or replaced after inflation
   * still takes effect; while it is null, clicks on the button do nothing.
   */
  @Bindable
  protected MosaicShowCallback mCallback;

  /**
   * The views arrive already found by the subclass. _localFieldCount is the number of observable
   * objects the subclass watches, which is 0 for this layout.
   */
  protected FragmentMosaicShowBinding(Object _bindingComponent, View _root, int _localFieldCount, FloatingActionButton fab, EditText nameEditText, RecyclerView namedStreamDevicesList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fab = fab;
    this.nameEditText = nameEditText;
    this.namedStreamDevicesList = namedStreamDevicesList;
  }

  public abstract void setCallback(@Nullable MosaicShowCallback callback);

  @Nullable
  public MosaicShowCallback getCallback() {
    return mCallback;
  }

  @NonNull
  public static FragmentMosaicShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the application-wide default DataBindingComponent, which is null unless one was set
    // through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMosaicShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters, and the caller adds the
    // returned view itself.
    return ViewDataBinding.<FragmentMosaicShowBinding>inflateInternal(inflater, R.layout.fragment_mosaic_show, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMosaicShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMosaicShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view gets no layout parameters from a container until it is
    // added to one.
    return ViewDataBinding.<FragmentMosaicShowBinding>inflateInternal(inflater, R.layout.fragment_mosaic_show, null, false, component);
  }

  @NonNull
  public static FragmentMosaicShowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMosaicShowBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_mosaic_show layout, because the layout id
    // picks the binding class that the cast expects.
    return (FragmentMosaicShowBinding)bind(component, view, R.layout.fragment_mosaic_show);
  }
}
