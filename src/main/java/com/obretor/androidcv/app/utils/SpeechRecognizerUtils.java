/*
 * Turns French speech-recognition transcripts into a device lookup and a playback time.
 * parseSpeechResults tries each candidate transcript in turn. Each one is split on spaces, and
 * keyword tokens go to rule methods that record name positions, a day, a time of day or a live
 * request in a SpeechRecognizerData, OR-ing bits into its flag. The first transcript that sets any
 * bit is stored in the caller's Reference. interpret then resolves that data against the given
 * device lists through ModelController and returns a SpeechRecognizerCommand with the device, an
 * optional video stream, an error code and either a timestamp in seconds or live mode.
 */
package com.obretor.androidcv.app.utils;

import com.google.android.gms.common.util.CollectionUtils;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.model.ModelController;
import com.obretor.androidcv.app.model.NamedStreamDevice;
import com.obretor.toolkit.core.time.Timeval;
import com.obretor.toolkit.core.type.Reference;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Manage utils for {@link android.speech.RecognitionListener}
 */

public class SpeechRecognizerUtils {

    //====================================================================================
    // Matching flag
    //====================================================================================
    public final static int NO_INFO = 0;
    /**
     * Bits OR-ed into iFlag by the parse rules; a single transcript can set several of them.
     */
    public final static int SERVER_NAME_INFO = 1 << 0;
    public final static int CAMERA_NAME_INFO = 1 << 1;
    public final static int DAY_INFO = 1 << 2;
    private final static int DAY_CALENDAR_INFO = 1 << 3;
    public final static int DATE_INFO = DAY_INFO | DAY_CALENDAR_INFO;
    /**
     * TIME_INFO uses the same bit as DAY_CALENDAR_INFO, so DATE_INFO equals DAY_INFO | TIME_INFO,
     * and a full DATE_INFO match in interpret means both a day and a time were parsed.
     */
    public final static int TIME_INFO = 1 << 3;



    //====================================================================================
    // Flag for error
    //====================================================================================
    public final static int NO_ERROR = 0;
    /**
     * Exclusive codes for SpeechRecognizerCommand.iErrorCode, set by interpret; unlike the info
     * values above they are not combined as bits.
     */
    public final static int DEFAULT_ERROR = 1;
    public final static int CONNECTION_ERROR = 2;
    public final static int SERVER_NOT_FOUND_ERROR = 3;
    public final static int CAMERA_NOT_FOUND_ERROR = 4;

    //====================================================================================
    // Utils parsing token
    //====================================================================================
    private final static String TOKEN_SERVERS1 = "serveurs";
    /**
     * Tokens are compared with String.equals through switch statements, so a transcript word must
     * match exactly, lower case and accents included.
     */
    private final static String TOKEN_SERVERS2 = "serveur";
    private final static String TOKEN_CAMERAS = "caméras";
    private final static String TOKEN_CAMERA = "caméra";
    /**
     * Two spellings of the same word, with and without a space after the apostrophe; parseDayRule
     * treats both as the current day.
     */
    private final static String TOKEN_DAYS = "aujourd'hui";
    private final static String TOKEN_TODAY = "aujourd' hui";
    private final static String TOKEN_YESTERDAY = "hier";
    private final static String TOKEN_MONDAY = "lundi";
    private final static String TOKEN_TUESDAY = "mardi";
    private final static String TOKEN_WEDNESDAY = "mercredi";
    private final static String TOKEN_THURSDAY = "jeudi";
    private final static String TOKEN_FRIDAY = "vendredi";
    private final static String TOKEN_SATURDAY = "samedi";
    private final static String TOKEN_SUNDAY = "dimanche";
    private final static String TOKEN_JANUARY = "janvier";
    private final static String TOKEN_FEBRUARY = "février";
    private final static String TOKEN_MARCH = "mars";
    private final static String TOKEN_APRIL = "avril";
    private final static String TOKEN_MAY = "mai";
    private final static String TOKEN_JUNE = "juin";
    private final static String TOKEN_JULY = "juillet";
    private final static String TOKEN_AUGUST = "août";
    private final static String TOKEN_SEPTEMBER = "septembre";
    private final static String TOKEN_OCTOBER = "octobre";
    private final static String TOKEN_NOVEMBER = "novembre";
    private final static String TOKEN_DECEMBER = "décembre";
    /**
     * Words routed to parseTimeRule: TIME1 and both DIRECT tokens request live mode, while the
     * other three give an hour.
     */
    private final static String TOKEN_TIME1 = "maintenant";
    private final static String TOKEN_TIME2 = "heures";
    private final static String TOKEN_TIME3 = "heure";
    private final static String TOKEN_TIME4 = "midi";
    private final static String TOKEN_TIME5 = "minuit";
    private final static String TOKEN_DIRECT1 = "directe";
    private final static String TOKEN_DIRECT2 = "direct";
    /**
     * Either one may stand before a month name in place of a day number and means day 1.
     */
    private final static String TOKEN_ORDINAL_NUMBER1 = "premier";
    private final static String TOKEN_ORDINAL_NUMBER2 = "1er";

