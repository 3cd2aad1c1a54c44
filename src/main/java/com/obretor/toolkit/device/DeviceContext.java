package com.obretor.toolkit.device;

import java.util.Objects;

import com.obretor.toolkit.core.protocol.IAccessProtocol;
import com.obretor.toolkit.core.time.Timeval;

/**
 * Settings for playing media from one device channel, copied with clone and compared field by
 * field.
 */
public class DeviceContext
{
	/**
	 * Holds the reason for playing the media.
	 */
	private int m_iRecordingEventType;
	/**
	 * Holds information about the optional protocol used, as define in the definitions (IAccessProtocol).
	 */
	private IAccessProtocol.Protocol m_accessStreamProtocol;
	/**
	 * Holds information about the optional protocol socket port to use for RTSP used, as define in the definitions (IAccessProtocol).
	 */
	private int m_iAccessStreamPort;
	/** 
	 * Holds access options ORed flags, defined in IAccessProtocols.
	 */
	private int m_iAccessOptsFlags;
	/**
	 * Holds the custom url that will be used as the stream URL source.
	 */
	private String m_szRequestURI;
	/**
	 * Holds whether the loopback interface should be used or not.
	 */
	private boolean m_bUseLoopback;
	/**
	 * Holds the video channel id the UI wants to play.
	 */
	private String m_szChannelId;
	/**
	 * Holds the channel type to use, "video" by default.
	 */
	private String m_szChannelType;
	/**
	 * Holds the streaming profile identifier to use.
	 */
	private String m_szProfileId;
	/**
	 * Holds the current media rendering type.
	 */
	private String m_szVideoTransformationMode;	
	/**
	 * Holds the frame rate defined on the requested profile.
	 */
	private IVideoFrameRate m_frameRate;		
	/**
	 * Holds the frame count.
	 */
	private int m_iFrameCount;		
	/**
	 * Holds the rotation configuration for the video device.
	 */
	private IVideoDevice.Rotation m_rotation;	
	/**
	 * Holds the resolution configuration for the video device.
	 */
	private IVideoResolution m_resolution;	
	/**
	 * Holds the date from when to start the rendering playing.
	 */
	private Timeval m_tvStartTime;
	/**
	 * Holds the date when the rendering will stop.
	 */
	private Timeval m_tvEndTime;
	/**
	 * Holds the flags when backing in time.
	 */
	private int m_iFlagsBackInTime;
	/**
	 * Holds the playing speed.
	 */
	private int m_iSpeed;
	/**
	 * Holds the stream profile identifier.
	 */
	private IVideoDevice.StreamProfile m_streamProfile;	
	/**
	 * Holds the quality of the streams.
	 */
	private int m_iQuality;	
	/**
	 * Holds whether only key frames (I-frames) should be displayed.
	 */
	private boolean m_bOnlyKeyFrame;	
	/**
	 * Holds if the device is activable on this channel.
	 */
	private boolean m_bIsActivable;	
	/**
	 * Holds the duration of the activated state.
	 */
	private int m_iActivateDurationMs;	
	/**
	 * Holds if the device is deactivable on this channel.
	 */
	private boolean m_bIsDeactivable;
	/**
	 * Holds the duration of the deactivated state.
	 */
	private int m_iDeactivationDurationMs;	
	
	/**
	 * Defaults mark settings as unset: protocol Unknown, port and both durations -1, empty strings
	 * and a null request URI.
	 */
	public DeviceContext(final Device device)		
	{
		m_iRecordingEventType = 1;
		m_accessStreamProtocol = IAccessProtocol.Protocol.Unknown;
		m_iAccessStreamPort = -1;
		m_iAccessOptsFlags = 0;
		// The only string left null by default; equals therefore compares it with Objects.equals,
		// while the other strings must stay non-null.
		m_szRequestURI = null;
		m_bUseLoopback = false;
		m_szChannelId = "";
		m_szChannelType = "video";
		m_szProfileId = "";
		m_szVideoTransformationMode = "";
		m_frameRate = new IVideoFrameRate();
		m_iFrameCount = 0;
		m_rotation = IVideoDevice.Rotation.RotationNone;
		m_resolution = new IVideoResolution();
		m_tvStartTime = new Timeval();
		m_tvEndTime = new Timeval();
		m_iFlagsBackInTime = 0;
		m_iSpeed = 0;
		m_streamProfile = IVideoDevice.StreamProfile.StreamProfileDefault;
		m_iQuality = 0;
		m_bOnlyKeyFrame = false;
		m_bIsActivable = true;
		m_iActivateDurationMs = -1;
		m_bIsDeactivable = true;
		m_iDeactivationDurationMs = -1;
	}

