/*
 * Static factory for the navigation action from the about screen to the news information screen.
 * The action takes no arguments, so ActionOnlyNavDirections carries only its id.
 */
package com.obretor.androidcv.app.gui.fragment;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.obretor.androidcv.app.R;

public class AboutFragmentDirections {
  private AboutFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionItemAboutToNewsInformationFragment() {
    return new ActionOnlyNavDirections(R.id.action_itemAbout_to_newsInformationFragment);
  }
}
