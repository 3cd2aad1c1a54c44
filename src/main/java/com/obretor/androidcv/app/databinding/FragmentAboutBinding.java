/*
 * Abstract binding for the about screen's layout: static inflate and bind methods produce a
 * binding tied to R.layout.fragment_about. The two bindable fields hold the application and the
 * click callback, which a subclass's setters store and display. Inflate overloads without a
 * component pass DataBindingUtil's default component to the overloads that take one, and those
 * hand everything to ViewDataBinding.inflateInternal. The getters only return the stored
 * references; setting them goes through the abstract setters so the subclass can schedule a
 * rebind.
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

import com.obretor.androidcv.app.CVApplication;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.gui.callback.AboutCallback;

/**
 * Binding for fragment_about: shows the application's name and version and opens the news.
 */
public abstract class FragmentAboutBinding extends ViewDataBinding {
  /**
   * Read by the subclass when binding; the name and version texts come from here.
   */
  @Bindable
  protected CVApplication mApplication;

  @Bindable
  protected AboutCallback mCallback;

  protected FragmentAboutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setApplication(@Nullable CVApplication application);

  @Nullable
  public CVApplication getApplication() {
    return mApplication;
  }

  public abstract void setCallback(@Nullable AboutCallback callback);

  @Nullable
  public AboutCallback getCallback() {
    return mCallback;
  }

  /**
   * attachToRoot decides whether the inflated view is added to root; root, when given, also
   * supplies layout parameters.
   */
  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAboutBinding>inflateInternal(inflater, R.layout.fragment_about, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAboutBinding>inflateInternal(inflater, R.layout.fragment_about, null, false, component);
  }

  @NonNull
  public static FragmentAboutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes the view was inflated from fragment_about.
   */
  @Deprecated
  public static FragmentAboutBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentAboutBinding)bind(component, view, R.layout.fragment_about);
  }
}
