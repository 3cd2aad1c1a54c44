/*
 * Holds two navigation arguments, a CategoryDevice and an int device id, in a HashMap keyed by the
 * Bundle key strings. fromBundle reads a Bundle into a new instance and fills an absent key with
 * CategorySpeaker or -1. toBundle writes the map back to a Bundle with the same defaults. Builder
 * starts empty or from a copy of an instance's map, and build hands its map to the private
 * constructor, which copies it again. equals, hashCode and toString read the values through the
 * getters.
 */
package com.obretor.androidcv.app.gui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.obretor.androidcv.app.model.NamedDevice.CategoryDevice;

import java.io.Serializable;
import java.util.HashMap;

public class SettingsDeviceFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private SettingsDeviceFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private SettingsDeviceFragmentArgs(HashMap argumentsMap) {
    // Copies the entries instead of keeping the Builder's map, so setters called on a Builder
    // after build do not change the instance already built.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SettingsDeviceFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SettingsDeviceFragmentArgs __result = new SettingsDeviceFragmentArgs();
    // Must come before bundle.get so that a CategoryDevice stored in the Bundle is unmarshalled
    // with this app's class loader.
    bundle.setClassLoader(SettingsDeviceFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("category_device")) {
      // Fails fast with a clear message when CategoryDevice can be neither parcelled nor
      // serialized, instead of failing at the cast below.
      if (!Parcelable.class.isAssignableFrom(CategoryDevice.class) && !Serializable.class.isAssignableFrom(CategoryDevice.class)) {
        throw new UnsupportedOperationException(CategoryDevice.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      CategoryDevice categoryDevice = (CategoryDevice) bundle.get("category_device");
      // A key that is present with a null value is rejected; only an absent key falls back to
      // CategorySpeaker.
      if (categoryDevice == null) {
        throw new IllegalArgumentException("Argument \"category_device\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("category_device", categoryDevice);
    } else {
      __result.arguments.put("category_device", CategoryDevice.CategorySpeaker);
    }
    if (bundle.containsKey("device_id")) {
      // Only a missing key gets -1; a present key of another type reads as getInt's own default of
      // 0.
      int deviceId = bundle.getInt("device_id");
      __result.arguments.put("device_id", deviceId);
    } else {
      __result.arguments.put("device_id", -1);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public CategoryDevice getCategoryDevice() {
    // Returns null only if the key was never set, as with an empty Builder; fromBundle always
    // fills it.
    return (CategoryDevice) arguments.get("category_device");
  }

  @SuppressWarnings("unchecked")
  public int getDeviceId() {
    // A missing key yields the -1 default, as fromBundle and toBundle use.
    // fromBundle always stores it; the no-argument Builder does not.
    return arguments.containsKey("device_id") ? (int) arguments.get("device_id") : -1;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("category_device")) {
      CategoryDevice categoryDevice = (CategoryDevice) arguments.get("category_device");
      if (Parcelable.class.isAssignableFrom(CategoryDevice.class) || categoryDevice == null) {
        __result.putParcelable("category_device", (Parcelable) Parcelable.class.cast(categoryDevice));
      } else if (Serializable.class.isAssignableFrom(CategoryDevice.class)) {
        __result.putSerializable("category_device", (Serializable) Serializable.class.cast(categoryDevice));
      } else {
        throw new UnsupportedOperationException(CategoryDevice.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // Uses the same defaults as fromBundle, so an instance built from an empty Builder turns
      // into a Bundle holding CategorySpeaker and -1.
      __result.putSerializable("category_device", CategoryDevice.CategorySpeaker);
    }
    if (arguments.containsKey("device_id")) {
      int deviceId = (int) arguments.get("device_id");
      __result.putInt("device_id", deviceId);
    } else {
      __result.putInt("device_id", -1);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    SettingsDeviceFragmentArgs that = (SettingsDeviceFragmentArgs) object;
    // Key presence is compared before values, so an instance without "device_id" is unequal to one
    // holding -1, even though getDeviceId returns -1 for both.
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
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Fixed fold with multiplier 31: a null category and device id 5 give 31 * (31 * 1 + 0) + 5 =
    // 966.
    result = 31 * result + (getCategoryDevice() != null ? getCategoryDevice().hashCode() : 0);
    result = 31 * result + getDeviceId();
    return result;
  }

  @Override
  public String toString() {
    return "SettingsDeviceFragmentArgs{"
        + "categoryDevice=" + getCategoryDevice()
        + ", deviceId=" + getDeviceId()
        + "}";
  }

  /**
   * Mutable form of the arguments: setters write to its own map, getters read it back, and build
   * copies the map into a new instance.
   */
  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(SettingsDeviceFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder() {
    }

    @NonNull
    public SettingsDeviceFragmentArgs build() {
      SettingsDeviceFragmentArgs result = new SettingsDeviceFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setCategoryDevice(@NonNull CategoryDevice categoryDevice) {
      if (categoryDevice == null) {
        throw new IllegalArgumentException("Argument \"category_device\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("category_device", categoryDevice);
      return this;
    }

    @NonNull
    public Builder setDeviceId(int deviceId) {
      this.arguments.put("device_id", deviceId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public CategoryDevice getCategoryDevice() {
      return (CategoryDevice) arguments.get("category_device");
    }

    @SuppressWarnings("unchecked")
    public int getDeviceId() {
      // Unboxes the stored Integer, so on a Builder made with the no-argument constructor
      // setDeviceId must be called first, or this throws NullPointerException.
      return (int) arguments.get("device_id");
    }
  }
}
