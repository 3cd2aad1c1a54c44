/*
 * Carries two integer navigation arguments, a device id and a device stream id, between an Android
 * Bundle and typed getters. fromBundle reads each key and stores -1 when it is absent, so a parsed
 * instance always holds both values. toBundle writes both keys back, again falling back to -1. The
 * nested Builder fills or copies the same string-keyed map, and build hands that map to the
 * private copying constructor. equals, hashCode and toString all work from the two stored ints.
 */
package com.obretor.androidcv.app.gui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SpeakerControlFragmentArgs implements NavArgs {
    /**
     * Raw map from the keys "device_id" and "device_stream_id" to boxed Integers; fromBundle
     * always fills both keys, while a Builder holds only the keys its setters were called for.
     */
    private final HashMap arguments = new HashMap();

    private SpeakerControlFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    private SpeakerControlFragmentArgs(HashMap argumments) {
        // Copies the entries, so the new instance does not share the builder's map.
        this.arguments.putAll(argumments);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static SpeakerControlFragmentArgs fromBundle(@NonNull Bundle bundle) {
        SpeakerControlFragmentArgs __result = new SpeakerControlFragmentArgs();
        bundle.setClassLoader(SpeakerControlFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("device_id")) {
            int deviceId;
            deviceId = bundle.getInt("device_id");
            __result.arguments.put("device_id", deviceId);
        } else {
            // An absent key defaults to -1, so getDeviceId on a parsed instance never unboxes a
            // missing value.
            __result.arguments.put("device_id", -1);
        }
        if (bundle.containsKey("device_stream_id")) {
            int deviceStreamId;
            deviceStreamId = bundle.getInt("device_stream_id");
            __result.arguments.put("device_stream_id", deviceStreamId);
        } else {
            __result.arguments.put("device_stream_id", -1);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public int getDeviceId() {
        // Unboxing a missing value throws NullPointerException; this can only happen on a
        // Builder-built instance whose setDeviceId was never called.
        return (int) arguments.get("device_id");
    }

    @SuppressWarnings("unchecked")
    public int getDeviceStreamId() {
        return (int) arguments.get("device_stream_id");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // The containsKey checks matter only for Builder-built instances; a missing key is written
        // as -1, as in fromBundle.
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

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        SpeakerControlFragmentArgs that = (SpeakerControlFragmentArgs) object;
        // Two instances are equal only when both hold the same keys and the same values for each
        // key.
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
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Example: device id 3 and stream id 7 give 31*1+3 = 34, then 34*31+7 = 1061.
        result = 31 * result + getDeviceId();
        result = 31 * result + getDeviceStreamId();
        return result;
    }

    @Override
    public String toString() {
        return "SpeakerControlFragmentArgs{"
                + "deviceId=" + getDeviceId()
                + ", deviceStreamId=" + getDeviceStreamId()
                + "}";
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        public Builder(SpeakerControlFragmentArgs original) {
            // Copies the original's entries, so later setter calls change only this builder and
            // never the original instance.
            this.arguments.putAll(original.arguments);
        }

        public Builder() {
        }

        @NonNull
        public SpeakerControlFragmentArgs build() {
            // The constructor copies the map, so setting values after build does not alter an
            // instance already built.
            SpeakerControlFragmentArgs result = new SpeakerControlFragmentArgs(arguments);
            return result;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public Builder setDeviceId(int deviceId) {
            this.arguments.put("device_id", deviceId);
            return this;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public Builder setDeviceStreamId(int deviceStreamId) {
            this.arguments.put("device_stream_id", deviceStreamId);
            return this;
        }

        @SuppressWarnings("unchecked")
        public int getDeviceId() {
            return (int) arguments.get("device_id");
        }

        @SuppressWarnings("unchecked")
        public int getDeviceStreamId() {
            return (int) arguments.get("device_stream_id");
        }
    }
}