    /**
     * Matches an hour of one or two digits, an "h" and optional minutes anywhere inside a token:
     * "14h30" gives groups "14" and "30", and "8h" gives "8" and a null minute group.
     */
    private static Pattern hourMinuteFrenchPattern = Pattern.compile("(\\d?\\d)h(\\d?\\d)?", Pattern.CASE_INSENSITIVE);
    //==============================================================================================================
    //
    //
    // SOURCE
    //
    //
    //==============================================================================================================
    /**
     * Speech recognizer data structure
     */
    public static class SpeechRecognizerData {
        /* Flag analyze result */
        public int iFlag = NO_INFO;
        /* Tokens */
        public String[] tokens = null;
        /* Start position of server name */
        public int iServerNameIdx = -1;
        /* Start position of camera name */
        public int iCameraNamedIdx = -1;
        /* Day, XXh, XXmin */
        public Timeval tvDay = null;
        /**
         * tvDay holds midnight of the spoken day; tvTime is the time of day as an offset from
         * midnight, built from milliseconds in parseTimeRule; interpret may shift either one in
         * place.
         */
        public Timeval tvTime = null;
        /* Live */
        public boolean bLive = false;
    }

    /**
     * Only French as spoken in France is accepted, because every token is a French word.
     */
    private static boolean isSupportedLocale(Locale locale) {
        return "fr".equals(locale.getLanguage()) && "FR".equals(locale.getCountry());
    }

    private static Locale getDefaultSupportedLocale() {
        return new Locale("fr", "FR");
    }

    /**
     * A null or any other locale falls back to a new fr-FR Locale.
     */
    public static Locale getSupportedLocale(Locale locale) {
        return locale != null && isSupportedLocale(locale) ? locale : getDefaultSupportedLocale();
    }

    /**
     * Candidates are tried in list order and the first one that sets any flag wins; when none
     * does, result is left untouched and false is returned.
     */
    public static boolean parseSpeechResults(final List<String> results, final Reference<SpeechRecognizerData> result) {
        for (String res : results) {
            if (parse(res, result)) {
                return true;
            }
        }
        return false;
    }


