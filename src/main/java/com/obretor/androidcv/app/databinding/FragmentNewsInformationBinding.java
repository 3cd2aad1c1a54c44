/*
 * Gives typed access to mainLayout, the only view of fragment_news_information that code refers
 * to; the layout has no variables. Every inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with that layout id. That call builds the concrete
 * subclass, which finds mainLayout and passes it to the constructor.
 */
package com.obretor.androidcv.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obretor.androidcv.app.R;

/**
 * Binding for fragment_news_information: the layout the news items are added to.
 */
public abstract class FragmentNewsInformationBinding extends ViewDataBinding {
  /**
   * mainLayout sits inside the layout's ScrollView root, so whatever is added to it scrolls with
   * it.
   */
  @NonNull
  public final LinearLayout mainLayout;

  protected FragmentNewsInformationBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout mainLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainLayout = mainLayout;
  }

  @NonNull
  public static FragmentNewsInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent, which is null unless the app set one through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewsInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters, and the caller adds the view
    // itself.
    return ViewDataBinding.<FragmentNewsInformationBinding>inflateInternal(inflater, R.layout.fragment_news_information, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNewsInformationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewsInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentNewsInformationBinding>inflateInternal(inflater, R.layout.fragment_news_information, null, false, component);
  }

  @NonNull
  public static FragmentNewsInformationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNewsInformationBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_news_information layout; the layout id
    // selects the binding class.
    return (FragmentNewsInformationBinding)bind(component, view, R.layout.fragment_news_information);
  }
}
