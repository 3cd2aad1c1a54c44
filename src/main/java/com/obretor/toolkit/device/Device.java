package com.obretor.toolkit.device;

import com.obretor.toolkit.audio.AudioParameters;
import com.obretor.toolkit.codec.TwoCC;
import com.obretor.toolkit.core.http.HttpRequest;
import com.obretor.toolkit.core.http.HttpResponse;
import com.obretor.toolkit.core.http.IHttpConnector;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.protocol.IAccessProtocol;
import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.core.url.URL;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Represent a device.
 * It could be a camera, an encoder, an Flash, an audio microphone...
 */
public abstract class Device
{
	public enum ConnectionMode
	{
		ModeUnknown,
		ModeNormal,
		ModeLoopback
	}

	public enum Capacity
	{
		CapacityChannel, 		/// The device is a channel and is addressable by a channel ID.
		CapacityBackInTime, 	/// back in time capacity like look into the past some hours ago.
		CapacityProfile			/// add associated profile capacity to device = channel.
	}

	public enum ChannelType
	{
		ChannelVideo,
		ChannelAudio,
		ChannelIOPort,
		ChannelAll
	}

	public enum VideoCapacity
	{
		VideoCapacitySetFrameRate, 		/// allows to set the frame rate of the encoded video.
		VideoCapacitySetFrameCount, 	/// allows to set the frame per stream.
		VideoCapacityRotate, 			/// the video stream needs to be rotated
		VideoCapacitySelectResolution, 	/// allows to select resolution of the encoded video.
		VideoCapacityPTZ 				/// PTZ availible for video
	}

	public enum AudioCapacity
	{
		AudioCapacityInput,
		AudioCapacityOutput,
		AudioCapacityPreset,
		AudioCapacityCount
	}

	/**
	 * The audio output protocol represent the type of protocol to
	 * stream live audio.
	 */
	public enum AudioOutputProtocol
	{
	    AudioOutputProtocolHttp, /**< output audio stream via HTTP/HTTPS. */
	    AudioOutputProtocolCount ///< number of protol supported.
	}

	/**
	 * A list of PTZ capacities with flag value.
	 */
	public enum PTZCapacity
	{
		/**
		 * Every value uses its own bit (0x1 to 0x10, then 0x1000 to 0x10000), so capacities can be
		 * combined with OR and tested with AND.
		 */
		PTZPan(0x1), 			/// device supports pan pan control.
		PTZTilt(0x2), 			/// device supports tilt pan control.
		PTZZoom(0x4), 			/// device supports zoom pan control.
		PTZPreset(0x8), 		/// device supports preset control.
		PTZGuardTour(0x10), 	/// device supports guard tour control.
		PTZMoveRelative(0x1000), 		/// device supports relative move PTZ self.
		PTZMovePoint(0x2000), 			/// device supports move the position PTZ to a point coordinate.
		PTZMoveArea(0x4000), 			/// device supports move the position PTZ to an area coordinate.
		PTZMoveContinuous(0x8000), 		/// device supports the continuous move (LEFT/RIGHT/UP/DOWN...).
		/**
		 * The value is 0x8000|0x10000 = 0x18000, so it includes the continuous bit. Testing the
		 * timer flag with a mask also tests continuous support. This constant must stay after
		 * PTZMoveContinuous, because it reads that constant's value while the enum is being built.
		 */
		PTZMoveContinuousTimer(PTZMoveContinuous.value|0x10000); /// device supports the continuous move with stop timer (LEFT/RIGHT/UP/DOWN...).

		public final int value; /// value to set or test a capacity.

		PTZCapacity(int value) {
			this.value = value;
		}
	}

	public static final int PTZMoveRelMin = 0; 			/// minimal range allowed for relative PTZ move.
	public static final int PTZMoveRelMax = 100; 		/// maximal range allowed for relative PTZ move.

	public static final int PTZSpeedValueMin = 0;		/// minimal range allowed for PTZ continuous move.
	public static final int PTZSpeedValueMax = 100; 	/// maximal range allowed for PTZ continuous move.

	/**
	 * The capacity of class Access.
	 */
	public enum AccessCapacity
	{
	    AccessCapacitySetURI, ///< set diretly a URI.
	}

	/**
	 * DeviceProtocol create default if not exists.
	 */
	private DeviceProtocol m_oDeviceProtocol = null;

	/**
	 * Store the connection mode connected to the device.
	 */
	private ConnectionMode m_oConnectionMode = ConnectionMode.ModeUnknown;

	/**
     * Store the properties of this device.
     */
	private DeviceProperties m_oDeviceProperties = new DeviceProperties();

	/**
	 * Special locker for all m_oDeviceProperties.
	 */
	private final ReentrantReadWriteLock m_lockDeviceProperties = new ReentrantReadWriteLock();

	/**
	 * The host name of the device represent an IP IpV4, an IpV6 or an domain name.
	 */
	protected String m_szHostName = "127.0.0.1";

	/**
	 * The protocol used to stream the device.
	 */
	protected IAccessProtocol.Protocol m_protocol = IAccessProtocol.Protocol.HTTP;

	/**
	 * The host port of the device.
	 */
    protected int m_iHostPort = 80;

    /**
     * The loop back protocol used to stream the device.
     */
    protected IAccessProtocol.Protocol m_loopbackProtocol = IAccessProtocol.Protocol.HTTP;

    /**
     * The loop back host name of the device represent an IP IpV4, an IpV6 or an domain name.
     * This loop back is used when the host is behind a NAT (Network Address Translator).
     */
    protected String m_szLoopbackHostName = "";

    /**
     * The loop back port to access to the device.
     */
    protected int m_iLoopbackHostPort = 0;

	/**
	 * User allow to access to the device.
	 */
	protected String m_szAuthenticationUser = "";

	/**
	 * Password allow to access to the device.
	 */
	protected String m_szAuthenticationPassword = "";


	/**
	 * Created lazily on first use. The base createDeviceProtocol returns null, so creation is
	 * attempted again on every call until a subclass returns an object.
	 */
	protected DeviceProtocol getDeviceProtocol()
	{
		if (m_oDeviceProtocol == null)
			m_oDeviceProtocol = createDeviceProtocol();

		return m_oDeviceProtocol;
	}

	/**
	 * Constructor.
	 */
	public Device()
	{

	}

	/**
	 * Copy constructor.
	 * @param oSource, the source to copy.
	 */
	public Device(Device oSource)
	{
	    // Copy protocol indent.
	    m_oConnectionMode = oSource.m_oConnectionMode;
	    // Copy properties.
	    m_oDeviceProperties = oSource.m_oDeviceProperties;
	    // Copy the base protocol indent.
	    m_protocol = oSource.m_protocol;
	    // The properties object is shared with the source rather than duplicated, so insert calls
	    // on either device show in both until one of them loads new properties.
	    m_szHostName = oSource.m_szHostName;
	    m_iHostPort = oSource.m_iHostPort;
	    // Copy the loop back protocol indent.
        m_szLoopbackHostName = oSource.m_szLoopbackHostName;
        m_loopbackProtocol = oSource.m_loopbackProtocol;
        m_iLoopbackHostPort = oSource.m_iLoopbackHostPort;
	    // Copy user and password.
	    m_szAuthenticationUser = oSource.m_szAuthenticationUser;
	    m_szAuthenticationPassword = oSource.m_szAuthenticationPassword;
	}

	@Override
	public abstract Device clone();

	public abstract String getLabel();

	public abstract DeviceContext createDeviceContext();

	/**
	 * Returning null here makes every delegating method fall back to false, null or an empty URL.
	 */
	protected DeviceProtocol createDeviceProtocol()
	{
		return null;
	}

	/**
	 * Return the device properties object used to load properties
     * and access to stored properties.
	 * @return device properties object.
	 */
	public DeviceProperties getDeviceProperties() {
		return m_oDeviceProperties;
	}

	/**
	 * Add or overwrite a property with key and value.
	 * @param szKey, the key of the property.
	 * @param szValue, the value to set.
	 */
    public void addDeviceProperties(String szKey, String szValue)
    {
        m_oDeviceProperties.insert(szKey, szValue);
    }

	/**
	 * This methode is public and need to be synchronized with protected methodes used to
	 * load properties.
	 * @param oDeviceProperties, property object.
	 */
	public void setDeviceProperties(DeviceProperties oDeviceProperties)
	{
		m_oDeviceProperties = oDeviceProperties;
	}

	/**
	 * Load default device properties.
	 * @return true if device has been connect and properties loaded successfully.
	 */
	public boolean loadDeviceProperties()
    {
        // Default options are used. What they contain decides whether anything is loaded at all.
        return loadDeviceProperties(new DevicePropertiesLoadOptions());
    }

