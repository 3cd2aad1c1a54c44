/*
 * Factory methods for the three navigation actions this selector fragment triggers: speaker
 * control, IO port control and device program control. Each action class implements NavDirections.
 * Its setters store int arguments in a map, getArguments turns them into a Bundle with -1 for any
 * unset key, and getActionId returns the fixed action resource id the NavController navigates by.
 * MediaItemSelectorFragment.onClick creates one action, sets the single id it needs and passes it
 * to navigate. equals and hashCode cover the argument values and the action id.
 */
package com.obretor.androidcv.app.gui.fragment;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.obretor.androidcv.app.R;

import java.util.HashMap;

public class MediaItemSelectorFragmentDirections {
  /**
   * Private, so the class is used only through its static factory methods.
   */
  private MediaItemSelectorFragmentDirections() {
  }

  @NonNull
  public static ActionStreamDeviceListFragmentToSpeakerControlFragment actionStreamDeviceListFragmentToSpeakerControlFragment(
      ) {
    // Returns a new action with no arguments set; callers add ids through the setters before
    // navigating.
    return new ActionStreamDeviceListFragmentToSpeakerControlFragment();
  }

  @NonNull
  public static ActionStreamDeviceListFragmentToIOPortControlFragment actionStreamDeviceListFragmentToIOPortControlFragment(
      ) {
    return new ActionStreamDeviceListFragmentToIOPortControlFragment();
  }

  @NonNull
  public static ActionStreamDeviceListFragmentToDeviceProgramControlFragment actionStreamDeviceListFragmentToDeviceProgramControlFragment(
      ) {
    return new ActionStreamDeviceListFragmentToDeviceProgramControlFragment();
  }

  /**
   * Carries two arguments, device_id and device_stream_id; the fragment sets only the stream id,
   * so device_id reaches the destination as -1.
   */
  public static class ActionStreamDeviceListFragmentToSpeakerControlFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionStreamDeviceListFragmentToSpeakerControlFragment() {
    }

    @NonNull
    public ActionStreamDeviceListFragmentToSpeakerControlFragment setDeviceId(int deviceId) {
      // Returns this so the setters can be chained.
      this.arguments.put("device_id", deviceId);
      return this;
    }

