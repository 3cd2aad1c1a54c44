/*
 * Describes a camera from the IQeye family, whose abilities come from its family value: the
 * constructor fixes a label and a list of down-sample resolutions from that family, and the copy
 * constructor copies them. Channel, frame-rate and resolution queries return lists or capacities
 * that depend on the family. getAccessStreamUrl turns a device context into an RTSP stream path or
 * an HTTP snapshot-push query built from those same capacities.
 */
package com.obretor.toolkit.device.camera;

import com.obretor.toolkit.core.protocol.StreamFlags;
import com.obretor.toolkit.core.type.Period;
import com.obretor.toolkit.core.url.StreamUrl;
import com.obretor.toolkit.core.url.URL;
import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceChannelList;
import com.obretor.toolkit.device.DeviceContext;
import com.obretor.toolkit.device.IVideoFrameRate;
import com.obretor.toolkit.device.IVideoFrameRateList;
import com.obretor.toolkit.device.IVideoResolution;
import com.obretor.toolkit.device.IVideoResolutionList;
import com.obretor.toolkit.device.products.IQeyeProducts;

import java.util.Locale;

/**
 * Classe pour la famille IQeye.
 */
public class IQeyeCamera extends Camera {
	/**
	 * Liste des fréquences paramétrables.
	 */
	private static final int LIST_FRAMERATE_COUNT = 26;
	/**
	 * Holds 16 per-second rates, then 8 per-minute rates, then 2 per-hour rates, 26 entries in
	 * all. getAvailableFrameRates loops up to LIST_FRAMERATE_COUNT, so this array and that
	 * constant must change together.
	 */
	private static final IVideoFrameRate[] g_listFrameRate = new IVideoFrameRate[] {
		new IVideoFrameRate(1),
		new IVideoFrameRate(2),
		new IVideoFrameRate(3),
		new IVideoFrameRate(4),
		new IVideoFrameRate(5),
		new IVideoFrameRate(6),
		new IVideoFrameRate(7),
		new IVideoFrameRate(8),
		new IVideoFrameRate(9),
		new IVideoFrameRate(10),
		new IVideoFrameRate(12),
		new IVideoFrameRate(15),
		new IVideoFrameRate(18),
		new IVideoFrameRate(20),
		new IVideoFrameRate(24),
		new IVideoFrameRate(30),
		new IVideoFrameRate(1, Period.Unit.Minute),
		new IVideoFrameRate(2, Period.Unit.Minute),
		new IVideoFrameRate(3, Period.Unit.Minute),
		new IVideoFrameRate(4, Period.Unit.Minute),
		new IVideoFrameRate(5, Period.Unit.Minute),
		new IVideoFrameRate(10, Period.Unit.Minute),
		new IVideoFrameRate(20, Period.Unit.Minute),
		new IVideoFrameRate(30, Period.Unit.Minute),
		new IVideoFrameRate(1, Period.Unit.Hour),
		new IVideoFrameRate(2, Period.Unit.Hour),
	};
	
	/**
	 * Famille de la caméra IQeye.
	 */
	private IQeyeProducts.IQeyeCameraFamily m_family;
	/**
	 * Libellé de la caméra IQeye.
	 */
	private String m_szLabel;

	/**
	 * Liste des modes de downsample possibles pour la caméra.
	 */
	private IVideoResolutionList	m_listDownSamples;

