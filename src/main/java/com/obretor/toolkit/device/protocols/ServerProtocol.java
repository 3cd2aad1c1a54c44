/*
 * Talks to a server over HTTP for a Device and turns its responses into DeviceProperties entries.
 * It also builds URLs and requests for overview images, output ports, audio, presets and programs.
 * Property loading first asks service/features for the API version. Version 2 and above load one
 * /service/properties document. Older servers, or a failed features call, fall back to
 * list_streams, fixed resolution and protocol entries, and per-channel PTZ status, presets and
 * guard tours. Each XML reply goes through a SAX reader with external entities turned off, and its
 * handler writes into the shared properties object, while the private execQuery helpers count a
 * request as successful only on HTTP 200.
 */
package com.obretor.toolkit.device.protocols;

import com.obretor.toolkit.audio.AudioFormat;
import com.obretor.toolkit.audio.AudioParameters;
import com.obretor.toolkit.codec.TwoCC;
import com.obretor.toolkit.core.http.HttpRequest;
import com.obretor.toolkit.core.http.HttpResponse;
import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.core.url.URL;
import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceContext;
import com.obretor.toolkit.device.DeviceProperties;
import com.obretor.toolkit.device.DevicePropertiesLoadOptions;
import com.obretor.toolkit.device.DeviceProtocol;
import com.obretor.toolkit.device.IAudioPreset;
import com.obretor.toolkit.device.IAudioRequest;
import com.obretor.toolkit.device.server.ServerGetFeaturesHandler;
import com.obretor.toolkit.device.server.ServerGetListStreamsHandler;
import com.obretor.toolkit.device.server.ServerGetPTZCapacityHandler;
import com.obretor.toolkit.device.server.ServerGetPTZGuardToursHandler;
import com.obretor.toolkit.device.server.ServerGetPTZPresetsHandler;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Implémentation du protocole de connexion sur un serveur.
 */
public class ServerProtocol extends DeviceProtocol {
	/**
	 * Device that supplies the base access URLs and executes the queries; its execQuery returns
	 * the HTTP status code, which the methods here compare against.
	 */
	private Device m_device;
	
	public ServerProtocol(Device device) {
		m_device = device;
	}
	
