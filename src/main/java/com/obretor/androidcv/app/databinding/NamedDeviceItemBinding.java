/*
 * Declares the binding for named_device_item: a card, a details RecyclerView, a name TextView and
 * a category ImageView. It also holds seven bindable values: a NamedDevice, a MediaStreamItem,
 * three expansion-related flags, an explorable flag and a MediaSelectorCallback. Each value pairs
 * an abstract setter, for a subclass to implement with view updates, with a getter that only
 * returns the stored field. Every static inflate and bind overload ends in inflateInternal or bind
 * with R.layout.named_device_item. Where no component is passed, the default DataBindingComponent
 * is used.
 */
package com.obretor.androidcv.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.gui.callback.MediaSelectorCallback;
import com.obretor.androidcv.app.model.MediaStreamItem;
import com.obretor.androidcv.app.model.NamedDevice;

public abstract class NamedDeviceItemBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final RecyclerView details;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView namedDeviceCategory;

  /**
   * The two model fields are independent. Nothing here requires either one to be set, and both
   * start null.
   */
  @Bindable
  protected MediaStreamItem mMediaStreamItem;

  @Bindable
  protected NamedDevice mNamedDevice;

  /**
   * The boolean flags read false until their setters run.
   */
  @Bindable
  protected boolean mIsDraggable;

  @Bindable
  protected boolean mIsExpandable;

  @Bindable
  protected boolean mIsExpanded;

  @Bindable
  protected boolean mIsExplorable;

  @Bindable
  protected MediaSelectorCallback mCallback;

  /**
   * Views arrive already located. _localFieldCount tells the base class how many observable fields
   * to track.
   */
  protected NamedDeviceItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView cardView, RecyclerView details, TextView name, ImageView namedDeviceCategory) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.details = details;
    this.name = name;
    this.namedDeviceCategory = namedDeviceCategory;
  }

  public abstract void setMediaStreamItem(MediaStreamItem mediaStreamItem);

  public MediaStreamItem getMediaStreamItem() {
    return mMediaStreamItem;
  }

  public abstract void setNamedDevice(NamedDevice namedDevice);

  public NamedDevice getNamedDevice() {
    return mNamedDevice;
  }

  public abstract void setIsDraggable(boolean isDraggable);

  public boolean getIsDraggable() {
    return mIsDraggable;
  }

  public abstract void setIsExpandable(boolean isExpandable);

  public boolean getIsExpandable() {
    return mIsExpandable;
  }

  public abstract void setIsExpanded(boolean isExpanded);

  public boolean getIsExpanded() {
    return mIsExpanded;
  }

  public abstract void setIsExplorable(boolean isExplorable);

  public boolean getIsExplorable() {
    return mIsExplorable;
  }

  public abstract void setCallback(MediaSelectorCallback callback);

  public MediaSelectorCallback getCallback() {
    return mCallback;
  }

  @NonNull
  public static NamedDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Resolves the default component on each call and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NamedDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Even with attachToRoot false, root supplies layout parameters for the inflated item, which
    // matters when root is a RecyclerView.
    return ViewDataBinding.<NamedDeviceItemBinding>inflateInternal(inflater, R.layout.named_device_item, root, attachToRoot, component);
  }

  @NonNull
  public static NamedDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NamedDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so layout parameters from the item's root are not resolved against a
    // container.
    return ViewDataBinding.<NamedDeviceItemBinding>inflateInternal(inflater, R.layout.named_device_item, null, false, component);
  }

  @NonNull
  public static NamedDeviceItemBinding bind(@NonNull View view) {
    // Delegates to the two-argument bind with the current default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NamedDeviceItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being the root of named_device_item.
    return (NamedDeviceItemBinding)bind(component, view, R.layout.named_device_item);
  }
}
