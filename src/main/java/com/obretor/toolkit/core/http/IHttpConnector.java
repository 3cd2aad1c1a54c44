/*
 * Connectors turn an HttpRequest into an HttpResponse and return the status code. The static entry
 * points go to a process-wide default instance. execQuery stamps the connector's timeout on the
 * request and delegates to the subclass's doExecQuery. The built-in connector keeps the connection
 * in progress in a volatile field, so cancel() from another thread can disconnect it and make the
 * pending connect or read fail.
 */
package com.obretor.toolkit.core.http;

import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.type.Base64;
import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.core.url.URL;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * Executes HTTP requests. The static executeQuery methods go through the default connector, which
 * is a plain HttpURLConnection one until the application installs its own with
 * setDefaultHttpConnector.
 */
public abstract class IHttpConnector {

    /**
     * Timeout in milliseconds given to every request this connector executes.
     */
    protected int TIMEOUT_MS = 5000;

    /**
     * One shared instance serves every static executeQuery, so its cancel() and getConnection()
     * concern whichever query is running on it; volatile publishes a replacement to all threads.
     */
    private static volatile IHttpConnector s_defaultHttpConnector = new DefaultHttpConnector();

    public static IHttpConnector getDefaultHttpConnector() {
        return s_defaultHttpConnector;
    }

    public static void setDefaultHttpConnector(IHttpConnector httpConnector) {
        s_defaultHttpConnector = httpConnector;
    }

    public static int executeQuery(HttpRequest httpRequest, HttpResponse httpResponse) {
        return getDefaultHttpConnector().execQuery(httpRequest, httpResponse);
    }

    public static int executeQuery(URL url, HttpResponse httpResponse) {
        // A bare URL becomes a GET request with no extra headers.
        return getDefaultHttpConnector().execQuery(new HttpRequest(url), httpResponse);
    }

    public static int executeQuery(URL url, Reference<String> refTextOut) {
        return getDefaultHttpConnector().execQuery(url, refTextOut);
    }

    public void setTimeout(int iTimeoutMs) {
        // The timeout is read at the start of each execQuery, so a change affects only later
        // queries.
        TIMEOUT_MS = iTimeoutMs;
    }

    /**
     * @param httpResponse receives status, headers and body; may be null to discard them.
     * @return the HTTP status code, or -1 when no answer came (refused, timed out, bad URL).
     */
    public int execQuery(HttpRequest httpRequest, HttpResponse httpResponse) {
        // Replaces any timeout set on the request: a request set to 20000 ms still runs with 5000
        // ms on a connector left at the default.
        httpRequest.setTimeout(TIMEOUT_MS);
        return doExecQuery(httpRequest, httpResponse);
    }

    /**
     * refTextOut receives the body text whenever an answer came, whatever its status.
     */
    public int execQuery(URL url, Reference<String> refTextOut) {
        HttpResponse httpResponse = new HttpResponse();
        int iResult = execQuery(new HttpRequest(url), httpResponse);
        // Any status above zero counts, 404 included. An empty body sets the reference to null,
        // and -1 leaves it untouched.
        if (iResult > 0 && refTextOut != null)
            refTextOut.set(httpResponse.getResponse());
        return iResult;
    }

    protected abstract int doExecQuery(HttpRequest httpRequest, HttpResponse httpResponse);

    public abstract void cancel();

    public abstract boolean isCancelled();

    /**
     * @return the connection of the request in progress, or null.
     */
    public abstract Object getConnection();

    /**
     * HttpURLConnection connector: Basic credentials from the URL user info are sent at once and a
     * Digest challenge is answered. The body is passed to the response chunk by chunk as it is
     * read, also for an error status. cancel() breaks the request in progress.
     */
    private static class DefaultHttpConnector extends IHttpConnector {

        private volatile HttpURLConnection m_connection = null;
        private volatile boolean m_bCancelled = false;