    /**
     * A fresh SpeechRecognizerData per candidate keeps indexes and flags from a rejected
     * transcript out of the next one.
     */
    private static boolean parse(final String res, final Reference<SpeechRecognizerData> result) {
        SpeechRecognizerData data = new SpeechRecognizerData();

        // Splitting on single spaces turns a double space into an empty token, which matches
        // nothing and is skipped.
        data.tokens = res.split(" ");
        // Each rule returns how many words after the keyword it used, so in "serveur maison caméra
        // jardin" only indexes 0 and 2 are dispatched and the names are never read as keywords.
        int iIdx = 0;
        while (iIdx < data.tokens.length) {
            int iTokenLen;
            switch (data.tokens[iIdx]) {
                case TOKEN_SERVERS1:
                case TOKEN_SERVERS2:
                    iTokenLen = parseServerRule(iIdx, data);
                    break;

                case TOKEN_CAMERAS:
                case TOKEN_CAMERA:
                    iTokenLen = parseCameraRule(iIdx, data);
                    break;

                case TOKEN_DAYS:
                case TOKEN_TODAY:
                case TOKEN_YESTERDAY:
                case TOKEN_MONDAY:
                case TOKEN_TUESDAY:
                case TOKEN_WEDNESDAY:
                case TOKEN_THURSDAY:
                case TOKEN_FRIDAY:
                case TOKEN_SATURDAY:
                case TOKEN_SUNDAY:
                case TOKEN_JANUARY:
                case TOKEN_FEBRUARY:
                case TOKEN_MARCH:
                case TOKEN_APRIL:
                case TOKEN_MAY:
                case TOKEN_JUNE:
                case TOKEN_JULY:
                case TOKEN_AUGUST:
                case TOKEN_SEPTEMBER:
                case TOKEN_OCTOBER:
                case TOKEN_NOVEMBER:
                case TOKEN_DECEMBER:
                    iTokenLen = parseDayRule(iIdx, data);
                    break;

                case TOKEN_TIME1:
                case TOKEN_TIME2:
                case TOKEN_TIME3:
                case TOKEN_TIME4:
                case TOKEN_TIME5:
                case TOKEN_DIRECT1:
                case TOKEN_DIRECT2:
                    iTokenLen = parseTimeRule(iIdx, data);
                    break;

                default:
                    // Check if XXhYY
                    Matcher matcher = hourMinuteFrenchPattern.matcher(data.tokens[iIdx]);
                    // Any token that is not a keyword but contains an hour pattern, such as "21h",
                    // is handled as a time.
                    if (matcher.find())
                        iTokenLen = parseTimeRule(iIdx, data, matcher.group(1), matcher.group(2));
                    else
                        iTokenLen = 0;
                    break;
            }

            // Skip current and processed tokens
            iIdx += iTokenLen + 1;
        }

        // Any bit is enough, so a transcript holding only a time still succeeds here, and
        // interpret then reports DEFAULT_ERROR because it has no name.
        if (data.iFlag != NO_INFO) {
            result.set(data);
            return true;
        }

        return false;
    }


    /**
     * Outcome of interpret: the matched device and stream, an error code, and either lTimestamp or
     * bLive describing what to play.
     */
    public static class SpeechRecognizerCommand {
        /* Flag analyze result */
        public int iFlag = NO_INFO;
        /* Error code */
        public int iErrorCode = NO_ERROR;
        /* Named Device entity */
        public NamedDeviceWithRelations namedDevice = null;
        /* Named Stream */
        public NamedStreamDevice namedStreamDevice = null;
        /* Timestamp in seconds */
        public long lTimestamp = 0;
        /* Live */
        public boolean bLive = false;
    }


