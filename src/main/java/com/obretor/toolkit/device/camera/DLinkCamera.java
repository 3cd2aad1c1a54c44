package com.obretor.toolkit.device.camera;

import com.obretor.toolkit.core.url.URL;
import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceContext;
import com.obretor.toolkit.device.DeviceProtocol;
import com.obretor.toolkit.device.protocols.DLinkProtocol;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Classe pour la famille D-Link.
 */
public class DLinkCamera extends Camera {
	public static class DLinkProfile {
		public int	type;
		public int	id;
		public int	format;
		char[] url;
		int	w;
		int	h;

		/**
		 * Initialisation de la structure.
		 */
		public DLinkProfile() {
			type = w = h = 0;
			id = format = 0;
			// Holds a fixed 128-character buffer for the profile URL.
			url = new char[128];
		}
	}

	DLinkProfile[] m_listProfiles;

	private boolean				m_bProfileInfoLoaded;
	private int					m_iProfilCount;

	
	/**
	 * Initialisation de la classe.
	 */
	public DLinkCamera() {
		// No profile information is loaded at construction, so the count starts at zero.
		m_bProfileInfoLoaded = false;
		m_iProfilCount = 0;
	}
	
	/**
	 * Constructeur par copie.
	 * @param rCamera Camera à recopier.
	 */
	public DLinkCamera(final DLinkCamera rCamera) {
	    super(rCamera);
	    m_bProfileInfoLoaded = rCamera.m_bProfileInfoLoaded;
	    m_iProfilCount = rCamera.m_iProfilCount;
	    m_listProfiles = new DLinkProfile[6];
	    for (int i = 0; i < rCamera.m_iProfilCount; ++i) {
	    	m_listProfiles[i].type		= rCamera.m_listProfiles[i].type;
	    	m_listProfiles[i].id		= rCamera.m_listProfiles[i].id;
	    	m_listProfiles[i].format	= rCamera.m_listProfiles[i].format;
	    	m_listProfiles[i].h			= rCamera.m_listProfiles[i].h;
	    	m_listProfiles[i].w			= rCamera.m_listProfiles[i].w;
	    }
	}
	
	/* (non-Javadoc)
	 * @see com.obretor.toolkit.device.Device#clone()
	 */
	@Override
	public Device clone() {
		return new DLinkCamera(this);
	}
	
	@Override
	protected DeviceProtocol createDeviceProtocol() {
		return new DLinkProtocol(this);
	}

	/* (non-Javadoc)
	 * @see com.obretor.toolkit.device.camera.Camera#getAccessStreamUrl(com.obretor.toolkit.device.DeviceContext)
	 */
	@Override
	public URL getAccessStreamUrl(DeviceContext ctxt) {
		// On ne gère pas de changement de canal
		if ((ctxt != null) && !ctxt.isVideoChannel()) {
			return new URL();
		}
		
		// On va mettre à jour l'url d'accès au stream
	    URL ssUrl = getAccessStreamBaseUrl(ctxt);
	    
	    if (ctxt != null) {
	    	// Protocols not listed here keep the base URL untouched.
	    	switch (ctxt.getAccessStreamProtocol()){
	    	case HTTP:
	    	case HTTPS:
	    	{
	    		// Both branches use the same path; an empty profile id falls back to profileid=1.
	    		if (ctxt.getProfileId().isEmpty()) {
	    			ssUrl.setPath("/video/mjpg.cgi"); //$NON-NLS-1$
	    			// Par défaut, on prend le premier profil
	    			ssUrl.addQueryItem("profileid", "1"); //$NON-NLS-1$ //$NON-NLS-2$
	    		}
	    		else {
	    			ssUrl.setPath("/video/mjpg.cgi"); //$NON-NLS-1$
	    			ssUrl.addQueryItem("profileid", ctxt.getProfileId()); //$NON-NLS-1$
	    		}	    		
	    	} break;
	    	case RTSP:
	    	{
	    		if (ctxt.getProfileId().isEmpty()) {
	    			ssUrl.setPath("/live.sdp"); //$NON-NLS-1$
	    		}
	    		else {
	    			// The profile id is inserted as text, so profile "2" gives /live2.sdp. An
	    			// empty id gives /live.sdp.
	    			ssUrl.setPath(String.format(Locale.FRANCE, "/live%s.sdp", ctxt.getProfileId())); //$NON-NLS-1$
	    		}
	    	} break;
	    	default: break;
	    	}
	    }
	    return ssUrl;
	}

	@Override
	public String getLabel() {
		return "DLink"; //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.obretor.toolkit.device.Device#getExpectedPresetNameCharset()
	 */
	@Override
	public Charset getExpectedPresetNameCharset() {
		// Preset names sent to this camera are expected in ASCII.
		return Charset.forName("ASCII"); //$NON-NLS-1$
	}	
}
