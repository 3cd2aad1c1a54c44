/*
 * Holds the selector fragment's two integer navigation arguments, device_id and mosaic_id, in a
 * map keyed by bundle key. fromBundle reads a Bundle and stores -1 for any missing key, so both
 * getters find a value on instances made that way. toBundle writes the values back with the same
 * -1 default. Builder collects values and builds an instance from a copy of its map. equals,
 * hashCode and toString are based on the two values.
 */
package com.obretor.androidcv.app.gui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

@SuppressWarnings("all")
public class MediaItemSelectorFragmentArgs implements NavArgs {
  /**
   * Keys are the bundle key strings and values are boxed Integers; the getters unbox them with an
   * int cast.
   */
  private final HashMap arguments = new HashMap();

  private MediaItemSelectorFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private MediaItemSelectorFragmentArgs(HashMap argumentsMap) {
    // putAll copies the entries, so later changes to the Builder's map do not alter an instance
    // already built.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static MediaItemSelectorFragmentArgs fromBundle(@NonNull Bundle bundle) {
    MediaItemSelectorFragmentArgs __result = new MediaItemSelectorFragmentArgs();
    // The class loader is set on the bundle before any value is read from it.
    bundle.setClassLoader(MediaItemSelectorFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("device_id")) {
      int deviceId;
      deviceId = bundle.getInt("device_id");
      __result.arguments.put("device_id", deviceId);
    } else {
      // A missing key becomes -1, which the fragment treats as not given. For a bundle holding
      // only mosaic_id 5, the result has deviceId -1 and mosaicId 5, and the fragment takes the
      // mosaic path.
      __result.arguments.put("device_id", -1);
    }
    if (bundle.containsKey("mosaic_id")) {
      int mosaicId;
      mosaicId = bundle.getInt("mosaic_id");
      __result.arguments.put("mosaic_id", mosaicId);
    } else {
      __result.arguments.put("mosaic_id", -1);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public int getDeviceId() {
    return (int) arguments.get("device_id");
  }

  @SuppressWarnings("unchecked")
  public int getMosaicId() {
    return (int) arguments.get("mosaic_id");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Absent keys are written as -1, so a fromBundle then toBundle round trip always yields a
    // bundle with both keys present.
    if (arguments.containsKey("device_id")) {
      int deviceId = (int) arguments.get("device_id");
      __result.putInt("device_id", deviceId);
    } else {
      __result.putInt("device_id", -1);
    }
    if (arguments.containsKey("mosaic_id")) {
      int mosaicId = (int) arguments.get("mosaic_id");
      __result.putInt("mosaic_id", mosaicId);
    } else {
      __result.putInt("mosaic_id", -1);
    }
    return __result;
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
    MediaItemSelectorFragmentArgs that = (MediaItemSelectorFragmentArgs) object;
    // Key presence is compared before values, so two instances are equal only if they hold the
    // same keys and the same ints.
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
    return true;
  }

  @Override
  @SuppressWarnings("all")
  public int hashCode() {
    int result = 1;
    // Combines the two ids with the usual multiply-by-31 scheme. For deviceId 3 and mosaicId -1:
    // 31*1+3 = 34, then 31*34-1 = 1053.
    result = 31 * result + getDeviceId();
    result = 31 * result + getMosaicId();
    return result;
  }

  @Override
  public String toString() {
    return "MediaItemSelectorFragmentArgs{"
        + "deviceId=" + getDeviceId()
        + ", mosaicId=" + getMosaicId()
        + "}";
  }

  /**
   * Builds an instance by setting values one at a time; keys that are never set stay absent from
   * the map.
   */
  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    @SuppressWarnings("unchecked")
    public Builder(MediaItemSelectorFragmentArgs original) {
      // Starts from a copy of the original's entries, so edits made through the builder leave the
      // original unchanged.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public MediaItemSelectorFragmentArgs build() {
      MediaItemSelectorFragmentArgs result = new MediaItemSelectorFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setDeviceId(int deviceId) {
      // Returns this, so the setters can be chained before build.
      this.arguments.put("device_id", deviceId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setMosaicId(int mosaicId) {
      this.arguments.put("mosaic_id", mosaicId);
      return this;
    }

    @SuppressWarnings("unchecked")
    public int getDeviceId() {
      return (int) arguments.get("device_id");
    }

    @SuppressWarnings("unchecked")
    public int getMosaicId() {
      return (int) arguments.get("mosaic_id");
    }
  }
}
