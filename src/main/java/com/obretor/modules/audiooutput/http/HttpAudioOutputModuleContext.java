/*
 * Pushes compressed audio frames to a remote endpoint as the body of one long HTTP POST. The first
 * playCompressedBuffer call builds the connection: it reads the multipart boundary from the
 * request's Content-Type, may first probe the URL to get digest or basic credentials, and then
 * opens the real POST and its output stream. Later calls only write frames, either as raw bytes or
 * wrapped in a multipart part. stopPlaying can run on another thread: it sets bAborted under
 * lockConnection and disconnects, and each setup step and each write checks that flag under the
 * same lock.
 */
package com.obretor.modules.audiooutput.http;

import com.obretor.modules.audiooutput.IAudioOutputModule;
import com.obretor.modules.audiooutput.IAudioOutputModule.IAudioOutputModuleParams;
import com.obretor.modules.audiooutput.IAudioOutputModuleContext;
import com.obretor.toolkit.audio.AudioSample;
import com.obretor.toolkit.codec.FrameBuffer;
import com.obretor.toolkit.core.http.HttpRequest;
import com.obretor.toolkit.core.http.HttpUserAgent;
import com.obretor.toolkit.core.http.HttpUtil;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.threading.Mutex;
import com.obretor.toolkit.core.type.Base64;
import com.obretor.toolkit.device.IAudioRequest;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

@SuppressWarnings("unused")
public class HttpAudioOutputModuleContext extends IAudioOutputModuleContext {

    /**
     * Setup runs only while this is null; once it is set, later calls go straight to the write
     * step. During digest setup it first holds the probe connection, which is then replaced by the
     * POST connection.
     */
    private HttpURLConnection httpUrlConnection = null;
    /**
     * Wraps the POST body stream; while it is null, no frame is written.
     */
    private BufferedOutputStream bufferedOutputStream = null;

    private final static String CRLF = "\r\n";

    /**
     * Boundary text taken from the request's Content-Type header; it stays null when that header
     * has no boundary, and multipart writes are then skipped.
     */
    private String szBoundary = null;

    /**
     * Guards bAborted and the opening of the connection and its stream against a concurrent
     * stopPlaying.
     */
    private Mutex lockConnection = new Mutex();

    /**
     * Set by stopPlaying and never cleared, so an aborted context writes nothing more.
     */
    private boolean bAborted = false;

    public HttpAudioOutputModuleContext(HttpAudioOutputModule module, IAudioOutputModuleParams audioOutputModuleParams) {
        super(module, audioOutputModuleParams);
    }

    @Override
    public boolean playSample(AudioSample sample) {
        return false;
    }