	/**
	 * Returns whether the load succeeded. The features query decides the route. For API version 2
	 * and above, the result is whatever the /service/properties load returns. For older servers or
	 * a failed features query, list_streams, fixed defaults and per-channel PTZ requests are used,
	 * and the result follows list_streams alone.
	 */
	@Override
	public boolean loadProperties(DeviceProperties properties,
			DevicePropertiesLoadOptions loadOptions) {
		/* Commencer par charger via service/features ou
		 * service/...
		 */
		URL url = m_device.getAccessDeviceUrl();
		
		// The version comes from the features response, and a missing key reads as "0", which
		// routes to the legacy path. Example: version 3 with UpdateAndReloadProperties and channel
		// "5" adds reload and stream_id=5 before fetching /service/properties. Version 2 fetches
		// it with no extra items, and version 1 falls through.
		if (loadPropertiesFeatures(url, properties)) {
			/* On obtient les features de l'appareil,
			 * dont la version de l'API.
			 */
			String version = properties.getValue("device.global.api.device.version", "0");

			if (Integer.valueOf(version) >= 3) {
				// The reload item, with an empty value, is added only when the strategy flags
				// equal UpdateAndReloadProperties as a whole.
				if (loadOptions.getLoadStrategyFlags() == DevicePropertiesLoadOptions.UpdateAndReloadProperties) {
					url.addQueryItem("reload", "");
				}
				
				if (!loadOptions.getChannelId().isEmpty()) {
					url.addQueryItem("stream_id", loadOptions.getChannelId());
				}
			}
			
			// The query items above are added to url itself, but any version that reaches them
			// also returns here, so the legacy path below never sees them.
			if (Integer.valueOf(version) >= 2) {
				return loadPropertiesFromProperties(url, properties);
			}
		}
		
		/*
		 * Sinon, faire l'ancienne méthode
		 */
		boolean ret = loadPropertiesListStreams(url, properties);
		
		/* Chargement des propriétés pour les résolutions. */
		properties.insert("device.videoencoder.resolutions.count", 4);
		// The four resolution entries are written whether list_streams succeeded or not; ids 1, 2,
		// 4 and 8 pair with the names "1:1" to "1:8".
		properties.insert("device.videoencoder.resolutions[0].id", 1);
		properties.insert("device.videoencoder.resolutions[0].name", "1:1");
		properties.insert("device.videoencoder.resolutions[1].id", 2);
		properties.insert("device.videoencoder.resolutions[1].name", "1:2");
		properties.insert("device.videoencoder.resolutions[2].id", 4);
		properties.insert("device.videoencoder.resolutions[2].name", "1:4");
		properties.insert("device.videoencoder.resolutions[3].id", 8);
		properties.insert("device.videoencoder.resolutions[3].name", "1:8");
		
		/* Chargement des propriétés pour les protocoles réseau. */
		properties.insert("device.streaming.networkprotocols.count", 1);
		// A single http protocol entry, with port and enabled stored as strings, is likewise
		// written unconditionally.
		properties.insert("device.streaming.networkprotocols[0].name", "http");
		properties.insert("device.streaming.networkprotocols[0].port", "80");
		properties.insert("device.streaming.networkprotocols[0].enabled", "true");
		
		// PTZ loading is skipped entirely when list_streams failed.
		if (ret) {
			/* Prise en compte des capacités PTZ pour chaque canal. */
			int channel_count = properties.getValueInteger("device.channels.count", 0);
			
			// Set once any PTZ request on any channel fails; it is checked after the loop.
			boolean requestFail = false;
			
			// The status call at the top of each channel resets ret, so a failure on one channel
			// does not stop later channels from being loaded.
			for (int i = 0 ; i < channel_count ; ++i) {
				if (properties.isTrue(String.format(Locale.FRANCE, "device.ptz.channels[%d].available", i))) {
					String channelId = properties.getValue(String.format(Locale.FRANCE, "device.channels[%d].id", i));
					
					ret = loadPropertiesPTZStatus(url, i, channelId, properties);
					
					if (!ret) {
						requestFail = true;
					} else {
						/* Chargement des presets */
						if (properties.isTrue(String.format(Locale.FRANCE, "device.ptz.channels[%d].presets", i))) {
							// Presets are requested only after a successful status call and when
							// the presets flag is true, whether the status XML or the defaults set
							// it.
							ret = loadPropertiesPTZPresets(url, i, channelId, properties);
							
							if (!ret) {
								requestFail = true;
							}
						}
						
						/* Chargement de guard tours */
						if (ret && properties.isTrue(String.format(Locale.FRANCE, "device.ptz.channels[%d].guardtours", i))) {
							// Guard tours are skipped when the preset load of the same channel
							// failed, because ret is still false at this point.
							ret = loadPropertiesPTZGuardTours(url, i, channelId, properties);

							if (!ret) {
								requestFail = true;
							}
						}
					}
				}
			}
			
			/* Un échec des requêtes PTZ ne fait pas échouer le chargement. */
			if (!ret && requestFail) {
				// Every path that leaves ret false also sets requestFail, so a PTZ failure never
				// makes the whole load fail. If the last channel succeeded, ret is already true.
				ret = true;
			}
		}
		
		return ret;
	}

	/**
	 * Fetches /service/properties on a clone of url, keeping query items such as reload or
	 * stream_id, and hands the raw body to DeviceProperties.load as UTF-8. Returns false on a
	 * non-200 status or when load reports failure.
	 */
	private boolean loadPropertiesFromProperties(URL url, DeviceProperties properties) {
		URL url2 = url.clone();
		url2.setPath("/service/properties");

		HttpRequest http = new HttpRequest(url2);
		HttpResponse httpRet = new HttpResponse();
		
		boolean ret = execQuery(http, httpRet, 0);
		if (ret) {
			ret = properties.load(httpRet.getResponse(), Charset.forName("UTF-8"));
		}
		
		return ret;
	}
	
	/* Désactive les entités externes si le parseur le permet. */
	private static void disableExternalEntities(XMLReader xr) {
		// setFeature throws SAXNotRecognizedException or SAXNotSupportedException, both
		// SAXException subclasses, when a parser lacks a feature. Catching them lets parsing
		// continue with the parser's own settings.
		try {
			// If this first call throws, the parameter-entities feature is not attempted.
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// Option non supportée par ce parseur.
		}
	}
	
