/*
 * Describes one navigation action, identified by a resource id, and the up to twelve arguments it
 * carries. The static factory returns an empty action, and callers fill it through chained setters
 * that each put one value in the action's HashMap; the String and CategoryDevice setters refuse
 * null. getArguments turns the map into a Bundle that holds every key, taking stored values as
 * they are and defaults (CategoryUnknown, -1, 0, a single space, false) for keys never set.
 * equals, hashCode and toString combine the stored arguments with the action id.
 */
package com.obretor.androidcv.app.gui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.model.NamedDevice.CategoryDevice;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Only the static factory is meant to be used; the private constructor blocks instances.
 */
public class SettingsDeviceFragmentDirections {
  private SettingsDeviceFragmentDirections() {
  }

  @NonNull
  public static ActionSettingsDeviceFragmentToSettingsStreamDeviceFragment actionSettingsDeviceFragmentToSettingsStreamDeviceFragment(
      ) {
    // Each call returns a new action with an empty map, so values set for one navigation are not
    // carried into the next.
    return new ActionSettingsDeviceFragmentToSettingsStreamDeviceFragment();
  }

  public static class ActionSettingsDeviceFragmentToSettingsStreamDeviceFragment implements NavDirections {
    /**
     * Holds only the values passed to the setters; defaults for the rest are supplied in
     * getArguments and never stored here.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionSettingsDeviceFragmentToSettingsStreamDeviceFragment() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionSettingsDeviceFragmentToSettingsStreamDeviceFragment setCategoryDevice(
        @NonNull CategoryDevice categoryDevice) {
      // Only null is refused, so any stored category is a real value that getArguments writes as
      // it is.
      if (categoryDevice == null) {
        throw new IllegalArgumentException("Argument \"category_device\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("category_device", categoryDevice);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionSettingsDeviceFragmentToSettingsStreamDeviceFragment setDeviceId(int deviceId) {
      // Any int is stored, including -1, which is also what getArguments sends when this setter is
      // never called.
      this.arguments.put("device_id", deviceId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionSettingsDeviceFragmentToSettingsStreamDeviceFragment setProductCode(
        int productCode) {
      // An unset product code is sent as 0, so a receiver cannot tell a code of 0 from no code.
      this.arguments.put("product_code", productCode);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionSettingsDeviceFragmentToSettingsStreamDeviceFragment setName(@NonNull String name) {
      // An empty string passes; only null is refused. Without this call the Bundle carries a
      // single space, not an empty string.
      if (name == null) {
        throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("name", name);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionSettingsDeviceFragmentToSettingsStreamDeviceFragment setHostname(
        @NonNull String hostname) {
      if (hostname == null) {
        // The hostname text is not checked for format; an empty or malformed value is stored and
        // sent as given.
        throw new IllegalArgumentException("Argument \"hostname\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("hostname", hostname);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionSettingsDeviceFragmentToSettingsStreamDeviceFragment setPort(int port) {
      // No range check is made: negative ports or ones above 65535 are stored and sent unchanged,
      // and an unset port is sent as 0.
      this.arguments.put("port", port);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionSettingsDeviceFragmentToSettingsStreamDeviceFragment setLoopbackHostname(
        @NonNull String loopbackHostname) {
      if (loopbackHostname == null) {
        // Follows the same null rule as hostname; an unset loopback hostname is also sent as a
        // single space.
        throw new IllegalArgumentException("Argument \"loopback_hostname\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("loopback_hostname", loopbackHostname);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionSettingsDeviceFragmentToSettingsStreamDeviceFragment setLoopbackPort(
        int loopbackPort) {
      // Stored as given, like setPort; an unset loopback port is sent as 0.
      this.arguments.put("loopback_port", loopbackPort);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionSettingsDeviceFragmentToSettingsStreamDeviceFragment setUsername(
        @NonNull String username) {
      // Follows the same rule as the other string setters: null is refused and an empty string is
      // accepted.
      if (username == null) {
        throw new IllegalArgumentException("Argument \"username\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("username", username);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionSettingsDeviceFragmentToSettingsStreamDeviceFragment setPassword(
        @NonNull String password) {
      // Stored and sent as given, like the other strings; an unset password arrives as a single
      // space.
      if (password == null) {
        throw new IllegalArgumentException("Argument \"password\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("password", password);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionSettingsDeviceFragmentToSettingsStreamDeviceFragment setNotifications(
        boolean notifications) {
      // The boolean is boxed into the map; without this call getArguments sends false.
      this.arguments.put("notifications", notifications);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionSettingsDeviceFragmentToSettingsStreamDeviceFragment setProperties(
        @NonNull String properties) {
      // The string is stored unparsed; whatever format it has is left to the receiver.
      if (properties == null) {
        throw new IllegalArgumentException("Argument \"properties\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("properties", properties);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Builds a fresh Bundle on every call and writes all twelve keys, so the receiver always
      // finds each one present, with either the stored value or a default.
      Bundle __result = new Bundle();
      if (arguments.containsKey("category_device")) {
        CategoryDevice categoryDevice = (CategoryDevice) arguments.get("category_device");
        // Parcelable is tried before Serializable. A stored value is never null, so the
        // CategoryDevice type alone picks the branch, and a type that is neither throws.
        if (Parcelable.class.isAssignableFrom(CategoryDevice.class) || categoryDevice == null) {
          __result.putParcelable("category_device", (Parcelable) Parcelable.class.cast(categoryDevice));
        } else if (Serializable.class.isAssignableFrom(CategoryDevice.class)) {
          __result.putSerializable("category_device", (Serializable) Serializable.class.cast(categoryDevice));
        } else {
          throw new UnsupportedOperationException(CategoryDevice.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        // An unset category is sent as CategoryUnknown, written as Serializable without a type
        // test.
        __result.putSerializable("category_device", CategoryDevice.CategoryUnknown);
      }
      if (arguments.containsKey("device_id")) {
        int deviceId = (int) arguments.get("device_id");
        __result.putInt("device_id", deviceId);
      } else {
        __result.putInt("device_id", -1);
      }
      if (arguments.containsKey("product_code")) {
        int productCode = (int) arguments.get("product_code");
        __result.putInt("product_code", productCode);
      } else {
        __result.putInt("product_code", 0);
      }
      if (arguments.containsKey("name")) {
        String name = (String) arguments.get("name");
        __result.putString("name", name);
      } else {
        // String defaults are a single space, so an unset name arrives as " " and isEmpty() on it
        // returns false.
        __result.putString("name", " ");
      }
      if (arguments.containsKey("hostname")) {
        String hostname = (String) arguments.get("hostname");
        __result.putString("hostname", hostname);
      } else {
        __result.putString("hostname", " ");
      }
      if (arguments.containsKey("port")) {
        int port = (int) arguments.get("port");
        __result.putInt("port", port);
      } else {
        __result.putInt("port", 0);
      }
      if (arguments.containsKey("loopback_hostname")) {
        String loopbackHostname = (String) arguments.get("loopback_hostname");
        __result.putString("loopback_hostname", loopbackHostname);
      } else {
        __result.putString("loopback_hostname", " ");
      }
      if (arguments.containsKey("loopback_port")) {
        int loopbackPort = (int) arguments.get("loopback_port");
        __result.putInt("loopback_port", loopbackPort);
      } else {
        __result.putInt("loopback_port", 0);
      }
      if (arguments.containsKey("username")) {
        String username = (String) arguments.get("username");
        __result.putString("username", username);
      } else {
        __result.putString("username", " ");
      }
      if (arguments.containsKey("password")) {
        String password = (String) arguments.get("password");
        __result.putString("password", password);
      } else {
        __result.putString("password", " ");
      }
      if (arguments.containsKey("notifications")) {
        // Unboxes the stored Boolean; false is sent instead when notifications were never set.
        boolean notifications = (boolean) arguments.get("notifications");
        __result.putBoolean("notifications", notifications);
      } else {
        __result.putBoolean("notifications", false);
      }
      if (arguments.containsKey("properties")) {
        String properties = (String) arguments.get("properties");
        __result.putString("properties", properties);
      } else {
        __result.putString("properties", " ");
      }
      return __result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getActionId() {
      // The navigation-graph resource id of this action; navigating with these directions uses it
      // to find the target.
      return R.id.action_settingsDeviceFragment_to_settingsStreamDeviceFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public CategoryDevice getCategoryDevice() {
      // Returns null until setCategoryDevice is called, even though getArguments would send
      // CategoryUnknown for that key.
      return (CategoryDevice) arguments.get("category_device");
    }

    /**
     * This getter and the other int and boolean getters unbox the stored value, so each needs its
     * setter called first or it throws NullPointerException.
     */
    @SuppressWarnings("unchecked")
    public int getDeviceId() {
      return (int) arguments.get("device_id");
    }

