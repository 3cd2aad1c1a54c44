/*
 * Gives typed access to the password field and button of fragment_password; the layout has no
 * variables. Every inflate and bind overload ends in ViewDataBinding.inflateInternal or bind with
 * that layout id, which builds the concrete subclass. That subclass finds both views and hands
 * them to the constructor, so both fields are set once construction is done.
 */
package com.obretor.androidcv.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obretor.androidcv.app.R;

/**
 * Binding for fragment_password: the password field and its button.
 */
public abstract class FragmentPasswordBinding extends ViewDataBinding {
  @NonNull
  public final Button passwordButton;

  @NonNull
  public final EditText passwordEditText;

  /**
   * The button comes first and the field second; the subclass passes them from bindings slots 2
   * and 1 to match this order.
   */
  protected FragmentPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount, Button passwordButton, EditText passwordEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.passwordButton = passwordButton;
    this.passwordEditText = passwordEditText;
  }

  @NonNull
  public static FragmentPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent, which is null unless the app set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters; the view is attached to it only when attachToRoot is true.
    return ViewDataBinding.<FragmentPasswordBinding>inflateInternal(inflater, R.layout.fragment_password, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPasswordBinding>inflateInternal(inflater, R.layout.fragment_password, null, false, component);
  }

  @NonNull
  public static FragmentPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_password layout; the layout id selects the
    // binding class.
    return (FragmentPasswordBinding)bind(component, view, R.layout.fragment_password);
  }
}