	/**
	 * Instancie une nouvelle caméra.
	 * @param myFamily famille IQeye a laquelle appartient cette caméra.
	 */
	public IQeyeCamera(IQeyeProducts.IQeyeCameraFamily myFamily) {
		super();
		m_family = myFamily;
		// For a known family the label is "IQeye " followed by the family name. An unknown family
		// gets the bare "IQeye".
		m_szLabel = ((myFamily != IQeyeProducts.IQeyeCameraFamily.IQeyeCameraFamily_Unknown) ? "IQeye " + IQeyeProducts.IQeyeCameraGetFamilyName(m_family) : "IQeye"); //$NON-NLS-1$ //$NON-NLS-2$
		
		m_listDownSamples = new IVideoResolutionList();
		// iDS is a bit mask. Each set bit appends one value/label pair, in the fixed order below.
		// The value, such as "QVGA", is what later goes into the ds query item, and the label is
		// only for display.
		int iDS = IQeyeProducts.IQeyeCameraGetSupportedDownSamples(m_family);	
		if ((IQeyeProducts.IQEYE_DS.IQEYE_DS_1.value & iDS) > 0) m_listDownSamples.appendResolution("1", "1:1"); //$NON-NLS-1$ //$NON-NLS-2$
		if ((IQeyeProducts.IQEYE_DS.IQEYE_DS_2.value & iDS) > 0) m_listDownSamples.appendResolution("2", "1:2"); //$NON-NLS-1$ //$NON-NLS-2$
		if ((IQeyeProducts.IQEYE_DS.IQEYE_DS_4.value & iDS) > 0) m_listDownSamples.appendResolution("4", "1:4"); //$NON-NLS-1$ //$NON-NLS-2$
		if ((IQeyeProducts.IQEYE_DS.IQEYE_DS_8.value & iDS) > 0) m_listDownSamples.appendResolution("8", "1:8"); //$NON-NLS-1$ //$NON-NLS-2$
		if ((IQeyeProducts.IQEYE_DS.IQEYE_DS_VGA.value & iDS) > 0) m_listDownSamples.appendResolution("VGA", "640x480 (VGA)"); //$NON-NLS-1$ //$NON-NLS-2$
		if ((IQeyeProducts.IQEYE_DS.IQEYE_DS_QVGA.value & iDS) > 0) m_listDownSamples.appendResolution("QVGA", "320x240 (QVGA)"); //$NON-NLS-1$ //$NON-NLS-2$
		if ((IQeyeProducts.IQEYE_DS.IQEYE_DS_QQVGA.value & iDS) > 0) m_listDownSamples.appendResolution("QQVGA", "160x120 (QQVGA)"); //$NON-NLS-1$ //$NON-NLS-2$
		if ((IQeyeProducts.IQEYE_DS.IQEYE_DS_QQQVGA.value & iDS) > 0) m_listDownSamples.appendResolution("QQQVGA", "80x60 (QQQVGA)"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Constructeur par copie.
	 * @param rCamera Caméra à recopier
	 */
	public IQeyeCamera(final IQeyeCamera rCamera) {
	    super(rCamera);
	    m_family = rCamera.m_family;
	    m_szLabel = rCamera.m_szLabel;
	    // Each entry is copied with new IVideoResolution, so the clone's list holds its own
	    // entries rather than the source's objects.
	    m_listDownSamples = new IVideoResolutionList();
	    for (int i = 0; i < rCamera.m_listDownSamples.count(); ++i) {
	    	m_listDownSamples.appendResolution(new IVideoResolution(rCamera.m_listDownSamples.get(i)));
	    }
	}

	/* (non-Javadoc)
	 * @see com.obretor.toolkit.device.Device#clone()
	 */
	@Override
	public Device clone() {
		return new IQeyeCamera(this);
	}
	
	@Override
	public String getProductModel() {
		// Returns the family-specific label, while getLabel always returns "IQeye".
		return m_szLabel;
	}
	
	@Override
	public boolean hasDeviceCapacity(DeviceContext ctxt, Device.Capacity capacity) {
		// Capacities granted by the base class win first. This method only adds channel selection,
		// for three families.
		if (super.hasDeviceCapacity(ctxt, capacity)) {
			return true;
		}
		
		if (capacity == Device.Capacity.CapacityChannel) {
			switch (m_family) {
			case IQeyeCameraFamily_M3xx:
			case IQeyeCameraFamily_03xx:
			case IQeyeCameraFamily_M5xx:
				return true;
			default: return false;
			}
		}
		return false;
	}
	
	@Override
	public DeviceChannelList getChannels(Device.ChannelType myType) {
		// The myType argument is not used. Multi-stream families are tested first and get three
		// streams. H.264 families get MJPEG as id 1 and H.264 as id 2, and other families get an
		// empty list.
		DeviceChannelList listChannels = new DeviceChannelList();
		if (IQeyeProducts.IQeyeCameraIsFamilyHasMultiStream(m_family)) {
			listChannels.appendChannel(1, "Stream 1"); //$NON-NLS-1$
			listChannels.appendChannel(2, "Stream 2"); //$NON-NLS-1$
			listChannels.appendChannel(3, "Stream 3"); //$NON-NLS-1$
		}
		else if (IQeyeProducts.IQeyeCameraIsFamilySupportH264(m_family)) {
			listChannels.appendChannel(1, "MJPEG"); //$NON-NLS-1$
			listChannels.appendChannel(2, "H.264"); //$NON-NLS-1$
		}
		return listChannels;
	}	 	

	@Override
	public boolean hasVideoCapacity(DeviceContext ctxt, Device.VideoCapacity capacity) {
		// Frame-rate control needs the SNAP_SPUSH_N bit in the family's push-mode mask. Resolution
		// selection needs any down-sample bit, which matches a non-empty m_listDownSamples.
		if (capacity == Device.VideoCapacity.VideoCapacitySetFrameRate) return ((IQeyeProducts.IQeyeCameraGetSupportedSPushStream(m_family) & IQeyeProducts.IQEYE_SPUSH_MODE.IQEYE_SPUSH_MODE_SNAP_SPUSH_N.value) != 0);
		if (capacity == Device.VideoCapacity.VideoCapacitySelectResolution) return (IQeyeProducts.IQeyeCameraGetSupportedDownSamples(m_family) > 0);
		return false;
	}
	
	@Override
	public IVideoFrameRateList getAvailableFrameRates() {
		IVideoFrameRateList listFrameRates = super.getAvailableFrameRates();
		// The fixed table is only used when the base class supplies no rates.
		if (listFrameRates.count() == 0) {
			for (int i = 0; i < LIST_FRAMERATE_COUNT ; ++i) {
				listFrameRates.appendFrameRate(g_listFrameRate[i]);
			}
		}
		return listFrameRates;
	}
	
	/**
	 * Retourne la liste des résolutions possibles.
	 * @return référence de la liste des résolutions possibles.
	 */
	@Override
	public IVideoResolutionList getAvailableResolutions() {
		// Returns new copies, so callers can change the list without touching m_listDownSamples.
		IVideoResolutionList listResolutions = new IVideoResolutionList();
		for (int i = 0; i < m_listDownSamples.count(); ++i) {
			listResolutions.appendResolution(new IVideoResolution(m_listDownSamples.get(i)));
		}
		return listResolutions;
    }
	/* (non-Javadoc)
	 * @see com.obretor.toolkit.device.camera.Camera#getAccessStreamUrl(com.obretor.toolkit.device.DeviceContext)
	 */
	@Override
	public URL getAccessStreamUrl(DeviceContext ctxt) {
		// Non-video channels get an empty URL. A null context falls through and yields the base
		// URL unchanged.
		if ((ctxt != null) && !ctxt.isVideoChannel()) {
			return new URL();
		}
	
		// The base URL is wrapped in StreamUrl so that flags such as TCP streaming can be set on
		// the result.
		StreamUrl ssUrl = new StreamUrl(getAccessStreamBaseUrl(ctxt));
	    
	    if (ctxt != null) {
	    	switch (ctxt.getAccessStreamProtocol()){
	    	case RTSP:
	    	{
	    		if (IQeyeProducts.IQeyeCameraIsFamilyHasMultiStream(m_family)) {
	    			// Channel "3" gives /rtsp/stream3, while "1", lower or no channel id maps to
	    			// /rtsp/stream1.
	    			if (!ctxt.getChannelId().isEmpty() && Integer.parseInt(ctxt.getChannelId()) > 1) {
	    				ssUrl.setPath(String.format(Locale.FRANCE, "/rtsp/stream%s", ctxt.getChannelId())); //$NON-NLS-1$
	    			}
	    			else {
	    				ssUrl.setPath("/rtsp/stream1"); //$NON-NLS-1$
	    			}
	    		}
	    		else if (IQeyeProducts.IQeyeCameraIsFamilySupportH264(m_family)) {
	    			// Matches the channel list: id "1" is MJPEG, which maps to now.jpg. Any other
	    			// id, including an empty one, maps to now.mp4.
	    			if ("1".equals(ctxt.getChannelId())){ //$NON-NLS-1$
	    				ssUrl.setPath("/rtsp/now.jpg"); //$NON-NLS-1$
	    			}
	    			else {
	    				ssUrl.setPath("/rtsp/now.mp4"); //$NON-NLS-1$
	    			}
	    		}
	    		else {
    				ssUrl.setPath("/rtsp/stream1"); //$NON-NLS-1$
	    		}
	    		// Only the 03xx family is marked to stream RTSP over TCP.
	    		if (m_family == IQeyeProducts.IQeyeCameraFamily.IQeyeCameraFamily_03xx) {
	    			ssUrl.setFlags(StreamFlags.RTSPStreamingOverTCP);
	    		}
	    	} break;
	    	// Every protocol other than RTSP, HTTP for example, gets a /now.jpg snapshot push.
	    	// When frame-rate control is allowed and the rate is limited, the period in seconds is
	    	// appended, truncated to an int. A rate whose period is 60 seconds gives snap=spush60,
	    	// and otherwise snap=spush is sent alone.
	    	default:
			{
				ssUrl.setPath("/now.jpg"); //$NON-NLS-1$

				// Mode
				ssUrl.addQueryItem("snap", (hasVideoCapacity(ctxt, Device.VideoCapacity.VideoCapacitySetFrameRate) && !ctxt.getFrameRate().isUnlimitedFrameRate()) ? "spush" + Integer.toString((int)ctxt.getFrameRate().getPeriodInSecond()) : "spush"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				
				// Résolution
				if (hasVideoCapacity(ctxt, Device.VideoCapacity.VideoCapacitySelectResolution) && !ctxt.getResolution().isNull()) {
					// The resolution value is one of the down-sample keys built in the
					// constructor, for example ds=VGA.
					ssUrl.addQueryItem("ds", ctxt.getResolution().getValue()); //$NON-NLS-1$
				}
			} break;
	    	}
	    }
	    
	    return ssUrl;
	}

	@Override
	public String getLabel() {
		return "IQeye"; //$NON-NLS-1$
	}
}
