/*
 * Answers an HTTP Digest challenge for HttpURLConnection. After a first request comes back 401,
 * the challenge parameters are parsed and the MD5 response is computed from the URL's user info. A
 * fresh connection carrying the Authorization header is then returned for the caller to send. The
 * helper holds no state apart from a compiled pattern, and it reads the global User-Agent.
 */
package com.obretor.toolkit.core.http;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtil {

    public static class HttpAccessHelper {

        /**
         * Matches name=value pairs whose value is quoted or bare; for example realm="home",
         * qop="auth,auth-int" gives realm home and qop auth,auth-int, because commas inside quotes
         * stay in the value.
         */
        private static final Pattern DIGEST_PARAM = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|([^,\\s]+))");

        /**
         * Answers a Digest challenge (RFC 2617, MD5, qop "auth" or none) with the credentials of the
         * URL's user info.
         *
         * @param connection a connection already connected.
         * @return a new, not yet connected connection to the same URL with the same method,
         * timeouts and User-Agent plus the Digest Authorization header when the answer was 401 with
         * a Digest challenge and the URL has user info; otherwise the given connection.
         */
        public static HttpURLConnection tryDigestAuthIfNeeded(HttpURLConnection connection) throws IOException {
            String szChallenge = connection.getHeaderField("WWW-Authenticate");
            String szUserInfo = connection.getURL().getUserInfo();
            // getResponseCode reads the answer of the connected request; the scheme is compared
            // without case, so "digest " also qualifies.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED || szUserInfo == null ||
                szChallenge == null || !szChallenge.regionMatches(true, 0, "Digest ", 0, 7))
                return connection;

            HashMap<String, String> params = new HashMap<String, String>();
            Matcher matcher = DIGEST_PARAM.matcher(szChallenge.substring(7));
            while (matcher.find())
                params.put(matcher.group(1).toLowerCase(Locale.US), matcher.group(2) != null ? matcher.group(2) : matcher.group(3));

            // The user info is split at the first colon only, so the password may itself contain
            // colons; without a colon the whole text is the user and the password is empty.
            int iColon = szUserInfo.indexOf(':');
            String szUser = decode(iColon < 0 ? szUserInfo : szUserInfo.substring(0, iColon));
            String szPassword = iColon < 0 ? "" : decode(szUserInfo.substring(iColon + 1));
            // A challenge without a realm or a nonce still gets an answer, with those fields
            // empty.
            String szRealm = params.containsKey("realm") ? params.get("realm") : "";
            String szNonce = params.containsKey("nonce") ? params.get("nonce") : "";
            // This is the path plus the query of the URL, and both HA2 and the uri field must use
            // the same text.
            String szUri = connection.getURL().getFile();
            String szMethod = connection.getRequestMethod();

            String szHA1 = md5(szUser + ":" + szRealm + ":" + szPassword);
            String szHA2 = md5(szMethod + ":" + szUri);
            StringBuilder sb = new StringBuilder();
            sb.append("Digest username=\"").append(szUser).append("\", realm=\"").append(szRealm)
              .append("\", nonce=\"").append(szNonce).append("\", uri=\"").append(szUri).append('"');

            // With qop=auth the response also covers a client nonce and the request count.
            String szQop = params.get("qop");
            // The qop list is split on commas, so "auth-int, auth" selects auth, while "auth-int"
            // alone falls back to the answer without qop.
            if (szQop != null && Arrays.asList(szQop.toLowerCase(Locale.US).split("\\s*,\\s*")).contains("auth")) {
                String szCnonce = String.format(Locale.US, "%016x", new SecureRandom().nextLong());
                // The count is fixed at 1 because each digest connection sends the challenge's
                // nonce only once.
                String szNc = "00000001";
                sb.append(", qop=auth, nc=").append(szNc).append(", cnonce=\"").append(szCnonce).append('"')
                  .append(", response=\"").append(md5(szHA1 + ":" + szNonce + ":" + szNc + ":" + szCnonce + ":auth:" + szHA2)).append('"');
            } else {
                sb.append(", response=\"").append(md5(szHA1 + ":" + szNonce + ":" + szHA2)).append('"');
            }
            if (params.containsKey("opaque"))
                sb.append(", opaque=\"").append(params.get("opaque")).append('"');
            sb.append(", algorithm=MD5");

            // An HttpURLConnection carries a single request, so the authorized retry needs a new
            // one; only User-Agent and Authorization are set here, and other request headers are
            // left to the caller.
            HttpURLConnection digestConnection = (HttpURLConnection) connection.getURL().openConnection();
            digestConnection.setRequestMethod(szMethod);
            digestConnection.setConnectTimeout(connection.getConnectTimeout());
            digestConnection.setReadTimeout(connection.getReadTimeout());
            digestConnection.setUseCaches(false);
            digestConnection.setRequestProperty("User-Agent", HttpUserAgent.getUserAgent());
            digestConnection.setRequestProperty("Authorization", sb.toString());
            return digestConnection;
        }

        private static String decode(String szText) {
            try {
                // URLDecoder also turns '+' into a space; a malformed percent escape throws
                // IllegalArgumentException, and the raw text is kept.
                return URLDecoder.decode(szText, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return szText;
            }
        }

        private static String md5(String szText) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(szText.getBytes(Charset.forName("UTF-8")));
                StringBuilder sb = new StringBuilder();
                for (byte b : digest)
                    sb.append(String.format(Locale.US, "%02x", b & 0xff));
                return sb.toString();
            } catch (NoSuchAlgorithmException e) {
                // Every Java platform provides MD5.
                throw new IllegalStateException(e);
            }
        }
    }
}
