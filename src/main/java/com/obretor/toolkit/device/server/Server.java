/*
 * Describes a server device whose video access and camera control go through URLs built on the
 * base URLs that Device supplies. getAccessStreamUrl turns the settings of a DeviceContext into
 * query items on an MJPEG stream path. The PTZ, preset and guard-tour methods each build one
 * request on a control path, tag it with the context's channel id and an action name, and hand it
 * to execQueryWithStatusCodeCheck, whose boolean they return. The two format strings set through
 * the setters are the only state Server adds. They are copied by the copy constructor and clone,
 * and appended to every stream URL built afterwards.
 */
package com.obretor.toolkit.device.server;

import com.obretor.toolkit.core.url.URL;
import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceContext;
import com.obretor.toolkit.device.DeviceProtocol;
import com.obretor.toolkit.device.IVideoDevice;
import com.obretor.toolkit.device.protocols.ServerProtocol;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

public class Server extends Device {
    /**
     * Both format strings start empty and are sent as stream query items only when non-empty.
     */
    private String m_szAcceptVideoFormat;
    private String m_szAccessAudioFormat;

    public Server() {
        m_szAcceptVideoFormat = "";
        m_szAccessAudioFormat = "";
    }

    /**
     * Copies the Device state through super and then the two format strings, so a clone sends the
     * same supported-format items as its source.
     */
    public Server(final Server other) {
        super(other);
        m_szAcceptVideoFormat = other.m_szAcceptVideoFormat;
        m_szAccessAudioFormat = other.m_szAccessAudioFormat;
    }

    @Override
    public Device clone() {
        return new Server(this);
    }

    @Override
    public DeviceProtocol createDeviceProtocol() {
        return new ServerProtocol(this);
    }

    @Override
    public DeviceContext createDeviceContext() {
        return new DeviceContext(this);
    }

    @Override
    public boolean hasAccessInterface() {
        return true;
    }

    @Override
    public boolean hasVideoInterface() {
        return true;
    }

