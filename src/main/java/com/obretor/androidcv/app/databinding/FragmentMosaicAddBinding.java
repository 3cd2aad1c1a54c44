/*
 * Abstract binding for the mosaic add screen, tied to R.layout.fragment_mosaic_add and created by
 * static inflate and bind methods. The constructor keeps the RecyclerView that the layout names by
 * id. mIsLoading stores the flag that a subclass turns into progress bar visibility. Overloads
 * without a component pass DataBindingUtil's default component on to inflateInternal or bind.
 */
package com.obretor.androidcv.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.obretor.androidcv.app.R;

/**
 * Binding for fragment_mosaic_add: the device list with a progress bar shown while loading.
 */
public abstract class FragmentMosaicAddBinding extends ViewDataBinding {
  /**
   * Public so that code outside can give it an adapter; no bound expression fills it.
   */
  @NonNull
  public final RecyclerView namedDevicesList;

  @Bindable
  protected boolean mIsLoading;

  protected FragmentMosaicAddBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView namedDevicesList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.namedDevicesList = namedDevicesList;
  }

  /**
   * This is the only route by which the progress bar's visibility changes; the getter returns the
   * stored flag.
   */
  public abstract void setIsLoading(boolean isLoading);

  public boolean getIsLoading() {
    return mIsLoading;
  }

  @NonNull
  public static FragmentMosaicAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * attachToRoot decides whether the view is added to root; root, when given, supplies layout
   * parameters.
   */
  @NonNull
  @Deprecated
  public static FragmentMosaicAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMosaicAddBinding>inflateInternal(inflater, R.layout.fragment_mosaic_add, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMosaicAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMosaicAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMosaicAddBinding>inflateInternal(inflater, R.layout.fragment_mosaic_add, null, false, component);
  }

  @NonNull
  public static FragmentMosaicAddBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes the view was inflated from fragment_mosaic_add.
   */
  @Deprecated
  public static FragmentMosaicAddBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMosaicAddBinding)bind(component, view, R.layout.fragment_mosaic_add);
  }
}