	/**
	 * Load device properties if not already loaded or if the load is forced by the options.
	 * @param oDevicePropertiesLoadOptions, option to re/load properties factory.
	 * @return false if the load failed, true otherwise.
	 */
	public boolean loadDeviceProperties(DevicePropertiesLoadOptions oDevicePropertiesLoadOptions)
	{
	    // Kept other properties and replace all if reset all after connect.
	    m_lockDeviceProperties.writeLock().lock();

        // Get options flags.
        int iLoadStrategyFlags = oDevicePropertiesLoadOptions.getLoadStrategyFlags();

        // The first flag bit forces the reload of the properties.
        final boolean bForceLoadIfConnected = ((iLoadStrategyFlags & DevicePropertiesLoadOptions.ReloadProperties) != 0);

        boolean bResult = true;

        // Reaload properties only if not already loaded or force loaded.
        // To check if properties are laoded I use the key "device.properties.loaded".
        boolean bNeedLoad = bForceLoadIfConnected || !m_oDeviceProperties.contains("device.properties.loaded");

        // With section flags of 0 nothing is loaded and the method returns true, even if nothing
        // was ever loaded.
        if (bNeedLoad && oDevicePropertiesLoadOptions.getPropertiesSectionFlags() != 0)
        {
            // To allow Code lock optimisation create a new object with new properties.
            DeviceProperties oDeviceProperties = new DeviceProperties();

            // Load indent properties.
            bResult = loadDeviceProperties(oDeviceProperties, oDevicePropertiesLoadOptions);
            if (bResult)
            {
                // On success the whole previous object is replaced, so entries added before
                // through addDeviceProperties are not carried over.
                m_oDeviceProperties = oDeviceProperties;
                // Add a property to know if originals indent properties are loaded.
                oDeviceProperties.insert("device.properties.loaded", true);
            }
        }

	    m_lockDeviceProperties.writeLock().unlock();

        return bResult;
	}

	/**
	 * Check if connected to the device.
	 * @return false by default.
	 */
	public boolean isConnected() {
		return false;
	}

	public void printProperties()
    {
		 Logger.debug(m_oDeviceProperties.toString()); // For debug only.
    }

	public int execQuery(URL oUrl)
	{
		// The cast picks the HttpResponse overload. A bare null matches both the Reference<String>
		// and the HttpResponse versions, so it would not compile.
		return execQuery(oUrl, (HttpResponse) null);
	}

	/**
	 * Execute a query and retrieve the response text.
	 * @param oUrl, the URL of the query.
	 * @param oResponseText, receives the response text if the query succeeds.
	 * @return the result of the query, positive on success.
	 */
	public int execQuery(URL oUrl, Reference<String> oResponseText)
	{
		HttpRequest oRequest = new HttpRequest(oUrl);
		HttpResponse oResponse = new HttpResponse();

		int iResult = execQuery(oRequest, oResponse);

		// The text is copied only on a positive result. On failure the reference keeps whatever
		// value it had before.
		if (iResult > 0 && oResponseText != null)
			oResponseText.set(oResponse.getResponse());

		return iResult;
	}

	public int execQuery(URL oUrl, HttpResponse oResponse)
	{
		return execQuery(new HttpRequest(oUrl), oResponse);
	}

	public int execQuery(HttpRequest oRequest, Reference<String> oResponseText)
	{
		HttpResponse oResponse = new HttpResponse();

		int iResult = execQuery(oRequest, oResponse);

		if (iResult > 0 && oResponseText != null)
			oResponseText.set(oResponse.getResponse());

		return iResult;
	}

	/**
	 * Execute a query on the device, starting with the last working connection mode
	 * and falling back to the other one (normal or loop back).
	 * @param oRequest, the request to execute, its URL host and port are updated.
	 * @param oResponse, the response to fill.
	 * @return the result of the query, positive on success.
	 */
	public int execQuery(HttpRequest oRequest, HttpResponse oResponse)
	{
		ConnectionMode eMode = m_oConnectionMode;
		URL oUrl = oRequest.getUrl();
		ConnectionMode eUsedMode = eMode;
		int iResult = -1;
		int iAttempt = 0;

		// A normal access counts one attempt and a loop back access counts two.
		while (iAttempt != 3)
		{
			boolean bExecute;

			switch (eMode)
			{
				// An unknown mode is tried as normal first, and the mode stored on success is
				// always ModeNormal or ModeLoopback, never ModeUnknown.
				case ModeUnknown:
				case ModeNormal:
					// The host and port of the caller's URL object are overwritten in place, so
					// after the call the request holds the address of the last mode tried.
					oUrl.setHost(getAccessHostName());
					oUrl.setPort(getAccessPort());
					oRequest.setUrl(oUrl);
					eUsedMode = ConnectionMode.ModeNormal;
					iAttempt++;
					bExecute = true;
					break;
				case ModeLoopback:
					// A loopback turn with no loopback host or port sends no request but still
					// uses up its 2 attempts. A device with no loopback address therefore gets
					// exactly one normal try per call.
					if (hasAccessLoopbackUrl())
					{
						oUrl.setHost(getAccessLoopbackHostName());
						oUrl.setPort(getAccessLoopbackPort());
						oRequest.setUrl(oUrl);
						bExecute = true;
					}
					else
					{
						bExecute = false;
					}
					eUsedMode = ConnectionMode.ModeLoopback;
					iAttempt += 2;
					break;
				default:
					bExecute = true;
					break;
			}

			if (bExecute)
			{
				// Logged at debug level with the full URL text.
				Logger.debug("[Device::%s] Execute query: %s", getLabel(), oRequest.getUrl().toString(4096));

				iResult = IHttpConnector.executeQuery(oRequest, oResponse);

				if (iResult > 0)
				{
					// Only a positive result stores the mode, so the next call starts with the
					// mode that last worked. A failed call leaves the stored mode as it was.
					m_oConnectionMode = eUsedMode;
					return iResult;
				}
			}

			// Try the other connection mode.
			if (eMode == ConnectionMode.ModeLoopback)
				eMode = ConnectionMode.ModeNormal;
			else
				eMode = ConnectionMode.ModeLoopback;
		}

		// When every attempt fails this is the result of the last request sent, or -1 if no
		// request was sent.
		return iResult;
	}

	public boolean execQueryWithStatusCodeCheck(URL oUrl)
	{
		return execQueryWithStatusCodeCheck(oUrl, 200);
	}

	public boolean execQueryWithStatusCodeCheck(URL oUrl, Reference<String> oResponseText, int iStatusCode)
	{
		// Succeeds only when the value returned by execQuery equals iStatusCode exactly. The
		// single-URL form uses 200.
		return execQuery(oUrl, oResponseText) == iStatusCode;
	}

	public boolean execQueryWithStatusCodeCheck(URL oUrl, int iStatusCode)
	{
		return execQuery(oUrl) == iStatusCode;
	}

	public ConnectionMode getConnectionMode() {
		return m_oConnectionMode;
	}

	public String getProductBrand()
	{
		m_lockDeviceProperties.readLock().lock();

		String szValue = m_oDeviceProperties.getValue("device.global.product.brand");

		m_lockDeviceProperties.readLock().unlock();

		return szValue;
	}

	public String getProductModel()
	{
		m_lockDeviceProperties.readLock().lock();

		String szValue = m_oDeviceProperties.getValue("device.global.product.model");

		m_lockDeviceProperties.readLock().unlock();

		return szValue;
	}

	public String getProductSerialNumber()
	{
		m_lockDeviceProperties.readLock().lock();

		String szValue = m_oDeviceProperties.getValue("device.global.product.serialnumber");

		m_lockDeviceProperties.readLock().unlock();

		return szValue;
	}

	public boolean hasWebInterface()
	{
		m_lockDeviceProperties.readLock().lock();

		boolean bHasWebInterface = m_oDeviceProperties.isTrue("device.global.webinterface.available");

		m_lockDeviceProperties.readLock().unlock();

		return bHasWebInterface;
	}

	public URL getWebInterfaceURL()
	{
		URL oUrl = new URL();

		oUrl.setScheme("http");
		oUrl.setHost(m_szHostName);

		// Set port if different of the default one.
		if (m_iHostPort != 80)
			oUrl.setPort(m_iHostPort);

		return oUrl;
	}

	/**
	 * @return the firmware version followed by the firmware date in brackets if both are known.
	 */
	public String getFirmware()
	{
		m_lockDeviceProperties.readLock().lock();

		String szVersion = m_oDeviceProperties.getValue("device.global.firmware.version");
		String szDate = m_oDeviceProperties.getValue("device.global.firmware.date");

		m_lockDeviceProperties.readLock().unlock();

		// Both values must be non-null. Version V with date D gives "V (D)", a date alone gives D,
		// and an empty date returns the version unchanged.
		if (!szDate.isEmpty())
		{
			if (szVersion.isEmpty())
				szVersion = szDate;
			else
				szVersion = szVersion + " (" + szDate + ")";
		}

		return szVersion;
	}

	public String getNetworkMacAddress()
	{
		m_lockDeviceProperties.readLock().lock();

		String szValue = m_oDeviceProperties.getValue("device.global.network.macaddress");

		m_lockDeviceProperties.readLock().unlock();

		return szValue;
	}

	protected void clearDeviceProperties(int iSelection)
	{
		m_oDeviceProperties.clearSections(iSelection);
	}

	protected boolean loadDeviceProperties(DeviceProperties oDeviceProperties)
	{
		return loadDeviceProperties(oDeviceProperties, new DevicePropertiesLoadOptions());
	}

	/**
	 * Without a device protocol the load fails, so loadDeviceProperties with non-zero section
	 * flags returns false and the marker key is never set.
	 */
	protected boolean loadDeviceProperties(DeviceProperties oDeviceProperties, DevicePropertiesLoadOptions oDevicePropertiesLoadOptions)
	{
		if (getDeviceProtocol() != null)
			return getDeviceProtocol().loadProperties(oDeviceProperties, oDevicePropertiesLoadOptions);

		return false;
	}

	/**
	 * @return true if a interface to access to the device (video, program, alarm ...) are availables.
	 */
	public boolean hasAccessInterface()
	{
		return false;
	}

