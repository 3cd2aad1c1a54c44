/*
 * Declares the speaker control layout binding: the four views of fragment_speaker_control plus
 * three bindable values, a loading flag, an enabled flag and a SpeakerControlCallback. Subclasses
 * implement the setters so that each write also schedules a view update; the getters only return
 * the stored field. Every static inflate and bind overload ends in inflateInternal or bind with
 * that layout resource. Where no component is passed, the default DataBindingComponent is used.
 */
package com.obretor.androidcv.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.gui.callback.SpeakerControlCallback;
import com.obretor.androidcv.app.widgets.RippleButton;
import com.obretor.androidcv.app.widgets.SensitiveSpinner;

public abstract class FragmentSpeakerControlBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RippleButton rippleButton;

  @NonNull
  public final SensitiveSpinner spinner;

  /**
   * The implementing setters write this field before requesting a rebind, so a getter called right
   * after a setter returns the new value before any view changes.
   */
  @Bindable
  protected boolean mIsLoading;

  @Bindable
  protected boolean mViewEnabled;

  @Bindable
  protected SpeakerControlCallback mCallback;

  /**
   * Receives views that the subclass has already located. _localFieldCount is the number of
   * observable fields the base class tracks.
   */
  protected FragmentSpeakerControlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout content, ProgressBar progressBar, RippleButton rippleButton,
      SensitiveSpinner spinner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.progressBar = progressBar;
    this.rippleButton = rippleButton;
    this.spinner = spinner;
  }

  public abstract void setIsLoading(boolean isLoading);

  public boolean getIsLoading() {
    return mIsLoading;
  }

  public abstract void setViewEnabled(boolean viewEnabled);

  public boolean getViewEnabled() {
    return mViewEnabled;
  }

  public abstract void setCallback(SpeakerControlCallback callback);

  public SpeakerControlCallback getCallback() {
    return mCallback;
  }

  @NonNull
  public static FragmentSpeakerControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's current default component and delegates to the four-argument
    // overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSpeakerControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root. With false, root only supplies
    // layout parameters.
    return ViewDataBinding.<FragmentSpeakerControlBinding>inflateInternal(inflater, R.layout.fragment_speaker_control, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSpeakerControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSpeakerControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view's layout parameters are not resolved against a
    // container.
    return ViewDataBinding.<FragmentSpeakerControlBinding>inflateInternal(inflater, R.layout.fragment_speaker_control, null, false, component);
  }

  @NonNull
  public static FragmentSpeakerControlBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSpeakerControlBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being the root of fragment_speaker_control.
    return (FragmentSpeakerControlBinding)bind(component, view, R.layout.fragment_speaker_control);
  }
}
