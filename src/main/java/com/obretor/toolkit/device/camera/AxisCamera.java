package com.obretor.toolkit.device.camera;

import com.obretor.toolkit.core.url.URL;
import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceContext;
import com.obretor.toolkit.device.DeviceProperties;
import com.obretor.toolkit.device.DevicePropertiesLoadOptions;
import com.obretor.toolkit.device.DeviceProtocol;
import com.obretor.toolkit.device.products.AxisProducts;
import com.obretor.toolkit.device.protocols.AxisProtocol;

/**
 * Classe pour la famille Axis.
 */
public class AxisCamera extends Camera {
	/**
	 * Instancie un nouvelle caméra.
	 * @param myFamily famille AXIS a laquelle appartient cette camera.
	 */
	public AxisCamera(AxisProducts.AxisCameraFamily myFamily) {
		// The family is kept as given, and the copy constructor carries it into clones.
		super();
		m_family = myFamily;
	}
	
	/**
	 * Constructeur par copie.
	 * @param rCamera Camera à recopier
	 */
	public AxisCamera(final AxisCamera rCamera) {
	    super(rCamera);
	    m_family = rCamera.m_family;
	}

	/* (non-Javadoc)
	 * @see com.obretor.toolkit.device.Device#clone()
	 */
	@Override
	public Device clone() {
		// Goes through the copy constructor so the clone keeps the same family.
		return new AxisCamera(this);
	}
	
	@Override
	protected DeviceProtocol createDeviceProtocol() {
		return new AxisProtocol(this);
	}

	/* (non-Javadoc)
	 * @see com.obretor.toolkit.device.camera.Camera#getAccessStreamUrl(com.obretor.toolkit.device.DeviceContext)
	 */
	@Override
	public URL getAccessStreamUrl(DeviceContext ctxt) {
		// On va mettre à jour l'url d'accès au stream
	    URL ssUrl = getAccessStreamBaseUrl(ctxt);
	    // The scheme of the base URL picks the path: RTSP uses the media.amp endpoint and any
	    // other scheme gets the MJPEG endpoint.
	    if ("rtsp".equals(ssUrl.getScheme())) { //$NON-NLS-1$
	    	ssUrl.setPath("/axis-media/media.amp"); //$NON-NLS-1$
	    }
	    else {
	    	ssUrl.setPath("/mjpg/video.mjpg"); //$NON-NLS-1$
	    }
	    
	    // On va renseigner les paramètres de la requête, si fourni
	    if (ctxt != null) {
	    	if (!ctxt.getFrameRate().isUnlimitedFrameRate()) {
	    		// The rate is cast to int, so 12.5 fps is sent as fps=12.
	    		ssUrl.addQueryItem("fps", Integer.toString((int)ctxt.getFrameRate().getFrequencyPerSecond())); //$NON-NLS-1$
	    	}
	    	switch (ctxt.getRotation()) {
	    	case Rotation90 :
	    		ssUrl.addQueryItem("rotation", "90"); break; //$NON-NLS-1$ $NON-NLS-2$
	    	case Rotation180:
	    		ssUrl.addQueryItem("rotation", "180"); break; //$NON-NLS-1$ $NON-NLS-2$
	    	case Rotation270:
	    		ssUrl.addQueryItem("rotation", "270"); break; //$NON-NLS-1$ $NON-NLS-2$
	    	// Any other rotation adds no rotation parameter, so the camera's own setting applies.
	    	default: break;
	    	}

	    	// Résolution (changement par la caméra)
	    	if (!ctxt.getResolution().isNull()) {
	    		ssUrl.addQueryItem("resolution", ctxt.getResolution().getValue()); //$NON-NLS-1$
	    	}
	    	// Selection de la caméra
	    	if (ctxt.isVideoChannel() && !ctxt.getChannelId().isEmpty()) {
	    		ssUrl.addQueryItem("camera", ctxt.getChannelId()); //$NON-NLS-1$
	    	}
	    }
	    return ssUrl;
	}

	@Override
	public String getLabel() {
		return "Axis"; //$NON-NLS-1$
	}
	
	/**
	 * Charge les propriétés depuis la caméra.
	 * @param myProps Propriétés à charger depuis une caméra
	 * @return true si ok, false sinon
	 */
	@Override
	protected boolean loadDeviceProperties(final DeviceProperties myProps) {
	    // Uses default load options; the overload below does the work.
	    return loadDeviceProperties(myProps, new DevicePropertiesLoadOptions());
    }
	
	/**
	 * Charge les propriétés depuis la caméra.
	 * @param myProps Propriétés à charger depuis une caméra
	 * @return true si ok, false sinon
	 */
	@Override
	protected boolean loadDeviceProperties(final DeviceProperties myProps, final DevicePropertiesLoadOptions options) {
	    // On délègue intégralement au protocole
	    return getDeviceProtocol().loadProperties(myProps, options);
    }

	/**
	 * Famille de la caméra Axis.
	 */
	private AxisProducts.AxisCameraFamily		m_family;
}