	/**
	 * Check if the device has the capacity as defined in AccessCapacity enumeration.
	 *
	 * @param eCapacity, the access capacity.
	 * @return true to define if the access class has the capacity.
	 */
	public boolean hasAccessCapacity(AccessCapacity eCapacity)
	{
		return false;
	}

	/**
	 * Overwrite the protocol used to access to the device.
	 *
	 * @param eProtocol, the protocol to access to the device base URI.
	 */
	public void setAccessProtocol(IAccessProtocol.Protocol eProtocol) {
	    m_protocol = eProtocol;
	}

	public IAccessProtocol.Protocol getAccessProtocol() {
	    return m_protocol;
	}

	/**
     * Overwrite the host name used to access to the device.
	 * This methode is public and need to be synchronized with getDeviceProperties() methode.
	 * @param szHostName, the host name or IP.
	 */
    public void setAccessHostName(final String szHostName)
    {
        m_szHostName = szHostName;
    }

    public String getAccessHostName() {
        return m_szHostName;
    }

    /**
     * Overwrite the port used to access to the device.
     * This methode is public and need to be synchronized with getDeviceProperties() methode.
     * @param iHostPort, the host port.
     */
    public void setAccessPort(final int iHostPort)
    {
        m_iHostPort = iHostPort;
    }

    public int getAccessPort() {
        return m_iHostPort;
    }

    public String getHost() {
    	return getAccessDeviceUrl().toString(1127);
    }

    /**
     * Overwrite the loop back host name used to access to the device.
     * This methode is public and need to be synchronized with getDeviceProperties() methode.
     * @param szHostName, the host name or IP.
     */
    public void setAccessLoopbackHostName(String szHostName) {
        m_szLoopbackHostName = szHostName;
    }

    public String getAccessLoopbackHostName() {
        return m_szLoopbackHostName;
    }

    public void setAccessLoopbackProtocol(IAccessProtocol.Protocol eProtocol) {
        m_loopbackProtocol = eProtocol;
    }

    public IAccessProtocol.Protocol getAccessLoopbackProtocol() {
        return m_loopbackProtocol;
    }

    /**
     * Overwrite the loop back port used to access to the device.
     * This methode is public and need to be synchronized with getDeviceProperties() methode.
     * @param iLoopbackHostPort, the loop back host port.
     */
    public void setAccessLoopbackPort(final int iLoopbackHostPort) {
        m_iLoopbackHostPort = iLoopbackHostPort;
    }

    public int getAccessLoopbackPort() {
        return m_iLoopbackHostPort;
    }

    public boolean hasAccessLoopbackUrl() {
        // Both a non-empty host and a port above 0 are needed. The default loopback port of 0
        // keeps this false until a port is set.
        return !m_szLoopbackHostName.isEmpty() && (m_iLoopbackHostPort > 0);
    }

	/**
	 * Overwrite the user allow to access to the device.
	 * This methode is public and need to be synchronized with getDeviceProperties() methode.
	 * @param szUser, the name of the user.
	 */
    public void setAuthenticationUser(String szUser)
    {
		m_szAuthenticationUser = szUser;
	}

	public String getAuthenticationUser() {
		return m_szAuthenticationUser;
	}

	/**
	 * Overwrite the password allow to access to the device.
	 * This methode is public and need to be synchronized with getDeviceProperties() methode.
	 * @param szPassword, the password.
	 */
	public void setAuthenticationPassword(String szPassword)
	{
		m_szAuthenticationPassword = szPassword;
	}
	public String getAuthenticationPassword()
	{
		return m_szAuthenticationPassword;
	}

	/**
	 * Create the access URL for the device use to build stream URL.
	 *
	 * @return base device URL to access to the device defined with host, port, user and password.
	 */
	public URL getAccessDeviceUrl() {
		return getAccessDeviceUrl(null);
	}

	/**
	 * Create the access URL for the device use to build stream URL.
	 *
	 * @param oContext, If context flag loop back is set, use it to generate URL.
	 * @return base device URL to access to the device defined with host, port, user and password.
	 */
	public URL getAccessDeviceUrl(DeviceContext oContext)
	{
		URL oBaseStreamUrl = new URL();

		// Set by default base scheme to indent scheme.
		if (m_protocol != IAccessProtocol.Protocol.Unknown) {
			oBaseStreamUrl.setScheme(IAccessProtocol.toString(m_protocol));
		}
		else {
			oBaseStreamUrl.setScheme(IAccessProtocol.toString(IAccessProtocol.Protocol.HTTP));
		}

		// A null context always gives the normal host and port, whatever mode execQuery last used.
		if (oContext != null)
		{
			if (oContext.isUseLoopback())
				oBaseStreamUrl.setHost(m_szLoopbackHostName);
			else
                oBaseStreamUrl.setHost(m_szHostName);

			if (oContext.isUseLoopback()) {
				// Search if a special protocol has been defined for the loop back accessing.
				if (m_loopbackProtocol != IAccessProtocol.Protocol.Unknown){
					oBaseStreamUrl.setScheme(IAccessProtocol.toString(m_loopbackProtocol));
				}
				else {
					oBaseStreamUrl.setScheme(IAccessProtocol.toString(IAccessProtocol.Protocol.HTTP));
				}
			}
			else {
				// We set the indent stream protocol.
				if (m_protocol != IAccessProtocol.Protocol.Unknown) {
				    oBaseStreamUrl.setScheme(IAccessProtocol.toString(m_protocol));
		        }
				else {
				    oBaseStreamUrl.setScheme(IAccessProtocol.toString(IAccessProtocol.Protocol.HTTP));
				}
			}

			// Set base port if different of the default one.
			if (oContext.isUseLoopback()) {
			    // Port 80 is left out even when the scheme is HTTPS or another protocol. Any other
			    // port, including 0, is written into the URL.
			    if (m_iLoopbackHostPort != 80)
			        oBaseStreamUrl.setPort(m_iLoopbackHostPort);
			}
			else {
			    if (m_iHostPort != 80)
			        oBaseStreamUrl.setPort(m_iHostPort);
			}
		}
		else
		{
			oBaseStreamUrl.setHost(m_szHostName);
            // Set base port if different of the default one.
            if (m_iHostPort != 80)
                oBaseStreamUrl.setPort(m_iHostPort);
		}

		// User and password are always set, even when empty.
		oBaseStreamUrl.setUser(m_szAuthenticationUser);
		oBaseStreamUrl.setPassword(m_szAuthenticationPassword);

		return oBaseStreamUrl;
	}

	/**
	 * Create the base URL for the device for the stream protocol defined by the context.
	 * At Minimum host in URL.
	 *
	 * @param oContext, The context of this request.
	 * @return base device URL to access to the specific protocol stream.
	 */
	public URL getAccessStreamBaseUrl(DeviceContext oContext)
	{
		// Get protocol use to stream this channel.
		if (oContext != null)
		{
			IAccessProtocol.Protocol eStreamProtocol = oContext.getAccessStreamProtocol();

			// A null context or an Unknown stream protocol falls through to getAccessDeviceUrl.
			if (eStreamProtocol != IAccessProtocol.Protocol.Unknown)
			{
				URL oBaseStreamUrl = new URL();

				// We set the indent stream protocol.
				oBaseStreamUrl.setScheme(IAccessProtocol.toString(eStreamProtocol));

				if (oContext.isUseLoopback())
                    oBaseStreamUrl.setHost(m_szLoopbackHostName);
				else
				    oBaseStreamUrl.setHost(m_szHostName);

				// Set base port if different of the default one.
				if (eStreamProtocol != IAccessProtocol.Protocol.File)
				{
				    if (oContext.isUseLoopback()) {
    		            if (m_iLoopbackHostPort != IAccessProtocol.getDefaultPort(eStreamProtocol))
    		                oBaseStreamUrl.setPort(m_iLoopbackHostPort);
				    }
				    else {
				        // Outside loopback the port comes from the context stream port, not from
				        // the access port. It is left out only when it equals the default port of
				        // the stream protocol.
				        if (oContext.getAccessStreamPort() != IAccessProtocol.getDefaultPort(eStreamProtocol))
				            oBaseStreamUrl.setPort(oContext.getAccessStreamPort());
				    }
				}

				oBaseStreamUrl.setUser(m_szAuthenticationUser);
				oBaseStreamUrl.setPassword(m_szAuthenticationPassword);

				return oBaseStreamUrl;
			}
		}

		return getAccessDeviceUrl(oContext); // Default base URI if no protocol defined.
	}

	public int getAccessStreamProtocolCount()
	{
		int iCount = 0;
		m_lockDeviceProperties.readLock().lock();

		iCount = m_oDeviceProperties.getValueInteger("device.streaming.networkprotocols.count", 0);

		m_lockDeviceProperties.readLock().unlock();

		return iCount;
	}

	public boolean hasAccessStreamProtocol(IAccessProtocol.Protocol eProtocol)
	{
		boolean bHasProtocol = false;
		m_lockDeviceProperties.readLock().lock();

		// The count is read without a default here, unlike getAccessStreamProtocolCount, which
		// uses 0.
		int iCount = m_oDeviceProperties.getValueInteger("device.streaming.networkprotocols.count");

		for (int i = 0; i < iCount; ++i)
		{
			// A fixed locale keeps %d in ASCII digits whatever the default locale is. In locales
			// with other digit shapes, the built key would not match the stored one.
			String szKey = String.format(Locale.FRANCE, "device.streaming.networkprotocols[%d].name", i);

			String szValue = m_oDeviceProperties.getValue(szKey);

			// Names must match the protocol text exactly, including case.
			if (szValue.equals(IAccessProtocol.toString(eProtocol)))
			{
				bHasProtocol = true;
				break;
			}
		}

		m_lockDeviceProperties.readLock().unlock();

		return bHasProtocol;
	}