	/**
	 * Copies references only, so the frame rate, resolution and both Timeval objects are shared
	 * with the source; changing one through a getter changes both contexts.
	 */
	protected DeviceContext(final DeviceContext other)		
	{
		m_iRecordingEventType = other.m_iRecordingEventType; 
		m_accessStreamProtocol = other.m_accessStreamProtocol;
		m_iAccessStreamPort = other.m_iAccessStreamPort;
		m_iAccessOptsFlags = other.m_iAccessOptsFlags;
		m_szRequestURI = other.m_szRequestURI;
		m_bUseLoopback = other.m_bUseLoopback;
		m_szChannelId = other.m_szChannelId;
		m_szChannelType = other.m_szChannelType;
		m_szProfileId = other.m_szProfileId;
		m_szVideoTransformationMode = other.m_szVideoTransformationMode;
		m_frameRate = other.m_frameRate;
		m_iFrameCount = other.m_iFrameCount;
		m_rotation = other.m_rotation;
		m_resolution = other.m_resolution;
		m_tvStartTime = other.m_tvStartTime;
		m_tvEndTime = other.m_tvEndTime;
		m_iFlagsBackInTime = other.m_iFlagsBackInTime;
		m_iSpeed = other.m_iSpeed;
		m_streamProfile = other.m_streamProfile;
		m_iQuality = other.m_iQuality;
		m_bOnlyKeyFrame = other.m_bOnlyKeyFrame;
		m_bIsActivable = other.m_bIsActivable;
		m_iActivateDurationMs = other.m_iActivateDurationMs;
		m_bIsDeactivable = other.m_bIsDeactivable;
		m_iDeactivationDurationMs = other.m_iDeactivationDurationMs;
	}

	/**
	 * Builds through the copy constructor rather than super.clone, so the result is always a plain
	 * DeviceContext with shared inner objects.
	 */
	@Override
	public DeviceContext clone()
	{
		return new DeviceContext(this);
	}
	
	/**
	 * Takes a DeviceContext, so calls through an Object reference reach Object.equals instead. A
	 * null argument, or a null channel id, type, profile id, mode, frame rate, resolution or time
	 * on this side, throws NullPointerException.
	 */
	public boolean equals(final DeviceContext other)
	{
		return	m_iRecordingEventType == other.m_iRecordingEventType
				&& m_accessStreamProtocol == other.m_accessStreamProtocol
				&& m_iAccessStreamPort == other.m_iAccessStreamPort
				&& m_iAccessOptsFlags == other.m_iAccessOptsFlags
				&& Objects.equals(m_szRequestURI, other.m_szRequestURI)
				&& m_bUseLoopback == other.m_bUseLoopback
				&& m_szChannelId.equals(other.m_szChannelId)
				&& m_szChannelType.equals(other.m_szChannelType)
				&& m_szProfileId.equals(other.m_szProfileId)
				&& m_szVideoTransformationMode.equals(other.m_szVideoTransformationMode)
				&& m_frameRate.equals(other.m_frameRate)
				&& m_iFrameCount == other.m_iFrameCount
				&& m_rotation == other.m_rotation
				&& m_resolution.equals(other.m_resolution)
				&& m_tvStartTime.equals(other.m_tvStartTime)
				&& m_tvEndTime.equals(other.m_tvEndTime)
				&& m_iFlagsBackInTime == other.m_iFlagsBackInTime
				&& m_iSpeed == other.m_iSpeed
				&& m_streamProfile == other.m_streamProfile
				&& m_iQuality == other.m_iQuality
				&& m_bOnlyKeyFrame == other.m_bOnlyKeyFrame
				&& m_bIsActivable == other.m_bIsActivable
				&& m_iActivateDurationMs == other.m_iActivateDurationMs
				&& m_bIsDeactivable == other.m_bIsDeactivable
				&& m_iDeactivationDurationMs == other.m_iDeactivationDurationMs;
	}
	
	public int getRecordingEventType()
	{
		return m_iRecordingEventType;
	}

	public void setRecordingEventType(int recordingEventType)
	{
		m_iRecordingEventType = recordingEventType;
	}

	/**
	 * Unknown is the unset marker, so a context only has a protocol once another value is set.
	 */
	public boolean hasAccessStreamProtocol()
	{
		return m_accessStreamProtocol != IAccessProtocol.Protocol.Unknown;
	}

	public IAccessProtocol.Protocol getAccessStreamProtocol()
	{
		return m_accessStreamProtocol;
	}

	public void setAccessStreamProtocol(IAccessProtocol.Protocol accessStreamProtocol)
	{
		m_accessStreamProtocol = accessStreamProtocol;
	}

	public int getAccessStreamPort()
	{
		return m_iAccessStreamPort;
	}

	public void setAccessStreamPort(int accessStreamPort)
	{
		m_iAccessStreamPort = accessStreamPort;
	}

	public int getAccessOptsFlags()
	{
		return m_iAccessOptsFlags;
	}

