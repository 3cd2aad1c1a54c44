package com.obretor.toolkit.device.camera;

import com.obretor.toolkit.core.url.URL;
import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceContext;
import com.obretor.toolkit.device.DeviceProtocol;
import com.obretor.toolkit.device.protocols.MobotixProtocol;

/**
 * Classe pour la famille Mobotix.
 */
public class MobotixCamera extends Camera {
	
	/**
	 * Instancie une nouvelle caméra.
	 */
	public MobotixCamera() {
	}
	
	/**
	 * Constructeur par copie.
	 * @param rCamera Camera à recopier
	 */
	public MobotixCamera(final MobotixCamera rCamera) {
	    super(rCamera);
	}

	/* (non-Javadoc)
	 * @see com.obretor.toolkit.device.Device#clone()
	 */
	@Override
	public Device clone() {
		return new MobotixCamera(this);
	}
	
	@Override
	protected DeviceProtocol createDeviceProtocol() {
		return new MobotixProtocol(this);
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
	    
	    // Chaines pour la elecction de la camera (channel)
	    String szChannelName    = ""; //$NON-NLS-1$
	    String szPathChannelPar = ""; //$NON-NLS-1$
	    
	    // Gestion de la selection de la caméra (uniquement sur Dual IP Camera)
	    String szSelectedChannel = (ctxt != null ? ctxt.getChannelId() : ""); //$NON-NLS-1$
	    // Names and digits are equivalent: "left" and "1" both give path index 1 and camera=left.
	    if (!szSelectedChannel.isEmpty()) {
	    	if ("right".equals(szSelectedChannel)) { //$NON-NLS-1$
	    		szPathChannelPar	= "0"; //$NON-NLS-1$
	    		szChannelName   	= "right"; //$NON-NLS-1$
        	}
        	else if ("left".equals(szSelectedChannel)) { //$NON-NLS-1$
        		szPathChannelPar	= "1"; //$NON-NLS-1$
        		szChannelName   	= "left"; //$NON-NLS-1$
        	}
        	else if ("both".equals(szSelectedChannel)) { //$NON-NLS-1$
        		szPathChannelPar	= "2"; //$NON-NLS-1$
        		szChannelName   	= "both"; //$NON-NLS-1$
        	}
        	else if ("auto".equals(szSelectedChannel)) { //$NON-NLS-1$
        		szPathChannelPar	= "3"; //$NON-NLS-1$
        		szChannelName   	= "auto"; //$NON-NLS-1$
        	}
        	else if ("0".equals(szSelectedChannel)) { //$NON-NLS-1$
                szChannelName       = "right"; //$NON-NLS-1$
                szPathChannelPar    = "0"; //$NON-NLS-1$
            }
            else if ("1".equals(szSelectedChannel)) { //$NON-NLS-1$
                szChannelName       = "left"; //$NON-NLS-1$
                szPathChannelPar    = "1"; //$NON-NLS-1$
            }
            else if ("2".equals(szSelectedChannel)) { //$NON-NLS-1$
                szChannelName       = "both"; //$NON-NLS-1$
                szPathChannelPar    = "2"; //$NON-NLS-1$
            }
        	else if ("3".equals(szSelectedChannel)) { //$NON-NLS-1$
                szChannelName       = "auto"; //$NON-NLS-1$
                szPathChannelPar    = "3"; //$NON-NLS-1$
            }
        	else {
        		// Canal inconnu : transmis tel quel
        		szChannelName       = szSelectedChannel;
        	}
	    }
	    
	    if ("rtsp".equals(ssUrl.getScheme())) { //$NON-NLS-1$
	    	// With a null context the RTSP path is left as it came from the base URL.
	    	if (ctxt != null) {
	    		String szProfileID = ctxt.getProfileId();
				// Profile "3" ignores the channel selection.
				if ("3".equals(szProfileID)) { //$NON-NLS-1$
		    		ssUrl.setPath("/mobotix.h264"); //$NON-NLS-1$
	    		}
		    	else {
		    		// For example, channel "left" with profile "2" gives /stream1/mobotix.mxg, and
		    		// no channel with profile "1" gives /mobotix.mjpeg.
		    		ssUrl.setPath((!szPathChannelPar.isEmpty() ? "/stream" + szPathChannelPar : "") + ("2".equals(szProfileID) ? "/mobotix.mxg" : "/mobotix.mjpeg")); //$NON-NLS-1$ //$NON-NLS-2$
		    	}
	    	}
	    }
	    else {
	    	ssUrl.setPath("/control/faststream.jpg"); //$NON-NLS-1$
	        // needlength is sent with an empty value, so only the key matters.
	        ssUrl.addQueryItem("needlength", ""); //$NON-NLS-1$ //$NON-NLS-2$
	        if (ctxt != null) {
	        	String szProfileID = ctxt.getProfileId();
				if ("1".equals(szProfileID)) { //$NON-NLS-1$
		    		ssUrl.addQueryItem("stream", "full"); //$NON-NLS-1$ //$NON-NLS-2$	    		
	    		}
		    	else if ("2".equals(szProfileID)) { //$NON-NLS-1$
		    		ssUrl.addQueryItem("stream", "MxPEG"); //$NON-NLS-1$ //$NON-NLS-2$
		    		ssUrl.addQueryItem("iframerefresh", "4"); //$NON-NLS-1$ //$NON-NLS-2$
		    	}
		    	else {
		    		// Every profile except "1" requests an I-frame refresh of 4.
		    		ssUrl.addQueryItem("iframerefresh", "4"); //$NON-NLS-1$ //$NON-NLS-2$
		    	}
				
		    	// On va renseigner les paramètres de la requête, si fourni
		    	if (!ctxt.getFrameRate().isUnlimitedFrameRate()) {
		    		ssUrl.addQueryItem("fps", Integer.toString((int)ctxt.getFrameRate().getFrequencyPerSecond())); //$NON-NLS-1$
		    	}
		    	else {
		    		// An unlimited rate is sent explicitly as fps=0 rather than being omitted.
		    		ssUrl.addQueryItem("fps", "0"); //$NON-NLS-1$ //$NON-NLS-2$
		    	}

		        // A frame count of zero adds no framecount parameter.
		        if (ctxt.getFrameCount() != 0) {
		            ssUrl.addQueryItem("framecount", Integer.toString(ctxt.getFrameCount())); //$NON-NLS-1$
		        }
		        
		        boolean bCmdPreview = false;		        
		        // Résolution (changement par la caméra)
		        if (!ctxt.getResolution().isNull()) {
		    		ssUrl.addQueryItem("size", ctxt.getResolution().getValue()); //$NON-NLS-1$
		    		bCmdPreview = true;
		    	}
		        
		    	// Selection de la caméra (uniquement si double caméra)
		    	if (!szSelectedChannel.isEmpty()) {
		    		ssUrl.addQueryItem("camera", szChannelName); //$NON-NLS-1$	    		
		    		bCmdPreview = true;
		    	}
		        
		        // Ajout du preview lorsque on modifie soit la résolution, soit le canal.
		        if (bCmdPreview) {
		        	ssUrl.addQueryItem("preview", ""); //$NON-NLS-1$ //$NON-NLS-2$
		        }
	        }
	    }
	    return ssUrl;
	}

	@Override
	public String getLabel() {
		return "Mobotix"; //$NON-NLS-1$
	}
}