	public IAccessProtocol.Protocol getDefaultAccessProtocol()
	{
		// By default use RTSP, HTTP or HTTPS.
		if (hasAccessStreamProtocol(IAccessProtocol.Protocol.RTSP))
			return IAccessProtocol.Protocol.RTSP;
		else if (hasAccessStreamProtocol(IAccessProtocol.Protocol.HTTP))
			return IAccessProtocol.Protocol.HTTP;
		else if (hasAccessStreamProtocol(IAccessProtocol.Protocol.HTTPS))
			return IAccessProtocol.Protocol.HTTPS;
		else if (hasAccessStreamProtocol(IAccessProtocol.Protocol.HikVision))
			return IAccessProtocol.Protocol.HikVision;
		else if (hasAccessStreamProtocol(IAccessProtocol.Protocol.Foxstream))
			return IAccessProtocol.Protocol.Foxstream;
		else if (hasAccessStreamProtocol(IAccessProtocol.Protocol.JPEGOverHTTP))
			return IAccessProtocol.Protocol.JPEGOverHTTP;

		return IAccessProtocol.Protocol.Unknown;
	}

	public String getDefautlAccessProtocolText()
	{
		return IAccessProtocol.toString(getDefaultAccessProtocol());
	}

	/**
	 * Generate the stream URL for an HTTP or file stream.
     * This methode is public and need to be synchronized with getDeviceProperties() methode.
	 *
	 * @param oContext, the context use to generate the stream URL.
	 * @return the full stream URL with user, password and port.
	 */
	public URL getAccessStreamUrl(DeviceContext oContext) {
		return new URL();
	}

	public boolean hasVideoInterface() {
		return false;
	}

	/**
	 * Check if the video has the capacity as defined in VideoCapacity enumeration.
	 *
	 * @param oContext, the context of the video (channel, multistream).
	 * @param eCapacity, the video capacity.
	 * @return true if the capacity is valid.
	 */
	public boolean hasVideoCapacity(DeviceContext oContext, VideoCapacity eCapacity)
	{
		boolean bHasCapacity = false;

		m_lockDeviceProperties.readLock().lock();

		int iChannelIndex = getChannelIndexFromContext(oContext);

		switch (eCapacity)
		{
			case VideoCapacityRotate:
				bHasCapacity = m_oDeviceProperties.isValueIntegerPositive("device.videoencoder.rotations.count");
				break;
			case VideoCapacitySelectResolution:
				bHasCapacity = m_oDeviceProperties.isValueIntegerPositive("device.videoencoder.resolutions.count");
				break;
			case VideoCapacitySetFrameRate:
				bHasCapacity = m_oDeviceProperties.isValueIntegerPositive("device.videoencoder.framerates.count");
				break;
			// PTZ counts only when it is available and not digital. A digital PTZ reports no PTZ
			// video capacity.
			case VideoCapacityPTZ:
				// PTZ available and PTZ builtin video not supported.
				bHasCapacity = m_oDeviceProperties.isTruePTZProperty("available", iChannelIndex, true);
				bHasCapacity = bHasCapacity && !m_oDeviceProperties.isTruePTZProperty("digitalptz", iChannelIndex, true);
				break;
			// VideoCapacitySetFrameCount has no property behind it, so it always reports false.
			default:
				bHasCapacity = false;
				break;
		}

		m_lockDeviceProperties.readLock().unlock();

		return bHasCapacity;
	}

	/**
	 * Get available the supported frequency using DeviceProperties.
	 *
	 * @return A vector of IVideoFrameRate containing all supported frame rate by the device.
	 */
	public IVideoFrameRateList getAvailableFrameRates()
	{
		IVideoFrameRateList oFrameRates = new IVideoFrameRateList();

		m_lockDeviceProperties.readLock().lock();

		// List all frequencies supported.
		int iCount = m_oDeviceProperties.getValueInteger("device.videoencoder.framerates.count", 0);

		// Fill frame rate list.
		if (iCount > 0)
		{
			for (int i = 0; i < iCount; ++i)
			{
				String szKey = String.format(Locale.FRANCE, "device.videoencoder.framerates[%d].freq", i);

				oFrameRates.appendFrameRate(IVideoFrameRate.fromString(m_oDeviceProperties.getValue(szKey)));
			}
		}

		m_lockDeviceProperties.readLock().unlock();

		return oFrameRates;
	}

	/**
	 * Get available resolution using DeviceProperties.
	 * The format use WIDTHxHEIGHT to define the resolution (ex 640x480 for VGA).
	 *
	 * @return A vector of IVideoResolution containing all supported resolutions by the device.
	 */
	public IVideoResolutionList getAvailableResolutions()
	{
		IVideoResolutionList oVideoResolutions = new IVideoResolutionList();

		m_lockDeviceProperties.readLock().lock();

		// List all resolution supported.
		int iCount = m_oDeviceProperties.getValueInteger("device.videoencoder.resolutions.count", 0);

		// Fill resolution list.
		if (iCount > 0)
		{
			for (int i = 0; i < iCount; ++i)
			{
				String szKey = String.format(Locale.FRANCE, "device.videoencoder.resolutions[%d].id", i);

				String szResolution = m_oDeviceProperties.getValue(szKey);

				szKey = String.format(Locale.FRANCE, "device.videoencoder.resolutions[%d].name", i);
				// Name is optionnal.
				String szName = m_oDeviceProperties.getValue(szKey, null);

				oVideoResolutions.appendResolution(szResolution, szName);
			}
		}

		m_lockDeviceProperties.readLock().unlock();

		return oVideoResolutions;
	}

	/**
	 * Check if the resolution is valid.
	 * @param szResolution, the resolution to check (ex. 640x480).
	 * @return true if the resolution is supported by the device.
	 */
	public boolean isResolutionValid(final String szResolution)
	{
		boolean bValid = false;

		if (szResolution != null)
		{
			IVideoResolutionList oVideoResolutions = getAvailableResolutions();

			int iCount = oVideoResolutions.count();

			for (int i = 0; i < iCount; ++i)
			{
				IVideoResolution oVideoResolution = oVideoResolutions.get(i);
				// Ids are compared exactly and case-sensitively. A null request returns false
				// without reading the properties.
				if (oVideoResolution.getValue() != null && oVideoResolution.getValue().equals(szResolution))
					return true;
			}
		}

		return bValid;
	}

	/**
	 * Get resolution object from string resolution ie: 640x420.
	 * @param szResolution, the resolution to transform to an IVideoResolution object.
	 * @return The valid resolution or an void resolution.
	 */
	public IVideoResolution getResolution(final String szResolution)
	{
		IVideoResolution oResolution = new IVideoResolution();

		if (szResolution != null)
		{
			IVideoResolutionList oVideoResolutions = getAvailableResolutions();

			int iCount = oVideoResolutions.count();

			// There is no break, so when several ids match, the last one wins. With no match, an
			// empty IVideoResolution is returned, never null.
			for (int i = 0; i < iCount; ++i)
			{
				IVideoResolution oVideoResolution = oVideoResolutions.get(i);
				if (oVideoResolution.getValue() != null && oVideoResolution.getValue().equals(szResolution))
					oResolution = oVideoResolution;
			}
		}

		return oResolution;
	}

	/**
	 * Return the string resolution if the szName is valid.
	 * @param szName, the name of the resolution to check or translate (ex. D1).
	 * @return The resolution if the resolution name is a name defined (ex. D1 return resolution 720x756).
	 */
	public static String getResolutionFromName(String szName)
	{
		// Names are matched case-sensitively. Unknown names, and null, are returned unchanged.
		if (szName != null)
		{
			if (szName.equals("QXGA"))
				return "2048x1536";
			else if (szName.equals("UXGA+"))
				return "1600x1200";
			else if (szName.equals("SXGA+"))
				return "1400x1050";
			else if (szName.equals("SXGA"))
				return "1280x1024";
			else if (szName.equals("XGA+"))
				return "1152x864";
			else if (szName.equals("XGA"))
				return "1024x760";
			else if (szName.equals("SVGA"))
				return "800x600";
			else if  (szName.equals("VGA"))
				return "640x480";
			else if (szName.equals("QVGA"))
				return "320x240";
			else if (szName.equals("D1"))
				return "720x756";
			else if (szName.equals("4CIF"))
				return "704x756";
			else if (szName.equals("2CIF"))
				return "704x288";
			else if (szName.equals("DCIF"))
				return "528x384";
			else if (szName.equals("CIF"))
				return "352x288";
			else if (szName.equals("QCIF"))
				return "176x144";
		}

		return szName;
	}

	/**
	 * Build a video overview URL with contex, overviewtype and max scale of image.
	 * This URL use an underline service to generate this URL.
	 *
	 * @param oContext, the context of device use to generate the correct stream URL.
	 * @param bProfile, if have to use full multimedia profile or not.
	 * @param iWidth, the overview max width.
	 * @param iHeight, the overview max height.
	 * @return the overview URL.
	 */
	public URL getOverviewUrl(DeviceContext oContext, boolean bProfile, int iWidth, int iHeight)
	{
		if (getDeviceProtocol() != null)
			return getDeviceProtocol().getOverviewUrl(oContext, bProfile, iWidth, iHeight);

		return new URL();
	}

