/*
 * Holds a duration as an integer value and a time unit, ranging from milliseconds to weeks. The
 * conversions to seconds and milliseconds multiply the value by a per-unit factor from the static
 * getSeconds(Unit) and getMilliseconds(Unit), and they report negative values as zero. fromString
 * reads compact text such as "15m" and toString writes it, while a negative value marks an unset
 * period.
 */
package com.obretor.toolkit.core.type;

import com.obretor.toolkit.core.StringParser;

import java.util.Locale;

public class Period {	

	/**
	 * Count of units; the default constructor stores -1, which means unset.
	 */
	private int m_iValue;
	private Unit m_unit;

	public Period() {
	    this(-1);
    }

	public Period(int iValue) {
		this(iValue, Unit.Second);
	}

    public Period(int iValue, Unit unit) {
        m_iValue = iValue;
        m_unit = unit;
    }

    public Period(Period other) {
        m_iValue = other.m_iValue;
        m_unit = other.m_unit;
    }

	public boolean isNull() {
		return m_iValue < 0;
	}

	public int getValue() {
		return m_iValue;
	}

	public void setValue(int iValue) {
		m_iValue = iValue;
	}

	public Unit getUnit() {
		return m_unit;
	}

	public void setUnit(Unit unit) {
		m_unit = unit;
	}

	public boolean equals(Period other) {
        return this.m_iValue == other.m_iValue && this.m_unit == other.m_unit;
	}

	/**
	 * The int value times a long factor is computed in long: 2 weeks gives 2 * 604800 = 1209600. A
	 * Millis unit gives 0 here because its seconds factor is 0.
	 */
	public long getSeconds() {
		if (m_iValue >= 0) 
			return m_iValue * getSeconds(m_unit);

		return 0;
	}

	/**
	 * For example, 3 hours gives 3 * 3600000 = 10800000 ms.
	 */
	public long getMilliseconds() {
        if (m_iValue >= 0)
			return m_iValue * getMilliseconds(m_unit);

		return 0;
	}

	/**
	 * Millis has no case, so it falls to the final return of 0, and a null unit throws
	 * NullPointerException from the switch.
	 */
	static public long getSeconds(Unit unit) {
	    switch (unit) {
            case Second:
                return 1;
            case Minute:
                return 60;
            case Hour:
                return 3600;
            case Day:
                return 24*3600;
            case Week:
                return 7*24*3600;
        }

		return 0;
	}

	/**
	 * Every unit except Millis is derived from its seconds factor: Minute gives 1000 * 60 = 60000.
	 */
	static public long getMilliseconds(Unit unit) {
		if (unit == Unit.Millis)
			return 1;
		else
			return 1000 * getSeconds(unit);
	}

    @Override public String toString() {
        // Writes the value and suffix with no separator, such as "90s"; an unrecognised unit
        // yields "".
        if (m_unit == Unit.Millis)
            return String.format(Locale.FRANCE, "%dms", m_iValue);
        else if (m_unit == Unit.Second)
            return String.format(Locale.FRANCE, "%ds", m_iValue);
        else if (m_unit == Unit.Minute)
            return String.format(Locale.FRANCE, "%dm", m_iValue);
        else if (m_unit == Unit.Hour)
            return String.format(Locale.FRANCE, "%dh", m_iValue);
        else if (m_unit == Unit.Day)
            return String.format(Locale.FRANCE, "%dd", m_iValue);
        else if (m_unit == Unit.Week)
            return String.format(Locale.FRANCE, "%dw", m_iValue);
        else
            return "";
    }

	/**
	 * Copies a parsed result, so bad text leaves this period unset with unit Second.
	 */
	public void setFromString(String strIn) {
	    Period period = new Period(Period.fromString(strIn));
        m_iValue = period.m_iValue;
        m_unit = period.m_unit;
	}

	static public Period fromString(String strIn)
	{
        Reference<Integer> iStartString = new Reference<>();
        int iValue = StringParser.strtol(strIn, iStartString, 10);

	    // A result of -1 is treated as a parse failure; unlike Frequency, the unit text starts
	    // right after the number with no '/'.
	    if (iValue != -1) {
            String strPeriod = strIn.substring(iStartString.get());

            if (strPeriod.equals("ms"))
                return new Period(iValue, Period.Unit.Millis);
            else if (strPeriod.equals("s"))
                return new Period(iValue, Period.Unit.Second);
            else if (strPeriod.equals("m"))
                return new Period(iValue, Period.Unit.Minute);
            else if (strPeriod.equals("h"))
                return new Period(iValue, Period.Unit.Hour);
            else if (strPeriod.equals("d"))
                return new Period(iValue, Period.Unit.Day);
            else if (strPeriod.equals("w"))
                return new Period(iValue, Period.Unit.Week);
        }

        // Returned when nothing matched, so callers get an unset period rather than null.
        return new Period();
	}

    public enum Unit {
        Millis(1),
        Second(2),
        Minute(3),
        Hour(4),
        Day(5),
        Week(6);

        /**
         * A fixed numeric code for each unit, independent of its ordinal.
         */
        public final int value;

        Unit(int value) { this.value = value; }
    }
}
