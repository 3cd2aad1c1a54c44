/*
 * Holds one stream channel of a named device as stored fields (frame rate, rotation, resolution,
 * codec, channel, request URI, access protocol, port, options, crop) that mirror the settings of a
 * linked DeviceContext. create attaches the parent device, picks a type, and fills the fields from
 * the parent's new context. setDeviceContext links a context and copies values one way or the
 * other depending on its flag. Fields changed through the setters reach the context only when it
 * is linked again with the flag false. Entities sort by rank, then by type.
 */
package com.obretor.androidcv.app.database.entity;

import android.text.TextUtils;

import com.obretor.androidcv.app.model.NamedDevice;
import com.obretor.androidcv.app.model.NamedStreamDevice;
import com.obretor.toolkit.core.protocol.IAccessProtocol;
import com.obretor.toolkit.core.type.Period;
import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceContext;
import com.obretor.toolkit.device.IVideoDevice;
import com.obretor.toolkit.device.IVideoFrameRate;
import com.obretor.toolkit.device.IVideoResolution;

public class NamedStreamDeviceEntity extends NamedStreamDevice implements Comparable<NamedStreamDeviceEntity> {

	private int id = 0;
	
	private String name = "";
	
	/**
	 * Stays TypeUnknown unless create sees a non-server parent or a setter changes it.
	 */
	private NamedStreamDevice.TypeNamedStreamDevice type = NamedStreamDevice.TypeNamedStreamDevice.TypeUnknown;
	
	private int rank;

	private boolean m_bUpdated = true;
	
	private boolean imported = false;
	
	/**
	 * device() reads this reference; the numeric parentNamedDeviceId below is kept separately and
	 * is not updated by setParentNamedDevice.
	 */
	private NamedDeviceEntity m_parentNamedDevice = null;
	
	private int parentNamedDeviceId;

	/**
	 * While this is CapacityPTZ_Unknown, hasVideoCapacity leaves the PTZ answer to the superclass.
	 */
	private NamedStreamDevice.CapacityPTZ capacityPTZ = NamedStreamDevice.CapacityPTZ.CapacityPTZ_Unknown;
	
	/**
	 * Null until setDeviceContext is called; while null, both sync methods do nothing and
	 * hasVideoImageParams returns false.
	 */
	private DeviceContext m_deviceContext = null;
	
	// Stream related fields.
	private int streamFramerate;
	
	/**
	 * Null when the linked context had no frame rate.
	 */
	private Period.Unit streamFrameratePeriod;
	
	private IVideoDevice.Rotation streamRotation;
	
	private IVideoResolution streamResolution;
	
	private String streamCodec;
	
	private String streamChannelId;
	
	private String streamRequestUri;
	
	private IAccessProtocol.Protocol accessProtocol;
	
	/**
	 * Zero when the context reported port -1.
	 */
	private int accessPort;
	
	private int accessOpts;
	
	private String videoCrop;
	
	/**
	 * Leaves the parent, type and context unset; create does that linking.
	 */
	@Deprecated
	public NamedStreamDeviceEntity() {
	}
	
	/**
	 * With a null parent the result has no context, no parent and type TypeUnknown.
	 */
	public static NamedStreamDeviceEntity create(NamedDeviceEntity namedDevice) {
		NamedStreamDeviceEntity namedStreamDevice = new NamedStreamDeviceEntity();
		
		namedStreamDevice.setParentNamedDevice(namedDevice);
		if (namedDevice != null) {
			// Server-category parents keep TypeUnknown; every other category becomes a video
			// stream.
			if (namedDevice.getCategoryDevice() != NamedDevice.CategoryDevice.CategoryServer) {
				namedStreamDevice.setType(NamedStreamDevice.TypeNamedStreamDevice.TypeVideo);
			}
			// Passing true copies the new context's values into the fields, not the entity's
			// defaults into the context.
			namedStreamDevice.setDeviceContext(namedDevice.createDeviceContext(), true);
		}
		return namedStreamDevice;
	}
	
	@Override
	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	@Override
	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public NamedStreamDevice.TypeNamedStreamDevice getType() {
		return this.type;
	}
	
	public void setType(NamedStreamDevice.TypeNamedStreamDevice type) {
		this.type = type;
	}
	
