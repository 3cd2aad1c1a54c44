/*
 * Holds one process-wide User-Agent string in a volatile field, so a value set on one thread is
 * seen by requests made on any other.
 */
package com.obretor.toolkit.core.http;

/**
 * User-Agent sent with every HTTP request of the application, set once at start.
 */
public class HttpUserAgent {

    private static volatile String s_szUserAgent = "";

    public static String getUserAgent() {
        return s_szUserAgent;
    }

    public static void setUserAgent(String szUserAgent) {
        s_szUserAgent = szUserAgent;
    }
}
