package com.obretor.toolkit.core.http;

import static org.junit.Assert.assertEquals;

import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.core.url.URL;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP requests through the default IHttpConnector against a loopback server on a free port.
 */
public class HttpConnectorLoopbackTest {

    private HttpServer server;
    private int port;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, read back for the URLs, and backlog 0 uses the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        port = server.getAddress().getPort();
        server.start();
    }

    @After
    public void stopServer() {
        // The 0 delay closes at once; stopping twice, as errorStatus... does, is allowed here.
        server.stop(0);
    }

    private URL url(String path) {
        URL url = new URL();
        url.setScheme("http");
        url.setHost("127.0.0.1");
        url.setPort(port);
        url.setPath(path);
        return url;
    }

    /**
     * Content length is the UTF-8 byte count, not the character count, which differs for the é
     * sent below.
     */
    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, data.length);
        exchange.getResponseBody().write(data);
        exchange.close();
    }

    @Test
    public void getSendsBasicCredentialsHeadersAndQueryAndReadsTheAnswer() {
        server.createContext("/param.cgi", exchange -> {
            // The handler echoes the Authorization header, the query and the custom header joined
            // by "|", so one body shows everything the client sent.
            String seen = exchange.getRequestHeaders().getFirst("Authorization") + "|" + exchange.getRequestURI().getQuery()
                    + "|" + exchange.getRequestHeaders().getFirst("X-Server-APIMethodVersion");
            exchange.getResponseHeaders().add("Content-Type", "text/plain");
            reply(exchange, 200, seen + "|caf\u00e9");
        });
        URL url = url("/param.cgi");
        // The credentials go on the URL, and the connector turns them into a Basic header without
        // a challenge.
        url.setUser("root");
        url.setPassword("p@ss word");
        url.addQueryItem("group", "Brand,Network");
        HttpRequest request = new HttpRequest(url);
        request.addHeader("X-Server-APIMethodVersion", "2");
        HttpResponse response = new HttpResponse();

        assertEquals(200, IHttpConnector.executeQuery(request, response));
        assertEquals(200, response.getStatusCode());
        // The header is asked for in lower case, so the lookup ignores case.
        assertEquals("text/plain", response.getHeaders().value("content-type"));
        // The é coming back intact shows the body is read as UTF-8.
        assertEquals("Basic cm9vdDpwQHNzIHdvcmQ=|group=Brand,Network|2|caf\u00e9", response.getResponse());
    }

    @Test
    public void digestChallengeIsAnsweredWithTheUrlCredentials() {
        server.createContext("/secure", exchange -> {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // A missing header is matched as empty text, so the first request, sent without
            // credentials, gets the challenge.
            Matcher m = Pattern.compile("response=\"(\\w+)\".*").matcher(auth == null ? "" : auth);
            // The expected answer is computed from the URL's user and password, the realm "cams"
            // and the full request URI including ?id=3; nc is fixed at 00000001 and qop at auth.
            String ha1 = md5("admin:cams:secret");
            String ha2 = md5("GET:/secure?id=3");
            // Without a cnonce in the header, replaceAll returns the header unchanged, so the hash
            // cannot match.
            String cnonce = auth == null ? "" : auth.replaceAll(".*cnonce=\"(\\w+)\".*", "$1");
            if (auth != null && auth.startsWith("Digest ") && m.find()
                    && m.group(1).equals(md5(ha1 + ":n0nce:00000001:" + cnonce + ":auth:" + ha2))) {
                reply(exchange, 200, "ok");
            } else {
                // The 401 carries the challenge the connector must answer; success then needs it
                // to retry with the URL's credentials.
                exchange.getResponseHeaders().add("WWW-Authenticate", "Digest realm=\"cams\", nonce=\"n0nce\", qop=\"auth\"");
                reply(exchange, 401, "denied");
            }
        });
        URL url = url("/secure");
        url.addQueryItem("id", "3");
        url.setUser("admin");
        url.setPassword("secret");
        // Receives the body of the final answer as text.
        Reference<String> text = new Reference<>();

        assertEquals(200, IHttpConnector.executeQuery(url, text));
        assertEquals("ok", text.get());
    }

    @Test
    public void errorStatusKeepsItsBodyAndRefusedOrMalformedGiveMinusOne() {
        server.createContext("/missing", exchange -> reply(exchange, 404, "no such stream"));
        HttpResponse response = new HttpResponse();
        assertEquals(404, IHttpConnector.executeQuery(url("/missing"), response));
        // An error status still fills the response body.
        assertEquals("no such stream", response.getResponse());

        URL refused = url("/missing");
        // The URL was built while the server ran, so the same port now refuses the connection.
        server.stop(0);
        // A refused connection gives -1 rather than an exception.
        assertEquals(-1, IHttpConnector.executeQuery(refused, new HttpResponse()));

        // Without a scheme the address is not a URL at all.
        URL malformed = url("/missing");
        // An empty scheme makes the address unusable, which also gives -1, here for the Reference
        // overload.
        malformed.setScheme("");
        assertEquals(-1, IHttpConnector.executeQuery(malformed, new Reference<String>()));
    }

    @Test
    public void bodyReachesTheResponseWhileTheStreamIsStillOpen() throws Exception {
        CountDownLatch firstPartSeen = new CountDownLatch(1);
        server.createContext("/video.mjpg", exchange -> {
            // Length 0 makes the server send the body in chunks with no known length, leaving the
            // stream open.
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = exchange.getResponseBody();
            out.write("--frame\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            try {
                // The second part is sent only once the client handed over the first; a client
                // that waits for the end of the body gets the first part alone.
                if (firstPartSeen.await(3, TimeUnit.SECONDS))
                    out.write("--frame--\r\n".getBytes(StandardCharsets.US_ASCII));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        // appendData is overridden to release the handler once data arrives, after super has
        // stored it.
        HttpResponse response = new HttpResponse() {
            @Override
            public void appendData(byte[] data, int nSize) {
                super.appendData(data, nSize);
                firstPartSeen.countDown();
            }
        };

        assertEquals(200, IHttpConnector.executeQuery(url("/video.mjpg"), response));
        // Both parts in order show data was handed over while the connection was still open.
        assertEquals("--frame\r\n--frame--\r\n", response.getResponse());
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes, the format digest answers use.
     */
    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
