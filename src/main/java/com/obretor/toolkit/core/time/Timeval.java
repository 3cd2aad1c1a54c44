/*
 * Represents an instant or a duration as whole seconds plus a normalized microsecond part, so
 * comparisons order by seconds first and use microseconds only on a tie. Every arithmetic path
 * goes through add(long, int), which carries or borrows between the two fields; conversions to
 * milliseconds truncate. The fields are public, so direct writes must keep tv_usec in range for
 * lt, eq and toString to hold.
 */
package com.obretor.toolkit.core.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time as seconds and microseconds since the epoch, like the C struct timeval. Every operation
 * keeps tv_usec within 0..999999, carrying into tv_sec, so -0.5 s is tv_sec -1 and tv_usec
 * 500000. 0.0 means unset.
 */
public class Timeval {

    public long tv_sec;
    public int tv_usec;

    public Timeval() {
        tv_sec = 0;
        tv_usec = 0;
    }

    public Timeval(long lMillis) {
        this(lMillis, true);
    }

    /**
     * @param lTime milliseconds when bMillis is true, otherwise seconds.
     */
    public Timeval(long lTime, boolean bMillis) {
        if (bMillis) {
            setTimeFromMillis(lTime);
        } else {
            tv_sec = lTime;
            tv_usec = 0;
        }
    }

    /**
     * Same as setTimeFromString.
     */
    public Timeval(String szTime) {
        setTimeFromString(szTime);
    }

    @Override
    public Timeval clone() {
        Timeval tv = new Timeval();
        tv.tv_sec = tv_sec;
        tv.tv_usec = tv_usec;
        return tv;
    }

    public static Timeval now() {
        return new Timeval(System.currentTimeMillis());
    }

    public static Timeval fromString(String szTime) {
        return new Timeval(szTime);
    }

    public void setTimeFromMillis(long lMillis) {
        tv_sec = 0;
        tv_usec = 0;
        // Division and remainder both truncate toward zero; for example -1500 ms gives add(-1,
        // -500000), which add normalizes to tv_sec -2 and tv_usec 500000.
        add(lMillis / 1000, (int) (lMillis % 1000) * 1000);
    }

    /**
     * Reads "seconds[.fraction]" as written by toString, for example "1481800000.250000" or
     * "12.5" (12 s 500000 us). Fraction digits past the sixth are ignored. null or text that does
     * not parse gives 0.0.
     */
    public void setTimeFromString(String szTime) {
        timerclear();
        if (szTime == null)
            return;

        // The limit -1 keeps empty trailing parts, so "12." yields an empty fraction that fails
        // the digit check and leaves 0.0.
        String[] parts = szTime.trim().split("\\.", -1);
        try {
            if (parts.length > 2 || !parts[0].matches("-?\\d+") || (parts.length == 2 && !parts[1].matches("\\d+")))
                return;

            tv_sec = Long.parseLong(parts[0]);
            if (parts.length == 2)
                tv_usec = Integer.parseInt((parts[1] + "00000").substring(0, 6));
        } catch (NumberFormatException e) {
            // More digits than a long holds.
            timerclear();
        }
    }

    /**
     * "seconds.microseconds" with 6 digits of microseconds, for example "1481800000.250000".
     */
    @Override
    public String toString() {
        return String.format(Locale.US, "%d.%06d", tv_sec, tv_usec);
    }

    /**
     * Local time through SimpleDateFormat, for example format("HH:mm:ss").
     */
    public String format(String szPattern) {
        return new SimpleDateFormat(szPattern, Locale.getDefault()).format(new Date(toMillis()));
    }

    public long toMillis() {
        // For -1 s and 500000 us this gives -1000 + 500 = -500 ms.
        return tv_sec * 1000 + tv_usec / 1000;
    }

    public boolean isNull() {
        // The epoch itself therefore also reads as unset.
        return tv_sec == 0 && tv_usec == 0;
    }

    public boolean timerisset() {
        return !isNull();
    }

    public void timerclear() {
        tv_sec = 0;
        tv_usec = 0;
    }

    public void add(Timeval tv) {
        add(tv.tv_sec, tv.tv_usec);
    }

    /**
     * iUsec may be any value, for example add(0, 1500000) adds 1.5 s.
     */
    public void add(long lSec, int iUsec) {
        // Summed in a long so that tv_usec plus any int cannot overflow; for example tv_usec
        // 600000 with add(0, 1500000) gives 2100000, so 2 s carry over and 100000 remain.
        long lUsec = tv_usec + (long) iUsec;
        tv_sec += lSec + lUsec / 1000000;
        lUsec %= 1000000;
        // The remainder keeps the sign of the dividend; a negative one borrows a second.
        if (lUsec < 0) {
            lUsec += 1000000;
            tv_sec--;
        }
        tv_usec = (int) lUsec;
    }

    /**
     * @return a - b as a new Timeval.
     */
    public static Timeval sub(Timeval a, Timeval b) {
        Timeval tv = a.clone();
        // Negating b's microseconds stays within int range because tv_usec stays under 1000000;
        // add then normalizes the borrow.
        tv.add(-b.tv_sec, -b.tv_usec);
        return tv;
    }

    /**
     * @return this - tv in milliseconds, negative when tv is later. Sub-millisecond parts are
     * truncated toward negative infinity.
     */
    public long diffTimeMs(Timeval tv) {
        Timeval diff = sub(this, tv);
        // With this at 0.0 and tv at 0.0005 s, diff is tv_sec -1 and tv_usec 999500, so the result
        // is -1000 + 999 = -1 ms.
        return diff.tv_sec * 1000 + diff.tv_usec / 1000;
    }

    /**
     * @return a - b as a Timeval cut to whole milliseconds.
     */
    public static Timeval diffTimeMs(Timeval a, Timeval b) {
        return new Timeval(a.diffTimeMs(b));
    }

    public static boolean eq(Timeval a, Timeval b) {
        return a.tv_sec == b.tv_sec && a.tv_usec == b.tv_usec;
    }

    public static boolean lt(Timeval a, Timeval b) {
        return a.tv_sec < b.tv_sec || (a.tv_sec == b.tv_sec && a.tv_usec < b.tv_usec);
    }

    public static boolean gt(Timeval a, Timeval b) {
        return lt(b, a);
    }
}