    @Override
    public boolean hasDeviceCapacity(DeviceContext deviceContext, Capacity capacity) {
        if (capacity == Capacity.CapacityBackInTime)
            return true;

        return super.hasDeviceCapacity(deviceContext, capacity);
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public URL getAccessStreamUrl(DeviceContext deviceContext) {
        URL url = new URL();

        // Returns before the base URL is fetched, so callers get an empty URL object rather than
        // null for other channel types.
        if (!deviceContext.isVideoChannel() &&
            !deviceContext.isIOPortChannel())
            return url;

        url = getAccessStreamBaseUrl(deviceContext);

        String szStreamPath = "/stream/video.mjpeg";
        url.setPath(szStreamPath);

        // Stays -1 when the channel id is not a decimal integer, which leaves the id item out. For
        // "3" the item id=3 is added, using the original string rather than the parsed number.
        int iChannelId = -1;

        try {
            iChannelId = Integer.parseInt(deviceContext.getChannelId());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (iChannelId >= 0)
            url.addQueryItem("id", deviceContext.getChannelId());

        // A null resolution adds nothing. With dimensions, width and height are sent separately
        // and a zero side is skipped, so 640x0 yields only width=640. Without dimensions the
        // resolution's value is sent as downsampling.
        if (!deviceContext.getResolution().isNull()) {
            if (deviceContext.getResolution().hasDimension()) {
                if (deviceContext.getResolution().getWidth() != 0) {
                    url.addQueryItem("width", Integer.toString(deviceContext.getResolution().getWidth()));
                }

                if (deviceContext.getResolution().getHeight() != 0) {
                    url.addQueryItem("height", Integer.toString(deviceContext.getResolution().getHeight()));
                }
            } else {
                url.addQueryItem("downsampling", deviceContext.getResolution().getValue());
            }
        }

        // Only the three known profiles map to a profile_mode value; any other profile leaves
        // szProfile null and no item is added.
        String szProfile = null;
        switch (deviceContext.getStreamProfile()) {
            case StreamProfileAuto:
                szProfile = "auto";
                break;
            case StreamProfileHigh:
                szProfile = "highest";
                break;
            case StreamProfileLow:
                szProfile = "lowest";
                break;
            default:
                break;
        }

        if (szProfile != null)
            url.addQueryItem("profile_mode", szProfile);

        // Quality and frame count use 0 or less to mean "not set", and the start and end times use
        // a null time.
        if (deviceContext.getQuality() > 0)
            url.addQueryItem("quality", Integer.toString(deviceContext.getQuality()));

        if (!deviceContext.getStartTime().isNull())
            url.addQueryItem("starttime", deviceContext.getStartTime().toString());

        if (!deviceContext.getEndTime().isNull())
            url.addQueryItem("endtime", deviceContext.getEndTime().toString());

        if (deviceContext.getFrameCount() > 0)
            url.addQueryItem("framecount", Integer.toString(deviceContext.getFrameCount()));

        // The back-in-time flags are a bit mask. Each set bit adds a query item with a null value,
        // so first_closest and backward can appear together.
        if ((deviceContext.getFlagsBackInTime() & IVideoDevice.BackInTime.FirstClosest.value) != 0)
            url.addQueryItem("first_closest", null);

        if ((deviceContext.getFlagsBackInTime() & IVideoDevice.BackInTime.Backward.value) != 0)
            url.addQueryItem("backward", null);

        // Speeds 1, 0 and -1 add nothing. Above 1 the value goes in speed, and below -1 its
        // magnitude goes in rspeed, so -4 yields rspeed=4.
        if (deviceContext.getSpeed() > 1)
            url.addQueryItem("speed", Integer.toString(deviceContext.getSpeed()));
        else if (deviceContext.getSpeed() < -1)
            url.addQueryItem("rspeed", Integer.toString(-deviceContext.getSpeed()));

        if (!m_szAcceptVideoFormat.isEmpty())
            url.addQueryItem("supported_video_format", m_szAcceptVideoFormat);

        if (!m_szAccessAudioFormat.isEmpty())
            url.addQueryItem("supported_audio_format", m_szAccessAudioFormat);

        if (deviceContext.isOnlyKeyFrame())
            url.addQueryItem("keyframe", null);

        return url;
    }

    @Override
    public boolean movePTZRel(DeviceContext deviceContext, int iPan, int iTilt, int iZoom) {
        URL url = getAccessDeviceUrl();

        url.setPath("/service/ptz_control");
        url.addQueryItem("id", deviceContext.getChannelId());
        url.addQueryItem("action", "move_rel");
        url.addQueryItem("p", Integer.toString(iPan));
        url.addQueryItem("t", Integer.toString(iTilt));
        url.addQueryItem("z", Integer.toString(iZoom));

        return execQueryWithStatusCodeCheck(url);
    }

    @Override
    public boolean movePTZPoint(DeviceContext deviceContext, float fX, float fY) {
        URL url = getAccessDeviceUrl();

        url.setPath("/service/ptz_control");
        url.addQueryItem("id", deviceContext.getChannelId());
        url.addQueryItem("action", "move");
        url.addQueryItem("x", Float.toString(fX));
        url.addQueryItem("y", Float.toString(fY));

        return execQueryWithStatusCodeCheck(url);
    }

    @Override
    public boolean movePTZArea(DeviceContext deviceContext, float fX1, float fY1, float fX2, float fY2) {
        URL url = getAccessDeviceUrl();

        url.setPath("/service/ptz_control");
        url.addQueryItem("id", deviceContext.getChannelId());
        url.addQueryItem("action", "move_area");
        url.addQueryItem("x1", Float.toString(fX1));
        url.addQueryItem("y1", Float.toString(fY1));
        url.addQueryItem("x2", Float.toString(fX2));
        url.addQueryItem("y2", Float.toString(fY2));

        return execQueryWithStatusCodeCheck(url);
    }

    @Override
    public boolean movePTZContinuousStart(DeviceContext deviceContext, int iPanSpeed, int iTiltSpeed, int iZoomSpeed) {
        URL url = getAccessDeviceUrl();

        url.setPath("/service/ptz_control");
        url.addQueryItem("id", deviceContext.getChannelId());
        url.addQueryItem("action", "move_continuous_start");
        url.addQueryItem("p_speed", Integer.toString(iPanSpeed));
        url.addQueryItem("t_speed", Integer.toString(iTiltSpeed));
        url.addQueryItem("z_speed", Integer.toString(iZoomSpeed));

        return execQueryWithStatusCodeCheck(url);
    }

    @Override
    public boolean movePTZContinuousStop(DeviceContext deviceContext) {
        URL url = getAccessDeviceUrl();

        url.setPath("/service/ptz_control");
        url.addQueryItem("id", deviceContext.getChannelId());
        url.addQueryItem("action", "move_continuous_stop");

        return execQueryWithStatusCodeCheck(url);
    }

    @Override
    public Charset getExpectedPresetNameCharset() {
        return Charset.forName("UTF-8");
    }

    @Override
    public boolean movePTZPreset(final DeviceContext deviceContext, final String szPresetName) {
        URL url = getAccessDeviceUrl();

        url.setPath("/service/ptz_control");
        url.addQueryItem("id", deviceContext.getChannelId());
        url.addQueryItem("action", "move_preset");

        // An empty name sends the request with no name item. A non-empty one is form-encoded as
        // UTF-8 before being added, so "Gate 1" becomes "Gate+1". If the encoding is rejected, the
        // stack trace is printed and the request goes out without a name.
        if (!szPresetName.isEmpty()) {
            try {
                url.addQueryItem("name", URLEncoder.encode(szPresetName, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return execQueryWithStatusCodeCheck(url);
    }

    @Override
    public boolean savePTZPreset(final DeviceContext deviceContext, final String szPresetName) {
        URL url = getAccessDeviceUrl();

        url.setPath("/service/ptz_control");
        url.addQueryItem("id", deviceContext.getChannelId());
        url.addQueryItem("action", "save_preset");

        if (!szPresetName.isEmpty()) {
            try {
                url.addQueryItem("name", URLEncoder.encode(szPresetName, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return execQueryWithStatusCodeCheck(url);
    }

    @Override
    public boolean deletePTZPreset(final DeviceContext deviceContext, final String szPresetName) {
        URL url = getAccessDeviceUrl();

        url.setPath("/service/ptz_control");
        url.addQueryItem("id", deviceContext.getChannelId());
        url.addQueryItem("action", "del_preset");

        if (!szPresetName.isEmpty()) {
            try {
                url.addQueryItem("name", URLEncoder.encode(szPresetName, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return execQueryWithStatusCodeCheck(url);
    }

    @Override
    public boolean startGuardTour(final DeviceContext deviceContext, final String szGuardTourName) {
        URL url = getAccessDeviceUrl();

        url.setPath("/service/guard_tour_control");
        url.addQueryItem("id", deviceContext.getChannelId());
        url.addQueryItem("action", "start");

        if (!szGuardTourName.isEmpty()) {
            try {
                url.addQueryItem("name", URLEncoder.encode(szGuardTourName, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return execQueryWithStatusCodeCheck(url);
    }

    @Override
    public boolean stopGuardTour(final DeviceContext deviceContext, final String szGuardTourName) {
        URL url = getAccessDeviceUrl();

        url.setPath("/service/guard_tour_control");
        url.addQueryItem("id", deviceContext.getChannelId());
        url.addQueryItem("action", "stop");

        if (!szGuardTourName.isEmpty()) {
            try {
                url.addQueryItem("name", URLEncoder.encode(szGuardTourName, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return execQueryWithStatusCodeCheck(url);
    }

    /**
     * Takes effect on the next getAccessStreamUrl call; an empty string leaves the item out of
     * later stream URLs.
     */
    public void setSupportedVideoFormat(String szAcceptVideoFormat) {
        m_szAcceptVideoFormat = szAcceptVideoFormat;
    }

    public void setSupportedAudioFormat(String szAccessAudioFormat) {
        m_szAccessAudioFormat = szAccessAudioFormat;
    }

}
