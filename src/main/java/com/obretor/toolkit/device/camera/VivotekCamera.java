/*
 * Builds Vivotek stream URLs, where the profile id in the device context counts from 1. For RTSP
 * it first looks up a stored path for the profile at zero-based index id-1 in the device
 * properties, and falls back to "/live.sdp" or "/liveN.sdp". For HTTP and HTTPS it chooses
 * "/video.mjpg" or "/videoN.mjpg". A context that is not a video channel gets an empty URL, and a
 * null context gets the base URL unchanged.
 */
package com.obretor.toolkit.device.camera;

import com.obretor.toolkit.core.url.URL;
import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceContext;
import com.obretor.toolkit.device.DeviceProtocol;
import com.obretor.toolkit.device.protocols.VivotekProtocol;

import java.util.Locale;

public class VivotekCamera extends Camera
{
	public VivotekCamera() { }

	public VivotekCamera(VivotekCamera other)
	{
		super(other);
	}

    @Override
    public Device clone() {
	    return new VivotekCamera(this);
    }

    @Override
    protected DeviceProtocol createDeviceProtocol() {
	    return new VivotekProtocol(this);
    }

    @Override
	public URL getAccessStreamUrl(DeviceContext deviceContext)
	{
	    // If there's a deviceContext, first check if the deviceContext match the device
	    // in this case, it must be a video source.
	    if(deviceContext != null && !deviceContext.isVideoChannel())
	    {
	        return new URL();
	    }
	
	    URL baseURL = getAccessStreamBaseUrl(deviceContext);
        if (deviceContext != null) {
            switch (deviceContext.getAccessStreamProtocol()) {
                case RTSP:
                    // Means we use Index start from 1 when using RTSP.

                    if (deviceContext.getProfileId().isEmpty() || Integer.parseInt(deviceContext.getProfileId()) < 1) {
                        baseURL.setPath("/live.sdp");
                    } else {
                        // Profile "3" reads the key "device.profiles[2].stream[0].uri.pathqs", and
                        // the default "" triggers the fallback below.
                        String pathQS = getDeviceProperties().getValue(String.format(Locale.FRANCE, "device.profiles[%d].stream[0].uri.pathqs", Integer.parseInt(deviceContext.getProfileId()) - 1), "");

                        if (!pathQS.isEmpty()) {
                            // A stored value "x" becomes the path "/x".
                            baseURL.setPath(String.format("/%s", pathQS));
                        } else {
                            // The raw id string goes into the path, so "3" gives "/live3.sdp" and
                            // "03" gives "/live03.sdp", while "1" gives "/live.sdp".
                            if (Integer.parseInt(deviceContext.getProfileId()) == 1)
                                baseURL.setPath("/live.sdp");
                            else
                                baseURL.setPath(String.format(Locale.FRANCE, "/live%s.sdp", deviceContext.getProfileId()));
                        }
                    }
                    break;

                case HTTP:
                case HTTPS:
                    // Means we use Index start from 1 when using HTTP.
                    if (deviceContext.getProfileId().isEmpty() || Integer.parseInt(deviceContext.getProfileId()) <= 1)
                        baseURL.setPath("/video.mjpg");
                    else
                        baseURL.setPath(String.format(Locale.FRANCE, "/video%s.mjpg", deviceContext.getProfileId()));
                    break;

                default:
                    break;
            }
        }

	    return baseURL;
	}

    @Override
    public String getLabel() {
        return "Vivotek";
    }
}