    /**
     * Resolves parsed speech data into a command. A server name is looked up in namedDevices
     * first, then its video stream if a camera was named, and then the time. A camera name alone
     * is looked up in namedStreamDevices. Without either name the command carries DEFAULT_ERROR.
     * The tvDay and tvTime of recognizerData may be modified.
     */
    public static SpeechRecognizerCommand interpret(final SpeechRecognizerData recognizerData,
                                                    final List<NamedDeviceWithRelations> namedDevices,
                                                    final List<NamedDeviceWithRelations> namedStreamDevices) {
        SpeechRecognizerCommand result = new SpeechRecognizerCommand();

        // Copy flag
        result.iFlag = recognizerData.iFlag;

        // Try to find named device
        if ((recognizerData.iFlag & SERVER_NAME_INFO) != 0) {

            // The server lookup is only attempted when a server keyword was followed by a word; a
            // null result ends with SERVER_NOT_FOUND_ERROR.
            NamedDeviceWithRelations namedDevice = ModelController.mergeSpeechRecognizerData(namedDevices, recognizerData);
            if (namedDevice != null) {
                result.namedDevice = namedDevice;

                // A device whose stream list is null or empty yields CONNECTION_ERROR, and the
                // camera and time steps are skipped, leaving lTimestamp at 0.
                boolean bContinue = true;
                // Check if has somes streams
                if (CollectionUtils.isEmpty(namedDevice.namedStreamDeviceEntityList)) {
                    bContinue = false;
                    result.iErrorCode = CONNECTION_ERROR;
                }

                // Try to find the named stream
                if (bContinue && (recognizerData.iFlag & CAMERA_NAME_INFO) != 0) {
                    // The lookup asks for a video stream, and the returned type is checked again;
                    // a missing or non-video stream gives CAMERA_NOT_FOUND_ERROR and no time is
                    // set.
                    NamedStreamDevice namedStreamDevice = ModelController.mergeSpeechRecognizerStreamData(namedDevice.namedStreamDeviceEntityList, recognizerData, NamedStreamDevice.TypeNamedStreamDevice.TypeVideo);
                    if (namedStreamDevice != null && namedStreamDevice.getType() == NamedStreamDevice.TypeNamedStreamDevice.TypeVideo) {
                        result.namedStreamDevice = namedStreamDevice;
                    } else {
                        bContinue = false;
                        result.iErrorCode = CAMERA_NOT_FOUND_ERROR;
                    }
                }

                // A live request from the parser takes precedence over any day or time that was
                // also spoken.
                if (bContinue) {
                    // Set timeval
                    if (!recognizerData.bLive) {
                        result.bLive = false;

                        // Both a day and a time: midnight of the day plus the offset, e.g. the
                        // day's midnight plus 52200 s for 14:30 gives 14:30 on that day.
                        if (((recognizerData.iFlag & DATE_INFO) == DATE_INFO) && recognizerData.tvDay != null && recognizerData.tvTime != null) {
                            result.lTimestamp  = recognizerData.tvDay.tv_sec + recognizerData.tvTime.tv_sec;
                        } else if ((recognizerData.iFlag & DATE_INFO) != 0 && recognizerData.tvDay != null) {
                            // Add now !
                            Calendar cal = new GregorianCalendar();
                            // Day without time: the current hour, minute and second are added to
                            // tvDay in place, so calling interpret twice on the same data shifts
                            // it twice.
                            int iHour = cal.get(Calendar.HOUR_OF_DAY);
                            int iMinute = cal.get(Calendar.MINUTE);
                            int iSeconds = cal.get(Calendar.SECOND);

                            recognizerData.tvDay.add(iHour * 3600 + iMinute * 60 + iSeconds, 0);
                            result.lTimestamp = recognizerData.tvDay.tv_sec;
                        } else if ((recognizerData.iFlag & TIME_INFO) != 0 && recognizerData.tvTime != null) {
                            // Time without day: today's local midnight is added to tvTime in
                            // place.
                            Calendar cal = new GregorianCalendar();
                            int iYear = cal.get(Calendar.YEAR);
                            int iMonth = cal.get(Calendar.MONTH);
                            int iDay = cal.get(Calendar.DAY_OF_MONTH);


                            // Setting hour, minute and second to zero keeps the current
                            // milliseconds, which the division by 1000 then drops.
                            cal.set(iYear, iMonth, iDay, 0, 0, 0);
                            recognizerData.tvTime.add(cal.getTimeInMillis() / 1000, 0);
                            result.lTimestamp = recognizerData.tvTime.tv_sec;
                        } else {
                            // No usable day or time falls back to live mode.
                            result.bLive = true;
                        }

                    } else {
                        result.bLive = true;
                    }
                }

            } else {
                // No device matched the server name, so no stream or time is resolved.
                result.iErrorCode = SERVER_NOT_FOUND_ERROR;
            }
        } else if ((recognizerData.iFlag & CAMERA_NAME_INFO) != 0) {
            // Try to find from camera name only
            NamedDeviceWithRelations namedDevice = ModelController.mergeSpeechRecognizerData(namedStreamDevices, recognizerData);
            // Only the device is set on this path; no stream, timestamp or live mode is filled in.
            if (namedDevice != null) {
                result.namedDevice = namedDevice;
            } else {
                result.iErrorCode = CAMERA_NOT_FOUND_ERROR;
            }
        } else {
            // Neither a server nor a camera name was parsed, so a day or time alone still ends
            // here.
            result.iErrorCode = DEFAULT_ERROR;
        }


        return result;
    }





    //==============================================================================================================
    //
    //
    // PARSING LOCAL
    //
    //
    //==============================================================================================================
    /**
     * Returns the number of following tokens consumed by the rule
     */
    private static int parseServerRule(final int iCurIdx, SpeechRecognizerData data) {
        // A keyword in last position has no name to point at, so nothing is recorded and nothing
        // is consumed.
        if (iCurIdx < data.tokens.length-1) {
            data.iServerNameIdx = iCurIdx+1;
            data.iFlag |= SERVER_NAME_INFO;
            return 1;
        }
        return 0;
    }

    /**
     * Same rule as parseServerRule: iCameraNamedIdx points at the next word and that word is
     * consumed.
     */
    private static int parseCameraRule(final int iCurIdx, SpeechRecognizerData data) {
        if (iCurIdx < data.tokens.length-1) {
            data.iCameraNamedIdx = iCurIdx + 1;
            data.iFlag |= CAMERA_NAME_INFO;
            return 1;
        }
        return 0;
    }