	/**
	 * @return true if a interface to works with the device audio.
	 */
	public boolean hasAudioInterface()
	{
		boolean bHasInterface = false;

		m_lockDeviceProperties.readLock().lock();

		bHasInterface = m_oDeviceProperties.isTrue("device.audio.available");

		m_lockDeviceProperties.readLock().unlock();

		return bHasInterface;
	}

	/**
	 * Test if the device has an audio capacity or not.
	 *
	 * @param oContext, the device context.
	 * @param eCapacity, the capacity to test.
	 * @return true if AudioCapacity is supported and available or return false.
	 */
	public boolean hasAudioCapacity(DeviceContext oContext, AudioCapacity eCapacity)
	{
		boolean bHasCapacity = false;

		m_lockDeviceProperties.readLock().lock();

		// Channel lookup here is filtered on the audio type. hasAudioOutputProtocol and
		// getAudioPresets use the unfiltered lookup.
		int iChannelIndex = getChannelIndexFromContext(oContext, "audio");

		switch (eCapacity)
		{
			case AudioCapacityOutput:
				bHasCapacity = m_oDeviceProperties.isTrueAudioProperty("output", iChannelIndex, true);
				break;
			case AudioCapacityPreset:
				bHasCapacity = m_oDeviceProperties.isTrueAudioProperty("presets", iChannelIndex, true);
				break;
			// AudioCapacityInput and AudioCapacityCount always report false.
			default:
				break;
		}

		m_lockDeviceProperties.readLock().unlock();

		return bHasCapacity;
	}

	/**
	 * Test if the device has an audio output protocol.
	 *
	 * @param oContext, the device context.
	 * @param eOutputProtocol, the protocol to test.
	 * @return true if AudioOutputProtocol_ is supported and available or return false.
	 */
	public boolean hasAudioOutputProtocol(DeviceContext oContext, AudioOutputProtocol eOutputProtocol)
	{
		boolean bHasCapacity = false;

		m_lockDeviceProperties.readLock().lock();

		int iChannelIndex = getChannelIndexFromContext(oContext);

		switch (eOutputProtocol)
		{
			case AudioOutputProtocolHttp:
				bHasCapacity = m_oDeviceProperties.hasValueAudioProperty("outputprotocol", "http", iChannelIndex, true);
				break;
			default:
				break;
		}

		m_lockDeviceProperties.readLock().unlock();

		return bHasCapacity;
	}

	/**
	 * Get TwoCC format list supported by the device and not the profile audio encoding format.
	 * @param oContext, the device context.
	 * @return the 2CC format like G711 PCM A-Law, MP3...
	 */
	public TwoCC[] getSupportedAudioFormat(DeviceContext oContext)
	{
		TwoCC[] oAudioFormats = new TwoCC[0];

		m_lockDeviceProperties.readLock().lock();

		int iCount = m_oDeviceProperties.getValueInteger("device.audio.decoderformats.count", 0);

		if (iCount > 0)
		{
			// The array length follows the count. A slot whose id is empty stays null, so callers
			// must skip null entries, as hasSupportedAudioFormat does.
			oAudioFormats = new TwoCC[iCount];

			for (int i = 0; i < iCount; ++i)
			{
				String szKey = String.format(Locale.FRANCE, "device.audio.decoderformats[%d].id", i);
				String szValue = m_oDeviceProperties.getValue(szKey);
				// If format found.
				if (!szValue.isEmpty())
					oAudioFormats[i] = TwoCC.fromTypeMIME(szValue);
			}
		}

		m_lockDeviceProperties.readLock().unlock();

		return oAudioFormats;
	}

	/**
	 * Get TwoCC is supported by the camera.
	 *
	 * @param oContext, the channel ID to check.
	 * @param o2CC, the 2cc audio format to check.
	 * @return true if the format is supported.
	 */
	public boolean hasSupportedAudioFormat(DeviceContext oContext, TwoCC o2CC)
	{
		TwoCC[] o2ccList = getSupportedAudioFormat(oContext);

		for (int i = 0; i < o2ccList.length; ++i)
			if (o2ccList[i] != null && o2ccList[i].equals(o2CC))
				return true;

		return false;
	}

	/**
	 *
     * Get the list of supported audio parameters by the stream encoding format like sample rate, bit rate...
     * This methode use its input parameter to choose the best parameters that match
     * with the video streaming detected.
     *
     * @param oContext, the channel context to access to the audio stream.
     * @param oTwoCC, the TwoCC of the format audio stream.
     * @return the AudioParameters area value to encode the audio stream. And if area is void no info available.
	 */
	public AudioParameters[] getSupportedAudioParameters(DeviceContext oContext, TwoCC oTwoCC)
	{
		if (getDeviceProtocol() != null)
			return getDeviceProtocol().getSupportedAudioParameters(oContext, oTwoCC);

		return null;
	}

	/**
	 * Specify the request to access to the audio stream.
	 *
	 * @param oContext, the channel context to access to the audio stream.
	 * @param oTwoCC, the TwoCC of the format audio stream.
	 * @return the request to access to the audio stream.
	 */
	public IAudioRequest getAudioOutputRequest(DeviceContext oContext,  TwoCC oTwoCC)
	{
		if (getDeviceProtocol() != null)
			return getDeviceProtocol().getAudioOutputRequest(oContext, oTwoCC);

		return null;
	}

	/**
	 * Get list of audio presets link to the current virtual channel.
	 *
	 * @param oContext, the channel context to access to the audio presets.
	 * @return IAudioPresets, api class for audio presets.
	 */
	public IAudioPresetList getAudioPresets(DeviceContext oContext)
	{
		IAudioPresetList oPresetList = new IAudioPresetList();

		m_lockDeviceProperties.readLock().lock();

		int iChannelIndex = getChannelIndexFromContext(oContext);

		// The property channel can differ from the context channel when the presets are stored
		// under another channel. The reads below then use false for the flag, so they stay on that
		// resolved channel.
		iChannelIndex = m_oDeviceProperties.findAudioPropertyChannel("presets.count", iChannelIndex);

		int iPresetCount = m_oDeviceProperties.getAudioPropertyValueInteger("presets.count", iChannelIndex, false, 0);

		if (iPresetCount > 0)
		{
			for (int i = 0; i < iPresetCount; ++i)
			{
				String szKey = String.format(Locale.FRANCE, "presets[%d].id", i);

				String szPresetID = m_oDeviceProperties.getAudioPropertyValue(szKey, iChannelIndex, false, "");

				IAudioPreset oPreset = new IAudioPreset(szPresetID, null);

				szKey = String.format(Locale.FRANCE, "presets[%d].name", i);

				String szPresetName = m_oDeviceProperties.getAudioPropertyValue(szKey, iChannelIndex, false, "");

				// Presets without a name are still listed, with only their id. This differs from
				// getPTZPresets.
				if (!szPresetName.isEmpty())
					oPreset.setPresetName(szPresetName);

				oPresetList.add(oPreset);
			}
		}

		m_lockDeviceProperties.readLock().unlock();

		return oPresetList;
	}

	/**
	 * Play the audio preset link to the current virtual channel.
	 *
	 * @param oContext, the channel context to access to the audio stream.
	 * @param oPreset, the preset to want to play.
	 * @return true if the preset is played correctly else false.
	 */
	public boolean playAudioPreset(DeviceContext oContext, IAudioPreset oPreset)
	{
		if (getDeviceProtocol() != null)
			return getDeviceProtocol().playAudioPreset(oContext, oPreset);

		return false;
	}

