/*
 * Static factory for the navigation action from the mosaic show screen to the mosaic add screen.
 * ActionOnlyNavDirections carries only the action id, with no arguments.
 */
package com.obretor.androidcv.app.gui.fragment;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.obretor.androidcv.app.R;

public class MosaicShowFragmentDirections {
  private MosaicShowFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionMosaicShowFragmentToMosaicAddFragment() {
    return new ActionOnlyNavDirections(R.id.action_mosaicShowFragment_to_mosaicAddFragment);
  }
}