    /**
     * Builds a midnight date from the day keyword at iCurIdx and stores it as tvDay with DAY_INFO.
     * Each branch either adjusts the current year, month and day or sets all three to -1 to fail
     * validation. It always returns 0, so neighbouring number tokens are visited again by parse,
     * where they match nothing.
     */
    private static int parseDayRule(final int iCurIdx, SpeechRecognizerData data) {
        GregorianCalendar cal = new GregorianCalendar();

        // Current day, month, year
        int iYear = cal.get(Calendar.YEAR);
        int iMonth = cal.get(Calendar.MONTH);
        int iDay = cal.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, the same numbering used by
        // getCalendarDayWeekFromString.
        int iDayWeek = cal.get(Calendar.DAY_OF_WEEK);

        // Set correct time
        int iTokenLen = 0;
        int iDayWeekIdx = -1;
        switch (data.tokens[iCurIdx]) {
            case TOKEN_YESTERDAY:
                // Get yesterday day value
                cal.add(Calendar.DAY_OF_MONTH, -1);
                // Adding -1 day rolls the month and year back, so on 1 March the result is the
                // last day of February.
                iDay = cal.get(Calendar.DAY_OF_MONTH);
                iMonth = cal.get(Calendar.MONTH);
                iYear = cal.get(Calendar.YEAR);
                break;

            case TOKEN_MONDAY:
            case TOKEN_TUESDAY:
            case TOKEN_WEDNESDAY:
            case TOKEN_THURSDAY:
            case TOKEN_FRIDAY:
            case TOKEN_SATURDAY:
            case TOKEN_SUNDAY:
                // Book day week, try to find minuse x days

                 /* Try to find day week */
                iDayWeekIdx = getCalendarDayWeekFromString(data.tokens[iCurIdx]);
                if (iDayWeekIdx != -1) {
                    /* Get x day in past */
                    int iDaysBack = getNumberOfDaysPastBetween(iDayWeek, iDayWeekIdx);

                    /* Get x day in past */
                    cal.add(Calendar.DAY_OF_MONTH, -iDaysBack);
                    iDay = cal.get(Calendar.DAY_OF_MONTH);
                    iMonth = cal.get(Calendar.MONTH);
                    iYear = cal.get(Calendar.YEAR);
                } else {
                    /* Invalid */
                    iDay = -1;
                    iMonth = -1;
                    iYear = -1;
                }
                break;

            // Today keeps the current date read at the start.
            case TOKEN_TODAY: // No break
            case TOKEN_DAYS:
                break;

            case TOKEN_JANUARY:
            case TOKEN_FEBRUARY:
            case TOKEN_MARCH:
            case TOKEN_APRIL:
            case TOKEN_MAY:
            case TOKEN_JUNE:
            case TOKEN_JULY:
            case TOKEN_AUGUST:
            case TOKEN_SEPTEMBER:
            case TOKEN_OCTOBER:
            case TOKEN_NOVEMBER:
            case TOKEN_DECEMBER:
                // Day of month before the month, optional year after it
                if (iCurIdx > 0) {

                    // Check day if integer ?
                    int iDayOfMonth = -1;
                    try {
                        // The day number must be the word just before the month, e.g. "15" in "15
                        // mars".
                        iDayOfMonth = Integer.parseInt(data.tokens[iCurIdx-1]);
                    } catch (NumberFormatException e) {
                    }


                    // 1st day of month ?
                    if (iDayOfMonth == -1) {
                        // Only the two ordinal tokens can stand in for a number, and both give day
                        // 1.
                        switch (data.tokens[iCurIdx-1])
                        {
                            case TOKEN_ORDINAL_NUMBER1:
                            case TOKEN_ORDINAL_NUMBER2:
                                iDayOfMonth = 1;
                                break;
                        }
                    }

                     if (iDayOfMonth != -1) {

                         // Try to determine year !
                        int iMonthIdx = getCalendarMonthFromString(data.tokens[iCurIdx]);
                        boolean bTryToFindYear = true;
                        // A numeric word after the month is taken as the year. Otherwise a date
                        // later in the year than today is moved to last year: on 10 March, "15
                        // décembre" gives December of the previous year.
                        if (iCurIdx < data.tokens.length-1) {
                            // Check if years
                            try {
                                iYear = Integer.parseInt(data.tokens[iCurIdx+1]);

                                bTryToFindYear = false;
                            } catch (NumberFormatException e) {
                                // The same rollback as for a missing next word, so a following
                                // non-year word does not change the result.
                                if (iMonthIdx > iMonth)
                                    iYear--;
                                else if (iMonthIdx == iMonth && iDayOfMonth > iDay)
                                    iYear--;
                                bTryToFindYear = false;
                            }
                        }


                        // Reached only when the month is the last word of the transcript.
                        if (bTryToFindYear) {
                            if (iMonthIdx > iMonth)
                                iYear--;
                            else if (iMonthIdx == iMonth && iDayOfMonth > iDay)
                                iYear--;
                        }

                        iDay = iDayOfMonth;
                        iMonth = iMonthIdx;
                    } else {
                        iDay = -1;
                        iMonth = -1;
                        iYear = -1;
                    }
                } else {
                    iDay = -1;
                    iMonth = -1;
                    iYear = -1;
                }
                break;
        }

        // A year outside 2000 to the current year, a month outside 0..11 or any -1 marker rejects
        // the day without setting a flag. Day 31 is not checked against the month's length, and a
        // lenient calendar rolls it into the next month.
        if (isDayValid(iDay, iMonth, iYear, cal.get(Calendar.YEAR))) {
            cal.set(iYear, iMonth, iDay, 0, 0, 0);


            // A day of week does not override an already set day
            if (data.tvDay == null || iDayWeekIdx == -1) {
                // Set timeval
                data.tvDay = new Timeval(cal.getTimeInMillis(), true);
                data.iFlag |= DAY_INFO;
            }
        }

        return iTokenLen;
    }

