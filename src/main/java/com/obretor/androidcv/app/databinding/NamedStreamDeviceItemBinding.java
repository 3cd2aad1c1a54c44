/*
 * Declares the views and bindable variables of the named stream device item layout, with getters
 * over protected fields that the implementation's abstract setters fill. The static inflate and
 * bind methods create or attach a binding for the named_stream_device_item layout. The overloads
 * without a component use the default binding component, and every path ends in inflateInternal or
 * the base bind with that layout id.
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

import com.google.android.material.card.MaterialCardView;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.gui.callback.MediaItemSelectorCallback;
import com.obretor.androidcv.app.gui.callback.MosaicMediaItemCallback;
import com.obretor.androidcv.app.model.MediaStreamItem;
import com.obretor.androidcv.app.model.MosaicMediaItem;

public abstract class NamedStreamDeviceItemBinding extends ViewDataBinding {
  /**
   * View references are final and set once in the constructor from the views mapped in the layout;
   * callers read them directly.
   */
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView namedStreamDeviceOverview;

  @Bindable
  protected MediaStreamItem mMediaStreamItem;

  @Bindable
  protected MosaicMediaItem mMosaicMediaItem;

  @Bindable
  protected boolean mIsDraggable;

  @Bindable
  protected MediaItemSelectorCallback mCallbackMedia;

  @Bindable
  protected MosaicMediaItemCallback mCallbackMosaic;

  /**
   * _localFieldCount is the number of observable fields the binding watches; the implementation
   * passes 0.
   */
  protected NamedStreamDeviceItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView cardView, ImageView imageView, TextView name,
      ImageView namedStreamDeviceOverview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.imageView = imageView;
    this.name = name;
    this.namedStreamDeviceOverview = namedStreamDeviceOverview;
  }

  /**
   * Setters are abstract because only the implementation knows which dirty bit each variable owns.
   */
  public abstract void setMediaStreamItem(@Nullable MediaStreamItem mediaStreamItem);

  @Nullable
  public MediaStreamItem getMediaStreamItem() {
    return mMediaStreamItem;
  }

  public abstract void setMosaicMediaItem(@Nullable MosaicMediaItem mosaicMediaItem);

  @Nullable
  public MosaicMediaItem getMosaicMediaItem() {
    return mMosaicMediaItem;
  }

  public abstract void setIsDraggable(boolean isDraggable);

  public boolean getIsDraggable() {
    return mIsDraggable;
  }

  public abstract void setCallbackMedia(@Nullable MediaItemSelectorCallback callbackMedia);

  @Nullable
  public MediaItemSelectorCallback getCallbackMedia() {
    return mCallbackMedia;
  }

  public abstract void setCallbackMosaic(@Nullable MosaicMediaItemCallback callbackMosaic);

  @Nullable
  public MosaicMediaItemCallback getCallbackMosaic() {
    return mCallbackMosaic;
  }

  /**
   * root supplies the parent for layout parameters and, when attachToRoot is true, receives the
   * inflated view; root may be null.
   */
  @NonNull
  public static NamedStreamDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static NamedStreamDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NamedStreamDeviceItemBinding>inflateInternal(inflater, R.layout.named_stream_device_item, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the caller must add the root view to a
   * hierarchy.
   */
  @NonNull
  public static NamedStreamDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static NamedStreamDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NamedStreamDeviceItemBinding>inflateInternal(inflater, R.layout.named_stream_device_item, null, false, component);
  }

  /**
   * Binds an already inflated view; the cast in the component form depends on the view having come
   * from named_stream_device_item.
   */
  @NonNull
  public static NamedStreamDeviceItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static NamedStreamDeviceItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (NamedStreamDeviceItemBinding)bind(component, view, R.layout.named_stream_device_item);
  }
}
