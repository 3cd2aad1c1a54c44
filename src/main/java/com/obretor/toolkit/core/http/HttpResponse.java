/*
 * Collects the result of one request. The connector sets the status and headers first, then feeds
 * body bytes through appendData. The bytes wait in a buffer until getResponse decodes them and
 * appends the text to what was built before, so decoding happens once per batch of data.
 */
package com.obretor.toolkit.core.http;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * What came back: status code (-1 until an answer arrives), header fields and the body. A
 * connector hands the body over chunk by chunk through appendData as it is read; a subclass that
 * overrides appendData can consume a stream as it arrives.
 */
public class HttpResponse {

    private int m_iStatusCode = -1;
    private final HttpHeaders m_headers = new HttpHeaders();
    private String m_szResponse = null;
    /** Bytes appended since the text was last built. */
    private final ByteArrayOutputStream m_pendingData = new ByteArrayOutputStream();

    public int getStatusCode() {
        return m_iStatusCode;
    }

    public void setStatusCode(int iStatusCode) {
        m_iStatusCode = iStatusCode;
    }

    public void addHeader(String szName, String szValue) {
        m_headers.add(szName, szValue);
    }

    public HttpHeaders getHeaders() {
        return m_headers;
    }

    /**
     * Bytes are kept and decoded as UTF-8 only when the text is read, so a character split
     * between two chunks stays whole.
     */
    public void appendData(byte[] data, int nSize) {
        m_pendingData.write(data, 0, nSize);
    }

    public boolean hasResponse() {
        // True as soon as any byte has arrived, even before the text is decoded.
        return m_szResponse != null || m_pendingData.size() > 0;
    }

    /**
     * @return the body text, or null when nothing was received.
     */
    public String getResponse() {
        // Only the pending bytes are decoded, so reading the text between two appends that split a
        // multi-byte character would decode each half on its own; read it once all data is in.
        if (m_pendingData.size() > 0) {
            String szData = new String(m_pendingData.toByteArray(), Charset.forName("UTF-8"));
            m_szResponse = (m_szResponse != null) ? m_szResponse + szData : szData;
            m_pendingData.reset();
        }
        return m_szResponse;
    }

    public void setResponse(String szResponse) {
        // Drops undecoded bytes so they are not appended to the new text later; setResponse(null)
        // makes hasResponse() false.
        m_pendingData.reset();
        m_szResponse = szResponse;
    }
}
