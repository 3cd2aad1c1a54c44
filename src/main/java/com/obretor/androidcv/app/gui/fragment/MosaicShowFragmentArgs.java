/*
 * Holds the single "mosaic_id" navigation argument in a map. fromBundle reads it from a Bundle and
 * toBundle writes it back, and both use -1 when the key is absent. Builder creates instances,
 * either starting empty or copying an existing one.
 */
package com.obretor.androidcv.app.gui.fragment;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class MosaicShowFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();
  private MosaicShowFragmentArgs() {
  }

  private MosaicShowFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static MosaicShowFragmentArgs fromBundle(Bundle bundle) {
    MosaicShowFragmentArgs __result = new MosaicShowFragmentArgs();
    bundle.setClassLoader(MosaicShowFragmentArgs.class.getClassLoader());
    // An absent key becomes -1, so readers such as MosaicShowFragment always get a value.
    if (bundle.containsKey("mosaic_id")) {
      int mosaicId = bundle.getInt("mosaic_id");
      __result.arguments.put("mosaic_id", mosaicId);
    } else {
      __result.arguments.put("mosaic_id", -1);
    }
    return __result;
  }

  public int getMosaicId() {
    // Unboxing needs the key to be present: it always is after fromBundle, but a Builder must call
    // setMosaicId before build.
    return (int) arguments.get("mosaic_id");
  }

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("mosaic_id")) {
      int mosaicId = (int) arguments.get("mosaic_id");
      __result.putInt("mosaic_id", mosaicId);
    } else {
      __result.putInt("mosaic_id", -1);
    }
    return __result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    MosaicShowFragmentArgs that = (MosaicShowFragmentArgs) object;
    // Presence is compared before the value, so a missing key never equals a stored -1.
    if (arguments.containsKey("mosaic_id") != that.arguments.containsKey("mosaic_id")) {
      return false;
    }
    if (getMosaicId() != that.getMosaicId()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Only the id contributes, which matches equals.
    result = 31 * result + getMosaicId();
    return result;
  }

  @Override
  public String toString() {
    return "MosaicShowFragmentArgs{"
        + "mosaicId=" + getMosaicId()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * The copy is taken once, so later setMosaicId calls do not change the original.
     */
    public Builder(MosaicShowFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder() {
    }

    public MosaicShowFragmentArgs build() {
      MosaicShowFragmentArgs result = new MosaicShowFragmentArgs(arguments);
      return result;
    }

    public Builder setMosaicId(int mosaicId) {
      this.arguments.put("mosaic_id", mosaicId);
      return this;
    }

    public int getMosaicId() {
      return (int) arguments.get("mosaic_id");
    }
  }
}
