/*
 * Talks to an HTTP service that logs in with a username and password, keeps the returned session
 * token, and uses that token to fill a caller-supplied list with sites. Host, port and credentials
 * must be set through the setters first, and authenticate should succeed before list_sites or
 * unauthenticate, since both send the stored token as a query item. Each of the three requests is
 * a plain GET over http with its parameters in the query string. Each request also overwrites the
 * shared last status code, which callers can read afterwards.
 */
package com.obretor.androidcv.app.controller;

import android.net.Uri;

import com.obretor.androidcv.app.database.entity.NamedDeviceEntity;
import com.obretor.androidcv.app.xml.SiteListParser;
import com.obretor.toolkit.core.http.HttpRequest;
import com.obretor.toolkit.core.http.HttpResponse;
import com.obretor.toolkit.core.http.IHttpConnector;
import com.obretor.toolkit.core.url.URL;
import com.obretor.toolkit.device.products.OurOrganizationProducts;

import java.io.StringReader;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ISMServiceController {
    private final static String ISM_SERVICE_BASE = "/service";
    private final static String ISM_SERVICE_AUTHENTICATE = ISM_SERVICE_BASE + "/authenticate";
    private final static String ISM_SERVICE_UNAUTHENTICATE = ISM_SERVICE_BASE + "/unauthenticate";
    private final static String ISM_SERVICE_LIST_SITES = ISM_SERVICE_BASE + "/customer/sites";

    private String m_szUsername;
    private String m_szPassword;
    private String m_szHost;
    /**
     * Stays -1 until setPort is called and is passed to URL.setPort unchanged.
     */
    private int m_iPort = -1;
    /**
     * Null until authenticate succeeds or setToken is called. Nothing in this class clears it, so
     * it still holds the old value after unauthenticate.
     */
    private String m_szToken;

    /**
     * Holds -1 until the first request completes, then the status of the most recent request.
     */
    private int m_iLastStatusCode = -1;

    /**
     * Returns true only when the status is 200 and the body contains a token element. On any other
     * outcome the previous token value is left in place.
     */
    public boolean authenticate() {
        HttpRequest httpRequest = new HttpRequest();
        HttpResponse httpResponse = new HttpResponse();
        URL url = new URL();
        boolean bResult = false;

        // Unauthenticate if a token is already present
        if (m_szToken != null && !m_szToken.isEmpty()) {
            // The result of this call is ignored, and its status code is overwritten by the
            // authenticate request below.
            unauthenticate();
        }

        // Prepare HTTP url
        url.setScheme("http");
        url.setHost(m_szHost);
        url.setPort(m_iPort);
        url.setPath(ISM_SERVICE_AUTHENTICATE);
        // Uri.encode percent-escapes the credentials so characters such as & or = cannot split the
        // query string.
        url.addQueryItem("username", Uri.encode(m_szUsername));
        url.addQueryItem("password", Uri.encode(m_szPassword));

        // Prepare http request
        httpRequest.setUrl(url);
        httpRequest.addHeader("Accept", "application/xml");
        httpRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
        httpRequest.setMethod(HttpRequest.Method.GET);

        // Finally execute request
        IHttpConnector.getDefaultHttpConnector().execQuery(httpRequest, httpResponse);
        m_iLastStatusCode = httpResponse.getStatusCode();

        // Check if HTTP query is OK
        if (m_iLastStatusCode == HttpURLConnection.HTTP_OK) {
            // Ok -> parse output
            String szResponse = httpResponse.getResponse();
            // The greedy .* spans to the last closing tag: for <token>ab</token><token>cd</token>
            // it captures "ab</token><token>cd". Because . does not match line breaks, a token
            // split across lines is not found.
            Pattern pattern = Pattern.compile("<token>(.*)</token>");
            Matcher matcher = pattern.matcher(szResponse);
            if (matcher.find()) {
                // Expected only one group could be taken
                if (matcher.groupCount() == 1) {
                    m_szToken = matcher.group(1);
                    bResult = true;
                }
            }
        }

        return bResult;
    }

    /**
     * Success means only a 200 status, and the body is not read.
     */
    public boolean unauthenticate() {
        HttpRequest httpRequest = new HttpRequest();
        HttpResponse httpResponse = new HttpResponse();
        URL url = new URL();
        boolean bResult = false;

        // Prepare HTTP url
        url.setScheme("http");
        url.setHost(m_szHost);
        url.setPort(m_iPort);
        url.setPath(ISM_SERVICE_UNAUTHENTICATE);
        // Unlike the credentials in authenticate, the token is added without Uri.encode.
        url.addQueryItem("token", m_szToken);

        // Prepare http request
        httpRequest.setUrl(url);
        httpRequest.setMethod(HttpRequest.Method.GET);

        // Finally execute request
        IHttpConnector.getDefaultHttpConnector().execQuery(httpRequest, httpResponse);
        m_iLastStatusCode = httpResponse.getStatusCode();

        // Check if HTTP query is OK
        if (m_iLastStatusCode == HttpURLConnection.HTTP_OK) {
            bResult = true;
        }

        return bResult;
    }

    /**
     * Returns false on a non-200 status or when parsing throws. A 200 with no body returns true
     * and leaves the list untouched.
     */
    public boolean list_sites(List<NamedDeviceEntity> namedDeviceList) {
        HttpRequest httpRequest = new HttpRequest();
        HttpResponse httpResponse = new HttpResponse();
        URL url = new URL();
        boolean bResult = false;

        // Prepare HTTP url
        url.setScheme("http");
        url.setHost(m_szHost);
        url.setPort(m_iPort);
        url.setPath(ISM_SERVICE_LIST_SITES);
        url.addQueryItem("token", m_szToken);

        // Prepare http request
        httpRequest.setUrl(url);
        httpRequest.addHeader("Accept", "application/xml");
        httpRequest.addHeader("Accept-Charset", "utf-8");
        httpRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
        httpRequest.setMethod(HttpRequest.Method.GET);

        // Finally execute request
        IHttpConnector.getDefaultHttpConnector().execQuery(httpRequest, httpResponse);
        m_iLastStatusCode = httpResponse.getStatusCode();

        // Check if HTTP query is OK
        if (m_iLastStatusCode == HttpURLConnection.HTTP_OK) {
            // Check if we have response
            if (httpResponse.hasResponse())
            {
                // If the product list is empty, this index throws, and the exception is raised
                // outside the try block below.
                int iProductCode = OurOrganizationProducts.OurOrganizationServerGetProductList()[0].getCode();

                SiteListParser siteListParser = new SiteListParser(namedDeviceList,
                        iProductCode, new StringReader(httpResponse.getResponse()));
                try {
                    siteListParser.parse();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The exception is only printed, so callers see false but keep the 200 status
                    // in getLastStatusCode.
                    return bResult;
                }
            }

            bResult = true;
        }

        return bResult;
    }

    public String getUsername() {
        return m_szUsername;
    }

    public void setUsername(String szUsername) {
        m_szUsername = szUsername;
    }

    public String getPassword() {
        return m_szPassword;
    }

    public void setPassword(String szPassword) {
        m_szPassword = szPassword;
    }

    public String getHost() {
        return m_szHost;
    }

    public void setHost(String szHost) {
        m_szHost = szHost;
    }

    public int getPort() {
        return m_iPort;
    }

    public void setPort(int iPort) {
        m_iPort = iPort;
    }

    public String getToken() {
        return m_szToken;
    }

    /**
     * Allows a token obtained earlier to be reused without calling authenticate again.
     */
    public void setToken(String szToken) {
        m_szToken = szToken;
    }

    public int getLastStatusCode() {
        return m_iLastStatusCode;
    }

    public void setLastStatusCode(int iLastStatusCode) {
        m_iLastStatusCode = iLastStatusCode;
    }
}