	/**
	 * Check if the device has the capacity as defined in PTZCapacity enumeration.
	 * The fields context must contain indent source id.
	 *
	 * @param oContext, the context of the access (channel, multistream).
	 * @param eCapacity, the PTZ capacity.
	 * @return true to define if the access class has the capacity.
	 */
	public boolean hasPTZCapacity(DeviceContext oContext, PTZCapacity eCapacity)
	{
		boolean bHasCapacity = false;

		m_lockDeviceProperties.readLock().lock();

		int iChannelIndex = getChannelIndexFromContext(oContext);

		switch (eCapacity)
		{
            case PTZPan:
                // If one of the absolute relative or continuous pan is available the pan capacity is supported.
                bHasCapacity = m_oDeviceProperties.isTruePTZProperty("pan.absolute", iChannelIndex, true) ||
                               m_oDeviceProperties.isTruePTZProperty("pan.relative", iChannelIndex, true) ||
                               m_oDeviceProperties.isTruePTZProperty("pan.continuous", iChannelIndex, true);
                break;
            case PTZTilt:
                // If one of the absolute relative or continuous tilt is available the tilt capacity is supported.
                bHasCapacity = m_oDeviceProperties.isTruePTZProperty("tilt.absolute", iChannelIndex, true) ||
                               m_oDeviceProperties.isTruePTZProperty("tilt.relative", iChannelIndex, true) ||
                               m_oDeviceProperties.isTruePTZProperty("tilt.continuous", iChannelIndex, true);
                break;
            case PTZZoom:
                // If one of the absolute relative or continuous zoom is available the zoom capacity is supported.
                bHasCapacity = m_oDeviceProperties.isTruePTZProperty("zoom.absolute", iChannelIndex, true) ||
                               m_oDeviceProperties.isTruePTZProperty("zoom.relative", iChannelIndex, true) ||
                               m_oDeviceProperties.isTruePTZProperty("zoom.continuous", iChannelIndex, true);
                break;
			case PTZPreset:
				bHasCapacity = m_oDeviceProperties.isTruePTZProperty("presets", iChannelIndex, true);
				break;
			case PTZGuardTour:
				bHasCapacity = m_oDeviceProperties.isTruePTZProperty("guardtours", iChannelIndex, true);
				break;
			case PTZMoveRelative:
			    // One of the relative moves is enough so use or to test if the capacity available.
                bHasCapacity = m_oDeviceProperties.isTruePTZProperty("pan.relative", iChannelIndex, true) ||
                               m_oDeviceProperties.isTruePTZProperty("tilt.relative", iChannelIndex, true) ||
                               m_oDeviceProperties.isTruePTZProperty("zoom.relative", iChannelIndex, true);
				break;
			case PTZMovePoint:
			    bHasCapacity = m_oDeviceProperties.isTruePTZProperty("movepoint", iChannelIndex, true);
				break;
			case PTZMoveArea:
			    // Area moves are read from the "areazoom" property.
			    bHasCapacity = m_oDeviceProperties.isTruePTZProperty("areazoom", iChannelIndex, true);
				break;
			case PTZMoveContinuous:
			    // One of the continuous moves is enough so use or to test if the capacity available.
	            bHasCapacity = m_oDeviceProperties.isTruePTZProperty("pan.continuous", iChannelIndex, true) ||
	                           m_oDeviceProperties.isTruePTZProperty("tilt.continuous", iChannelIndex, true) ||
	                           m_oDeviceProperties.isTruePTZProperty("zoom.continuous", iChannelIndex, true);
				break;
			case PTZMoveContinuousTimer:
			    // Timer mode is reported only when continuous.mode holds "timer". This does not
			    // check the continuous flags that PTZMoveContinuous tests.
			    bHasCapacity = m_oDeviceProperties.hasValuePTZProperty("continuous.mode", "timer", iChannelIndex, true);
				break;
			default:
				bHasCapacity = false;
				break;
		}

		m_lockDeviceProperties.readLock().unlock();

		return bHasCapacity;
	}

    /**
     * Retrieve the range value of the pan, tilt and zoom present the
     * boundaries of the view.
     *
     * The range value can be retrieve channel by channel.
     *
     * @param oContext, the context of the access (channel, multistream).
     * @param iPanMin, the min pan value.
     * @param iPanMax, the max pan value.
     * @param iTiltMin, the min tilt value.
     * @param iTiltMax, the max tilt value.
     * @param iZoomMin, the min zoom value.
     * @param iZoomMax, the max zoom value.
     */
    public void getPTZBoundaries(DeviceContext oContext, Reference<Integer> iPanMin, Reference<Integer> iPanMax,
                                                         Reference<Integer> iTiltMin, Reference<Integer> iTiltMax,
                                                         Reference<Integer> iZoomMin, Reference<Integer> iZoomMax)
    {
        // All six references must be non-null. Missing bounds default to 0 for min and 100 for
        // max.
        m_lockDeviceProperties.readLock().lock();

        int iChannelIndex = getChannelIndexFromContext(oContext);

        iPanMin.set(m_oDeviceProperties.getPTZPropertyValueInteger("pan.min", iChannelIndex, true, 0));
        iPanMax.set(m_oDeviceProperties.getPTZPropertyValueInteger("pan.max", iChannelIndex, true, 100));

        iTiltMin.set(m_oDeviceProperties.getPTZPropertyValueInteger("tilt.min", iChannelIndex, true, 0));
        iTiltMax.set(m_oDeviceProperties.getPTZPropertyValueInteger("tilt.max", iChannelIndex, true, 100));

        iZoomMin.set(m_oDeviceProperties.getPTZPropertyValueInteger("zoom.min", iChannelIndex, true, 0));
        iZoomMax.set(m_oDeviceProperties.getPTZPropertyValueInteger("zoom.max", iChannelIndex, true, 100));

        m_lockDeviceProperties.readLock().unlock();
    }

	/**
	 * List PTZ preset stored on the device for the virtual channel.
	 * Only presets with a name are listed.
	 *
	 * @param oContext, the channel context to access to the PTZ presets.
	 * @return IVideoPresetList, api class for PTZ video preset.
	 */
	public IVideoPresetList getPTZPresets(DeviceContext oContext)
	{
		IVideoPresetList oPresetList = new IVideoPresetList();

		m_lockDeviceProperties.readLock().lock();

		int iChannelIndex = getChannelIndexFromContext(oContext);

		iChannelIndex = m_oDeviceProperties.findPTZPropertyChannel("presets.count", iChannelIndex);

		int iPresetCount = m_oDeviceProperties.getPTZPropertyValueInteger("presets.count", iChannelIndex, false, 0);

		if (iPresetCount > 0)
		{
			for (int i = 0; i < iPresetCount; ++i)
			{
				String szKey = String.format(Locale.FRANCE, "presets[%d].id", i);

				String szPresetID = m_oDeviceProperties.getPTZPropertyValue(szKey, iChannelIndex, false, "");

				IVideoPreset oPreset = new IVideoPreset(szPresetID);

				szKey = String.format(Locale.FRANCE, "presets[%d].name", i);

				String szPresetName = m_oDeviceProperties.getPTZPropertyValue(szKey, iChannelIndex, false, "");

				// Unnamed PTZ presets are dropped, so only presets with a non-empty name reach the
				// list.
				if (!szPresetName.isEmpty())
				{
					oPreset.setPresetName(szPresetName);

					oPresetList.add(oPreset);
				}
			}
		}

		m_lockDeviceProperties.readLock().unlock();

		return oPresetList;
	}

	/**
	 * Send a move point order to the ptz.
	 *
	 * @param oContext, the context of the access (channel, multistream).
	 * @param fX, the x-coordinate of the PTZ move.
	 * @param fY, the y-coordinate of the PTZ move.
	 * @return true if the call is valid.
	 */
	public boolean movePTZPoint(DeviceContext oContext, float fX, float fY)
	{
		if (getDeviceProtocol() != null)
			return getDeviceProtocol().movePTZPoint(oContext, fX, fY);

		return false;
	}

	/**
	 * Modify relatively the position and/or the zoom of the PTZ.
	 *
	 * @param oContext, the context of the access (channel, multistream).
	 * @param iPan, the x-coordinate of the PTZ relative delta movement.
	 * @param iTilt, the y-coordinate of the PTZ relative delta movement.
	 * @param iZoom, the zoom-coordinate of the PTZ relative delta movement.
	 * @return true if the call is valid.
	 */
	public boolean movePTZRel(DeviceContext oContext, int iPan, int iTilt, int iZoom)
	{
		if (getDeviceProtocol() != null)
			return getDeviceProtocol().movePTZRel(oContext, iPan, iTilt, iZoom);

		return false;
	}

	/**
	 * Make a zoom on PTZ in an area position. The PTZ may refuse to not support this bound.
	 *
	 * @param oContext, the context of the access (channel, multistream).
	 * @param fLeft, the real absolute value of the PTZ x-coordinate of the first area point.
	 * @param fTop, the real absolute value of the PTZ y-coordinate of the first area point.
	 * @param fRight, the real absolute value of the PTZ x-coordinate of the second area point.
	 * @param fBottom, the real absolute value of the PTZ y-coordinate of the second area point.
	 * @return true if the call is valid.
	 */
	public boolean movePTZArea(DeviceContext oContext, float fLeft, float fTop, float fRight, float fBottom)
	{
		if (getDeviceProtocol() != null)
			return getDeviceProtocol().movePTZArea(oContext, fLeft, fTop, fRight, fBottom);

		return false;
	}

	/**
	 * Start moving PTZ camera in continuous way.
	 *
	 * @param oContext, the context of the access (channel, multistream).
	 * @param iPanSpeed, pan speed to set.
	 * @param iTiltSpeed, tilt speed to set.
	 * @param iZoomSpeed, zoom speed to set.
	 * @return true if the call is valid.
	 */
	public boolean movePTZContinuousStart(DeviceContext oContext, int iPanSpeed,  int iTiltSpeed,  int iZoomSpeed)
	{
		if (getDeviceProtocol() != null)
			return getDeviceProtocol().movePTZContinuousStart(oContext, iPanSpeed, iTiltSpeed, iZoomSpeed);

		return false;
	}

	/**
	 * Stop moving PTZ camera.
	 *
	 * @param oContext, the context of the access (channel, multistream).
	 * @return true if the call is valid.
	 */
	public boolean movePTZContinuousStop(DeviceContext oContext)
	{
		if (getDeviceProtocol() != null)
			return getDeviceProtocol().movePTZContinuousStop(oContext);

		return false;
	}

    /**
     * Return the charset expected by the device to encode PTZ preset names.
     *
     * By default the platform default charset is used.
     *
     * @return the expected charset for the set preset name part.
     */
    public Charset getExpectedPresetNameCharset() {
        // This uses the platform default charset, so the bytes sent can vary between hosts unless
        // a subclass overrides it.
        return Charset.defaultCharset();
    }

