/*
 * Static factory for the navigation action from the stream device settings to the device list. The
 * private constructor means no instance is ever made; the static method wraps the action id in
 * ActionOnlyNavDirections.
 */
package com.obretor.androidcv.app.gui.fragment;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.obretor.androidcv.app.R;

public class SettingsStreamDeviceFragmentDirections {
  private SettingsStreamDeviceFragmentDirections() {
  }

  /**
   * Carries no arguments: the save goes back to the device list.
   */
  @NonNull
  public static NavDirections actionSettingsStreamDeviceFragmentToNameDeviceListFragment() {
    return new ActionOnlyNavDirections(R.id.action_settingsStreamDeviceFragment_to_nameDeviceListFragment);
  }
}