	/**
	 * Queries service/features with no version header and, on HTTP 200, parses the body into
	 * properties through ServerGetFeaturesHandler. The handler also serves as error handler, so it
	 * receives parser warnings and errors. Any parse, configuration or I/O exception is printed
	 * and turns the result false.
	 */
	private boolean loadPropertiesFeatures(URL urlBase, DeviceProperties properties) {
		URL url = urlBase.clone();
		url.setPath("service/features");
		
		HttpRequest request = new HttpRequest(url);
		HttpResponse response = new HttpResponse();
		boolean ret = execQuery(request, response, 0);
		if (ret) {
			ServerGetFeaturesHandler xmlHandler = new ServerGetFeaturesHandler(properties);
			
			// The body is already held as a String, so the parser reads it through a StringReader.
			InputSource inputSource = new InputSource(new StringReader(response.getResponse()));
			SAXParserFactory spf = SAXParserFactory.newInstance();
			try {
				/* Parse le XML de la réponse. */
				XMLReader xr = spf.newSAXParser().getXMLReader();
				disableExternalEntities(xr);
				xr.setContentHandler(xmlHandler);
				xr.setErrorHandler(xmlHandler);
				xr.parse(inputSource);
			} catch (SAXException e) {
				e.printStackTrace();
				ret = false;
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				ret = false;
			} catch (IOException e) {
				e.printStackTrace();
				ret = false;
			}
		}
		
		return ret;
	}
	
	/**
	 * Uses the same fetch-and-parse steps as the features load, aimed at /service/list_streams
	 * with ServerGetListStreamsHandler. The caller writes resolution and protocol defaults
	 * whatever this returns.
	 */
	private boolean loadPropertiesListStreams(URL urlBase, DeviceProperties properties) {
		URL url = urlBase.clone();
		url.setPath("/service/list_streams");
		
		HttpRequest request = new HttpRequest(url);
		HttpResponse response = new HttpResponse();
		boolean ret = execQuery(request, response, 0);
		if (ret) {
			ServerGetListStreamsHandler xmlHandler = new ServerGetListStreamsHandler(properties);
			
			InputSource inputSource = new InputSource(new StringReader(response.getResponse()));
			SAXParserFactory spf = SAXParserFactory.newInstance();
			try {
				/* Parse le XML de la réponse. */
				XMLReader xr = spf.newSAXParser().getXMLReader();
				disableExternalEntities(xr);
				xr.setContentHandler(xmlHandler);
				xr.setErrorHandler(xmlHandler);
				xr.parse(inputSource);
			} catch (SAXException e) {
				e.printStackTrace();
				ret = false;
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				ret = false;
			} catch (IOException e) {
				e.printStackTrace();
				ret = false;
			}
		}
		
		return ret;
	}
	