        @Override
        protected int doExecQuery(HttpRequest httpRequest, HttpResponse httpResponse) {
            URL url = httpRequest.getUrl();
            HttpURLConnection connection = null;
            int iStatusCode = -1;
            // Clears a cancel left over from an earlier query, so cancel() acts only on a query
            // already started.
            m_bCancelled = false;

            try {
                connection = openConnection(httpRequest);
                // Basic credentials go out with the first request instead of after a 401; an empty
                // user name sends none.
                if (url.getUser() != null && !url.getUser().isEmpty()) {
                    String szPassword = url.getPassword() != null ? url.getPassword() : "";
                    connection.setRequestProperty("Authorization", "Basic " + Base64.encode(url.getUser() + ":" + szPassword));
                }
                connection.connect();

                // On a 401 with a Digest challenge a second, unsent connection comes back, and the
                // first one is dropped before the swap.
                HttpURLConnection digestConnection = HttpUtil.HttpAccessHelper.tryDigestAuthIfNeeded(connection);
                if (digestConnection != connection) {
                    connection.disconnect();
                    connection = digestConnection;
                    // Published so that cancel() now disconnects the retry instead of the closed
                    // first connection.
                    m_connection = connection;
                    // Applied after the helper's headers, so a request header named Authorization
                    // replaces the Digest answer.
                    setRequestHeaders(connection, httpRequest);
                }

                // For the Digest retry this call also connects and sends the request; a timeout or
                // a refused connection throws IOException here.
                iStatusCode = connection.getResponseCode();
                if (httpResponse != null) {
                    httpResponse.setStatusCode(iStatusCode);
                    // Several values of one header are joined with ", "; the status line comes
                    // under a null name.
                    for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                        StringBuilder value = new StringBuilder();
                        for (String szValue : entry.getValue())
                            value.append(value.length() != 0 ? ", " : "").append(szValue);
                        httpResponse.addHeader(entry.getKey(), value.toString());
                    }
                }

                // From status 400 upward the body is on the error stream, which is null when the
                // server sent none.
                InputStream inputStream = (iStatusCode >= 400) ? connection.getErrorStream() : connection.getInputStream();
                if (inputStream != null) {
                    byte[] buffer = new byte[8192];
                    int iRead;
                    // The flag is checked before each read of up to 8192 bytes, so a cancel seen
                    // between chunks stops the read and keeps the status.
                    while (!m_bCancelled && (iRead = inputStream.read(buffer)) > 0) {
                        if (httpResponse != null)
                            httpResponse.appendData(buffer, iRead);
                    }
                    inputStream.close();
                }
            } catch (IOException | IllegalArgumentException e) {
                // A cancel during the read keeps the status already received.
                if (!m_bCancelled || iStatusCode < 0) {
                    Logger.error("[HttpConnector] Query failed for %s: %s", url.toString(4096), e.toString());
                    iStatusCode = -1;
                }
            } finally {
                // Runs on every path, so the connection is released even after an exception;
                // afterwards getConnection() returns null and cancel() has nothing to disconnect.
                if (connection != null)
                    connection.disconnect();
                m_connection = null;
            }

            return iStatusCode;
        }

        private HttpURLConnection openConnection(HttpRequest httpRequest) throws IOException {
            // java.net.URL rejects an address without a known scheme (MalformedURLException).
            URLConnection urlConnection = new java.net.URL(httpRequest.getUrl().toString()).openConnection();
            if (!(urlConnection instanceof HttpURLConnection))
                throw new IOException("not an HTTP URL");
            HttpURLConnection connection = (HttpURLConnection) urlConnection;
            // Published before connecting so that cancel() can break a connect that hangs.
            m_connection = connection;
            connection.setRequestMethod(httpRequest.getMethod().name());
            // A negative timeout makes these setters throw IllegalArgumentException, which
            // doExecQuery catches as a failed query.
            connection.setConnectTimeout(httpRequest.getTimeout());
            connection.setReadTimeout(httpRequest.getTimeout());
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            // Set before the request headers, so a User-Agent among those headers wins.
            connection.setRequestProperty("User-Agent", HttpUserAgent.getUserAgent());
            setRequestHeaders(connection, httpRequest);
            return connection;
        }

        private static void setRequestHeaders(HttpURLConnection connection, HttpRequest httpRequest) {
            for (Map.Entry<String, String> entry : httpRequest.getHeaders().getHttpHeaderMap().entrySet())
                connection.setRequestProperty(entry.getKey(), entry.getValue());
        }

        @Override
        public void cancel() {
            // The flag is set before the disconnect so that doExecQuery recognizes the failure
            // this causes as a cancel.
            m_bCancelled = true;
            // Read once into a local because doExecQuery may set the field to null between the
            // check and the call.
            HttpURLConnection connection = m_connection;
            if (connection != null)
                connection.disconnect();
        }

        @Override
        public boolean isCancelled() {
            return m_bCancelled;
        }

        @Override
        public Object getConnection() {
            return m_connection;
        }
    }
}
