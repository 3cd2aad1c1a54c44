package com.obretor.androidcv.app.utils;

import java.security.InvalidParameterException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class used to compare application version number.
 */
public class ApplicationVersionComparator {
    /**
     * Application version comparator result.
     * Permit to know which version is the lowest of the two compared.
     */
    public enum Result {
        INVALID,
        LOWEST,
        EQUAL,
        HIGHEST
    }

    /**
     * Compare two version numbers.
     * The version should looks like "M.m.p" or "M.m"
     *
     * @param   version1                The first version number.
     * @param   version2                The second version number.
     * @return  The versions comparison result.
     * @throws  InvalidParameterException If an argument is invalid.
     */
    public static Result compare(String version1, String version2) throws InvalidParameterException {
        int major1 = 0, minor1 = 0, patch1 = 0, major2 = 0, minor2 = 0, patch2 = 0;
        boolean valid1 = false, valid2 = false;
        // find() allows the version to sit inside longer text; for example "v2.10.1-beta" parses
        // as 2, 10, 1. The patch part is optional and defaults to 0, so "1.2" and "1.2.0" compare
        // EQUAL.
        Pattern versionPattern = Pattern.compile("(\\d+)\\.(\\d+)\\.?(\\d+)?");
        Matcher versionMatcher1 = versionPattern.matcher(version1);

        if (versionMatcher1.find()) {
            try {
                // A part too large for an int throws NumberFormatException. That leaves the
                // version invalid, and the exception below is thrown.
                major1 = Integer.valueOf(versionMatcher1.group(1));
                minor1 = Integer.valueOf(versionMatcher1.group(2));

                if (versionMatcher1.group(3) != null) {
                    patch1 = Integer.valueOf(versionMatcher1.group(3));
                }

                valid1 = true;
            } catch (NumberFormatException ignored) {}
        }

        Matcher versionMatcher2 = versionPattern.matcher(version2);

        if (versionMatcher2.find()) {
            try {
                major2 = Integer.valueOf(versionMatcher2.group(1));
                minor2 = Integer.valueOf(versionMatcher2.group(2));

                if (versionMatcher2.group(3) != null) {
                    patch2 = Integer.valueOf(versionMatcher2.group(3));
                }

                valid2 = true;
            } catch (NumberFormatException ignored) {}
        }

        if (!valid1 || !valid2) {
            throw new InvalidParameterException("Input value should be somthing like \"%d.%d\" or \"%d.%d.%d\"");
        }

        // Parts are compared as numbers in the order major, minor, patch, so "1.10" against "1.9"
        // gives HIGHEST. The result describes version1 relative to version2.
        if (major1 < major2) {
            return Result.LOWEST;
        } else if (major1 > major2) {
            return Result.HIGHEST;
        }

        if (minor1 < minor2) {
            return Result.LOWEST;
        } else if (minor1 > minor2) {
            return Result.HIGHEST;
        }

        if (patch1 < patch2) {
            return Result.LOWEST;
        } else if (patch1 > patch2) {
            return Result.HIGHEST;
        }

        return Result.EQUAL;
    }
}
