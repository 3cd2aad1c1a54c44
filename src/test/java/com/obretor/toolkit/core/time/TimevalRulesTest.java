/*
 * Checks Timeval's arithmetic, text form and comparisons. A Timeval holds tv_sec and tv_usec, with
 * tv_usec kept between 0 and 999999 by carrying into or borrowing from the seconds, so a negative
 * time has negative seconds and positive microseconds. Text is "seconds.microseconds" with six
 * digits, and malformed or null text gives a time for which isNull is true.
 */
package com.obretor.toolkit.core.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimevalRulesTest {

    @Test
    public void additionCarriesAndSubtractionBorrowsMicroseconds() {
        Timeval tv = new Timeval("100.900000");
        tv.add(1, 500000);
        // 100 s 900000 µs plus 1 s 500000 µs is 101 s 1400000 µs, and the carry makes it
        // 102.400000.
        assertEquals("102.400000", tv.toString());

        Timeval diff = Timeval.sub(new Timeval("10.200000"), new Timeval("10.700000"));
        // 10.2 minus 10.7 is -0.5 s, held as -1 s plus 500000 µs.
        assertEquals(-1, diff.tv_sec);
        assertEquals(500000, diff.tv_usec);
        // -1 s plus 500000 µs is -500 ms.
        assertEquals(-500, diff.diffTimeMs(new Timeval()));
        // The long constructor takes milliseconds: 2500 minus 1000 is 1500.
        assertEquals(1500, new Timeval(2500L).diffTimeMs(new Timeval(1000L)));
        // The static form returns a Timeval rather than a number: 12.3 minus 10.0 is 2.3, so
        // tv_sec is 2.
        assertEquals(2, Timeval.diffTimeMs(new Timeval("12.300000"), new Timeval("10.000000")).tv_sec);
    }

    @Test
    public void textRoundTripsAndMalformedTextGivesAnUnsetTime() {
        // Surrounding spaces are ignored and .25 is padded to six digits.
        assertEquals("1481800000.250000", Timeval.fromString(" 1481800000.25 ").toString());
        // 1481800000 s times 1000 plus 250 ms.
        assertEquals(1481800000250L, new Timeval("1481800000.250000").toMillis());
        // -1500 ms is -2 s plus 500000 µs, printed as the two fields, not as -1.5.
        assertEquals("-2.500000", new Timeval(-1500L).toString());
        assertEquals("-2.500000", new Timeval("-2.500000").toString());
        // A colon makes the text unreadable, giving an unset time.
        assertTrue(new Timeval("12:30").isNull());
        assertTrue(new Timeval((String) null).isNull());
        // Seconds alone, without a fraction, are readable.
        assertFalse(new Timeval("7").isNull());
    }

    @Test
    public void comparisonsLookAtSecondsThenMicroseconds() {
        Timeval a = new Timeval("5.000001");
        Timeval b = new Timeval("5.000002");
        // Equal seconds fall back to microseconds: 1 µs before 2 µs.
        assertTrue(Timeval.lt(a, b));
        assertTrue(Timeval.gt(b, a));
        // A clone compares equal, so lt is strict.
        assertFalse(Timeval.lt(a, a.clone()));
        assertTrue(Timeval.eq(a, a.clone()));
        // A lower second wins even though its microseconds are larger.
        assertTrue(Timeval.lt(new Timeval("4.999999"), a));
    }
}