	/**
	 * Move the PTZ to a stored preset by ID.
	 *
	 * @param oContext, the context of the access (channel, multistream).
	 * @param szPresetID, the id of the PTZ preset.
	 * @return true if the call is valid.
	 */
	public boolean movePTZPreset(DeviceContext oContext, String szPresetID)
	{
		if (getDeviceProtocol() != null)
			return getDeviceProtocol().movePTZPreset(oContext, szPresetID);

		return false;
	}

	/**
	 * Save the actual PTZ position with a preset name.
	 *
	 * @param oContext, the context of the access (channel, multistream).
	 * @param szPresetName, the name of the recorded preset and the id of the preset.
	 * @return true if the call is valid.
	 */
	public boolean savePTZPreset(DeviceContext oContext, String szPresetName)
	{
		if (getDeviceProtocol() != null)
			return getDeviceProtocol().savePTZPreset(oContext, szPresetName);

		return false;
	}

	/**
	 * Delete a saved PTZ preset.
	 *
	 * @param oContext, the context of the access (channel, multistream).
	 * @param szPresetID, the name of the PTZ preset.
	 * @return true if the call is valid.
	 */
	public boolean deletePTZPreset(DeviceContext oContext, String szPresetID)
	{
		if (getDeviceProtocol() != null)
			return getDeviceProtocol().deletePTZPreset(oContext, szPresetID);

		return false;
	}


	/**
	 * List the PTZ guard tour labels and descriptions of a device.
	 *
	 * @param oContext, the context of the access (channel, multistream).
	 * @return A vector of guard tours.
	 */
	public IVideoGuardTourList getGuardTours(DeviceContext oContext)
	{
		IVideoGuardTourList oGuardTourList = new IVideoGuardTourList();

		m_lockDeviceProperties.readLock().lock();

		// Get channel index.
		int iChannelIndex = getChannelIndexFromContext(oContext);

		// Void section is allowed on device to be choose from another channel.
		iChannelIndex = m_oDeviceProperties.findPTZPropertyChannel("guardtours.count", iChannelIndex);

		int iGuardTourCount = m_oDeviceProperties.getPTZPropertyValueInteger("guardtours.count", iChannelIndex, false, 0);

		if (iGuardTourCount > 0)
		{
			for (int i = 0; i < iGuardTourCount; ++i)
			{
				String szKey = String.format(Locale.FRANCE, "guardtours[%d].id", i);

				String szValue = m_oDeviceProperties.getPTZPropertyValue(szKey, iChannelIndex, false, "");

				IVideoGuardTour oGuardTour = new IVideoGuardTour(szValue);

				szKey = String.format(Locale.FRANCE, "guardtours[%d].name", i);

				String szLabel = m_oDeviceProperties.getPTZPropertyValue(szKey, iChannelIndex, false , "");

				if (!szLabel.isEmpty())
					oGuardTour.setGuardTourLabel(szLabel);

				szKey = String.format(Locale.FRANCE, "guardtours[%d].running", i);

				// Only the exact value "true" marks a tour as running. Unnamed tours are still
				// listed.
				boolean bRunning = m_oDeviceProperties.hasValuePTZProperty(szKey, "true", iChannelIndex, false);

				if (bRunning)
					oGuardTour.setRunning(true);

				oGuardTourList.add(oGuardTour);
			}
		}

		m_lockDeviceProperties.readLock().unlock();

		return oGuardTourList;
	}

	/**
	 * Start guard tour ID.
	 *
	 * @param oContext, the context of the access (channel, multistream).
	 * @param szGuardTourID, the ID of the guard tour to start.
	 * @return true if the call is valid.
	 */
	public boolean startGuardTour(DeviceContext oContext, String szGuardTourID)
	{
		if (getDeviceProtocol() != null)
			return getDeviceProtocol().startGuardTour(oContext, szGuardTourID);

		return false;
	}

	/**
	 * Stop guard tour ID.
	 *
	 * @param oContext, the context of the access (channel, multistream).
	 * @param szGuardTourID, the ID of the guard tour to stop.
	 * @return true if the call is valid.
	 */
	public boolean stopGuardTour(DeviceContext oContext, String szGuardTourID)
	{
		if (getDeviceProtocol() != null)
			return getDeviceProtocol().stopGuardTour(oContext, szGuardTourID);

		return false;
	}

    public boolean hasIONetworkModuleInterface() {
        boolean bHasIOPortModule = false;

        m_lockDeviceProperties.readLock().lock();

        // Check if one IO Port channel is available.
        DeviceChannelList oChannels = getChannels();

        for (int i = 0; i < oChannels.size(); ++i)
        {
            if ("ioport".equals(oChannels.get(i).getType()))
            {
                bHasIOPortModule = true;
                break;
            }
        }

        m_lockDeviceProperties.readLock().unlock();

        return bHasIOPortModule;
    }

    public boolean isOutputPort(DeviceContext oContext)
    {
        boolean bIsOutputPort = false;

        m_lockDeviceProperties.readLock().lock();

        int iChannelIndex = getChannelIndexFromContext(oContext, "ioport");

        // A null context gives channel index -1, which is passed on unchanged.
        bIsOutputPort = m_oDeviceProperties.isOutputPort(iChannelIndex);

        m_lockDeviceProperties.readLock().unlock();

        return bIsOutputPort;
    }

    public boolean hasDurationOverrideCapacity(DeviceContext oContext)
    {
        boolean bAvailable = false;

        m_lockDeviceProperties.readLock().lock();

        int iChannelIndex = getChannelIndexFromContext(oContext, "ioport");

        // A missing property defaults to "true", so the capacity is assumed when the device does
        // not state it. isActivable and isDeactivable follow the same rule.
        bAvailable = "true".equals(m_oDeviceProperties.getIOPortPropertyValue("durationoverride", iChannelIndex, true, "true"));

        m_lockDeviceProperties.readLock().unlock();

        return bAvailable;
    }

    public boolean isActivable(DeviceContext oContext)
    {
        boolean bAvailable = false;

        m_lockDeviceProperties.readLock().lock();

        int iChannelIndex = getChannelIndexFromContext(oContext, "ioport");

        bAvailable = "true".equals(m_oDeviceProperties.getIOPortPropertyValue("activate", iChannelIndex, true, "true"));

        m_lockDeviceProperties.readLock().unlock();

        return bAvailable;

    }

    public boolean activateOutputPort(DeviceContext oContext, int iDuration)
    {
        if (getDeviceProtocol() != null)
            return getDeviceProtocol().activateOutputPort(oContext, iDuration);

        return false;
    }

    public boolean isDeactivable(DeviceContext oContext)
    {
        boolean bAvailable = false;

        m_lockDeviceProperties.readLock().lock();

        int iChannelIndex = getChannelIndexFromContext(oContext, "ioport");

        bAvailable = "true".equals(m_oDeviceProperties.getIOPortPropertyValue("deactivate", iChannelIndex, true, "true"));

        m_lockDeviceProperties.readLock().unlock();

        return bAvailable;
    }

    public boolean deactivateOutputPort(DeviceContext oContext, int iDuration)
    {
        if (getDeviceProtocol() != null)
            return getDeviceProtocol().deactivateOutputPort(oContext, iDuration);

        return false;
    }

	/**
	 * @return true if a interface to work with the device alarm are availables.
	 */
	public boolean hasDeviceProgramInterface()
	{
		// This builds the full program list just to test whether it is empty. It is false when no
		// properties are loaded.
		return !getPrograms().isEmpty();
	}

	/**
	 * Get list of program available for the device.
	 * @return the list of existing program on the device.
	 */
	public DeviceProgramList getPrograms()
	{
		DeviceProgramList oPrograms = new DeviceProgramList();

		m_lockDeviceProperties.readLock().lock();

		// List all programs.
		int iCount = m_oDeviceProperties.getValueInteger("device.programs.count", 0);

		if (iCount > 0)
		{
			for (int i = 0; i < iCount; ++i)
			{
				String szKey = String.format(Locale.FRANCE, "device.programs[%d].id", i);

				String szProgramID = m_oDeviceProperties.getValue(szKey, "");

				szKey = String.format(Locale.FRANCE, "device.programs[%d].enabled", i);

				boolean bEnabled = m_oDeviceProperties.isTrue(szKey);

				szKey = String.format(Locale.FRANCE, "device.programs[%d].name", i);

				String szProgramName = m_oDeviceProperties.getValue(szKey);

				szKey = String.format(Locale.FRANCE, "device.programs[%d].event", i);

				final int iEvent = m_oDeviceProperties.getValueInteger(szKey);

				szKey = String.format(Locale.FRANCE, "device.programs[%d].action.trigger", i);

				boolean bTriggerAction = m_oDeviceProperties.isTrue(szKey);

				szKey = String.format(Locale.FRANCE, "device.programs[%d].action.activationstatechange", i);

				boolean bActivateStateChangeAction = m_oDeviceProperties.isTrue(szKey);

				// Build the device alarm.
				DeviceProgram oProgram = new DeviceProgram(szProgramID, szProgramName);
				oProgram.setEnabled(bEnabled);

				// Try to find the event type match with event value fix in DeviceProperties.
				for (DeviceProgram.Event eEvent : DeviceProgram.Event.values())
				{
					if (eEvent.value == iEvent)
					{
						oProgram.setEventType(eEvent);
						break;
					}
				}

				oProgram.setTriggerable(bTriggerAction);
				oProgram.setActivateStateChangeable(bActivateStateChangeAction);

				oPrograms.add(oProgram);
			}
		}

		m_lockDeviceProperties.readLock().unlock();

		return oPrograms;
	}

