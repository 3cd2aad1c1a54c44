/*
 * Describes a generic network stream source as a Device. Its only access capacity is setting a
 * URI, and it accepts RTSP, HTTP and HTTPS stream protocols. It claims access and video interfaces
 * but reports no video capacity. The stream URL is the base URL with the context's request URI as
 * its path.
 */
package com.obretor.toolkit.device.stream;

import com.obretor.toolkit.core.protocol.IAccessProtocol;
import com.obretor.toolkit.core.url.URL;
import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceContext;

public class GenericStream extends Device {
    public GenericStream() {
        super();
    }

    public GenericStream(GenericStream cpy) {
        super(cpy);
    }

    @Override
    public Device clone() {
        // The copy constructor lets each clone keep the state that the Device copy constructor
        // carries over.
        return new GenericStream(this);
    }

    @Override
    public DeviceContext createDeviceContext() {
        return new DeviceContext(this);
    }

    @Override
    public boolean hasAccessCapacity(AccessCapacity ac) {
        // Every other capacity is reported as missing.
        return ac == AccessCapacity.AccessCapacitySetURI;
    }

    @Override
    public boolean hasAccessStreamProtocol(IAccessProtocol.Protocol protocol) {
        final boolean retVal;
        switch (protocol) {
            case RTSP:
            case HTTP:
            case HTTPS:
                retVal = true;
                break;
            // Any protocol other than the three listed is rejected.
            default:
                retVal = false;
        }
        return retVal;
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
    public boolean hasVideoCapacity(DeviceContext dc, VideoCapacity vc) {
        return false;
    }

    @Override
    public URL getAccessStreamUrl(DeviceContext dc) {
        // A context that is not a video channel yields an empty URL. A null context skips this
        // check and gets the bare base URL.
        if (dc != null && !dc.isVideoChannel()) {
            return new URL();
        }

        URL aUrl = getAccessStreamBaseUrl(dc);
        // The base URL is returned unchanged when the context or its request URI is null.
        if (dc != null && dc.getRequestURI() != null) {
            aUrl.setPath(dc.getRequestURI());
        }

        return aUrl;
    }

    @Override
    public String getProductBrand() {
        return "MJPEG";
    }

    @Override
    public String getLabel() {
        return "MJPEG";
    }

    @Override
    public int getAccessStreamProtocolCount() {
        return 2;
    }
}
