/*
 * Carries the single navigation argument of DeviceProgramControlFragment, the device program id,
 * in a raw map under the key "device_program_id". fromBundle and toBundle convert between the map
 * and a Bundle, and each puts -1 in place of an absent key. The Builder fills the same key,
 * starting from an empty map or from a copy of an existing instance. Equality, hashing and the
 * string form are all based on the id.
 */
package com.obretor.androidcv.app.gui.fragment;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class DeviceProgramControlFragmentArgs implements NavArgs {
    /**
     * Keys map to boxed Integer values, which the getters cast and unbox.
     */
    @SuppressWarnings("UnusedDeclaration")
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("UnusedDeclaration")
    private DeviceProgramControlFragmentArgs() {
    }

    @SuppressWarnings("UnusedDeclaration")
    private DeviceProgramControlFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings({"UnusedDeclaration", "UnnecessaryLocalVariable"})
    public static DeviceProgramControlFragmentArgs fromBundle(Bundle bundle) {
        DeviceProgramControlFragmentArgs __result = new DeviceProgramControlFragmentArgs();
        // The class loader is set before any value is read from the bundle.
        bundle.setClassLoader(DeviceProgramControlFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("device_program_id")) {
            int deviceProgramId;
            deviceProgramId = bundle.getInt("device_program_id");
            __result.arguments.put("device_program_id", deviceProgramId);
        } else {
            // A missing id becomes -1, so callers test for that value instead of a missing key.
            __result.arguments.put("device_program_id", -1);
        }
        return __result;
    }

    @SuppressWarnings({"UnusedDeclaration", "unchecked"})
    public int getDeviceProgramId() {
        // Unboxes the stored value. An instance from fromBundle always has it, while a
        // Builder-made instance has it only after setDeviceProgramId.
        return (int) arguments.get("device_program_id");
    }

    @SuppressWarnings({"UnusedDeclaration", "unchecked", "CheckResult"})
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Writes -1 when the key is absent, matching fromBundle, so a round trip keeps -1.
        if (arguments.containsKey("device_program_id")) {
            int deviceProgramId = (int) arguments.get("device_program_id");
            __result.putInt("device_program_id", deviceProgramId);
        } else {
            __result.putInt("device_program_id", -1);
        }
        return __result;
    }

    @Override
    @SuppressWarnings({"UnusedDeclaration", "unchecked"})
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        DeviceProgramControlFragmentArgs that = (DeviceProgramControlFragmentArgs) object;
        // Two instances differ if only one of them holds the key, before the ids are compared.
        if (arguments.containsKey("device_program_id") != that.arguments.containsKey("device_program_id")) {
            return false;
        }
        if (getDeviceProgramId() != that.getDeviceProgramId()) {
            return false;
        }
        return true;
    }

    @Override
    @SuppressWarnings({"UnusedDeclaration", "unchecked", "CheckResult"})
    public int hashCode() {
        int result = 1;
        // Starts from 1 and folds in the id once: for example, id 5 gives 31 + 5 = 36.
        result = 31 * result + (getDeviceProgramId());
        return result;
    }

    @Override
    @SuppressWarnings({"UnusedDeclaration", "unchecked"})
    public String toString() {
        return "DeviceProgramControlFragmentArgs{"
                + "deviceProgramId=" + getDeviceProgramId()
                + "}";
    }

    /**
     * Builds new args without a bundle. build copies the current map, so later setter calls do not
     * change instances already built.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static class Builder {
        @SuppressWarnings("UnusedDeclaration")
        private final HashMap arguments = new HashMap();

        @SuppressWarnings({"UnusedDeclaration", "unchecked"})
        public Builder(DeviceProgramControlFragmentArgs original) {
            // Copies the map so that edits to the builder leave the original unchanged.
            this.arguments.putAll(original.arguments);
        }

        @SuppressWarnings({"UnusedDeclaration", "unchecked"})
        public Builder() {
        }

        @SuppressWarnings({"UnusedDeclaration", "unchecked"})
        public DeviceProgramControlFragmentArgs build() {
            DeviceProgramControlFragmentArgs result = new DeviceProgramControlFragmentArgs(arguments);
            return result;
        }

        @SuppressWarnings({"UnusedDeclaration", "unchecked"})
        public Builder setDeviceProgramId(int deviceProgramId) {
            this.arguments.put("device_program_id", deviceProgramId);
            return this;
        }

        @SuppressWarnings({"UnusedDeclaration", "unchecked"})
        public int getDeviceProgramId() {
            return (int) arguments.get("device_program_id");
        }
    }
}
