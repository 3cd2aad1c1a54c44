/*
 * Gives typed access to the views of fragment_program_device_control and holds its two layout
 * variables: the NamedProgramDevice being shown and the NamedProgramDeviceControlCallback told of
 * user actions. The inflate and bind overloads all end in ViewDataBinding.inflateInternal or bind
 * with that layout id, which builds the concrete subclass. That subclass passes the views to the
 * constructor and implements the two setters. A caller therefore inflates first, then sets the
 * device and the callback, and the bindings apply on the next pass.
 */
package com.obretor.androidcv.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.gui.callback.NamedProgramDeviceControlCallback;
import com.obretor.androidcv.app.model.NamedProgramDevice;

/**
 * Binding for fragment_program_device_control: the program's name, its enabled switch and its trigger button.
 */
public abstract class FragmentProgramDeviceControlBinding extends ViewDataBinding {
  @NonNull
  public final TextView activateTextView;

  @NonNull
  public final MaterialButton button1;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final TextView labelTextView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final SwitchCompat switch1;

  @NonNull
  public final TextView triggerTextView;

  /**
   * Protected so the subclass can read it while binding. The getter returns the value last set, or
   * null before any set.
   */
  @Bindable
  protected NamedProgramDevice mNamedProgramDevice;

  /**
   * Stored through setCallback; the getter returns it as last set, which may be null.
   */
  @Bindable
  protected NamedProgramDeviceControlCallback mCallback;

  /**
   * Every view arrives already found by the subclass, in the listed order. _localFieldCount is how
   * many observable objects the subclass watches.
   */
  protected FragmentProgramDeviceControlBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView activateTextView, MaterialButton button1, View divider1, View divider2, TextView labelTextView, LinearLayout linearLayout, SwitchCompat switch1, TextView triggerTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activateTextView = activateTextView;
    this.button1 = button1;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.labelTextView = labelTextView;
    this.linearLayout = linearLayout;
    this.switch1 = switch1;
    this.triggerTextView = triggerTextView;
  }

  /**
   * Abstract, so the implementation can mark its dirty flags and schedule a rebind as well as
   * store the value.
   */
  public abstract void setNamedProgramDevice(@Nullable NamedProgramDevice namedProgramDevice);

  @Nullable
  public NamedProgramDevice getNamedProgramDevice() {
    return mNamedProgramDevice;
  }

  public abstract void setCallback(@Nullable NamedProgramDeviceControlCallback callback);

  @Nullable
  public NamedProgramDeviceControlCallback getCallback() {
    return mCallback;
  }

  @NonNull
  public static FragmentProgramDeviceControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent, which is null unless the app set one through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProgramDeviceControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters, and the caller adds the view
    // itself.
    return ViewDataBinding.<FragmentProgramDeviceControlBinding>inflateInternal(inflater, R.layout.fragment_program_device_control, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProgramDeviceControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProgramDeviceControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentProgramDeviceControlBinding>inflateInternal(inflater, R.layout.fragment_program_device_control, null, false, component);
  }

  @NonNull
  public static FragmentProgramDeviceControlBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentProgramDeviceControlBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_program_device_control layout; the layout
    // id selects the binding class.
    return (FragmentProgramDeviceControlBinding)bind(component, view, R.layout.fragment_program_device_control);
  }
}
