/*
 * Carries twelve navigation arguments for a device settings screen in a HashMap keyed by their
 * bundle names, with typed getters reading from it. fromBundle reads each key from a Bundle. It
 * fills a fixed default when a key is absent and throws when a string or the category is present
 * but null, so an instance it returns holds every key. toBundle writes the map back and again
 * substitutes the same defaults for missing keys, so the two methods form a round trip. The nested
 * Builder assembles the same map through null-checked setters and copies it into a new instance on
 * build. equals, hashCode and toString read every value through the getters.
 */
package com.obretor.androidcv.app.gui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.obretor.androidcv.app.model.NamedDevice;

import java.io.Serializable;
import java.util.HashMap;

public class SettingsStreamDeviceFragmentArgs implements NavArgs {
  /**
   * Map from bundle key to boxed value; numeric and flag arguments are stored as Integer and
   * Boolean, so the primitive getters unbox on read and throw NullPointerException for a key that
   * was never stored.
   */
  private final HashMap arguments = new HashMap();

  private SettingsStreamDeviceFragmentArgs() {
  }

  /**
   * Copies the entries of the given map, so later changes to a Builder's map do not reach this
   * instance; the value objects themselves are shared.
   */
  private SettingsStreamDeviceFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SettingsStreamDeviceFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SettingsStreamDeviceFragmentArgs __result = new SettingsStreamDeviceFragmentArgs();
    // Sets the class loader before any read so that Parcelable or Serializable values such as the
    // category can be unmarshalled with the app's classes.
    bundle.setClassLoader(SettingsStreamDeviceFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("category_device")) {
      // The test is made on the declared class, not on the value, so for a given CategoryDevice
      // type it always takes the same branch; only a type that is neither Parcelable nor
      // Serializable reaches the UnsupportedOperationException.
      if (Parcelable.class.isAssignableFrom(NamedDevice.CategoryDevice.class) || Serializable.class.isAssignableFrom(NamedDevice.CategoryDevice.class)) {
        // Bundle.get returns the stored object whether it was written with putParcelable or
        // putSerializable, which covers both forms toBundle can write.
        NamedDevice.CategoryDevice categoryDevice = (NamedDevice.CategoryDevice) bundle.get("category_device");
        if (categoryDevice == null) {
          throw new IllegalArgumentException("Argument \"category_device\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("category_device", categoryDevice);
      } else {
        throw new UnsupportedOperationException(NamedDevice.CategoryDevice.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // An absent key gets CategoryUnknown, while a key that is present with a null value throws
      // above, so absence and null are handled differently.
      __result.arguments.put("category_device", NamedDevice.CategoryDevice.CategoryUnknown);
    }
    if (bundle.containsKey("device_id")) {
      int deviceId;
      // Bundle.getInt returns 0 when the stored value is not an int, so a mistyped entry reads as
      // 0 rather than failing; the other integer keys behave the same way.
      deviceId = bundle.getInt("device_id");
      __result.arguments.put("device_id", deviceId);
    } else {
      // An absent device id defaults to -1, unlike the 0 used for the other integer arguments.
      __result.arguments.put("device_id", -1);
    }
    if (bundle.containsKey("product_code")) {
      int productCode;
      productCode = bundle.getInt("product_code");
      __result.arguments.put("product_code", productCode);
    } else {
      __result.arguments.put("product_code", 0);
    }
    if (bundle.containsKey("name")) {
      String name;
      name = bundle.getString("name");
      if (name == null) {
        throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("name", name);
    } else {
      // Absent string arguments default to a single space rather than an empty string; every
      // string key below and in toBundle uses the same default.
      __result.arguments.put("name", " ");
    }
    if (bundle.containsKey("hostname")) {
      String hostname;
      hostname = bundle.getString("hostname");
      if (hostname == null) {
        throw new IllegalArgumentException("Argument \"hostname\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("hostname", hostname);
    } else {
      __result.arguments.put("hostname", " ");
    }
    if (bundle.containsKey("port")) {
      int port;
      port = bundle.getInt("port");
      __result.arguments.put("port", port);
    } else {
      __result.arguments.put("port", 0);
    }
    if (bundle.containsKey("loopback_hostname")) {
      String loopbackHostname;
      loopbackHostname = bundle.getString("loopback_hostname");
      if (loopbackHostname == null) {
        throw new IllegalArgumentException("Argument \"loopback_hostname\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("loopback_hostname", loopbackHostname);
    } else {
      __result.arguments.put("loopback_hostname", " ");
    }
    if (bundle.containsKey("loopback_port")) {
      int loopbackPort;
      loopbackPort = bundle.getInt("loopback_port");
      __result.arguments.put("loopback_port", loopbackPort);
    } else {
      __result.arguments.put("loopback_port", 0);
    }
    if (bundle.containsKey("username")) {
      String username;
      username = bundle.getString("username");
      if (username == null) {
        throw new IllegalArgumentException("Argument \"username\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("username", username);
    } else {
      __result.arguments.put("username", " ");
    }
    if (bundle.containsKey("password")) {
      String password;
      password = bundle.getString("password");
      if (password == null) {
        throw new IllegalArgumentException("Argument \"password\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("password", password);
    } else {
      __result.arguments.put("password", " ");
    }
    if (bundle.containsKey("notifications")) {
      boolean notifications;
      notifications = bundle.getBoolean("notifications");
      __result.arguments.put("notifications", notifications);
    } else {
      __result.arguments.put("notifications", false);
    }
    if (bundle.containsKey("properties")) {
      String properties;
      properties = bundle.getString("properties");
      if (properties == null) {
        throw new IllegalArgumentException("Argument \"properties\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("properties", properties);
    } else {
      __result.arguments.put("properties", " ");
    }
    // At this point all twelve keys are present, so no getter on the returned instance unboxes a
    // null.
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public NamedDevice.CategoryDevice getCategoryDevice() {
    // Returns whatever the map holds; for an instance built by a Builder on which
    // setCategoryDevice was never called, this is null.
    return (NamedDevice.CategoryDevice) arguments.get("category_device");
  }

  @SuppressWarnings("unchecked")
  public int getDeviceId() {
    // Unboxes the stored Integer and throws NullPointerException if device_id was never put, which
    // can only happen for a Builder-built instance; the other int and boolean getters follow the
    // same rule.
    return (int) arguments.get("device_id");
  }

  @SuppressWarnings("unchecked")
  public int getProductCode() {
    return (int) arguments.get("product_code");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getName() {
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

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    // Builds a new Bundle on each call and writes every key, using fromBundle's defaults for keys
    // missing from the map, so passing the result to fromBundle gives back the same values.
    Bundle __result = new Bundle();
    if (arguments.containsKey("category_device")) {
      NamedDevice.CategoryDevice categoryDevice = (NamedDevice.CategoryDevice) arguments.get("category_device");
      // A null value skips the Parcelable test, because Class.cast accepts null; otherwise
      // Parcelable types are written as parcelables and only non-Parcelable Serializable types as
      // serializables.
      if (Parcelable.class.isAssignableFrom(NamedDevice.CategoryDevice.class) || categoryDevice == null) {
        __result.putParcelable("category_device", Parcelable.class.cast(categoryDevice));
      } else if (Serializable.class.isAssignableFrom(NamedDevice.CategoryDevice.class)) {
        __result.putSerializable("category_device", Serializable.class.cast(categoryDevice));
      } else {
        throw new UnsupportedOperationException(NamedDevice.CategoryDevice.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // A missing category is always written through putSerializable, whichever branch a present
      // value would take; fromBundle reads either form through Bundle.get.
      __result.putSerializable("category_device", NamedDevice.CategoryDevice.CategoryUnknown);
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

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    // For each key in getter order, presence in the two maps must match and then the values must
    // match; the first difference returns false.
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    SettingsStreamDeviceFragmentArgs that = (SettingsStreamDeviceFragmentArgs) object;
    if (arguments.containsKey("category_device") != that.arguments.containsKey("category_device")) {
      return false;
    }
    // Null-safe comparison: the values are equal when both are null, and otherwise the result
    // comes from equals on this instance's value.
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
    return true;
  }

  @Override
  public int hashCode() {
    // Folds the twelve values in getter order with the multiply-by-31 scheme, using 0 for a null
    // object and 1 or 0 for the flag. Starting from 1, a category hash c followed by a device id
    // of -1 gives 31 * (31 + c) - 1 after two steps.
    int result = 1;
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
    result = 31 * result + (getNotifications() ? 1 : 0);
    result = 31 * result + (getProperties() != null ? getProperties().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Reads every value through the getters, so it needs the same keys to be present as they do;
    // the password is included in the text.
    return "SettingsStreamDeviceFragmentArgs{"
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

  /**
   * Holds a mutable map that build copies into a new instance, so a Builder can be changed and
   * built again without affecting instances it already produced.
   */
  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Starts with no keys at all, so any argument not set before build is missing from the built
     * instance: toBundle then writes its default, but that argument's primitive getter cannot read
     * it.
     */
    public Builder() {
    }

    /**
     * Seeds the map with every entry of an existing instance, so single values can be overridden
     * with the setters before building.
     */
    public Builder(SettingsStreamDeviceFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SettingsStreamDeviceFragmentArgs build() {
      SettingsStreamDeviceFragmentArgs result = new SettingsStreamDeviceFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setCategoryDevice(@NonNull NamedDevice.CategoryDevice categoryDevice) {
      // Rejects null with IllegalArgumentException because the annotation is not enforced at run
      // time; every object-typed setter does the same, while the int and boolean setters need no
      // check.
      if (categoryDevice == null) {
        throw new IllegalArgumentException("Argument \"category_device\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("category_device", categoryDevice);
      // Returns the same Builder so setters can be chained.
      return this;
    }

    @NonNull
    public Builder setDeviceId(int deviceId) {
      // Stored as a boxed Integer; any int is accepted, including negative values, with no range
      // check; the other int setters do the same.
      this.arguments.put("device_id", deviceId);
      return this;
    }

    @NonNull
    public Builder setProductCode(int productCode) {
      this.arguments.put("product_code", productCode);
      return this;
    }

    @NonNull
    public Builder setName(@NonNull String name) {
      if (name == null) {
        throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("name", name);
      return this;
    }

    @NonNull
    public Builder setHostname(@NonNull String hostname) {
      if (hostname == null) {
        throw new IllegalArgumentException("Argument \"hostname\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("hostname", hostname);
      return this;
    }

    @NonNull
    public Builder setPort(int port) {
      this.arguments.put("port", port);
      return this;
    }

    @NonNull
    public Builder setLoopbackHostname(@NonNull String loopbackHostname) {
      if (loopbackHostname == null) {
        throw new IllegalArgumentException("Argument \"loopback_hostname\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("loopback_hostname", loopbackHostname);
      return this;
    }

    @NonNull
    public Builder setLoopbackPort(int loopbackPort) {
      this.arguments.put("loopback_port", loopbackPort);
      return this;
    }

    @NonNull
    public Builder setUsername(@NonNull String username) {
      if (username == null) {
        throw new IllegalArgumentException("Argument \"username\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("username", username);
      return this;
    }

    @NonNull
    public Builder setPassword(@NonNull String password) {
      if (password == null) {
        throw new IllegalArgumentException("Argument \"password\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("password", password);
      return this;
    }

    @NonNull
    public Builder setNotifications(boolean notifications) {
      this.arguments.put("notifications", notifications);
      return this;
    }

    @NonNull
    public Builder setProperties(@NonNull String properties) {
      if (properties == null) {
        throw new IllegalArgumentException("Argument \"properties\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("properties", properties);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public NamedDevice.CategoryDevice getCategoryDevice() {
      // The Builder getters read the map while it is still being filled and follow the instance
      // getters' rules: null for an unset object key, and NullPointerException for an unset int or
      // boolean key.
      return (NamedDevice.CategoryDevice) arguments.get("category_device");
    }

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
  }
}
