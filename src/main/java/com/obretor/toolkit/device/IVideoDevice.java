package com.obretor.toolkit.device;

/**
 * Interface IVideoDevice.
 */
public interface IVideoDevice
{
	/**
	 * 0 means "no limit" for both frame count and frame rate. IVideoFrameRate treats frequency 0
	 * as unlimited.
	 */
	static final int s_iValUnlimitedFrameCount = 0;
	static final int s_iValUnlimitedFrameRate = 0;

	/**
	 * Enumeration of video rotation value (in degrees).
	 */
	public enum Rotation {
		RotationNone, Rotation90, Rotation180, Rotation270
	}

	public enum Reflect {
		RefelctVertical, ReflectHorizontal
	}

	/**
	 * Values are distinct powers of two so they can be ORed into one mask.
	 */
	public enum BackInTime {
	    Closest(0x1),
	    Backward(0x2),
	    FirstClosest(0x4);

		public final int value;

	    private BackInTime(int val) {
	        value = val;
	    }
	};

	/**
	 * Type of stream profile.
	 */
	public enum StreamProfile {
		/**
		 * Default lets the streaming path choose. High and Low force a specific live profile.
		 */
		StreamProfileDefault, // Default stream profile used to perform streaming
		StreamProfileAuto, 	  // Auto stream live stream profile choosed
		StreamProfileHigh, 	  // High stream live profile explicitly specified
		StreamProfileLow 	  // Low stream live profile explicitly specified
	}

	/**
	 * Type of analysis to add to video.
	 */
	public enum AnalyzeType
	{
		AnalyzeNone, 	// The video analysis is not requested
		AnalyzeHeatMap, // The video analysis could display a heat map
		AnalyzeFoxstream   // The video analysis could add a superposition with all Foxstream metadata
	}
}