    @NonNull
    public ActionStreamDeviceListFragmentToSpeakerControlFragment setDeviceStreamId(
        int deviceStreamId) {
      this.arguments.put("device_stream_id", deviceStreamId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Each argument is copied if set and written as -1 otherwise. With only deviceStreamId 7
      // set, the bundle holds device_id -1 and device_stream_id 7.
      if (arguments.containsKey("device_id")) {
        int deviceId = (int) arguments.get("device_id");
        __result.putInt("device_id", deviceId);
      } else {
        __result.putInt("device_id", -1);
      }
      if (arguments.containsKey("device_stream_id")) {
        int deviceStreamId = (int) arguments.get("device_stream_id");
        __result.putInt("device_stream_id", deviceStreamId);
      } else {
        __result.putInt("device_stream_id", -1);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      // NavController.navigate looks up this action id in the navigation graph and receives the
      // bundle from getArguments.
      return R.id.action_streamDeviceListFragment_to_speakerControlFragment;
    }

    @SuppressWarnings("unchecked")
    public int getDeviceId() {
      return (int) arguments.get("device_id");
    }

    @SuppressWarnings("unchecked")
    public int getDeviceStreamId() {
      return (int) arguments.get("device_stream_id");
    }

    @Override
    @SuppressWarnings("all")
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionStreamDeviceListFragmentToSpeakerControlFragment that = (ActionStreamDeviceListFragmentToSpeakerControlFragment) object;
      // Compares presence and value of each argument in turn, then the action id; any mismatch
      // returns false at once.
      if (arguments.containsKey("device_id") != that.arguments.containsKey("device_id")) {
        return false;
      }
      if (getDeviceId() != that.getDeviceId()) {
        return false;
      }
      if (arguments.containsKey("device_stream_id") != that.arguments.containsKey("device_stream_id")) {
        return false;
      }
      if (getDeviceStreamId() != that.getDeviceStreamId()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    @SuppressWarnings("all")
    public int hashCode() {
      int result = 1;
      // Folds both argument values and the action id into the result with the multiply-by-31
      // scheme, in the same order equals checks them.
      result = 31 * result + getDeviceId();
      result = 31 * result + getDeviceStreamId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionStreamDeviceListFragmentToSpeakerControlFragment(actionId=" + getActionId() + "){"
          + "deviceId=" + getDeviceId()
          + ", deviceStreamId=" + getDeviceStreamId()
          + "}";
    }
  }

  /**
   * Carries only device_stream_id, which the fragment sets from the clicked IO port stream's id.
   */
  public static class ActionStreamDeviceListFragmentToIOPortControlFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionStreamDeviceListFragmentToIOPortControlFragment() {
    }

    @NonNull
    public ActionStreamDeviceListFragmentToIOPortControlFragment setDeviceStreamId(
        int deviceStreamId) {
      this.arguments.put("device_stream_id", deviceStreamId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // As in the other actions, an unset stream id is written as -1 so the destination always
      // finds the key.
      if (arguments.containsKey("device_stream_id")) {
        int deviceStreamId = (int) arguments.get("device_stream_id");
        __result.putInt("device_stream_id", deviceStreamId);
      } else {
        __result.putInt("device_stream_id", -1);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      // This resource id selects the IO port control destination in the navigation graph.
      return R.id.action_streamDeviceListFragment_to_IOPortControlFragment;
    }

    @SuppressWarnings("unchecked")
    public int getDeviceStreamId() {
      return (int) arguments.get("device_stream_id");
    }

    @Override
    @SuppressWarnings("all")
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionStreamDeviceListFragmentToIOPortControlFragment that = (ActionStreamDeviceListFragmentToIOPortControlFragment) object;
      // Equality needs the same presence and value of device_stream_id and the same action id.
      if (arguments.containsKey("device_stream_id") != that.arguments.containsKey("device_stream_id")) {
        return false;
      }
      if (getDeviceStreamId() != that.getDeviceStreamId()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    @SuppressWarnings("all")
    public int hashCode() {
      int result = 1;
      // The hash combines the stream id and the action id. With deviceStreamId 7: 31*1+7 = 38,
      // then 31*38 plus the action id.
      result = 31 * result + getDeviceStreamId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionStreamDeviceListFragmentToIOPortControlFragment(actionId=" + getActionId() + "){"
          + "deviceStreamId=" + getDeviceStreamId()
          + "}";
    }
  }

  /**
   * Carries only device_program_id, which the fragment sets from the clicked program item's id.
   */
  public static class ActionStreamDeviceListFragmentToDeviceProgramControlFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionStreamDeviceListFragmentToDeviceProgramControlFragment(
        ) {
    }

    @NonNull
    public ActionStreamDeviceListFragmentToDeviceProgramControlFragment setDeviceProgramId(
        int deviceProgramId) {
      this.arguments.put("device_program_id", deviceProgramId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // An unset program id is written as -1, matching the default used by the other actions.
      if (arguments.containsKey("device_program_id")) {
        int deviceProgramId = (int) arguments.get("device_program_id");
        __result.putInt("device_program_id", deviceProgramId);
      } else {
        __result.putInt("device_program_id", -1);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      // This resource id selects the device program control destination in the navigation graph.
      return R.id.action_streamDeviceListFragment_to_DeviceProgramControlFragment;
    }

    @SuppressWarnings("unchecked")
    public int getDeviceProgramId() {
      return (int) arguments.get("device_program_id");
    }

    @Override
    @SuppressWarnings("all")
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionStreamDeviceListFragmentToDeviceProgramControlFragment that = (ActionStreamDeviceListFragmentToDeviceProgramControlFragment) object;
      // Equality needs the same presence and value of device_program_id and the same action id.
      if (arguments.containsKey("device_program_id") != that.arguments.containsKey("device_program_id")) {
        return false;
      }
      if (getDeviceProgramId() != that.getDeviceProgramId()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    @SuppressWarnings("all")
    public int hashCode() {
      int result = 1;
      // The hash combines the program id and the action id in the same order that equals checks
      // them.
      result = 31 * result + getDeviceProgramId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionStreamDeviceListFragmentToDeviceProgramControlFragment(actionId=" + getActionId() + "){"
          + "deviceProgramId=" + getDeviceProgramId()
          + "}";
    }
  }
}
