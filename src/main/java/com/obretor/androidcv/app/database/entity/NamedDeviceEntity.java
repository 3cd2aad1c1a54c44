package com.obretor.androidcv.app.database.entity;

import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.obretor.androidcv.app.model.NamedDevice;
import com.obretor.toolkit.core.http.HttpRequest;
import com.obretor.toolkit.core.http.HttpResponse;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.protocol.IAccessProtocol;
import com.obretor.toolkit.core.url.URL;
import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceChannel;
import com.obretor.toolkit.device.DeviceChannelList;
import com.obretor.toolkit.device.DeviceContext;
import com.obretor.toolkit.device.DeviceProgramList;
import com.obretor.toolkit.device.DeviceProperties;
import com.obretor.toolkit.device.DevicePropertiesLoadOptions;
import com.obretor.toolkit.device.Products;

/**
 * Mapping description between a database item stored with Room Persistence Library
 * and a NamedDevice object.
 */
public class NamedDeviceEntity implements NamedDevice {
    @PrimaryKey
    private int id;

    private String name;
    /**
     * Starts at -1 until a rank is assigned.
     */
    private int rank = -1;
    private CategoryDevice categoryDevice;
    private int productCode;
    private boolean notifications;
    private String accessHostname;
    private int  accessPort;
    private String accessHostnameLoopback;
    private int  accessPortLoopback;
    private String accessUsername;
    private String accessPassword;
    /**
     * This may be null. getDeviceProperties() hides that by returning an empty instance.
     */
    private DeviceProperties deviceProperties;

    /**
     * The live device is not persisted. It stays null until setDevice is called, and the
     * delegating methods then return null, false or -1.
     */
    @Ignore
    private Device m_device = null;

    @Override
    public DeviceContext createDeviceContext() {
        return m_device != null ? m_device.createDeviceContext() : null;
    }

    /**
     * Get the device id.
     * @return Device id.
     */
    @Override
    public int getId() {
        return id;
    }

    /**
     * Set the device id.
     * @param id Device id.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Get the device name.
     * @return Device name.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Set the device name.
     * @param name device name.
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public CategoryDevice getCategoryDevice() {
        return categoryDevice;
    }

    public void setCategoryDevice(CategoryDevice categoryDevice) {
        this.categoryDevice = categoryDevice;
    }

    @Override
    public boolean isVideoDevice() {
        // Only these four categories count as video devices. Every other category, including
        // speakers, returns false.
        switch (categoryDevice) {
            case CategoryServer:
            case CategoryCamera:
            case CategoryVideoEncoder:
            case CategoryStream:
                return true;
            default:
                return false;
        }
    }

    /**
     * Associate a device context with this named device.
     * @param device Device context to be associated.
     * @param updateParameters Update parameters of current named device
     *                         with parameters from specified device.
     */
    public void setDevice(Device device, boolean updateParameters) {
        // The entity keeps the object returned by clone(), not the instance passed in.
        if (device != null) {
            m_device = device.clone();
            // The flag picks the direction. With true, the stored access fields are overwritten
            // from the device. With false, the device is configured from the stored fields.
            if (updateParameters) {
                // Update parameters information from device
                updateParamsFromDevice();
            } else {
                // Update device information from parameters
                updateDeviceFromParams();
            }
        } else {
            // Passing null only detaches the device. The stored access fields and properties are
            // left unchanged.
            m_device = null;
        }
    }

    @Override
    public URL getDeviceBaseUrl(boolean networkLoopback) {
        // The URL stays empty when no device is attached or it has no access interface.
        URL deviceUrl = new URL();

        if (getDevice() != null && getDevice().hasAccessInterface()) {
            // Define base path of device (without any params path)
            String scheme;
            // The loopback flag selects the loopback protocol, host and port together. The user
            // and password are the same either way.
            if (networkLoopback) {
                scheme = IAccessProtocol.toString(getDevice().getAccessLoopbackProtocol());
            } else {
                scheme = IAccessProtocol.toString(getDevice().getAccessProtocol());
            }
            deviceUrl.setScheme(scheme);
            deviceUrl.setUser(getDevice().getAuthenticationUser());
            deviceUrl.setPassword(getDevice().getAuthenticationPassword());
            if (networkLoopback) {
                deviceUrl.setHost(getDevice().getAccessLoopbackHostName());
                deviceUrl.setPort(getDevice().getAccessLoopbackPort());
            } else {
                deviceUrl.setHost(getDevice().getAccessHostName());
                deviceUrl.setPort(getDevice().getAccessPort());
            }
        }

        return deviceUrl;
    }

    @Override
    public Device getDevice() {
        return m_device;
    }

    /**
     * The product type is derived from the stored product code, not from the attached device.
     */
    public int getProductType() { return Products.GET_PRODUCT_TYPE(productCode); }

    @Override
    public int getProductCode() {
        return productCode;
    }

    public void setProductCode(int productCode) {
        this.productCode = productCode;
    }

    public void setNotifications(boolean notifications) {
        this.notifications = notifications;
    }

    @Override
    public boolean getNotifications() {
        return notifications;
    }

    public String getAccessHostname() {
        return accessHostname;
    }

    public void setAccessHostname(String accessHostname) {
        this.accessHostname = accessHostname;
    }

    public int getAccessPort() {
        return accessPort;
    }

    public void setAccessPort(int accessPort) {
        this.accessPort = accessPort;
    }

    public String getAccessHostnameLoopback() {
        return accessHostnameLoopback;
    }

    public void setAccessHostnameLoopback(String accessHostnameLoopback) {
        this.accessHostnameLoopback = accessHostnameLoopback;
    }