    @Override
    public boolean playCompressedBuffer(FrameBuffer fb) {
        // Singlepart sends the frame bytes as they are; only multipart needs the extra part header
        // text, so it is fetched only in that case.
        IAudioRequest.HttpBodyDescription httpBodyDescription = params.audioRequest.getHttpBodyDescription();

        String szExtraMultipartData = null;

        if (httpBodyDescription == IAudioRequest.HttpBodyDescription.HttpMultipart) {
            szExtraMultipartData = params.audioRequest.getExtraMultipartData();
        }

        // Each setup step runs only while this is still true, so the first failure skips every
        // later step.
        boolean bContinue = true;

        if (httpUrlConnection == null) {
            HttpRequest httpRequest = params.audioRequest.getHttpRequest();
            boolean needDigestAuth = params.audioRequest.getPotentialDigestAuth();

            String szAuthorization = "";

            if (httpRequest == null) {
                Logger.debug("[AudioOutput::Http] Cannot retrieve URL from http request");
                bContinue = false;
            }

            // bContinue is checked first because httpRequest is null whenever it is false here.
            if (bContinue && httpRequest.getHeaders().count() > 0) {
                HashMap<String, String> headers = httpRequest.getHeaders().getHttpHeaderMap();

                for (String szKey : headers.keySet()) {
                    String szValue = headers.get(szKey);
                    if ("Content-Type".equals(szKey)) {
                        int index = szValue.indexOf("boundary=");
                        if (index >= 0) {
                            // Skips the nine characters of "boundary=", so "multipart/form-data;
                            // boundary=xyz" yields "xyz".
                            index += 9;
                            szBoundary = szValue.substring(index);
                        }
                    }
                }
            }

            URL connectionUrl = null;
            if (bContinue) {
                try {
                    connectionUrl = new URL(httpRequest.getUrl().toString());
                } catch (MalformedURLException e) {
                    Logger.debug("[AudioOutput::Http] Cannot start the stream dur to bad URL : %s", e.getMessage());
                    bContinue = false;
                }
            }

            // When digest auth may be needed, a throwaway POST is sent first so HttpUtil can
            // answer the server's challenge; the Authorization value it yields is kept for the
            // real connection.
            if (bContinue && needDigestAuth) {
                lockConnection.lock();
                // Local copy read under the lock, shadowing the field, so the probe is skipped if
                // stopPlaying has already run.
                boolean bAborted = this.bAborted;
                lockConnection.unlock();

                if (!bAborted) {
                    try {
                        httpUrlConnection = (HttpURLConnection) connectionUrl.openConnection();

                        httpUrlConnection.setConnectTimeout(5000);
                        httpUrlConnection.setReadTimeout(5000);
                        httpUrlConnection.setRequestMethod("POST");
                        httpUrlConnection.setRequestProperty("User-Agent", HttpUserAgent.getUserAgent());

                        // User info embedded in the URL is sent as basic auth and recorded as the
                        // fallback Authorization value.
                        if (connectionUrl.getUserInfo() != null) {
                            httpUrlConnection.setRequestProperty("Authorization", "Basic " + Base64.encode(connectionUrl.getUserInfo()));
                            szAuthorization = httpUrlConnection.getRequestProperty("Authorization");
                        }

                        httpUrlConnection.connect();

                        HttpURLConnection alternativeHttpUrlConnection = HttpUtil.HttpAccessHelper.tryDigestAuthIfNeeded(httpUrlConnection);

                        // A different connection coming back means a challenge was answered. Its
                        // Authorization header is kept, and it is connected once to check that the
                        // server accepts it; a 401 ends setup.
                        if (alternativeHttpUrlConnection != null && alternativeHttpUrlConnection != httpUrlConnection) {
                            // Disconnect old one and remember autorization line for next request
                            httpUrlConnection.disconnect();

                            szAuthorization = alternativeHttpUrlConnection.getRequestProperty("Authorization");

                            alternativeHttpUrlConnection.connect();

                            if (alternativeHttpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                Logger.debug("[AudioOutput::Http] Authentication error %s", alternativeHttpUrlConnection.getResponseMessage());
                                bContinue = false;
                            }

                            alternativeHttpUrlConnection.disconnect();
                        } else {
                            // No retry was needed, so the probe is closed, and any basic header
                            // recorded above is reused.
                            httpUrlConnection.disconnect();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        bContinue = false;
                    }
                }
            } else {
                // Without a probe, URL user info still gives a basic Authorization header.
                if (bContinue && connectionUrl.getUserInfo() != null) {
                    szAuthorization = "Basic " + Base64.encode(connectionUrl.getUserInfo());
                }
            }


            if (bContinue) {
                lockConnection.lock();
                try {
                    // The field is read under the lock, so a stopPlaying that ran during the probe
                    // prevents the real connection from being opened.
                    if (!bAborted) {
                        httpUrlConnection = (HttpURLConnection) connectionUrl.openConnection();

                        httpUrlConnection.setConnectTimeout(5000);
                        httpUrlConnection.setReadTimeout(5000);
                        httpUrlConnection.setRequestMethod("POST");
                        // These settings must come before the stream is requested, because
                        // HttpURLConnection rejects them once connected.
                        httpUrlConnection.setDoOutput(true);
                        httpUrlConnection.setUseCaches(false);
                        httpUrlConnection.setRequestProperty("User-Agent", HttpUserAgent.getUserAgent());
                        httpUrlConnection.setRequestProperty("Cache-Control", "no-cache");
                        // An empty Accept-Encoding value allows only the identity encoding, so the
                        // reply is not compressed.
                        httpUrlConnection.setRequestProperty("Accept-Encoding", "");
                        // Left out when no user info and no retry gave credentials.
                        if (szAuthorization != null && !szAuthorization.isEmpty()) {
                            httpUrlConnection.setRequestProperty("Authorization", szAuthorization);
                        }
                        // Fixed-length streaming sends body bytes as they are written instead of
                        // buffering the whole body, and declares this value as the Content-Length.
                        httpUrlConnection.setFixedLengthStreamingMode(9999999);

                        // Request headers are applied last, so one with the same name as a default
                        // set above, such as User-Agent, replaces it.
                        if (httpRequest.getHeaders().count() > 0) {
                            HashMap<String, String> headers = httpRequest.getHeaders().getHttpHeaderMap();

                            for (String szKey : headers.keySet()) {
                                String szValue = headers.get(szKey);

                                httpUrlConnection.setRequestProperty(szKey, szValue);
                            }
                        }
                    } else {
                        Logger.debug("[AudioOutput::Http] Connection has been aborted");
                        bContinue = false;
                    }

                } catch (Exception e) {
                    // Any exception while opening or configuring ends setup and is only logged.
                    Logger.debug("[AudioOutput::Http] Cannot initialize the connection : %s", e.getMessage());
                    bContinue = false;
                }
                lockConnection.unlock();
            }

            if (bContinue) {
                lockConnection.lock();
                try {
                    if (!bAborted) {
                        // The abort check and the stream open share one lock hold, so an abort
                        // flagged before this point prevents the open.
                        bufferedOutputStream = new BufferedOutputStream(httpUrlConnection.getOutputStream());
                    } else {
                        Logger.debug("[AudioOutput::Http] Connection has been aborted");
                        bContinue = false;
                    }
                } catch (IOException e) {
                    bufferedOutputStream = null;
                    bContinue = false;
                    Logger.debug("[AudioOutput::Http] Cannot initialize the output stream");
                    e.printStackTrace();
                }
                lockConnection.unlock();
            }
        }

        lockConnection.lock();
        // Read again after setup, since stopPlaying may have run in the meantime.
        boolean bAborted = this.bAborted;
        lockConnection.unlock();

        if (bContinue && !bAborted && bufferedOutputStream != null) {
            try {
                if (httpBodyDescription == IAudioRequest.HttpBodyDescription.HttpSinglepart) {
                    // Copies fb.length() bytes from the frame's buffer into the body, then flushes
                    // so each frame is sent promptly.
                    int length = fb.length();
                    byte []bufferData = new byte[length];
                    fb.getByteBuffer().get(bufferData);
                    bufferedOutputStream.write(bufferData, 0, length);
                    bufferedOutputStream.flush();
                } else if (szBoundary != null && szExtraMultipartData != null) {
                    // A part is laid out as the boundary, CRLF, the extra part headers, CRLF, a
                    // Content-Length line, a blank line, the frame bytes and a closing CRLF. For
                    // example, a 40-character header and a 100-byte frame give a 142-byte array,
                    // with the header at 0 to 39, the frame at 40 to 139 and the CRLF at 140 and
                    // 141. When the boundary or the extra data is null, nothing is written, yet
                    // the call still returns true.
                    String pattern = "";
                    pattern += szBoundary;
                    pattern += CRLF;
                    pattern += szExtraMultipartData;
                    pattern += CRLF;
                    pattern += "Content-Length: " + fb.length();
                    pattern += CRLF;
                    pattern += CRLF;

                    int headerPatternSize = pattern.length();

                    byte []bufferData = new byte[fb.length() + headerPatternSize + 2];

                    System.arraycopy(pattern.getBytes(), 0, bufferData, 0, pattern.length());
                    fb.getByteBuffer().get(bufferData, headerPatternSize, fb.length());

                    System.arraycopy(CRLF.getBytes(), 0, bufferData, pattern.length() + fb.length(), 2);

                    bufferedOutputStream.write(bufferData, 0, bufferData.length);
                    bufferedOutputStream.flush();
                }

            } catch (IOException e) {
                Logger.debug("Cannot write data");
                e.printStackTrace();
                // A failed write returns false. The connection stays in place, so the next call
                // tries to write again rather than reconnect.
                return false;
            }
        } else if (bAborted) {
            // After an abort nothing is written, and the result is true if no setup step failed,
            // false otherwise.
            return bContinue;
        } else {
            // Reached when setup failed or no output stream exists.
            return false;
        }

        return true;
    }

    @Override
    public void stopPlaying() {
        // The flag is set under the lock so that setup steps checking it see the abort. The
        // disconnect happens after unlocking and closes any open connection, ending the POST.
        lockConnection.lock();
        bAborted = true;
        lockConnection.unlock();

        if (httpUrlConnection != null) {
            httpUrlConnection.disconnect();
        }
    }
}
