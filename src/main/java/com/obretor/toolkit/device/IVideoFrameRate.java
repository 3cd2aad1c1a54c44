/*
 * A video frame rate based on Frequency that packs its period unit and frequency into one int
 * identifier, with 0 meaning unlimited.
 */
package com.obretor.toolkit.device;

import com.obretor.toolkit.core.type.Frequency;
import com.obretor.toolkit.core.type.Period;

/**
 * Class IVideoFrameRate
 */
public class IVideoFrameRate extends Frequency
{
    public IVideoFrameRate()
    {
    	super();
    }

    public IVideoFrameRate(int frequency)
    {
    	super(frequency);
    }
    public IVideoFrameRate(int frequency, Period.Unit periodUnit)
    {
    	super(frequency, periodUnit);
    }

    public IVideoFrameRate(Frequency frameRate)
    {
    	super(frameRate);
    }
	public IVideoFrameRate(IVideoFrameRate videoFrameRate)
    {
		super(videoFrameRate);
	}

	/**
	 * The unit value goes in bits 28 and up and the frequency in the low bits: a unit whose value
	 * is 1 with frequency 25 gives (1 << 28) + 25 = 268435481.
	 */
	public int getIdentifier()
	{
		return isUnlimitedFrameRate() ? IVideoDevice.s_iValUnlimitedFrameRate : (getPeriodUnit().value << 28) + getFrequency();
	}

	/**
	 * Reverses getIdentifier: 268435481 gives frequency 25 and unit values()[0], which assumes
	 * each unit value equals its ordinal plus one. Zero or negative identifiers give a default
	 * rate.
	 */
	public static IVideoFrameRate fromIdentifier(int identifier)
	{
		return (identifier > 0)	? new IVideoFrameRate(identifier & 0x0FFFFFFF, Period.Unit.values()[(identifier >> 28)-1])
								: new IVideoFrameRate();
	}

	/**
	 * A null frequency or a frequency of 0 both count as unlimited.
	 */
	public boolean isUnlimitedFrameRate()
	{
		return isNull() || (getFrequency() == IVideoDevice.s_iValUnlimitedFrameRate);
	}

	public boolean equals(IVideoFrameRate rate)
	{
		return super.equals(rate);
	}
}
