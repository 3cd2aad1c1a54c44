/*
 * Holds the device stream id argument of IOPortControlFragment in a raw map under the key
 * "device_stream_id". fromBundle reads it from a Bundle and toBundle writes it back, and each puts
 * -1 in place of a missing id. The Builder sets the same key, starting from an empty map or from a
 * copy of an existing instance. equals, hashCode and toString are based on this id.
 */
package com.obretor.androidcv.app.gui.fragment;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class IOPortControlFragmentArgs implements NavArgs {
    /**
     * Values are boxed Integers, which each reader casts and unboxes.
     */
    @SuppressWarnings("UnusedDeclaration")
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("UnusedDeclaration")
    private IOPortControlFragmentArgs() {
    }

    @SuppressWarnings("UnusedDeclaration")
    private IOPortControlFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings({"UnusedDeclaration", "UnnecessaryLocalVariable"})
    public static IOPortControlFragmentArgs fromBundle(Bundle bundle) {
        IOPortControlFragmentArgs __result = new IOPortControlFragmentArgs();
        // The class loader is set before reading from the bundle.
        bundle.setClassLoader(IOPortControlFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("device_stream_id")) {
            int deviceStreamId;
            deviceStreamId = bundle.getInt("device_stream_id");
            __result.arguments.put("device_stream_id", deviceStreamId);
        } else {
            // This default applies when the caller passed no id, and IOPortControlFragment treats
            // -1 as no device.
            __result.arguments.put("device_stream_id", -1);
        }
        return __result;
    }

    @SuppressWarnings({"UnusedDeclaration", "unchecked"})
    public int getDeviceStreamId() {
        // Requires the key to be present, which fromBundle guarantees and a Builder provides only
        // after setDeviceStreamId.
        return (int) arguments.get("device_stream_id");
    }

    @SuppressWarnings({"UnusedDeclaration", "unchecked", "CheckResult"})
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("device_stream_id")) {
            int deviceStreamId = (int) arguments.get("device_stream_id");
            __result.putInt("device_stream_id", deviceStreamId);
        } else {
            // Keeps -1 for a missing key, so calling fromBundle on this bundle yields the same id.
            __result.putInt("device_stream_id", -1);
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
        IOPortControlFragmentArgs that = (IOPortControlFragmentArgs) object;
        // If one instance holds the key and the other does not, they are unequal before the ids
        // are compared.
        if (arguments.containsKey("device_stream_id") != that.arguments.containsKey("device_stream_id")) {
            return false;
        }
        if (getDeviceStreamId() != that.getDeviceStreamId()) {
            return false;
        }
        return true;
    }

    @Override
    @SuppressWarnings({"UnusedDeclaration", "unchecked", "CheckResult"})
    public int hashCode() {
        int result = 1;
        // For example, id 12 gives 31 * 1 + 12 = 43.
        result = 31 * result + (getDeviceStreamId());
        return result;
    }

    @Override
    @SuppressWarnings({"UnusedDeclaration", "unchecked"})
    public String toString() {
        return "IOPortControlFragmentArgs{"
                + "deviceStreamId=" + getDeviceStreamId()
                + "}";
    }

    /**
     * Collects the id for a new instance without a bundle.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static class Builder {
        @SuppressWarnings("UnusedDeclaration")
        private final HashMap arguments = new HashMap();

        @SuppressWarnings({"UnusedDeclaration", "unchecked"})
        public Builder(IOPortControlFragmentArgs original) {
            // Starts from a copy of an existing instance's map.
            this.arguments.putAll(original.arguments);
        }

        @SuppressWarnings({"UnusedDeclaration", "unchecked"})
        public Builder() {
        }

        @SuppressWarnings({"UnusedDeclaration", "unchecked"})
        public IOPortControlFragmentArgs build() {
            // The constructor copies the map, so further setter calls leave this result unchanged.
            IOPortControlFragmentArgs result = new IOPortControlFragmentArgs(arguments);
            return result;
        }

        @SuppressWarnings({"UnusedDeclaration", "unchecked"})
        public Builder setDeviceStreamId(int deviceStreamId) {
            this.arguments.put("device_stream_id", deviceStreamId);
            return this;
        }

        @SuppressWarnings({"UnusedDeclaration", "unchecked"})
        public int getDeviceStreamId() {
            return (int) arguments.get("device_stream_id");
        }
    }
}
