/*
 * Describes the navigation actions that leave one screen, each as a NavDirections value that a
 * NavController can take. The static factories return either an argument-free action or a builder
 * whose setters fill a private HashMap keyed by the argument names used in the bundle.
 * getArguments turns that map into a fresh Bundle and puts a default for every key that was never
 * set: -1 for integer ids and a fixed category for the device actions. equals, hashCode and
 * toString read the stored values through the typed getters, so those getters need the matching
 * setter to have been called first.
 */
package com.obretor.androidcv.app.gui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.model.NamedDevice;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Holder for the static factories and the action classes; it keeps no state of its own.
 */
public class MediaSelectorFragmentDirections {
  /**
   * Private so the class is used only through its static methods and is never instantiated.
   */
  private MediaSelectorFragmentDirections() {
  }

  /**
   * Carries only the action id, so the destination gets no arguments.
   */
  public static NavDirections actionDeviceListFragmentToPasswordFragment() {
    return new ActionOnlyNavDirections(R.id.action_deviceListFragment_to_passwordFragment);
  }

  public static NavDirections actionDeviceListFragmentToNewsInformationFragment() {
    return new ActionOnlyNavDirections(R.id.action_deviceListFragment_to_newsInformationFragment);
  }

  /**
   * Returns a builder with an empty argument map; callers chain setDeviceId and setMosaicId as
   * needed before navigating, and any id left unset is sent as -1.
   */
  public static ActionDeviceListFragmentToNamedStreamDeviceListFragment actionDeviceListFragmentToNamedStreamDeviceListFragment(
      ) {
    return new ActionDeviceListFragmentToNamedStreamDeviceListFragment();
  }

  public static ActionDeviceListFragmentToSpeakerControlFragment actionDeviceListFragmentToSpeakerControlFragment(
      ) {
    return new ActionDeviceListFragmentToSpeakerControlFragment();
  }

  public static ActionDeviceListFragmentToDeviceFragmentServer actionDeviceListFragmentToDeviceFragmentServer(
      ) {
    return new ActionDeviceListFragmentToDeviceFragmentServer();
  }

  public static ActionDeviceListFragmentToDeviceFragmentCamera actionDeviceListFragmentToDeviceFragmentCamera(
      ) {
    return new ActionDeviceListFragmentToDeviceFragmentCamera();
  }

  public static ActionDeviceListFragmentToDeviceFragmentSpeaker actionDeviceListFragmentToDeviceFragmentSpeaker(
      ) {
    return new ActionDeviceListFragmentToDeviceFragmentSpeaker();
  }

  public static ActionDeviceListFragmentToMosaicFragment actionDeviceListFragmentToMosaicFragment(
      ) {
    return new ActionDeviceListFragmentToMosaicFragment();
  }

  /**
   * Action carrying two optional integer arguments, device_id and mosaic_id, tracked by whether
   * their keys are present in the map.
   */
  public static class ActionDeviceListFragmentToNamedStreamDeviceListFragment implements NavDirections {
    /**
     * Raw map of argument name to boxed value; a key exists only after its setter has run, and
     * getArguments and equals both depend on that presence.
     */
    private final HashMap arguments = new HashMap();

    private ActionDeviceListFragmentToNamedStreamDeviceListFragment() {
    }

    @NonNull
    public ActionDeviceListFragmentToNamedStreamDeviceListFragment setDeviceId(int deviceId) {
      this.arguments.put("device_id", deviceId);
      return this;
    }

