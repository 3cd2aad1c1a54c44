/*
 * Stores header fields in a HashMap keyed by the name exactly as given. Lookups by exact name
 * therefore take constant time, while value() scans every entry to match a name without regard to
 * case.
 */
package com.obretor.toolkit.core.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Header fields of a request or a response, one value per name. Adding a name again replaces its
 * value. value() ignores the case of the name, as HTTP does.
 */
public class HttpHeaders {

    private final HashMap<String, String> m_mapHeaders = new HashMap<String, String>();

    /**
     * Names that differ only in case stay separate entries, and value() then returns whichever one
     * the map iterates first.
     */
    public void add(String szName, String szValue) {
        m_mapHeaders.put(szName, szValue);
    }

    public int count() {
        return m_mapHeaders.size();
    }

    /**
     * The map itself, not a copy. A response may hold the status line under a null name.
     */
    public HashMap<String, String> getHttpHeaderMap() {
        return m_mapHeaders;
    }

    /**
     * @return the value, or null when the header is absent.
     */
    public String value(String szName) {
        for (Map.Entry<String, String> entry : m_mapHeaders.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(szName))
                return entry.getValue();
        }
        return null;
    }
}
