/*
 * Mutable description of a request that a connector reads when it executes it: the URL, the GET or
 * POST method, header fields passed on to the connection, and a timeout used for both connecting
 * and reading.
 */
package com.obretor.toolkit.core.http;

import com.obretor.toolkit.core.url.URL;

/**
 * What to send: method, URL, extra header fields and the timeout in milliseconds (5000 unless
 * set; a connector sets its own on each request it executes).
 */
public class HttpRequest {

    public enum Method {
        GET,
        POST
    }

    private URL m_url;
    private Method m_method = Method.GET;
    private final HttpHeaders m_headers = new HttpHeaders();
    /**
     * IHttpConnector.execQuery overwrites this with the connector's own timeout before sending, so
     * a value set here is lost on that path.
     */
    private int m_iTimeoutMs = 5000;

    public HttpRequest() {
        this(new URL());
    }

    /**
     * Keeps the URL object itself, not a copy.
     */
    public HttpRequest(URL url) {
        m_url = url;
    }

    public URL getUrl() {
        return m_url;
    }

    public void setUrl(URL url) {
        m_url = url;
    }

    public Method getMethod() {
        return m_method;
    }

    public void setMethod(Method method) {
        m_method = method;
    }

    public void addHeader(String szName, String szValue) {
        m_headers.add(szName, szValue);
    }

    public HttpHeaders getHeaders() {
        return m_headers;
    }

    public int getTimeout() {
        return m_iTimeoutMs;
    }

    public void setTimeout(int iTimeoutMs) {
        m_iTimeoutMs = iTimeoutMs;
    }
}
