/*
 * Binds the news_information_item layout to an indicator string and a NewsInformation object. The
 * abstract class holds the three views from the layout and the two bindable values, and its
 * concrete subclass supplies the setters. The static inflate and bind methods pass the layout id
 * to ViewDataBinding, so a caller gets an instance either by inflating a new view or by wrapping a
 * view that is already inflated. The overloads without a component pass DataBindingUtil's default
 * component, and the getters return whatever the setters last stored.
 */
package com.obretor.androidcv.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.model.NewsInformation;

@SuppressWarnings("unused")
public abstract class NewsInformationItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView textViewItemIdicator;

  @NonNull
  public final TextView textViewItemTitle;

  @NonNull
  public final RelativeLayout titleLayout;

  @Bindable
  protected String mIndicator;

  @Bindable
  protected NewsInformation mNewsInformation;

  /**
   * The views arrive already resolved from the layout and are kept in final fields, so a binding
   * refers to the same views for its whole life.
   */
  protected NewsInformationItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textViewItemIdicator, TextView textViewItemTitle, RelativeLayout titleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textViewItemIdicator = textViewItemIdicator;
    this.textViewItemTitle = textViewItemTitle;
    this.titleLayout = titleLayout;
  }

  /**
   * Implementations store the value and schedule a rebind rather than writing the view at once;
   * null is accepted.
   */
  public abstract void setIndicator(@Nullable String indicator);

  @Nullable
  public String getIndicator() {
    return mIndicator;
  }

  public abstract void setNewsInformation(@Nullable NewsInformation newsInformation);

  @Nullable
  public NewsInformation getNewsInformation() {
    return mNewsInformation;
  }

  @NonNull
  public static NewsInformationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Callers without a binding component get DataBindingUtil's default one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NewsInformationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.news_information_item, passing root and attachToRoot through, and returns
    // the binding attached to the new view.
    return ViewDataBinding.<NewsInformationItemBinding>inflateInternal(inflater, R.layout.news_information_item, root, attachToRoot, component);
  }

  @NonNull
  public static NewsInformationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NewsInformationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the returned view has no parent and the caller must
    // add it to a hierarchy.
    return ViewDataBinding.<NewsInformationItemBinding>inflateInternal(inflater, R.layout.news_information_item, null, false, component);
  }

  public static NewsInformationItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NewsInformationItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks the binding up by the news_information_item layout id; the cast assumes the view was
    // inflated from that layout.
    return (NewsInformationItemBinding)bind(component, view, R.layout.news_information_item);
  }
}
