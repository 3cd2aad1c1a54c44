/*
 * Contract for a device the user has saved. It exposes identity and ordering fields, a category
 * and a product code, and access to the toolkit Device behind it. That access covers the device's
 * context, base URL, channels and properties, which loadDeviceInfos fills in. execQuery sends an
 * HTTP request to the device and fills in the given response.
 */
package com.obretor.androidcv.app.model;

import com.obretor.toolkit.core.http.HttpRequest;
import com.obretor.toolkit.core.http.HttpResponse;
import com.obretor.toolkit.core.url.URL;
import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceChannelList;
import com.obretor.toolkit.device.DeviceContext;
import com.obretor.toolkit.device.DeviceProperties;
import com.obretor.toolkit.device.DevicePropertiesLoadOptions;

/**
 * A device saved by the user under a name: a server, a camera, a speaker...
 */
public interface NamedDevice
{
    /**
     * Stored by ordinal (see CategoryDeviceConverter): append new categories at the end only.
     */
    enum CategoryDevice
    {
        /**
         * This is the first constant, ordinal 0. Reordering any constant changes what every stored
         * ordinal means.
         */
        CategoryUnknown,
        CategoryServer,
        CategoryCamera,
        CategoryStream,
        CategoryVideoEncoder,
        CategoryAnalysisServer,
        CategoryVirtualDevice,
        CategoryJoystick,
        /**
         * This is the last constant. New categories go after it so that existing stored ordinals
         * keep their meaning.
         */
        CategorySpeaker
    }

    int getId();

    String getName();

    int getRank();

    CategoryDevice getCategoryDevice();

    int getProductCode();

    boolean getNotifications();

    boolean isVideoDevice();

    boolean isSpeakerDevice();

    Device getDevice();

    DeviceContext createDeviceContext();

    URL getDeviceBaseUrl(boolean networkLoopback);

    DeviceChannelList getDeviceChannels();

    DeviceProperties getDeviceProperties();

    boolean loadDeviceInfos(DevicePropertiesLoadOptions devicePropertiesLoadOptions);

    int execQuery(HttpRequest request, HttpResponse response);
}