    /**
     * Keyword entry point: no regex groups are passed, so the hour comes from the keyword and the
     * words around it.
     */
    private static int parseTimeRule(final int iCurIdx, SpeechRecognizerData data) {
        return parseTimeRule(iCurIdx, data, null, null);
    }


    /**
     * Derives an hour and minute either from the regex groups or from the keyword at iCurIdx, then
     * stores a live request or a time-of-day offset. It sets TIME_INFO only when isTimeValid
     * accepts the values, and always returns 0.
     */
    private static int parseTimeRule(final int iCurIdx, SpeechRecognizerData data, String hour, String min) {
        int iTokenLen = 0;

        boolean bLive = false;
        int iHour = -1;
        int iMin = 0;

        // Regex path: an unparsable hour leaves -1 and fails validation, while an unparsable or
        // missing minute stays 0.
        if (hour != null) {
            try {
                iHour = Integer.parseInt(hour);
            } catch (NumberFormatException e) {
                iHour = -1;
                e.printStackTrace();
            }

            if (iHour != -1 && min != null) {
                try {
                    iMin = Integer.parseInt(min);
                } catch (NumberFormatException e) {
                    iMin = 0;
                    e.printStackTrace();
                }
            }
        } else {

            // Keyword path: an hour keyword not listed below, or a failed parse, leaves iHour at
            // -1 and nothing is stored.
            switch (data.tokens[iCurIdx]) {
                case TOKEN_TIME1: // No break
                case TOKEN_DIRECT1: // No break
                case TOKEN_DIRECT2:
                    bLive = true;
                    break;

                // "midi 15" gives 12:15; a non-numeric or missing next word keeps 12:00.
                case TOKEN_TIME4: // "midi" => 12h
                    iHour = 12;

                    // Search now minutes
                    if (iCurIdx < data.tokens.length - 1) {
                        try {
                            iMin = Integer.parseInt(data.tokens[iCurIdx + 1]);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case TOKEN_TIME5:
                    iHour = 0;

                    if (iCurIdx < data.tokens.length - 1) {
                        try {
                            iMin = Integer.parseInt(data.tokens[iCurIdx + 1]);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                // The hour is the word before the keyword and the minutes the word after, so "14
                // heures 30" gives 14:30; a keyword at index 0 leaves the hour at -1.
                case TOKEN_TIME2:
                case TOKEN_TIME3:
                    /* Search now minutes */
                    if (iCurIdx > 0) {
                        try {
                            iHour = Integer.parseInt(data.tokens[iCurIdx - 1]);
                        } catch (NumberFormatException e) {
                            iHour = -1;
                            e.printStackTrace();
                        }

                        if (iHour != -1 && iCurIdx < data.tokens.length - 1) {
                            try {
                                iMin = Integer.parseInt(data.tokens[iCurIdx + 1]);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }

        if (isTimeValid(iHour, iMin, bLive)) {
            // A later valid non-live time resets bLive to false, so the last time word in the
            // transcript decides between live and a fixed time.
            data.bLive = bLive;
            if (!data.bLive) {
                // The offset is in milliseconds: 14:30 is (50400 + 1800) * 1000 = 52,200,000, and
                // the largest value, 86,340,000 for 23:59, still fits in an int.
                data.tvTime = new Timeval(((iHour*3600) + (iMin*60)) * 1000, true);
            }
            data.iFlag |= TIME_INFO;
        }

        return iTokenLen;
    }


    //====================================================================================
    // Misc
    //====================================================================================
    private static int getCalendarDayWeekFromString(String szDayInString) {
        switch (szDayInString) {
            case TOKEN_MONDAY:
                return Calendar.MONDAY;
            case TOKEN_TUESDAY:
                return Calendar.TUESDAY;
            case TOKEN_WEDNESDAY:
                return Calendar.WEDNESDAY;
            case TOKEN_THURSDAY:
                return Calendar.THURSDAY;
            case TOKEN_FRIDAY:
                return Calendar.FRIDAY;
            case TOKEN_SATURDAY:
                return Calendar.SATURDAY;
            case TOKEN_SUNDAY:
                return Calendar.SUNDAY;

            default:
                return -1;
        }
    }

    /**
     * Get the real number of days past between (count days in past)
     */
    private static int getNumberOfDaysPastBetween(int iDayWeek, int iNewDayWeek) {
        // Counts backwards from iDayWeek to the most recent iNewDayWeek, giving 0 to 6 days.
        if (iDayWeek >= iNewDayWeek)
            return iDayWeek - iNewDayWeek;

        int iCount = 0;

        // Steps forward through 1..7 with wrap-around: from Friday (6) to Monday (2) it goes 7, 1,
        // 2, so the count is 3 days back.
        while (iNewDayWeek != iDayWeek) {
            iNewDayWeek = (iNewDayWeek % 7) + 1;
            iCount++;
        }

        return iCount;
    }

    /**
     * Returns the 0-based Calendar month constant, which is compared directly with Calendar.MONTH
     * in parseDayRule.
     */
    private static int getCalendarMonthFromString(String szMonthInString) {
        switch (szMonthInString) {
            case TOKEN_JANUARY:
                return  Calendar.JANUARY;
            case TOKEN_FEBRUARY:
                return Calendar.FEBRUARY;
            case TOKEN_MARCH:
                return Calendar.MARCH;
            case TOKEN_APRIL:
                return Calendar.APRIL;
            case TOKEN_MAY:
                return Calendar.MAY;
            case TOKEN_JUNE:
                return Calendar.JUNE;
            case TOKEN_JULY:
                return Calendar.JULY;
            case TOKEN_AUGUST:
                return Calendar.AUGUST;
            case TOKEN_SEPTEMBER:
                return Calendar.SEPTEMBER;
            case TOKEN_OCTOBER:
                return Calendar.OCTOBER;
            case TOKEN_NOVEMBER:
                return Calendar.NOVEMBER;
            case TOKEN_DECEMBER:
                return Calendar.DECEMBER;

            default:
                return -1;
        }
    }

    //====================================================================================
    //
    // Check buffer valid
    //
    //====================================================================================
    private static boolean isDayValid(int iDay, int iMonth, int iYear, int iNowYear) {
        // The month is 0-based, and the year may not be later than iNowYear, so a spoken year in
        // the future is rejected.
        return iDay > 0 && iDay <= 31
                && iMonth >= 0 && iMonth <= 11
                && iYear >= 2000 && iYear <= iNowYear;
    }

    private static boolean isTimeValid(int iHour, int iMin, boolean bLive) {
        // Because && binds tighter than ||, a live request is valid whatever iHour and iMin hold.
        return bLive || (iHour >= 0 && iHour < 24) && (iMin >= 0 && iMin < 60);
    }


}
