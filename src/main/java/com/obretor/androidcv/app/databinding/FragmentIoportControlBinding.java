/*
 * Abstract binding for the I/O port control screen, tied to R.layout.fragment_ioport_control and
 * created by static inflate and bind methods. The constructor keeps the duration EditText. Two
 * bindable fields hold the stream device whose name is shown and the callback the buttons call.
 * Overloads without a component use DataBindingUtil's default component, then go through
 * inflateInternal or bind.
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

import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.gui.callback.IOPortControlCallback;
import com.obretor.androidcv.app.model.NamedStreamDevice;

/**
 * Binding for fragment_ioport_control: the port's name, a duration and two buttons.
 */
public abstract class FragmentIoportControlBinding extends ViewDataBinding {
  /**
   * Public so that callers can read the typed duration; no bound expression reads or writes it.
   */
  @NonNull
  public final EditText durationEditText;

  /**
   * Only its name is displayed, in the title text.
   */
  @Bindable
  protected NamedStreamDevice mNamedStreamDevice;

  /**
   * The subclass reads it when a button is tapped, so replacing it takes effect without a rebind.
   */
  @Bindable
  protected IOPortControlCallback mCallback;

  protected FragmentIoportControlBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText durationEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.durationEditText = durationEditText;
  }

  public abstract void setNamedStreamDevice(@Nullable NamedStreamDevice namedStreamDevice);

  @Nullable
  public NamedStreamDevice getNamedStreamDevice() {
    return mNamedStreamDevice;
  }

  public abstract void setCallback(@Nullable IOPortControlCallback callback);

  @Nullable
  public IOPortControlCallback getCallback() {
    return mCallback;
  }

  @NonNull
  public static FragmentIoportControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * attachToRoot decides whether the view is added to root; root, when given, supplies layout
   * parameters.
   */
  @NonNull
  @Deprecated
  public static FragmentIoportControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentIoportControlBinding>inflateInternal(inflater, R.layout.fragment_ioport_control, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentIoportControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentIoportControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentIoportControlBinding>inflateInternal(inflater, R.layout.fragment_ioport_control, null, false, component);
  }

  @NonNull
  public static FragmentIoportControlBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes the view was inflated from fragment_ioport_control.
   */
  @Deprecated
  public static FragmentIoportControlBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentIoportControlBinding)bind(component, view, R.layout.fragment_ioport_control);
  }
}
