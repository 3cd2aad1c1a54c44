package com.obretor.androidcv.app.guicontroller;

import com.obretor.toolkit.core.time.Timeval;

import java.util.Date;

/**
 * Parameters used when playing streams.
 */
public class PlayStreamsParams {
	
	/**
	 * Options for one play request. Each copy owns its own start time.
	 */
	private boolean bIsNewStreams;
	private boolean bReset;
	private Timeval tvStartTime;
	private String szResolution;
	private int iFrameCount;
	private boolean bFirstClosest;
	private boolean bBackward;
	private boolean bOnlyKeyFrame;
	
	/**
	 * Constructor with default value
	 */
	public PlayStreamsParams() {
		// Defaults are a new stream, no reset, frame count 0, and no flags set. szResolution stays
		// null until it is set.
		super();
		this.bIsNewStreams = true;
		this.bReset = false;
		this.iFrameCount = 0;
		// hasStartTime decides through Timeval.isNull whether this default counts as a start time.
		this.tvStartTime = new Timeval();
		this.bFirstClosest = false;
		this.bBackward = false;
		this.bOnlyKeyFrame = false;
	}
	
	/**
	 * Constructor when just need to do a reset
	 * @param bReset
	 */
	public PlayStreamsParams(boolean bReset) {
		super();
		this.bIsNewStreams = true;
		this.bReset = bReset;
		this.iFrameCount = 0;
		this.tvStartTime = new Timeval();
		this.bFirstClosest = false;
		this.bBackward = false;
		this.bOnlyKeyFrame = false;
	}
	
	/**
	 * Copy constructor
	 * @param otherParams
	 */
	public PlayStreamsParams(PlayStreamsParams otherParams) {
		this.bIsNewStreams = otherParams.bIsNewStreams;
		this.bReset = otherParams.bReset;
		this.iFrameCount = otherParams.iFrameCount;
		this.szResolution = otherParams.szResolution;
		// The start time is cloned, so the two objects never share a mutable Timeval.
		this.tvStartTime = otherParams.tvStartTime.clone();
		this.bFirstClosest = otherParams.bFirstClosest;
		this.bBackward = otherParams.bBackward;
		this.bOnlyKeyFrame = otherParams.bOnlyKeyFrame;
	}
	
	/**
	 * This is a new stream to play 
	 * @return
	 */
	public boolean isNewStreams(){
		return bIsNewStreams;
	}
	
	/**
	 * Set if it is a new stream to play
	 * @param bIsNewStreams
	 */
	public void setIsNewStreams(boolean bIsNewStreams) {
		this.bIsNewStreams = bIsNewStreams;
	}

	/**
	 * Must reset all streams
	 * @return
	 */
	public boolean mustReset() {
		return bReset;
	}
	
	/**
	 * Indicate if the field tvStartTime is relevant
	 * @return boolean
	 */
	public boolean hasStartTime() {
		return tvStartTime != null && !tvStartTime.isNull();
	}
	
	/**
	 * Get the start time
	 * @return the start time
	 */
	public  Timeval getStartTime() {
		// Returns the stored instance, not a copy. Changes made to it affect these params.
		return tvStartTime;
	}
	
	/**
	 * Set the start time
	 * @param date
	 */
	public void setStartTime(Date date) {
		// The date is read as milliseconds since the epoch. A null date throws
		// NullPointerException.
		this.tvStartTime = new Timeval(date.getTime(), true);
	}
	
	/**
	 * Set the start time
	 * @param timeval
	 */
	public void setStartTime(Timeval timeval) {
		// The clone keeps later changes to the caller's Timeval out of these params. A null
		// argument throws.
		this.tvStartTime = timeval.clone();
	}
	
	/**
	 * Get the resolution to use when playing streams
	 * @return resolution's name
	 */
	public String getResolution() {
		return szResolution;
	}
	
	/**
	 * Set the resolution to use
	 * @param szResolution
	 */
	public void setResolution(String szResolution) {
		this.szResolution = szResolution;
	}
	
	/**
	 * Get the frame count to ask for the query
	 * @return the frame count
	 */
	public int getFrameCount() {
		return iFrameCount;
	}
	
	/**
	 * Set the frame count to ask for the query
	 * @param iCount
	 */
	public void setFrameCount(int iCount) {
		// No range check is made here.
		iFrameCount = iCount;
	}
	
	/**
	 * Get the first closest property
	 * @return boolean first closest
	 */
	public boolean getFirstClosest() {
		return bFirstClosest;
	}
	
	/**
	 * Set the first closest property
	 * @param bFirstClosest
	 */
	public void setFirstClosest(boolean bFirstClosest) {
		this.bFirstClosest = bFirstClosest;
	}
	
	/**
	 * Get the backward property
	 * @return boolean backward
	 */
	public boolean getBackward() {
		return bBackward;
	}
	
	/**
	 * Set the backward property
	 * @param bBackward
	 */
	public void setBackward(boolean bBackward) {
		this.bBackward = bBackward;
	}
	
	/**
	 * Get the only key frame property
	 * @return boolean only key frame
	 */
	public boolean getOnlyKeyFrame() {
		return bOnlyKeyFrame;
	}
	
	/**
	 * Set the only key frame property
	 * @param bOnlyKeyFrame
	 */
	public void setOnlyKeyFrame(boolean bOnlyKeyFrame) {
		this.bOnlyKeyFrame = bOnlyKeyFrame;
	}
}