    public int getAccessPortLoopback() {
        return accessPortLoopback;
    }

    public void setAccessPortLoopback(int accessPortLoopback) {
        this.accessPortLoopback = accessPortLoopback;
    }

    public String getAccessUsername() {
        return accessUsername;
    }

    public void setAccessUsername(String accessUsername) {
        this.accessUsername = accessUsername;
    }

    public String getAccessPassword() {
        return accessPassword;
    }

    public void setAccessPassword(String accessPassword) {
        this.accessPassword = accessPassword;
    }

    /**
     * Get all device channels.
     * @return Device channel list.
     */
    @Override
    public DeviceChannelList getDeviceChannels() {
        return m_device != null ? m_device.getChannels() : null;
    }

    /**
     * Get all device programs.
     * @return Device programs list.
     */
    public DeviceProgramList getDevicePrograms() {
        return m_device != null ? m_device.getPrograms() : null;
    }

    /**
     * Check if this device is a speaker device.
     * @return TRUE if this device is a speaker.
     */
    @Override
    public boolean isSpeakerDevice() {
        // The speaker category is enough on its own. Any other device needs an audio channel that
        // reports output capacity.
        if (categoryDevice == CategoryDevice.CategorySpeaker) {
            return true;
        }

        if (m_device != null && m_device.hasAudioInterface()) {
            // Check if the device has audio channels with output
            // audio capability.
            DeviceChannelList channels = getDeviceChannels();
            if (channels != null) {
                // One context is reused for all channels. Its channel id is reset before each
                // capacity check.
                DeviceContext deviceContext = new DeviceContext(m_device);
                for (int i = 0; i < channels.size(); ++i) {
                    DeviceChannel channel = channels.get(i);
                    if ("audio".equals(channel.getType())) {
                        // Check if this audio channel has output.
                        deviceContext.setChannelId(channel.getId());
                        if (m_device.hasAudioCapacity(deviceContext, Device.AudioCapacity.AudioCapacityOutput)) {
                            return true;
                        }
                    }
                }
            }
        }

        // No audio channel with output detected.
        return false;
    }

    @Override
    public int execQuery(HttpRequest request, HttpResponse response) {
        // Returns -1 when no device is attached.
        return m_device != null ? m_device.execQuery(request, response) : -1;
    }

    /**
     * Get device properties.
     * Only setted with device properties loaded manually.
     * @return Device properties.
     * @see NamedDeviceEntity#loadDeviceInfos(DevicePropertiesLoadOptions)
     */
    @Override
    public DeviceProperties getDeviceProperties() {
        // When nothing is stored, each call returns a fresh empty instance that is not kept.
        // Changes made to it are lost, so use addDeviceProperties to store values.
        return (deviceProperties == null ? new DeviceProperties() : deviceProperties);
    }

    /**
     * Add a device property definition.
     * 'name' of property definition is same than device property infos.
     * @param name Name of device property definition.
     * @param value Value if device property definition.
     * @see DeviceProperties
     */
    public void addDeviceProperties(String name, String value) {
        // The properties are created on first insert so that single values can be added without a
        // prior set.
        if (deviceProperties == null) {
            deviceProperties = new DeviceProperties();
        }
        deviceProperties.insert(name, value);
    }

    /**
     * Set device properties.
     * @param deviceProperties Device properties.
     * @see NamedDeviceEntity#addDeviceProperties(String, String)
     */
    public void setDeviceProperties(DeviceProperties deviceProperties) {
        this.deviceProperties = deviceProperties;
    }

    @Override
    public boolean loadDeviceInfos(DevicePropertiesLoadOptions devicePropertiesLoadOptions) {
        // Returns false without logging when no device is attached.
        boolean res = false;

        if (m_device != null) {
            // Load device infos
            Logger.debug("[Model] Loading device infos: #%d", id);
            res = m_device.loadDeviceProperties(devicePropertiesLoadOptions);
            // The stored properties are replaced only after a successful load. A failed load keeps
            // the previous ones.
            if (res) {
                deviceProperties = m_device.getDeviceProperties();
            }
            // The result is logged as 1 or 0.
            Logger.debug("[Model] Loading device infos: #%d (res=%d)", id, res ? 1 : 0);
        }

        return res;
    }

    /**
     * Update parameters information of named device from the associated device.
     */
    private void updateParamsFromDevice() {
        if (m_device != null) {
            accessHostname = m_device.getAccessHostName();
            accessPort = m_device.getAccessPort();
            accessHostnameLoopback = m_device.getAccessLoopbackHostName();
            accessPortLoopback = m_device.getAccessLoopbackPort();
            accessUsername = m_device.getAuthenticationUser();
            accessPassword = m_device.getAuthenticationPassword();
            deviceProperties = m_device.getDeviceProperties(); // may be null
        }
    }

    /**
     * Update information of the associated device from the named device parameters.
     */
    private void updateDeviceFromParams() {
        if (m_device != null) {
            m_device.setAccessHostName(accessHostname);
            m_device.setAccessPort(accessPort);
            m_device.setAccessLoopbackHostName(accessHostnameLoopback);
            m_device.setAccessLoopbackPort(accessPortLoopback);
            m_device.setAuthenticationUser(accessUsername);
            m_device.setAuthenticationPassword(accessPassword);
            // The device always receives a non-null properties object, even when none is stored
            // here.
            if (deviceProperties == null) {
                m_device.setDeviceProperties(new DeviceProperties());
            } else {
                m_device.setDeviceProperties(deviceProperties);
            }
        }
    }

}
