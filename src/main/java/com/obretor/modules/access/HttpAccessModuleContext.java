/*
 * Runs one HTTP fetch on the calling thread: it prepares a connection with timeouts and headers,
 * connects it on a pool thread while waiting on the Future, then reads the body in 8 KiB chunks
 * and passes each to the handler until end of stream, error or abort. abortConnection sets a
 * shared flag under lockConnection and cancels the pending connect under lockFuture; the access
 * thread checks the flag before opening, before the body and before each read. Response headers
 * and status code go into the inherited response when one is set.
 */
package com.obretor.modules.access;

import com.obretor.modules.module.ContainerType;
import com.obretor.modules.module.IModuleFrameInfos;
import com.obretor.toolkit.core.http.HttpUserAgent;
import com.obretor.toolkit.core.http.HttpUtil;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.threading.Mutex;
import com.obretor.toolkit.core.type.Base64;
import com.obretor.toolkit.core.url.URL;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class HttpAccessModuleContext extends IAccessModuleContext {

    /**
     * Connecting on a pool thread lets the access thread wait in Future.get, which cancellation
     * can release even while connect is still blocked.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(Executors.defaultThreadFactory());
    private final int BUFFER_LENGTH = 8 * 1024;

    private Future<HttpURLConnection> future = null;
    /**
     * Set once the connect task is submitted; abortConnection only cancels after that.
     */
    private boolean bConnectionInitialized = false;
    /**
     * Written by abortConnection and read by the access thread, in every case under
     * lockConnection.
     */
    private boolean bAborted = false;

    private Mutex lockConnection = new Mutex();
    private Mutex lockFuture = new Mutex();

    public HttpAccessModuleContext(IAccessModule module) {
        super(module);
    }

    /**
     * Both forwarders need a handler set through setHandler before the access starts.
     */
    public boolean handleAccessContainerType(ContainerType containerType, int flags) {
        return handler.handleAccessContainerType(this, containerType, flags);
    }

    public boolean handleAccessData(byte[] data, int dataSize, int flags, IModuleFrameInfos infos) {
        return handler.handleAccessData(this, data, dataSize, flags, infos);
    }

    public IAccessModule.IAccessResult doStartAccess(URL url, int flags) {
        return doStartAccessSub(url, flags);
    }

    private IAccessModule.IAccessResult doStartAccessSub(URL url, int flags) {
        IAccessModule.IAccessResult result = IAccessModule.IAccessResult.ResultOK;
        HttpURLConnection connection = null;
        BufferedInputStream inputStream = null;

        boolean bSuccess = true;
        boolean bIsAborted = false;
        byte[] data = new byte[BUFFER_LENGTH];
        java.net.URL httpUrl = null;

        // Init the url
        try {
            // A malformed URL fails before any connection exists and maps to ERROR unless an abort
            // was already flagged, since the flag is re-read after a failure.
            httpUrl = new java.net.URL(url.toString());
        } catch (MalformedURLException e) {
            Logger.error("[Access::http] Cannot start the stream due to bad URL : %s", e.getMessage());

            bSuccess = false;
        }

        if (bSuccess) {
            lockConnection.lock();

            /* Try to open connection */
            try {
                // Checking the flag before opening means an abort that arrived earlier opens
                // nothing and ends with ABORT.
                bIsAborted = bAborted;
                if (!bIsAborted) {
                    connection = (HttpURLConnection) httpUrl.openConnection();

                    /* Initialize the connection */
                    int connectionTimeout =
                        request != null ? request.getTimeout() : 5000;

                    // Uses the request's timeout if a request was set, else 5000 ms, for both the
                    // connect and every read.
                    connection.setConnectTimeout(connectionTimeout);
                    connection.setReadTimeout(connectionTimeout);
                    connection.setUseCaches(false);
                    connection.setDoOutput(false);

                    /* Set headers */
                    // Set user Agent
                    connection.setRequestProperty("User-Agent", HttpUserAgent.getUserAgent());

                    // Set authorization headers
                    if (httpUrl.getUserInfo() != null) {
                        // Set basic authentication token
                        connection.setRequestProperty("Authorization",
                            "Basic " + Base64.encode(httpUrl.getUserInfo()) );
                    }

                    // Set the request headers
                    if (request != null && request.getHeaders().count() > 0) {
                        // Applied after User-Agent and Authorization, so a request header with
                        // either name replaces the value set above, since setRequestProperty
                        // overwrites.
                        HashMap<String, String> httpHeaderMap = request.getHeaders().getHttpHeaderMap();

                        Iterator<String> itKeySet = httpHeaderMap.keySet().iterator();
                        while(itKeySet.hasNext()) {
                            String key = itKeySet.next();
                            String value = httpHeaderMap.get(key);

                            connection.setRequestProperty(key, value);
                        }
                    }
                } else {
                    Logger.debug("[Access::http] Connection have been aborted");
                    bSuccess = false;
                }
            } catch (IOException e) {
                Logger.error("[Access::http] Cannot initialize the connection : %s", e.getMessage());
                bSuccess = false;
            }

            lockConnection.unlock();
        }

        // Establish the connection
        if (bSuccess) {
            final HttpURLConnection finalConnection = connection;

            // Holding lockFuture across the submit and the flag keeps abortConnection from seeing
            // a submitted future with bConnectionInitialized still false.
            lockFuture.lock();

            future = executor.submit(new Callable<HttpURLConnection>() {
                @Override
                public HttpURLConnection call() throws Exception {
                    HttpURLConnection connection = finalConnection;
                    boolean bSuccess = true;

                    try {
                        connection.connect();

                        // Try to digest authorization if needed
                        HttpURLConnection digestAuthConnection =
                            HttpUtil.HttpAccessHelper.tryDigestAuthIfNeeded(connection);

                        // If the digest helper returns a different connection, the first is
                        // dropped and the new one is connected and used; null or the same object
                        // keeps the original.
                        if (digestAuthConnection != null && digestAuthConnection != connection) {
                            // Disconnect the old connection
                            connection.disconnect();

                            digestAuthConnection.connect();

                            connection = digestAuthConnection;
                        }

                        // Any status other than 200 fails, e.g. 204, or 401 after the digest
                        // attempt; the task then disconnects and returns null.
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            Logger.error("[Access::http] Bad return code for the session (%d): %s",
                                connection.getResponseCode(),
                                connection.getResponseMessage());

                            bSuccess = false;
                        }
                    } catch (IOException e) {
                        Logger.error("[Access::http] Cannot initialize the input stream: %s", e.getMessage());

                        bSuccess = false;
                    }

                    if (!bSuccess) {
                        connection.disconnect();
                    }

                    return bSuccess ? connection : null;
                }

            });

            bConnectionInitialized = true;

            lockFuture.unlock();

            try {
                // Blocks until the task ends; cancel(true) from abortConnection makes get throw,
                // which is caught below as a failure.
                connection = future.get();
                bSuccess = connection != null;
            } catch (Exception e) {
                Logger.debug("[Access::http] Connection have been aborted during connect %s", e.getMessage());

                // Cannot get the connection
                bSuccess = false;
            }
        }

        // Re-reading the flag after a failure lets an abort-induced failure, such as a cancelled
        // connect, report ABORT instead of ERROR.
        if (!bSuccess) {
            lockConnection.lock();
            bIsAborted = bAborted;
            lockConnection.unlock();
        }


        if (bSuccess) {
            lockConnection.lock();

            /* Try to open the input stream */
            try {
                // Catches an abort that arrived after the connect finished but before the body
                // stream is opened, including one flagged before submission when no future existed
                // to cancel.
                bIsAborted = bAborted;
                if (!bIsAborted) {
                    inputStream = new BufferedInputStream(connection.getInputStream(), BUFFER_LENGTH);
                } else {
                    Logger.debug("[Access::http] Connection have been aborted");
                    bSuccess = false;
                }
            } catch (IOException e) {
                Logger.error("[Access::http] Cannot initialize the input stream : %s", e.getMessage());
                bSuccess = false;
            }

            lockConnection.unlock();
        }

        if (bSuccess) {
            try {
                // Define the content type
                String httpContentType = connection.getHeaderField("Content-Type");
                ContainerType containerType = ContainerType.ContainerUnknown;

                // A case-insensitive "multipart/" prefix selects the multipart container:
                // "multipart/x-mixed-replace; boundary=x" does, while "image/jpeg" or a missing
                // header stays unknown.
                if (httpContentType != null && httpContentType.length() >= 10 &&
                    "multipart/".equalsIgnoreCase(httpContentType.substring(0, 10)))
                {
                    containerType = ContainerType.ContainerHttpMultipart;
                }

                // Get the headers
                if (response != null) {
                    // Copies every response header, joining repeated values with ", "; e.g. two
                    // Set-Cookie values a=1 and b=2 become "a=1, b=2". HttpURLConnection lists the
                    // status line under a null key, and it is copied too.
                    Iterator<Map.Entry<String, List<String>>> itHeaderFields = connection.getHeaderFields().entrySet().iterator();
                    StringBuilder value = new StringBuilder();
                    while (itHeaderFields.hasNext()) {
                        Map.Entry<String, List<String>> entry = itHeaderFields.next();

                        for (String semiValue : entry.getValue()) {
                            if (value.length() != 0) {
                                value.append(", ");
                            }
                            value.append(semiValue);
                        }

                        response.addHeader(entry.getKey(), value.toString());
                        value = new StringBuilder();
                    }
                }

                // Signal the container type
                handleAccessContainerType(containerType, 0);

                // The container type is signalled before the first chunk. Each pass re-reads the
                // abort flag under the lock, then reads up to 8192 bytes and forwards them; end of
                // stream or abort ends the loop.
                while (true) {

                    lockConnection.lock();
                    bIsAborted = bAborted;
                    lockConnection.unlock();

                    if (!bIsAborted) {
                        // Blocks until data, end of stream or the read timeout; a timeout throws
                        // SocketTimeoutException and the access ends as ERROR.
                        int size = inputStream.read(data);
                        if (size > 0) {
                            // Handle data
                            handleAccessData(data, size, flags, null);
                        } else {
                            break;
                        }
                    }

                    if (bIsAborted) {
                        break;
                    }
                }

                if (bIsAborted)
                    Logger.debug("[Access::http] Connection have been aborted");
                else
                    Logger.debug("[Access::http] Connection have been terminated");
            } catch (SocketTimeoutException e) {
                // Both specific catches must precede IOException, their superclass; all three mark
                // the access failed.
                Logger.warning("[Access::http] Stream connection timed out");
                bSuccess = false;
            } catch (SocketException e) {
                Logger.warning("[Access::http] Socket error: %s", e.getMessage());
                bSuccess = false;
            } catch (IOException e) {
                Logger.error("[Access::http] Error while reading data: %s", e.getMessage());

                bSuccess = false;
            }
        }

        // Disconnect then close data
        if (connection != null) {
            // connection is null here when the task returned null, having disconnected itself;
            // after a cancelled connect it still holds the original object and is disconnected
            // here.
            connection.disconnect();
            if (response != null) {
                try {
                    // The status code is stored even after a failed read; an error fetching it is
                    // only logged.
                    response.setStatusCode(connection.getResponseCode());
                } catch (IOException e) {
                    Logger.error("[Access::http] Error while getting status code: %s", e.getMessage());
                }
            }
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                Logger.error("[Access::http] Cannot close the input stream : %s", e.getMessage());
            }
        }

        // Only a failure sets ABORT or ERROR; an abort noticed inside the read loop leaves
        // bSuccess true, so that path returns ResultOK.
        if (!bSuccess) {
            if (bIsAborted)
                result = IAccessModule.IAccessResult.ResultABORT;
            else
                result = IAccessModule.IAccessResult.ResultERROR;
        }

        return result;
    }

    /**
     * Sets the flag, then cancels the connect task with interruption if it was submitted.
     * lockFuture is taken inside lockConnection here, and the access thread never holds both at
     * once, so no opposite lock order exists.
     */
    public void abortConnection() {
        lockConnection.lock();

        bAborted = true;

        lockFuture.lock();
        if (bConnectionInitialized && future != null) {
            future.cancel(true);
        }
        lockFuture.unlock();

        lockConnection.unlock();
    }
}
