/*
 * Builds the Sony stream URL for a device context by choosing a path from the access protocol and
 * the profile id, which defaults to 1 when empty. It also keeps up to six profile records that
 * loadProfileInfo fills through profileInfo. profileInfo parses the camera's inquiry page line by
 * line and stores the number of filled slots in m_iProfilCount. The copy constructor deep-copies
 * those filled records, so a clone never shares profile objects with its source.
 */
package com.obretor.toolkit.device.camera;

import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.core.url.URL;
import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceContext;
import com.obretor.toolkit.device.DeviceProtocol;
import com.obretor.toolkit.device.protocols.SonyProtocol;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SonyCamera extends Camera
{
	/**
	 * One codec entry read from the inquiry page. type is set to 1, id holds the codec number, and
	 * format is -1 for off, 1 for jpeg, 2 for h264, 3 for mpeg4 and 0 otherwise. w and h come from
	 * a later ImageSize line.
	 */
	private static class SonyProfile {
	    public SonyProfile() { }

	    public int type = 0;
	    public int id = 0;
	    public int format = 0;
	    int w = 0;
	    int h = 0;
    }

    private boolean m_bProfileInfoLoaded;
    /**
     * Number of leading slots in m_listProfiles that hold parsed profiles; the slots after it may
     * be null or stale.
     */
    private int m_iProfilCount;
    /**
     * Fixed capacity of six profiles, allocated in both constructors.
     */
    private SonyProfile m_listProfiles[];

    /**
     * An empty id maps to codec 1; any other value must be numeric, or Integer.parseInt throws
     * NumberFormatException. For example, "" gives 1 and "3" gives 3.
     */
    private static int SonyCamera_DefautCodecID(String configProfileId)
    {
        if(configProfileId.isEmpty())
        {
            return 1;
        }
        else
        {
            return Integer.parseInt(configProfileId);
        }
    }

	public SonyCamera() {
        m_bProfileInfoLoaded = false;
        m_iProfilCount = 0;
	    m_listProfiles = new SonyProfile[6];
    }

	public SonyCamera(SonyCamera other) {
        super(other);
        m_bProfileInfoLoaded = other.m_bProfileInfoLoaded;
        m_iProfilCount = other.m_iProfilCount;

        m_listProfiles = new SonyProfile[6];
        // Only the first m_iProfilCount entries are copied, each into a new SonyProfile, and the
        // remaining slots stay null.
        for(int c = 0; c < other.m_iProfilCount; c++)
        {
            SonyProfile tmp = new SonyProfile();
            tmp.type = other.m_listProfiles[c].type;
            tmp.id = other.m_listProfiles[c].id;
            tmp.format = other.m_listProfiles[c].format;
            tmp.w = other.m_listProfiles[c].w;
            tmp.h = other.m_listProfiles[c].h;
            m_listProfiles[c] = tmp;
        }
    }

    @Override
    public Device clone() {
	    return new SonyCamera(this);
    }

    @Override
    protected DeviceProtocol createDeviceProtocol() {
	    return new SonyProtocol(this);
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
                    // Profile "2" gives "/media/video2", and an empty profile gives
                    // "/media/video1".
                    baseURL.setPath(String.format(Locale.FRANCE, "/media/video%d", SonyCamera_DefautCodecID(deviceContext.getProfileId())));
                    break;

                case HTTP:
                case HTTPS:
                    baseURL.setPath(String.format(Locale.FRANCE, "/image%d", SonyCamera_DefautCodecID(deviceContext.getProfileId())));
                    // The speed parameter is added only for a limited frame rate, and the
                    // frequency is truncated: 12.5 per second becomes "12".
                    if (!deviceContext.getFrameRate().isUnlimitedFrameRate())
                        baseURL.addQueryItem("speed", Integer.toString((int) deviceContext.getFrameRate().getFrequencyPerSecond()));
                    break;

                default:
                    break;
            }
        }

	    return baseURL;
	}

	private boolean loadProfileInfo()
    {
        URL deviceUrl = getAccessDeviceUrl();
        Reference<Integer> profileInfoListCount = new Reference<>();
        boolean ret = profileInfo(deviceUrl, m_listProfiles, profileInfoListCount);
        // The count changes only when the query succeeds; on failure the previous count is kept.
        if (ret) {
            m_iProfilCount = profileInfoListCount.get();
        }

        return ret;
    }

    private boolean profileInfo(URL deviceUrl, SonyProfile[] profileInfoList, Reference<Integer> profileInfoListCount)
    {
        // The count is reset before the request, so a failed request leaves it at zero for the
        // caller.
        profileInfoListCount.set(0);

        URL inquiryUrl = deviceUrl.clone();
        inquiryUrl.setPath("/command/inquiry.cgi");
        inquiryUrl.addQueryItem("inqjs", "camera");

        boolean bGetSucceeded = true;
        Reference<String> deviceInfoHtml = new Reference<>();

        if (execQueryWithStatusCodeCheck(inquiryUrl, deviceInfoHtml, 200)) {
            String[] lines = deviceInfoHtml.get().split("\n");
            // On a line such as "var ImageCodec2=...", group 1 captures "2", the codec number.
            Pattern valueRegExp = Pattern.compile("Codec([0-9]*)=");
            Pattern imageSizeRegExp = Pattern.compile("([0-9]*),([0-9]*)");

            for (String line : lines) {
                if (line.startsWith("var ImageCodec")) {
                    Matcher m = valueRegExp.matcher(line);
                    if (m.find() && m.groupCount() == 1) {
                        int codecId = Integer.parseInt(m.group(1));

                        // Codec number 0 produces no profile entry.
                        if (codecId != 0) {
                            // An existing slot object is reused, so values from an earlier load
                            // are overwritten field by field.
                            if (profileInfoList[profileInfoListCount.get()] == null)
                                profileInfoList[profileInfoListCount.get()] = new SonyProfile();

                            profileInfoList[profileInfoListCount.get()].type = 1;
                            profileInfoList[profileInfoListCount.get()].id = codecId;

                            // "off" is tested first, so a line that contains "off" gets format -1
                            // even if it also names a codec.
                            if (line.contains("off"))
                                profileInfoList[profileInfoListCount.get()].format = -1;
                            else if (line.contains("jpeg"))
                                profileInfoList[profileInfoListCount.get()].format = 1;
                            else if (line.contains("h264"))
                                profileInfoList[profileInfoListCount.get()].format = 2;
                            else if (line.contains("mpeg4"))
                                profileInfoList[profileInfoListCount.get()].format = 3;
                            else
                                profileInfoList[profileInfoListCount.get()].format = 0;

                            profileInfoListCount.set(profileInfoListCount.get() + 1);
                        }
                    }
                } else if (line.startsWith("var ImageSize")) {
                    Matcher m = imageSizeRegExp.matcher(line);

                    if (m.find() && m.groupCount() == 2) {
                        // The size goes to the profile appended most recently, so each ImageSize
                        // line must follow the ImageCodec line it belongs to. For example,
                        // "640,480" sets w=640 and h=480.
                        profileInfoList[profileInfoListCount.get() - 1].w = Integer.parseInt(m.group(1));
                        profileInfoList[profileInfoListCount.get() - 1].h = Integer.parseInt(m.group(2));
                    }
                }
            }
        } else {
            bGetSucceeded = false;
        }

        return bGetSucceeded;
    }

    @Override
    public String getLabel() {
	    return "Sony";
    }
}
