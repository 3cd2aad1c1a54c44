package com.obretor.toolkit.core;

import java.util.concurrent.TimeUnit;

/**
 * @brief Updater. Receive callbacks from callback object
 *
 */
public abstract class Updater<T> 
{
	//----------------------------------------
	//	members
	//----------------------------------------
	
	/* Last time the Updater was called */
	protected long              lastUpdate = System.currentTimeMillis();
	/* The call method name */
	protected String            callbackMethod;
	/* The call object */
	protected T					callbackObject;
	/* The time between each callback call */
	protected long 				period;	
	/* The period unit */
	protected TimeUnit			unit;
	/* Return true if the updater start properly */
	protected boolean			started;
	
	//----------------------------------------
	//	public methods
	//----------------------------------------

	/**
	 * Create an updated that call periodically the given callBackmethod with the given callBackObject.
	 */
	public Updater(T callBackObject, String callBackMethod, long period, TimeUnit unit) 
	{
		if (period <= 0)
		{
		    throw new IllegalArgumentException("The period must be > 0");
	    }

		this.callbackMethod = callBackMethod;
		this.callbackObject = callBackObject;
		this.period = period;
		this.unit = unit;
	}
	
	/**
	 * Set the period between each updater call
	 */
	public void sePeriod(long period)
	{
		if (period <= 0)
		{
		    throw new IllegalArgumentException("The period must be > 0");
	    }
		
		this.period = period;
	}

	/**
	 * Set the owner of the updater.
	 */
	public void setOwner(T owner) 
	{
		this.callbackObject = owner;
	}

	/**
	 * Set the updater method to be called.
	 */
	public void setMethod(String method) 
	{
		this.callbackMethod = method;
	}

	/** 
	 * Return true if the updater is started.
	 */
	public boolean isStarted() 
	{
		return this.started;
	}
	
	/** 
	 * Start the Updater. Return true if started properly, false otherwise.
	 */
	public abstract boolean start() throws Exception;
		
	/** 
	 * Stop the Updater
	 */
	public abstract void stop();
}
