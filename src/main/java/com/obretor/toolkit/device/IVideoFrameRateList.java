/*
 * Collects frame rates in insertion order. The overloads taking an int or a Frequency build a new
 * IVideoFrameRate, while the IVideoFrameRate overload stores the caller's object itself.
 */
package com.obretor.toolkit.device;

import com.obretor.toolkit.core.type.Frequency;
import com.obretor.toolkit.core.type.Period;

import java.util.ArrayList;
import java.util.List;

/**
 * Class IVideoFrameRateList
 */
public class IVideoFrameRateList
{
	private final List<IVideoFrameRate> m_list;

	public IVideoFrameRateList()
    {
		m_list = new ArrayList<>();
    }

    /**
     * Uses the single-argument constructor, so the period unit is whatever Frequency defaults to.
     */
    public void appendFrameRate(int frequency)
    {
    	m_list.add(new IVideoFrameRate(frequency));
    }
    public void appendFrameRate(int frequency, Period.Unit periodUnit)
    {
    	m_list.add(new IVideoFrameRate(frequency, periodUnit));
    }

    public void appendFrameRate(Frequency frequency)
    {
    	m_list.add(new IVideoFrameRate(frequency));
    }

    public void appendFrameRate(IVideoFrameRate frameRate)
    {
    	m_list.add(frameRate);
    }

    /**
     * Throws IndexOutOfBoundsException outside 0 to count() minus 1.
     */
    public IVideoFrameRate get(int index)
    {
        return m_list.get(index);
    }

    public int count()
    {
    	return m_list.size();
    }
}