	/**
	 * Trigger a specific device program now.
	 * @param szProgramID, the ID of the program to trigger.
	 * @return true if the call is valid.
	 */
	public boolean triggerProgram(String szProgramID)
	{
		if (getDeviceProtocol() != null)
			return getDeviceProtocol().triggerProgram(szProgramID);

		return false;
	}

	/**
	 * Activate a specific device program.
	 * @param szProgramID, the ID of the program to activate.
	 * @return true if the call is valid.
	 */
	public boolean activateProgram(String szProgramID)
	{
		if (getDeviceProtocol() != null)
			return getDeviceProtocol().activateProgram(szProgramID);

		return false;
	}

	/**
	 * Stop/Deactivate a specific device program.
	 * @param szProgramID, the ID of the program to deactivate.
	 * @return true if the call is valid.
	 */
	public boolean deactivateProgram(String szProgramID)
	{
		if (getDeviceProtocol() != null)
			return getDeviceProtocol().deactivateProgram(szProgramID);

		return false;
	}

	/**
	 * Check if the device has the capacity as defined in Capacity enumeration.
	 *
	 * @param oContext, the context of the access (channel, multistream).
	 * @param eCapacity, the device capacity.
	 * @return true to define if the access class has the capacity.
	 */
	public boolean hasDeviceCapacity(DeviceContext oContext, Capacity eCapacity)
	{
		boolean bHasCapacity = false;

		m_lockDeviceProperties.readLock().lock();

		switch (eCapacity)
		{
			case CapacityChannel:
				bHasCapacity = m_oDeviceProperties.isValueIntegerPositive("device.channels.count");
				break;
			case CapacityBackInTime:
				// Back in time is never reported by this class.
				bHasCapacity = false;
				break;
			case CapacityProfile:
				bHasCapacity = m_oDeviceProperties.isValueIntegerPositive("device.profiles.count");
				break;
			default:
				bHasCapacity = false;
				break;
		}

		m_lockDeviceProperties.readLock().unlock();

		return bHasCapacity;
	}

	/**
	 * Get list of video sources available for this device.
	 *
	 * @return list of video sources.
	 */
	public DeviceVideoSourceList getVideoSources()
	{
		DeviceVideoSourceList oVideoSources = new DeviceVideoSourceList();

		m_lockDeviceProperties.readLock().lock();

		int iCount = m_oDeviceProperties.getValueInteger("device.videosources.count");

		if (iCount > 0)
		{
			for (int i = 0; i < iCount; ++i)
			{
				String szKey = String.format(Locale.FRANCE, "device.videosources[%d].id", i);

				String szSourceID = m_oDeviceProperties.getValue(szKey);

				szKey = String.format(Locale.FRANCE, "device.videosources[%d].name", i);

				String szSourceName = m_oDeviceProperties.getValue(szKey);

				DeviceVideoSource oVideoSource = new DeviceVideoSource(szSourceID);

				oVideoSource.setName(szSourceName);

				oVideoSources.appendVideoSource(oVideoSource);
			}
		}

		m_lockDeviceProperties.readLock().unlock();

		return oVideoSources;
	}

	/**
	 * Get list of channel availible for this device.
	 *
	 * @return list oif channel.
	 */
	public DeviceChannelList getChannels() {
		return getChannels(ChannelType.ChannelAll);
	}

	/**
     * Get list of channel availible for this device.
	 * @param eFilterMode, the filter use to return a suben list of channels define by its type (video, audio or ioport).
	 * @return sub list of channel.
	 */
	public DeviceChannelList getChannels(ChannelType eFilterMode)
	{
		DeviceChannelList oCapacityChannels = new DeviceChannelList();

		m_lockDeviceProperties.readLock().lock();

		// Parse all channels and add them to the list.
		int iChannelCount = m_oDeviceProperties.getValueInteger("device.channels.count", 0);

		if (iChannelCount > 0)
		{
			for (int i = 0; i < iChannelCount; ++i)
			{
				String szKey = String.format(Locale.FRANCE, "device.channels[%d].id", i);

				String szChannelID = m_oDeviceProperties.getValue(szKey);

				szKey = String.format(Locale.FRANCE, "device.channels[%d].name", i);

				String szChannelName = m_oDeviceProperties.getValue(szKey);

				szKey = String.format(Locale.FRANCE, "device.channels[%d].type", i);

				String szChannelType = m_oDeviceProperties.getValue(szKey);

				// A channel with no type is treated as video, so it passes the video filter.
				if (szChannelType.isEmpty())
					szChannelType = "video";

				szKey = String.format(Locale.FRANCE, "device.channels[%d].videosource", i);

				String szChannelSourceID = m_oDeviceProperties.getValue(szKey);

				// ChannelAll includes every channel, whatever its type, including types other than
				// video, audio and ioport.
				boolean bAddChannel = eFilterMode == ChannelType.ChannelAll;
				bAddChannel = bAddChannel || ((eFilterMode == ChannelType.ChannelVideo) && szChannelType.equals("video"));
				bAddChannel = bAddChannel || ((eFilterMode == ChannelType.ChannelAudio) && szChannelType.equals("audio"));
				bAddChannel = bAddChannel || ((eFilterMode == ChannelType.ChannelIOPort) && szChannelType.equals("ioport"));

				if (bAddChannel)
				{
					DeviceChannel oCapacityChannel = new DeviceChannel(szChannelID, szChannelName, szChannelType);

					oCapacityChannel.setVideoSource(szChannelSourceID);

					oCapacityChannels.appendChannel(oCapacityChannel);
				}
			}
		}

		m_lockDeviceProperties.readLock().unlock();

		return oCapacityChannels;
	}

	public int getChannelIndexFromContext(DeviceContext oContext)
	{
		return getChannelIndexFromContext(oContext, "");
	}

	/**
     * Return the index of the channel use to build properties key
     * using the context.
     *
     * @param oContext, the context to retrieve the channel from.
	 * @param szType, the type of channel to search use to filter channel from profile.
	 * @return the channel index or -1 if the context is null.
	 */
	public int getChannelIndexFromContext(DeviceContext oContext, String szType)
	{
		// This takes no lock itself. Callers in this class hold the read lock around it so the
		// properties cannot be swapped during the lookup.
		if (oContext != null)
		    return m_oDeviceProperties.getChannelIndexFromChannelId(oContext.getChannelId(), szType);

		// -1 is what later property lookups receive for a null context.
		return -1;
	}

	/**
	 * List all profile available on the device.
	 * @return the list of profile.
	 */
	public DeviceProfileList getProfiles()
	{
		DeviceProfileList oProfiles = new DeviceProfileList();

		m_lockDeviceProperties.readLock().lock();

		// List all profiles.
		int iCount = m_oDeviceProperties.getValueInteger("device.profiles.count");

		if (iCount > 0)
		{
			for (int i = 0; i < iCount; ++i)
			{
			    // Retrieve metada basic information to give witch profile to identify.
				String szKey = String.format(Locale.FRANCE, "device.profiles[%d].id", i);

				String szProfileID = m_oDeviceProperties.getValue(szKey);

		        DeviceProfile oProfile = new DeviceProfile(szProfileID);

				szKey = String.format(Locale.FRANCE, "device.profiles[%d].name", i);
				oProfile.setName(m_oDeviceProperties.getValue(szKey));

				szKey = String.format(Locale.FRANCE, "device.profiles[%d].videoencoder.encoding", i);
				oProfile.setVideoEncoderEncoding(m_oDeviceProperties.getValue(szKey));

				szKey = String.format(Locale.FRANCE, "device.profiles[%d].videoencoder.resolution", i);
				oProfile.setVideoEncoderResolution(m_oDeviceProperties.getValue(szKey));

				// Retrieve protocol to access stream first stream if exists.
				szKey = String.format(Locale.FRANCE, "device.profiles[%d].stream.count", i);

				int iStreamCount = m_oDeviceProperties.getValueInteger(szKey, 0);
				// Try to collect the first stream URI information.
				if (iStreamCount > 0)
				{
					szKey = String.format(Locale.FRANCE, "device.profiles[%d].stream[0].url.protocol", i);
					if (m_oDeviceProperties.contains(szKey))
                        oProfile.setStreamUriProtocol(m_oDeviceProperties.getValue(szKey));

					szKey = String.format(Locale.FRANCE, "device.profiles[%d].stream[0].url.port", i);
                    if (m_oDeviceProperties.contains(szKey))
                        oProfile.setStreamUriPort(m_oDeviceProperties.getValueInteger(szKey));

					szKey = String.format(Locale.FRANCE, "device.profiles[%d].stream[0].uri.pathqs", i);
					oProfile.setStreamUriPathQS(m_oDeviceProperties.getValue(szKey));
				}

                // Retrieve video source to manage association with channel (in case of multi-head).
                szKey = String.format(Locale.FRANCE, "device.profiles[%d].videosource", i);
                oProfile.setVideoSource(m_oDeviceProperties.getValue(szKey));

				// Retrieve channel source to be able to build primary properties.
				szKey = String.format(Locale.FRANCE, "device.profiles[%d].channel", i);
				oProfile.setChannel(m_oDeviceProperties.getValue(szKey));

				oProfiles.appendProfile(oProfile);
			}
		}

		m_lockDeviceProperties.readLock().unlock();

		return oProfiles;
	}
}