    @SuppressWarnings("unchecked")
    public int getProductCode() {
      return (int) arguments.get("product_code");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getName() {
      // Returns null until setName is called; the single-space default exists only in the Bundle.
      return (String) arguments.get("name");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getHostname() {
      return (String) arguments.get("hostname");
    }

    @SuppressWarnings("unchecked")
    public int getPort() {
      return (int) arguments.get("port");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getLoopbackHostname() {
      return (String) arguments.get("loopback_hostname");
    }

    @SuppressWarnings("unchecked")
    public int getLoopbackPort() {
      return (int) arguments.get("loopback_port");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getUsername() {
      return (String) arguments.get("username");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getPassword() {
      return (String) arguments.get("password");
    }

    @SuppressWarnings("unchecked")
    public boolean getNotifications() {
      return (boolean) arguments.get("notifications");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getProperties() {
      return (String) arguments.get("properties");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionSettingsDeviceFragmentToSettingsStreamDeviceFragment that = (ActionSettingsDeviceFragmentToSettingsStreamDeviceFragment) object;
      // Key presence is compared before each value, so an action with device id set to -1 is
      // unequal to one with it unset, though both produce the same Bundle.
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
      if (arguments.containsKey("product_code") != that.arguments.containsKey("product_code")) {
        return false;
      }
      if (getProductCode() != that.getProductCode()) {
        return false;
      }
      if (arguments.containsKey("name") != that.arguments.containsKey("name")) {
        return false;
      }
      // Strings are compared with equals, so two separately built names with the same characters
      // match.
      if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) {
        return false;
      }
      if (arguments.containsKey("hostname") != that.arguments.containsKey("hostname")) {
        return false;
      }
      if (getHostname() != null ? !getHostname().equals(that.getHostname()) : that.getHostname() != null) {
        return false;
      }
      if (arguments.containsKey("port") != that.arguments.containsKey("port")) {
        return false;
      }
      if (getPort() != that.getPort()) {
        return false;
      }
      if (arguments.containsKey("loopback_hostname") != that.arguments.containsKey("loopback_hostname")) {
        return false;
      }
      if (getLoopbackHostname() != null ? !getLoopbackHostname().equals(that.getLoopbackHostname()) : that.getLoopbackHostname() != null) {
        return false;
      }
      if (arguments.containsKey("loopback_port") != that.arguments.containsKey("loopback_port")) {
        return false;
      }
      if (getLoopbackPort() != that.getLoopbackPort()) {
        return false;
      }
      if (arguments.containsKey("username") != that.arguments.containsKey("username")) {
        return false;
      }
      if (getUsername() != null ? !getUsername().equals(that.getUsername()) : that.getUsername() != null) {
        return false;
      }
      if (arguments.containsKey("password") != that.arguments.containsKey("password")) {
        return false;
      }
      if (getPassword() != null ? !getPassword().equals(that.getPassword()) : that.getPassword() != null) {
        return false;
      }
      if (arguments.containsKey("notifications") != that.arguments.containsKey("notifications")) {
        return false;
      }
      if (getNotifications() != that.getNotifications()) {
        return false;
      }
      if (arguments.containsKey("properties") != that.arguments.containsKey("properties")) {
        return false;
      }
      if (getProperties() != null ? !getProperties().equals(that.getProperties()) : that.getProperties() != null) {
        return false;
      }
      // getActionId returns the same resource id for every instance, so this check never changes
      // the result once the argument checks pass.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Folds the twelve values and then the action id with multiplier 31, in the same order that
      // equals checks them; key presence is not hashed.
      result = 31 * result + (getCategoryDevice() != null ? getCategoryDevice().hashCode() : 0);
      result = 31 * result + getDeviceId();
      result = 31 * result + getProductCode();
      result = 31 * result + (getName() != null ? getName().hashCode() : 0);
      result = 31 * result + (getHostname() != null ? getHostname().hashCode() : 0);
      result = 31 * result + getPort();
      result = 31 * result + (getLoopbackHostname() != null ? getLoopbackHostname().hashCode() : 0);
      result = 31 * result + getLoopbackPort();
      result = 31 * result + (getUsername() != null ? getUsername().hashCode() : 0);
      result = 31 * result + (getPassword() != null ? getPassword().hashCode() : 0);
      // A boolean adds 1 or 0, and two more folds follow, so flipping notifications shifts the
      // final hash by 31 * 31 = 961.
      result = 31 * result + (getNotifications() ? 1 : 0);
      result = 31 * result + (getProperties() != null ? getProperties().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Builds the text through the getters, so like them it needs the int and boolean values to
      // be set.
      return "ActionSettingsDeviceFragmentToSettingsStreamDeviceFragment(actionId=" + getActionId() + "){"
          + "categoryDevice=" + getCategoryDevice()
          + ", deviceId=" + getDeviceId()
          + ", productCode=" + getProductCode()
          + ", name=" + getName()
          + ", hostname=" + getHostname()
          + ", port=" + getPort()
          + ", loopbackHostname=" + getLoopbackHostname()
          + ", loopbackPort=" + getLoopbackPort()
          + ", username=" + getUsername()
          + ", password=" + getPassword()
          + ", notifications=" + getNotifications()
          + ", properties=" + getProperties()
          + "}";
    }
  }
}