	/**
	 * Matching is exact and case-sensitive; any other string, null included, gives TypeUnknown.
	 */
	public void setTypeFromChannelTypeString(String channelType) {
		if ("video".equals(channelType)) {
			setType(NamedStreamDevice.TypeNamedStreamDevice.TypeVideo);
		} else if ("audio".equals(channelType)) {
			setType(NamedStreamDevice.TypeNamedStreamDevice.TypeAudio);
		} else if ("ioport".equals(channelType)) {
			setType(NamedStreamDevice.TypeNamedStreamDevice.TypeIOPort);
		} else {
			setType(NamedStreamDevice.TypeNamedStreamDevice.TypeUnknown);
		}
	}
	
	@Override
	public int getRank() {
		return this.rank;
	}
	
	public void setRank(int rank) {
		this.rank = rank;
	}

	@Override
	public boolean isUpdated() {
		return this.m_bUpdated;
	}
	
	public void setUpdated(boolean bUpdated) {
		this.m_bUpdated = bUpdated;
	}
	
	@Override
	public boolean isImported() {
		return imported;
	}

	public void setImported(boolean imported) {
		this.imported = imported;
	}
	
	@Override
	public NamedStreamDevice.CapacityPTZ getCapacityPTZ() {
		return this.capacityPTZ;
	}
	
	public void setCapacityPTZ(NamedStreamDevice.CapacityPTZ capacityPTZ) {
		this.capacityPTZ = capacityPTZ;
	}
	
	@Override
	public Device device() {
		// Null when no parent is attached.
		return (this.m_parentNamedDevice != null ? this.m_parentNamedDevice.getDevice() : null);
	}

	@Override
	public DeviceContext deviceContext() {
		return this.m_deviceContext;
	}
	
	/**
	 * Set DeviceContext instance.
	 * 
	 * @param deviceContext DeviceContext instance to link
	 * @param fromDeviceContext True to update entity fields from DeviceContext, false to update DeviceContext from entity fields.
	 */
	public void setDeviceContext(DeviceContext deviceContext, boolean fromDeviceContext) {
		// The context is stored even if null, in which case neither copy below changes anything.
		this.m_deviceContext = deviceContext;
		if (fromDeviceContext) {
			updateParamsFromDeviceContext();
		} else {
			updateDeviceContextFromParams();
		}
	}

	@Override
	public NamedDeviceEntity getParentNamedDevice() {
		return this.m_parentNamedDevice;
	}
	
	public void setParentNamedDevice(NamedDeviceEntity namedDevice) {
		this.m_parentNamedDevice = namedDevice;
	}
	
	public int getParentNamedDeviceId() {
		return parentNamedDeviceId;
	}

	public void setParentNamedDeviceId(int parentNamedDeviceId) {
		this.parentNamedDeviceId = parentNamedDeviceId;
	}
	
	@Override
	public boolean hasVideoCapacity(Device.VideoCapacity capacity) {
		boolean bRc = false;
		// A stored PTZ setting overrides the device: with CapacityPTZ_Disabled this returns false
		// even when the superclass would report PTZ.
		if (capacity == Device.VideoCapacity.VideoCapacityPTZ && this.capacityPTZ != NamedStreamDevice.CapacityPTZ.CapacityPTZ_Unknown) {
			bRc = (this.capacityPTZ == NamedStreamDevice.CapacityPTZ.CapacityPTZ_Enabled);
		} else {
			bRc = super.hasVideoCapacity(capacity);
		}
		return bRc;
	}

	
	public boolean hasVideoImageParams() {
		boolean bRc = false;
		if (m_deviceContext != null) {
			// True when any one of quality, resolution or start time is set in the context.
			bRc = (m_deviceContext.getQuality() != 0) || (!m_deviceContext.getResolution().isNull()) || (!m_deviceContext.getStartTime().isNull());
		}
		return bRc;
	}

	/**
	 * Set Framerate.
	 * 
	 * @param framerate Framerate to set.
	 */
	public void setFramerate(IVideoFrameRate framerate) {
		// Only the fields change; the linked context keeps its old frame rate until it is synced
		// again.
		this.streamFramerate = framerate.getFrequency();
		this.streamFrameratePeriod = framerate.getPeriodUnit();
	}
	
	public IVideoFrameRate getFramerate() {
		// A new frame-rate object is built on each call from the two stored fields.
		return new IVideoFrameRate(this.streamFramerate, this.streamFrameratePeriod);
	}
	
	public int getStreamFramerate() {
		return this.streamFramerate;
	}

	public void setStreamFramerate(int framerate) {
		this.streamFramerate = framerate;
	}
	
	public Period.Unit getStreamFrameratePeriod() {
		return this.streamFrameratePeriod;
	}

	public void setStreamFrameratePeriod(Period.Unit frameratePeriod) {
		this.streamFrameratePeriod = frameratePeriod;
	}

