/*
 * Represents a rate as a count per one unit of time, stored as an int count plus a Period whose
 * value the constructors and setPeriodUnit set to 1. The per-second rate, the period length and
 * the milliseconds between events are all worked out from the count and the Period's unit, and
 * each returns zero when the count is zero or below. fromString reads text of the form
 * "count/unit" and toString writes it, while setFromString copies a parsed result into an existing
 * instance. A negative count marks an unset value, which isNull reports.
 */
package com.obretor.toolkit.core.type;

import com.obretor.toolkit.core.StringParser;

import java.util.Locale;

public class Frequency {

    /**
     * Occurrences per period; the default constructor stores -1 to mark it unset.
     */
    private int m_iFrequency;
    /**
     * Length of one period, kept at value 1 so that only its unit varies.
     */
    private Period m_period;

    public Frequency() {
        this(-1);
    }

    public Frequency(int iFrequency) {
        this(iFrequency, Period.Unit.Second);
    }

    public Frequency(int iFrequency, Period.Unit periodUnit) {
        m_iFrequency = iFrequency;
        m_period = new Period(1, periodUnit);
    }

    public Frequency(Frequency other) {
        m_iFrequency = other.m_iFrequency;
        m_period = other.m_period;
    }

	/**
	 * Also null when the period value is negative, though the constructors shown always store 1.
	 */
	public boolean isNull() {
		return m_iFrequency < 0 || m_period.isNull();
	}

    public int getFrequency() {
        return m_iFrequency;
    }

    public void setFrequency(int iFrequency) {
        m_iFrequency = iFrequency;
    }

    public Period.Unit getPeriodUnit() {
        return m_period.getUnit();
    }

    public void setPeriodUnit(Period.Unit periodUnit) {
        // Resets the value to 1 before changing the unit so the rate stays "count per one unit".
        m_period.setValue(1);
        m_period.setUnit(periodUnit);
    }

    public float getFrequencyPerSecond() {
        if (m_iFrequency > 0) {
            if (m_period.getUnit() == Period.Unit.Second)
                return m_iFrequency;
            else if (m_period.getUnit() == Period.Unit.Millis)
                return (float)m_iFrequency*m_period.getMilliseconds()* 1000.0f;
            // Reached for Minute, Hour, Day and Week: 120/m gives 120 / 60 = 2.0 per second. A
            // unit whose seconds factor is 0 falls through to the final 0.
            long duration = m_period.getSeconds();
            if (duration > 0)
                return (float)m_iFrequency / duration;
        }

        return 0.0f;
    }

    public float getPeriodInSecond() {
        if (m_iFrequency > 0) {
            if (m_period.getUnit() == Period.Unit.Second)
                return 1.0f/m_iFrequency;
            else if (m_period.getUnit() == Period.Unit.Millis) {
                // For Millis, 4/ms gives 1 / 4 / 1000 = 0.00025 seconds between events.
                return 1.0f/m_iFrequency/1000.0f;
            } else {
                // The period length divided by the count: 2/m gives 1 / 2 * 60 = 30 seconds.
                return 1.0f / m_iFrequency * m_period.getSeconds();
            }
        }

        return 0;
    }

	public long getMilliseconds() {
		if (m_iFrequency > 0) {
			// The result is truncated toward zero: 4/s gives 1000 / 4 = 250 ms, and 3/m gives
			// 60000 / 3 = 20000 ms.
			float milliseconds = m_period.getMilliseconds();
			return (long)(milliseconds /m_iFrequency);
		}

		return 0;
	}

    public boolean equals(Frequency other) {
        return this.m_iFrequency == other.m_iFrequency && this.m_period.equals(other.m_period);
    }

    @Override public String toString() {
        // Produces "count/suffix", such as 5/h; an unrecognised or null unit yields the empty
        // string.
        if (m_period.getUnit() == Period.Unit.Millis)
            return String.format(Locale.FRANCE, "%d/ms", m_iFrequency);
        else if (m_period.getUnit() == Period.Unit.Second)
            return String.format(Locale.FRANCE, "%d/s", m_iFrequency);
        else if (m_period.getUnit() == Period.Unit.Minute)
            return String.format(Locale.FRANCE, "%d/m", m_iFrequency);
        else if (m_period.getUnit() == Period.Unit.Hour)
            return String.format(Locale.FRANCE, "%d/h", m_iFrequency);
        else if (m_period.getUnit() == Period.Unit.Day)
            return String.format(Locale.FRANCE, "%d/d", m_iFrequency);
        else if (m_period.getUnit() == Period.Unit.Week)
            return String.format(Locale.FRANCE, "%d/w", m_iFrequency);
        else
            return "";
    }

    /**
     * Parses with fromString and copies both fields, so an unparsable string leaves this instance
     * unset with count -1.
     */
    public void setFromString(String strIn) {
        Frequency frequency = new Frequency(Frequency.fromString(strIn));
        m_iFrequency = frequency.m_iFrequency;
        m_period = frequency.m_period;
    }

    public static Frequency fromString(String strIn) 
    {
        Reference<Integer> iStartString = new Reference<>();
        // The index left in iStartString marks where the text after the number begins, and a
        // result of -1 is treated as a failed parse.
        int iFrequency = StringParser.strtol(strIn, iStartString, 10);

        // A '/' must come right at that index; for "5/m", a result of 5 with the index on '/'
        // leaves "m" as the unit text.
        if (iFrequency != -1 && strIn.startsWith("/", iStartString.get())) {
            // skip the '/' separator between the value and the unit
            String strPeriod = strIn.substring(iStartString.get() + 1);

            // The unit text must match a suffix exactly, so trailing spaces or upper case fall
            // through to the unset default.
            if (strPeriod.equals("ms"))
                return new Frequency(iFrequency,Period.Unit.Millis);
            else if (strPeriod.equals("s"))
                return new Frequency(iFrequency,Period.Unit.Second);
            else if (strPeriod.equals("m"))
                return new Frequency(iFrequency,Period.Unit.Minute);
            else if (strPeriod.equals("h"))
                return new Frequency(iFrequency,Period.Unit.Hour);
            else if (strPeriod.equals("d"))
                return new Frequency(iFrequency,Period.Unit.Day);
            else if (strPeriod.equals("w"))
                return new Frequency(iFrequency,Period.Unit.Week);
        }
        // Any failure returns an unset Frequency rather than null.
        return new Frequency();
    }
}