	/**
	 * Returns false only for a final status other than 200 or 403, or for a parse exception. A 403
	 * returns true without writing any PTZ entries for the channel.
	 */
	private boolean loadPropertiesPTZStatus(URL urlBase, int channelIndex, String guid, DeviceProperties properties) {
		URL url = urlBase.clone();
		url.setPath("/service/ptz_control");
		url.addQueryItem("id", guid);
		url.addQueryItem("action", "status");
		/*
		 * Premier essai avec l'item "reload" ; si le serveur
		 * répond 400, nouvel essai sans.
		 */
		url.addQueryItem("reload", "");

		HttpRequest request = new HttpRequest(url);
		HttpResponse response = new HttpResponse();
		
		int statusCode = m_device.execQuery(request, response);
		// Example: a server that rejects the reload item answers 400, and the URL is rebuilt from
		// urlBase without it and sent again. A second 400 is mapped to 403, so it reads as status
		// unavailable instead of a failure.
		if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
			url = urlBase.clone();
			url.setPath("/service/ptz_control");
			url.addQueryItem("id", guid);
			url.addQueryItem("action", "status");
			
			request = new HttpRequest(url);
			response = new HttpResponse();
			
			statusCode = m_device.execQuery(request, response);
			if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
				statusCode = HttpURLConnection.HTTP_FORBIDDEN;
			}
		}

		boolean ret = true;
		if (statusCode == HttpURLConnection.HTTP_OK) {
			// Only the exact strings application/xml or text/xml select XML parsing; any other
			// content-type value takes the default branch below.
			String contentType = response.getHeaders().value("content-type");
			
			boolean typeIsXml = "application/xml".equals(contentType) || "text/xml".equals(contentType);
			if (typeIsXml) {
				ServerGetPTZCapacityHandler xmlHandler = new ServerGetPTZCapacityHandler(channelIndex, properties);
				
				InputSource inputSource = new InputSource(new StringReader(response.getResponse()));
				SAXParserFactory spf = SAXParserFactory.newInstance();
				try {
					/* Parse le XML de la réponse. */
					XMLReader xr = spf.newSAXParser().getXMLReader();
					disableExternalEntities(xr);
					xr.setContentHandler(xmlHandler);
					xr.setErrorHandler(xmlHandler);
					xr.parse(inputSource);
				} catch (SAXException e) {
					e.printStackTrace();
					ret = false;
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
					ret = false;
				} catch (IOException e) {
					e.printStackTrace();
					ret = false;
				}
			} else {
				/* Cette version du serveur ne supporte pas le status des capacités PTZ.
				 * Du coup, par défaut, activer le maximum des capacités que le modèle
				 * pense que l'appareil est capable.
				 */
				properties.insert(String.format(Locale.FRANCE, "device.ptz.channels[%d].pan.absolute", channelIndex), true);
				properties.insert(String.format(Locale.FRANCE, "device.ptz.channels[%d].pan.relative", channelIndex), true);
				properties.insert(String.format(Locale.FRANCE, "device.ptz.channels[%d].tilt.absolute", channelIndex), true);
				properties.insert(String.format(Locale.FRANCE, "device.ptz.channels[%d].tilt.relative", channelIndex), true);
				
				properties.insert(String.format(Locale.FRANCE, "device.ptz.channels[%d].zoom.absolute", channelIndex), true);
				properties.insert(String.format(Locale.FRANCE, "device.ptz.channels[%d].zoom.relative", channelIndex), true);
				
				// These presets and guardtours flags set to true are what lead loadProperties to
				// request presets and guard tours for this channel.
				properties.insert(String.format(Locale.FRANCE, "device.ptz.channels[%d].presets", channelIndex), true);
				properties.insert(String.format(Locale.FRANCE, "device.ptz.channels[%d].guardtours", channelIndex), true);
				properties.insert(String.format(Locale.FRANCE, "device.ptz.channels[%d].areazoom", channelIndex), true);
				properties.insert(String.format(Locale.FRANCE, "device.ptz.channels[%d].movepoint", channelIndex), true);
			}
		} else if (statusCode != HttpURLConnection.HTTP_FORBIDDEN) {
			// Any final status other than 200 or 403 reports failure, for example a 500 on the
			// retry without reload.
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Sends the list_presets action with API method version 1, so the request carries the
	 * X-Server-APIMethodVersion header set to 1. On HTTP 200 the XML is parsed by
	 * ServerGetPTZPresetsHandler for this channel index.
	 */
	private boolean loadPropertiesPTZPresets(URL urlBase, int channelIndex, String channelId, DeviceProperties properties) {
		URL url = urlBase.clone();
		url.setPath("/service/ptz_control");
		url.addQueryItem("id", channelId);
		url.addQueryItem("action", "list_presets");

		HttpRequest request = new HttpRequest(url);
		HttpResponse response = new HttpResponse();
		boolean ret = execQuery(request, response, 1);
		if (ret) {
			ServerGetPTZPresetsHandler xmlHandler = new ServerGetPTZPresetsHandler(channelIndex, properties);
			
			InputSource inputSource = new InputSource(new StringReader(response.getResponse()));
			SAXParserFactory spf = SAXParserFactory.newInstance();
			try {
				/* Parse le XML de la réponse. */
				XMLReader xr = spf.newSAXParser().getXMLReader();
				disableExternalEntities(xr);
				xr.setContentHandler(xmlHandler);
				xr.setErrorHandler(xmlHandler);
				xr.parse(inputSource);
			} catch (SAXException e) {
				e.printStackTrace();
				ret = false;
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				ret = false;
			} catch (IOException e) {
				e.printStackTrace();
				ret = false;
			}
		} else {
			/* Cette version du serveur ne supporte pas les PTZ presets ...
			 */
			if (response.getStatusCode() == HttpURLConnection.HTTP_FORBIDDEN) {
				// A 403 counts as success with no presets written; any other non-200 status
				// returns false.
				return true;
			}
		}
		
		return ret;
	}
	
	/**
	 * Has the same shape as the preset load, but uses /service/guard_tour_control with the
	 * list_guard_tour action and no version header. A 403 likewise returns true.
	 */
	private boolean loadPropertiesPTZGuardTours(URL urlBase, int channelIndex, String channelId, DeviceProperties properties) {
		URL url = urlBase.clone();
		url.setPath("/service/guard_tour_control");
		url.addQueryItem("id", channelId);
		url.addQueryItem("action", "list_guard_tour");

		HttpRequest request = new HttpRequest(url);
		HttpResponse response = new HttpResponse();
		boolean ret = execQuery(request, response, 0);
		if (ret) {
			ServerGetPTZGuardToursHandler xmlHandler = new ServerGetPTZGuardToursHandler(channelIndex, properties);
			
			InputSource inputSource = new InputSource(new StringReader(response.getResponse()));
			SAXParserFactory spf = SAXParserFactory.newInstance();
			try {
				/* Parse le XML de la réponse. */
				XMLReader xr = spf.newSAXParser().getXMLReader();
				disableExternalEntities(xr);
				xr.setContentHandler(xmlHandler);
				xr.setErrorHandler(xmlHandler);
				xr.parse(inputSource);
			} catch (SAXException e) {
				e.printStackTrace();
				ret = false;
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				ret = false;
			} catch (IOException e) {
				e.printStackTrace();
				ret = false;
			}
		} else {
			/* Cette version du serveur ne supporte pas les PTZ guard tours ...
			 */
			if (response.getStatusCode() == HttpURLConnection.HTTP_FORBIDDEN) {
				return true;
			}
		}
		
		return ret;
	}
	
	/**
	 * Builds a request from url and copies the body into contentData only on HTTP 200. Passing
	 * null, as the output port methods do, just returns the outcome and drops the body.
	 */
	private boolean execQuery(URL url, Reference<String> contentData, int version) {
		HttpRequest request = new HttpRequest(url);
		HttpResponse response = new HttpResponse();
		
		boolean ret = execQuery(request, response, version);
		if (ret) {
			if (contentData != null) {
				contentData.set(response.getResponse());
			}
		}
		
		return ret;
	}
	
	/**
	 * Boundary string placed in the Content-Type header of the audio output request.
	 */
	private final static String BOUNDARY = "AndroidBoundary-FE0E0D14-E66A-4DEA-A093-93A6C9FF97A4";

	/**
	 * A version of 0 or less sends no version header, while version 1 adds
	 * X-Server-APIMethodVersion: 1. Any status other than 200, redirects and other 2xx codes
	 * included, returns false.
	 */
	private boolean execQuery(HttpRequest request, HttpResponse response, int version) {
		if (version > 0) {
			request.addHeader("X-Server-APIMethodVersion", Integer.toString(version));
		}

		int ret = m_device.execQuery(request, response);
		
		return ret == HttpURLConnection.HTTP_OK;
	}
	
	/**
	 * With a null context, the access URL is returned without changes. A thumbnail embeds the
	 * channel id in the path and ignores width and height; for example, channel "cam1" gives
	 * /overview/stream_cam1_mini.jpg, and an empty id gives /overview/stream__mini.jpg. A full
	 * overview adds id only when it is non-empty, and always adds width and height.
	 */
	@Override
	public URL getOverviewUrl(DeviceContext deviceContext, boolean isThumbnail, int width, int height) {
		URL url = m_device.getAccessDeviceUrl();

		if (deviceContext != null) {
			if (isThumbnail) {
				url.setPath(String.format(Locale.FRANCE, "/overview/stream_%s_mini.jpg", deviceContext.getChannelId()));
			} else {
				url.setPath("/overview/stream");
				if (!deviceContext.getChannelId().isEmpty()) {
					url.addQueryItem("id", deviceContext.getChannelId());
				}
				url.addQueryItem("width", String.valueOf(width));
				url.addQueryItem("height", String.valueOf(height));
			}
		}
		
		return url;
	}
	
	/**
	 * context must be non-null, since its channel id is read directly. A negative duration leaves
	 * out the duration item: -1 sends only id and action, while 0 is still sent.
	 */
	@Override
	public boolean activateOutputPort(DeviceContext context, int duration) {
		URL url = m_device.getAccessDeviceUrl();
		
		url.setPath("/service/device/ioport_control");
		url.addQueryItem("id", context.getChannelId());
		url.addQueryItem("action", "activate");
		if (duration >= 0) {
			url.addQueryItem("duration", Integer.toString(duration));
		}
		
		return execQuery(url, null, 0);
	}
	
	/**
	 * Mirrors activateOutputPort with the deactivate action; the same duration rule and non-null
	 * context requirement apply.
	 */
	@Override
	public boolean deactivateOutputPort(DeviceContext context, int duration) {
		URL url = m_device.getAccessDeviceUrl();
		
		url.setPath("/service/device/ioport_control");
		url.addQueryItem("id", context.getChannelId());
		url.addQueryItem("action", "deactivate");
		if (duration >= 0) {
			url.addQueryItem("duration", Integer.toString(duration));
		}
		
		return execQuery(url, null, 0);
	}
	
	/**
	 * Builds, but does not send, a multipart POST to /stream/audio_output. The id item is added
	 * only for a non-null context with a non-empty channel id. preferedCodecFormat must be
	 * non-null, because its MIME type goes into the extra part header.
	 */
	@Override
	public IAudioRequest getAudioOutputRequest(DeviceContext deviceContext, TwoCC preferedCodecFormat) {
		URL url = m_device.getAccessDeviceUrl(deviceContext);

		url.setPath("/stream/audio_output");
		if (deviceContext != null && !deviceContext.getChannelId().isEmpty()) {
			url.addQueryItem("id", deviceContext.getChannelId());
		}

		HttpRequest request = new HttpRequest(url);
		request.setMethod(HttpRequest.Method.POST);
		
		request.addHeader("Content-Type", "multipart/form-data; boundary=--" + BOUNDARY);

		IAudioRequest audioRequest = new IAudioRequest(request, IAudioRequest.HttpBodyDescription.HttpMultipart, false);
		audioRequest.setExtraMultipartData(String.format(Locale.getDefault(), "Content-Type: %s", preferedCodecFormat.getMIMEType()));
		
		return audioRequest;
	}
	
	/**
	 * An empty preset id sends no name item. Otherwise the id is URL-encoded as UTF-8 first, so
	 * "Door bell" becomes "Door+bell". If encoding threw, the name item would be left out and the
	 * request still sent.
	 */
	@Override
	public boolean playAudioPreset(DeviceContext context, IAudioPreset audioPreset) {
		URL url = m_device.getAccessDeviceUrl(context);

		url.setPath("/service/audio_control");
		url.addQueryItem("id", context.getChannelId());
		url.addQueryItem("action", "play_preset");
		if (!audioPreset.getPresetId().isEmpty()) {
			try {
				url.addQueryItem("name", URLEncoder.encode(audioPreset.getPresetId(), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		return m_device.execQueryWithStatusCodeCheck(url);
	}
	
	/**
	 * Program calls put the program id in the id item and return whatever the device's
	 * status-checked query reports.
	 */
	@Override
	public boolean triggerProgram(String programId) {
		URL url = m_device.getAccessDeviceUrl();

		url.setPath("/service/program/trigger");
		url.addQueryItem("id", programId);

		return m_device.execQueryWithStatusCodeCheck(url);
	}

	/**
	 * Shares /service/program/change_activation_state with deactivateProgram; the two differ only
	 * in the action item.
	 */
	@Override
	public boolean activateProgram(String programId) {
		URL url = m_device.getAccessDeviceUrl();

		url.setPath("/service/program/change_activation_state");
		url.addQueryItem("id", programId);
		url.addQueryItem("action", "activate");

		return m_device.execQueryWithStatusCodeCheck(url);
	}

	@Override
	public boolean deactivateProgram(String programId) {
		URL url = m_device.getAccessDeviceUrl();

		url.setPath("/service/program/change_activation_state");
		url.addQueryItem("id", programId);
		url.addQueryItem("action", "deactivate");

		return m_device.execQueryWithStatusCodeCheck(url);
	}
	
	/**
	 * Every codec except G.711 mu-law gets null rather than an empty array. Mu-law gets a single
	 * AudioParameters entry.
	 */
	@Override
	public AudioParameters[] getSupportedAudioParameters(DeviceContext deviceContext, TwoCC streamCodecFormat) {
		AudioParameters[] supportedAudioParameters = null;
		
		switch (streamCodecFormat) {
		// Seul le format G.711 mu-law est supporté.
		case AudioCodec_G711_mulaw:
			supportedAudioParameters = new AudioParameters[] {
					new AudioParameters(AudioFormat.U8, 64000, 8000, 1),
			};
			break;
		default:
			break;
		}
		
		return supportedAudioParameters;
	}

}