	public IVideoDevice.Rotation getStreamRotation() {
		return this.streamRotation;
	}
	
	public void setStreamRotation(IVideoDevice.Rotation rotation) {
		this.streamRotation = rotation;
	}

	public IVideoResolution getStreamResolution() {
		return this.streamResolution;
	}
	
	public void setStreamResolution(IVideoResolution resolution) {
		this.streamResolution = resolution;
	}
	
	public String getStreamChannelId() {
		return this.streamChannelId;
	}
	
	public void setStreamChannelId(String channelId) {
		this.streamChannelId = channelId;
	}
	
	public String getStreamRequestUri() {
		return this.streamRequestUri;
	}
	
	public void setStreamRequestUri(String requestUri) {
		this.streamRequestUri = requestUri;
	}

	public IAccessProtocol.Protocol getAccessProtocol() {
		return this.accessProtocol;
	}
	
	public void setAccessProtocol(IAccessProtocol.Protocol protocol) {
		this.accessProtocol = protocol;
	}
	
	public int getAccessPort() {
		return this.accessPort;
	}
	
	public void setAccessPort(int port) {
		this.accessPort = port;
	}
	
	public String getStreamCodec() {
		return this.streamCodec;
	}
	
	public void setStreamCodec(String codec) {
		this.streamCodec = codec;
	}
	
	public String getVideoCrop() {
		return this.videoCrop;
	}
	
	public void setVideoCrop(String crop) {
		this.videoCrop = crop;
	}
	
	public int getAccessOpts() {
		return this.accessOpts;
	}
	
	public void setAccessOpts(int opts) {
		this.accessOpts = opts;
	}

	private void updateParamsFromDeviceContext() {
		if (m_deviceContext != null) {
			// A missing frame rate gives frequency 0 and, on the next line, a null period.
			this.streamFramerate = m_deviceContext.getFrameRate() != null ? m_deviceContext.getFrameRate().getFrequency() : 0;
			this.streamFrameratePeriod = m_deviceContext.getFrameRate() != null ? m_deviceContext.getFrameRate().getPeriodUnit() : null;
			this.streamRotation = m_deviceContext.getRotation();
			this.streamResolution = m_deviceContext.getResolution();
			// Null or empty profile and channel ids become "", so these two fields are never null
			// after this copy.
			this.streamCodec = !TextUtils.isEmpty(m_deviceContext.getProfileId()) ? m_deviceContext.getProfileId() : "";
			this.streamChannelId = !TextUtils.isEmpty(m_deviceContext.getChannelId()) ? m_deviceContext.getChannelId() : "";
			// Only null is replaced here; an empty URI is kept as is.
			this.streamRequestUri = m_deviceContext.getRequestURI() != null ? m_deviceContext.getRequestURI() : "";
			this.accessProtocol = m_deviceContext.getAccessStreamProtocol();
			// -1 is turned into 0; for example a context port of -1 stores 0, while 554 stores
			// 554.
			this.accessPort = m_deviceContext.getAccessStreamPort() != -1 ? m_deviceContext.getAccessStreamPort() : 0;
			this.accessOpts = m_deviceContext.getAccessOptsFlags();
			this.videoCrop = m_deviceContext.getVideoTransformationMode();
		}
	}
	
	private void updateDeviceContextFromParams() {
		if (m_deviceContext != null) {
			// Every field is written, including nulls, so unset fields clear the matching context
			// values.
			m_deviceContext.setFrameRate(new IVideoFrameRate(this.streamFramerate, this.streamFrameratePeriod));
			m_deviceContext.setRotation(this.streamRotation);
			m_deviceContext.setResolution(this.streamResolution);
			m_deviceContext.setProfileId(this.streamCodec);
			m_deviceContext.setChannelId(this.streamChannelId);
			m_deviceContext.setRequestURI(this.streamRequestUri);
			m_deviceContext.setAccessStreamProtocol(this.accessProtocol);
			m_deviceContext.setAccessStreamPort(this.accessPort);
			m_deviceContext.setAccessOptsFlags(this.accessOpts);
			m_deviceContext.setVideoTransformationMode(this.videoCrop);
		}
	}

	@Override
	public int compareTo(NamedStreamDeviceEntity another) {
		// Orders by rank ascending; for rank 2 against rank 5 the result is -3. Equal ranks fall
		// back to the order in which the type constants are declared.
		int rc = 0;
		if (getRank() != another.getRank()) {
			rc = getRank() - another.getRank();
		} else {
			rc = getType().ordinal() - another.getType().ordinal();
		}
		return rc;
	}

}
