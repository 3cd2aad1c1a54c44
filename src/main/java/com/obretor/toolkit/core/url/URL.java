package com.obretor.toolkit.core.url;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * URL built part by part: scheme://user:password@host:port/path?query. toString() writes the
 * parts that are set, percent-encoding the user and the password; query items are written as given.
 */
public class URL {

    private String m_szScheme = "";
    private String m_szUser = null;
    private String m_szPassword = null;
    private String m_szHost = "";
    /** -1 leaves the port out. */
    private int m_iPort = -1;
    private String m_szPath = "";
    /** Name and value pairs in insertion order; a name may repeat and a value may be null. */
    private ArrayList<String[]> m_listQueryItems = new ArrayList<String[]>();

    public URL() {
    }

    public URL(URL other) {
        m_szScheme = other.m_szScheme;
        m_szUser = other.m_szUser;
        m_szPassword = other.m_szPassword;
        m_szHost = other.m_szHost;
        m_iPort = other.m_iPort;
        m_szPath = other.m_szPath;
        for (String[] item : other.m_listQueryItems)
            m_listQueryItems.add(item.clone());
    }

    /**
     * Builds a new independent URL without calling super.clone().
     */
    @Override
    public URL clone() {
        return new URL(this);
    }

    public String getScheme() {
        return m_szScheme;
    }

    public void setScheme(String szScheme) {
        m_szScheme = szScheme != null ? szScheme : "";
    }

    public String getUser() {
        return m_szUser;
    }

    public void setUser(String szUser) {
        m_szUser = szUser;
    }

    public String getPassword() {
        return m_szPassword;
    }

    public void setPassword(String szPassword) {
        m_szPassword = szPassword;
    }

    public void setHost(String szHost) {
        m_szHost = szHost != null ? szHost : "";
    }

    public void setPort(int iPort) {
        m_iPort = iPort;
    }

    /**
     * A path carrying a query, such as "/video.mjpg?resolution=640x480&audio", is split: the part
     * after '?' is appended to the query items as written.
     */
    public void setPath(String szPath) {
        if (szPath == null)
            szPath = "";

        int iQuery = szPath.indexOf('?');
        if (iQuery >= 0) {
            for (String szItem : szPath.substring(iQuery + 1).split("&")) {
                if (szItem.isEmpty())
                    continue;
                int iEqual = szItem.indexOf('=');
                if (iEqual < 0)
                    addQueryItem(szItem, null);
                else
                    addQueryItem(szItem.substring(0, iEqual), szItem.substring(iEqual + 1));
            }
            szPath = szPath.substring(0, iQuery);
        }
        m_szPath = szPath;
    }

    /**
     * A null value writes the name alone ("keyframe"), "" writes "name=". The item is written as
     * given: callers encode a value that needs it (URLEncoder), as Server does for preset names.
     */
    public void addQueryItem(String szName, String szValue) {
        m_listQueryItems.add(new String[] { szName, szValue });
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        if (!m_szScheme.isEmpty())
            sb.append(m_szScheme).append("://");

        // An empty user writes no user info at all, whatever the password.
        if (m_szUser != null && !m_szUser.isEmpty()) {
            sb.append(encode(m_szUser));
            if (m_szPassword != null && !m_szPassword.isEmpty())
                sb.append(':').append(encode(m_szPassword));
            sb.append('@');
        }

        sb.append(m_szHost);
        if (m_iPort >= 0)
            sb.append(':').append(m_iPort);

        // A relative path such as "service/features" still starts after a '/'.
        if (!m_szPath.isEmpty() && !m_szPath.startsWith("/") && !m_szHost.isEmpty())
            sb.append('/');
        sb.append(m_szPath);

        for (int i = 0; i < m_listQueryItems.size(); i++) {
            String[] item = m_listQueryItems.get(i);
            sb.append(i == 0 ? '?' : '&').append(item[0]);
            if (item[1] != null)
                sb.append('=').append(item[1]);
        }

        return sb.toString();
    }

    /**
     * toString() cut to iMaxLength characters, for logs.
     */
    public String toString(int iMaxLength) {
        String szUrl = toString();
        return szUrl.length() > iMaxLength ? szUrl.substring(0, iMaxLength) : szUrl;
    }

    /**
     * Percent-encoding where a space gives "%20", so the text is valid in every part of the URL.
     */
    private static String encode(String szText) {
        try {
            return URLEncoder.encode(szText, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return szText;
        }
    }

}