	public void setAccessOptsFlags(int accessOptsFlags)
	{
		m_iAccessOptsFlags = accessOptsFlags;
	}

	public String getRequestURI()
	{
		return m_szRequestURI;
	}

	public void setRequestURI(String requestURI)
	{
		m_szRequestURI = requestURI;
	}

	public boolean isUseLoopback()
	{
		return m_bUseLoopback;
	}

	public void setUseLoopback(boolean useLoopback)
	{
		m_bUseLoopback = useLoopback;
	}

	public String getChannelId()
	{
		return m_szChannelId;
	}

	/**
	 * Passing null here makes equals throw when this context is the receiver.
	 */
	public void setChannelId(String channelId)
	{
		m_szChannelId = channelId;
	}

	public String getChannelType()
	{
		return m_szChannelType;
	}

	public void setChannelType(String channelType)
	{
		m_szChannelType = channelType;
	}

	/**
	 * Case-sensitive match on the type; a null type gives false rather than throwing.
	 */
	public boolean isVideoChannel()
	{
		return "video".equals(m_szChannelType);
	}
	
	public boolean isAudioChannel()
	{
		return "audio".equals(m_szChannelType);
	}
	
	public boolean isIOPortChannel()
	{
		return "ioport".equals(m_szChannelType);
	}
	
	public String getProfileId()
	{
		return m_szProfileId;
	}

	public void setProfileId(String szProfileId)
	{
		m_szProfileId = szProfileId;
	}

	public String getVideoTransformationMode()
	{
		return m_szVideoTransformationMode;
	}

	public void setVideoTransformationMode(String szVideoTransformationMode)
	{
		m_szVideoTransformationMode = szVideoTransformationMode;
	}
	public IVideoFrameRate getFrameRate()
	{
		return m_frameRate;
	}

	/**
	 * Stores the given object itself, so later changes by the caller show through this context.
	 */
	public void setFrameRate(IVideoFrameRate frameRate)
	{
		m_frameRate = frameRate;
	}

	public int getFrameCount()
	{
		return m_iFrameCount;
	}

	public void setFrameCount(int iFrameCount)
	{
		m_iFrameCount = iFrameCount;
	}

	public IVideoDevice.Rotation getRotation()
	{
		return m_rotation;
	}

	public void setRotation(IVideoDevice.Rotation rotation)
	{
		m_rotation = rotation;
	}

	public IVideoResolution getResolution()
	{
		return m_resolution;
	}

	public void setResolution(IVideoResolution resolution)
	{
		m_resolution = resolution;
	}
	
	/**
	 * Returns the stored object, not a copy; clones made earlier share it.
	 */
	public Timeval getStartTime()
	{
		return m_tvStartTime;
	}

	public void setStartTime(Timeval tvStartTime)
	{
		m_tvStartTime = tvStartTime;
	}
	
	public Timeval getEndTime()
	{
		return m_tvEndTime;
	}

	public void setEndTime(Timeval tvEndTime)
	{
		m_tvEndTime = tvEndTime;
	}

	public int getFlagsBackInTime()
	{
		return m_iFlagsBackInTime;
	}

	public void setFlagsBackInTime(int flagsBackInTime)
	{
		m_iFlagsBackInTime = flagsBackInTime;
	}
	
	public int getSpeed()
	{
		return m_iSpeed;
	}

	public void setSpeed(int speed)
	{
		m_iSpeed = speed;
	}

	public IVideoDevice.StreamProfile getStreamProfile()
	{
		return m_streamProfile;
	}

	public void setStreamProfile(IVideoDevice.StreamProfile streamProfile)
	{
		m_streamProfile = streamProfile;
	}
	
	public int getQuality()
	{
		return m_iQuality;
	}

	public void setQuality(int quality)
	{
		m_iQuality = quality;
	}
	
	public boolean isOnlyKeyFrame()
	{
		return m_bOnlyKeyFrame;
	}

	public void setOnlyKeyFrame(boolean onlyKeyFrame)
	{
		m_bOnlyKeyFrame = onlyKeyFrame;
	}
	
	public boolean isActivable()
	{
		return m_bIsActivable;
	}
	
	public void setActivable(boolean activable)
	{
		m_bIsActivable = activable;	
	}

	public int getActivateDurationMs() 
	{
		return m_iActivateDurationMs;
	}
	
	public void setActivateDurationMs(int activateDurationMs) 
	{
		m_iActivateDurationMs = activateDurationMs;
	}
	
	public boolean isDeactivable()
	{
		return m_bIsDeactivable;
	}

	public void setDeactivable(boolean deactivable)
	{
		m_bIsDeactivable = deactivable;
	}

	public int getDeactivationDurationMs()
	{
		return m_iDeactivationDurationMs;
	}
	
	public void setDeactivationDurationMs(int DeactivationDurationMs)
	{
		m_iDeactivationDurationMs = DeactivationDurationMs;
	}
}