    @NonNull
    public ActionDeviceListFragmentToNamedStreamDeviceListFragment setMosaicId(int mosaicId) {
      this.arguments.put("mosaic_id", mosaicId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Builds a new Bundle on each call, so changing the builder afterwards does not alter a
      // bundle already handed out.
      Bundle __outArguments = new Bundle();
      if (arguments.containsKey("device_id")) {
        int deviceId = (int) arguments.get("device_id");
        __outArguments.putInt("device_id", deviceId);
      } else {
        // Fallback when setDeviceId was never called, so a destination reading device_id always
        // finds an int, for example -1 when only setMosaicId(4) was used.
        __outArguments.putInt("device_id", -1);
      }
      if (arguments.containsKey("mosaic_id")) {
        int mosaicId = (int) arguments.get("mosaic_id");
        __outArguments.putInt("mosaic_id", mosaicId);
      } else {
        __outArguments.putInt("mosaic_id", -1);
      }
      return __outArguments;
    }

    @Override
    public int getActionId() {
      // Resource id of this action in the navigation graph; the NavController resolves the target
      // destination from it.
      return R.id.action_deviceListFragment_to_namedStreamDeviceListFragment;
    }

    @SuppressWarnings("unchecked")
    public int getDeviceId() {
      return (int) arguments.get("device_id");
    }

    @SuppressWarnings("unchecked")
    public int getMosaicId() {
      return (int) arguments.get("mosaic_id");
    }

    @Override
    public boolean equals(Object object) {
      // Two actions match only if the same keys are present, the stored values agree and the
      // action ids agree; key presence is checked first so a missing key is never compared as a
      // value.
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionDeviceListFragmentToNamedStreamDeviceListFragment that = (ActionDeviceListFragmentToNamedStreamDeviceListFragment) object;
      if (arguments.containsKey("device_id") != that.arguments.containsKey("device_id")) {
        return false;
      }
      if (getDeviceId() != that.getDeviceId()) {
        return false;
      }
      if (arguments.containsKey("mosaic_id") != that.arguments.containsKey("mosaic_id")) {
        return false;
      }
      if (getMosaicId() != that.getMosaicId()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Standard 31-multiplier combination; with deviceId 5 and mosaicId 7 the running value goes
      // 1, then 31*1+5 = 36, then 31*36+7 = 1123, then 31*1123 plus the action id.
      result = 31 * result + getDeviceId();
      result = 31 * result + getMosaicId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Text form for logging: the action id followed by the current deviceId and mosaicId from
      // the getters.
      return "ActionDeviceListFragmentToNamedStreamDeviceListFragment(actionId=" + getActionId() + "){"
          + "deviceId=" + getDeviceId()
          + ", mosaicId=" + getMosaicId()
          + "}";
    }
  }

  /**
   * Same shape as the stream-list action, but its second argument is device_stream_id in place of
   * mosaic_id.
   */
  public static class ActionDeviceListFragmentToSpeakerControlFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionDeviceListFragmentToSpeakerControlFragment() {
    }

    @NonNull
    public ActionDeviceListFragmentToSpeakerControlFragment setDeviceId(int deviceId) {
      this.arguments.put("device_id", deviceId);
      return this;
    }

    @NonNull
    public ActionDeviceListFragmentToSpeakerControlFragment setDeviceStreamId(int deviceStreamId) {
      this.arguments.put("device_stream_id", deviceStreamId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outArguments = new Bundle();
      // Each of the two ids is copied when set and otherwise defaults to -1, matching the other
      // integer arguments.
      if (arguments.containsKey("device_id")) {
        int deviceId = (int) arguments.get("device_id");
        __outArguments.putInt("device_id", deviceId);
      } else {
        __outArguments.putInt("device_id", -1);
      }
      if (arguments.containsKey("device_stream_id")) {
        int deviceStreamId = (int) arguments.get("device_stream_id");
        __outArguments.putInt("device_stream_id", deviceStreamId);
      } else {
        __outArguments.putInt("device_stream_id", -1);
      }
      return __outArguments;
    }

    @Override
    public int getActionId() {
      return R.id.action_deviceListFragment_to_speakerControlFragment;
    }

    @SuppressWarnings("unchecked")
    public int getDeviceId() {
      return (int) arguments.get("device_id");
    }

    @SuppressWarnings("unchecked")
    public int getDeviceStreamId() {
      // Unboxes the stored Integer, so setDeviceStreamId must have been called before this getter
      // is used.
      return (int) arguments.get("device_stream_id");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionDeviceListFragmentToSpeakerControlFragment that = (ActionDeviceListFragmentToSpeakerControlFragment) object;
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
    public int hashCode() {
      int result = 1;
      result = 31 * result + getDeviceId();
      result = 31 * result + getDeviceStreamId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionDeviceListFragmentToSpeakerControlFragment(actionId=" + getActionId() + "){"
          + "deviceId=" + getDeviceId()
          + ", deviceStreamId=" + getDeviceStreamId()
          + "}";
    }
  }

  /**
   * Action carrying a device category and a device id; if no category is set, the bundle reports
   * the server category.
   */
  public static class ActionDeviceListFragmentToDeviceFragmentServer implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionDeviceListFragmentToDeviceFragmentServer() {
    }

    @NonNull
    public ActionDeviceListFragmentToDeviceFragmentServer setCategoryDevice(@NonNull NamedDevice.CategoryDevice categoryDevice) {
      // Rejects null at once, so the map never holds a null category and getArguments never has to
      // send one.
      if (categoryDevice == null) {
        throw new IllegalArgumentException("Argument \"category_device\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("category_device", categoryDevice);
      return this;
    }

    @NonNull
    public ActionDeviceListFragmentToDeviceFragmentServer setDeviceId(int deviceId) {
      this.arguments.put("device_id", deviceId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outArguments = new Bundle();
      // The category is written with putParcelable or putSerializable depending on which interface
      // its class implements, so the receiving side can read it back with the same mechanism.
      if (arguments.containsKey("category_device")) {
        NamedDevice.CategoryDevice categoryDevice = (NamedDevice.CategoryDevice) arguments.get("category_device");
        // Parcelable is tested first; the null check also sends a null value through
        // putParcelable, although the setter never stores null.
        if (Parcelable.class.isAssignableFrom(NamedDevice.CategoryDevice.class) || categoryDevice == null) {
          __outArguments.putParcelable("category_device", (Parcelable) Parcelable.class.cast(categoryDevice));
        } else if (Serializable.class.isAssignableFrom(NamedDevice.CategoryDevice.class)) {
          __outArguments.putSerializable("category_device", (Serializable) Serializable.class.cast(categoryDevice));
        } else {
          // Reached only if the category type is neither Parcelable nor Serializable, in which
          // case no bundle can be built.
          throw new UnsupportedOperationException(NamedDevice.CategoryDevice.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        // Default category when setCategoryDevice was never called; it is written with
        // putSerializable, which the type allows.
        __outArguments.putSerializable("category_device", NamedDevice.CategoryDevice.CategoryServer);
      }
      if (arguments.containsKey("device_id")) {
        int deviceId = (int) arguments.get("device_id");
        __outArguments.putInt("device_id", deviceId);
      } else {
        __outArguments.putInt("device_id", -1);
      }
      return __outArguments;
    }

    @Override
    public int getActionId() {
      return R.id.action_deviceListFragment_to_deviceFragmentServer;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public NamedDevice.CategoryDevice getCategoryDevice() {
      // Returns whatever setCategoryDevice stored; before that call the map lookup yields null,
      // unlike getArguments, which supplies the server default.
      return (NamedDevice.CategoryDevice) arguments.get("category_device");
    }

    @SuppressWarnings("unchecked")
    public int getDeviceId() {
      return (int) arguments.get("device_id");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionDeviceListFragmentToDeviceFragmentServer that = (ActionDeviceListFragmentToDeviceFragmentServer) object;
      if (arguments.containsKey("category_device") != that.arguments.containsKey("category_device")) {
        return false;
      }
      // Null-safe comparison through equals, so two actions without a category still compare equal
      // on this field.
      if (getCategoryDevice() != null ? !getCategoryDevice().equals(that.getCategoryDevice()) : that.getCategoryDevice() != null) {
        return false;
      }
      if (arguments.containsKey("device_id") != that.arguments.containsKey("device_id")) {
        return false;
      }
      if (getDeviceId() != that.getDeviceId()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // A null category adds 0, the same convention the equals check treats as a match.
      result = 31 * result + (getCategoryDevice() != null ? getCategoryDevice().hashCode() : 0);
      result = 31 * result + getDeviceId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionDeviceListFragmentToDeviceFragmentServer(actionId=" + getActionId() + "){"
          + "categoryDevice=" + getCategoryDevice()
          + ", deviceId=" + getDeviceId()
          + "}";
    }
  }

  /**
   * Same as the server action except for its action id and its default category, which is the
   * camera one.
   */
  public static class ActionDeviceListFragmentToDeviceFragmentCamera implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionDeviceListFragmentToDeviceFragmentCamera() {
    }

    @NonNull
    public ActionDeviceListFragmentToDeviceFragmentCamera setCategoryDevice(@NonNull NamedDevice.CategoryDevice categoryDevice) {
      if (categoryDevice == null) {
        throw new IllegalArgumentException("Argument \"category_device\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("category_device", categoryDevice);
      return this;
    }

    @NonNull
    public ActionDeviceListFragmentToDeviceFragmentCamera setDeviceId(int deviceId) {
      this.arguments.put("device_id", deviceId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outArguments = new Bundle();
      if (arguments.containsKey("category_device")) {
        NamedDevice.CategoryDevice categoryDevice = (NamedDevice.CategoryDevice) arguments.get("category_device");
        if (Parcelable.class.isAssignableFrom(NamedDevice.CategoryDevice.class) || categoryDevice == null) {
          __outArguments.putParcelable("category_device", (Parcelable) Parcelable.class.cast(categoryDevice));
        } else if (Serializable.class.isAssignableFrom(NamedDevice.CategoryDevice.class)) {
          __outArguments.putSerializable("category_device", (Serializable) Serializable.class.cast(categoryDevice));
        } else {
          throw new UnsupportedOperationException(NamedDevice.CategoryDevice.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        // Default when no category was set, so the camera screen always receives a category value.
        __outArguments.putSerializable("category_device", NamedDevice.CategoryDevice.CategoryCamera);
      }
      if (arguments.containsKey("device_id")) {
        int deviceId = (int) arguments.get("device_id");
        __outArguments.putInt("device_id", deviceId);
      } else {
        __outArguments.putInt("device_id", -1);
      }
      return __outArguments;
    }

    @Override
    public int getActionId() {
      return R.id.action_deviceListFragment_to_deviceFragmentCamera;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public NamedDevice.CategoryDevice getCategoryDevice() {
      return (NamedDevice.CategoryDevice) arguments.get("category_device");
    }

    @SuppressWarnings("unchecked")
    public int getDeviceId() {
      return (int) arguments.get("device_id");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionDeviceListFragmentToDeviceFragmentCamera that = (ActionDeviceListFragmentToDeviceFragmentCamera) object;
      if (arguments.containsKey("category_device") != that.arguments.containsKey("category_device")) {
        return false;
      }
      if (getCategoryDevice() != null ? !getCategoryDevice().equals(that.getCategoryDevice()) : that.getCategoryDevice() != null) {
        return false;
      }
      if (arguments.containsKey("device_id") != that.arguments.containsKey("device_id")) {
        return false;
      }
      if (getDeviceId() != that.getDeviceId()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getCategoryDevice() != null ? getCategoryDevice().hashCode() : 0);
      result = 31 * result + getDeviceId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionDeviceListFragmentToDeviceFragmentCamera(actionId=" + getActionId() + "){"
          + "categoryDevice=" + getCategoryDevice()
          + ", deviceId=" + getDeviceId()
          + "}";
    }
  }

  /**
   * Same as the server action except for its action id and its default category, which is the
   * speaker one.
   */
  public static class ActionDeviceListFragmentToDeviceFragmentSpeaker implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionDeviceListFragmentToDeviceFragmentSpeaker() {
    }

    @NonNull
    public ActionDeviceListFragmentToDeviceFragmentSpeaker setCategoryDevice(@NonNull NamedDevice.CategoryDevice categoryDevice) {
      if (categoryDevice == null) {
        throw new IllegalArgumentException("Argument \"category_device\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("category_device", categoryDevice);
      return this;
    }

    @NonNull
    public ActionDeviceListFragmentToDeviceFragmentSpeaker setDeviceId(int deviceId) {
      this.arguments.put("device_id", deviceId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outArguments = new Bundle();
      if (arguments.containsKey("category_device")) {
        NamedDevice.CategoryDevice categoryDevice = (NamedDevice.CategoryDevice) arguments.get("category_device");
        if (Parcelable.class.isAssignableFrom(NamedDevice.CategoryDevice.class) || categoryDevice == null) {
          __outArguments.putParcelable("category_device", (Parcelable) Parcelable.class.cast(categoryDevice));
        } else if (Serializable.class.isAssignableFrom(NamedDevice.CategoryDevice.class)) {
          __outArguments.putSerializable("category_device", (Serializable) Serializable.class.cast(categoryDevice));
        } else {
          throw new UnsupportedOperationException(NamedDevice.CategoryDevice.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        // Default when no category was set, so the speaker screen always receives a category
        // value.
        __outArguments.putSerializable("category_device", NamedDevice.CategoryDevice.CategorySpeaker);
      }
      if (arguments.containsKey("device_id")) {
        int deviceId = (int) arguments.get("device_id");
        __outArguments.putInt("device_id", deviceId);
      } else {
        __outArguments.putInt("device_id", -1);
      }
      return __outArguments;
    }

    @Override
    public int getActionId() {
      return R.id.action_deviceListFragment_to_deviceFragmentSpeaker;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public NamedDevice.CategoryDevice getCategoryDevice() {
      return (NamedDevice.CategoryDevice) arguments.get("category_device");
    }

    @SuppressWarnings("unchecked")
    public int getDeviceId() {
      return (int) arguments.get("device_id");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionDeviceListFragmentToDeviceFragmentSpeaker that = (ActionDeviceListFragmentToDeviceFragmentSpeaker) object;
      if (arguments.containsKey("category_device") != that.arguments.containsKey("category_device")) {
        return false;
      }
      if (getCategoryDevice() != null ? !getCategoryDevice().equals(that.getCategoryDevice()) : that.getCategoryDevice() != null) {
        return false;
      }
      if (arguments.containsKey("device_id") != that.arguments.containsKey("device_id")) {
        return false;
      }
      if (getDeviceId() != that.getDeviceId()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getCategoryDevice() != null ? getCategoryDevice().hashCode() : 0);
      result = 31 * result + getDeviceId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionDeviceListFragmentToDeviceFragmentSpeaker(actionId=" + getActionId() + "){"
          + "categoryDevice=" + getCategoryDevice()
          + ", deviceId=" + getDeviceId()
          + "}";
    }
  }

  /**
   * Action carrying only mosaic_id; the destination receives -1 when no mosaic id was set.
   */
  public static class ActionDeviceListFragmentToMosaicFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionDeviceListFragmentToMosaicFragment() {
    }

    @NonNull
    public ActionDeviceListFragmentToMosaicFragment setMosaicId(int mosaicId) {
      this.arguments.put("mosaic_id", mosaicId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outArguments = new Bundle();
      if (arguments.containsKey("mosaic_id")) {
        int mosaicId = (int) arguments.get("mosaic_id");
        __outArguments.putInt("mosaic_id", mosaicId);
      } else {
        // Fallback so mosaic_id is always present in the bundle, as -1 when setMosaicId was not
        // called.
        __outArguments.putInt("mosaic_id", -1);
      }
      return __outArguments;
    }

    @Override
    public int getActionId() {
      return R.id.action_deviceListFragment_to_mosaicFragment;
    }

    @SuppressWarnings("unchecked")
    public int getMosaicId() {
      // Unboxes the stored Integer, so setMosaicId must have run before this is called.
      return (int) arguments.get("mosaic_id");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionDeviceListFragmentToMosaicFragment that = (ActionDeviceListFragmentToMosaicFragment) object;
      if (arguments.containsKey("mosaic_id") != that.arguments.containsKey("mosaic_id")) {
        return false;
      }
      if (getMosaicId() != that.getMosaicId()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // With mosaicId 2 the running value goes 1, then 31*1+2 = 33, then 31*33 plus the action id.
      result = 31 * result + getMosaicId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionDeviceListFragmentToMosaicFragment(actionId=" + getActionId() + "){"
          + "mosaicId=" + getMosaicId()
          + "}";
    }
  }
}
