package com.obretor.modules.access;

import com.obretor.modules.module.IModuleContext;
import com.obretor.toolkit.core.http.HttpRequest;
import com.obretor.toolkit.core.http.HttpResponse;
import com.obretor.toolkit.core.protocol.IAccessProtocol;
import com.obretor.toolkit.core.url.URL;

/**
 * Per-access state: the handler receiving container type and data, an optional request (timeout,
 * headers) and an optional response (headers, status code).
 */
public abstract class IAccessModuleContext extends IModuleContext {

    /**
     * Must be set before startAccess; HttpAccessModuleContext calls it without a null check.
     */
    protected IAccessModuleHandler handler = null;
    protected int iStatusCode = -1;

    protected HttpRequest request = null;
    protected HttpResponse response = null;

    public IAccessModuleContext(IAccessModule module) {
        super(module);
    }

    public IAccessModule getAccessModule() {
        return (IAccessModule) module;
    }

    public boolean isSupportedProtocol(IAccessProtocol.Protocol protocol) {
        return getAccessModule().isSupportedProtocol(protocol);
    }

    /**
     * Same as startAccess(url, 0).
     */
    public IAccessModule.IAccessResult startAccess(URL url) {
        return getAccessModule().startAccess(this, url, 0);
    }

    public IAccessModule.IAccessResult startAccess(URL url, int flags) {
        return getAccessModule().startAccess(this, url, flags);
    }

    public void setHandler(IAccessModuleHandler handler) {
        this.handler = handler;
    }

    public void notifyAbort() {
        getAccessModule().notifyAbort(this);
    }

    public void pause() {
        getAccessModule().pause(this);
    }

    public void unpause() {
        getAccessModule().unpause(this);
    }

    /**
     * Set the current http request.
     * Need to be set before start access
     *
     * @param request The current http request
     */
    public void setHttpRequest(HttpRequest request) {
        // Without a request the HTTP module uses a 5000 ms timeout and adds no extra headers.
        this.request = request;
    }

    /**
     * @return The request if it have been defined
     */
    public HttpRequest getHttpRequest() {
        return request;
    }

    /**
     * Set the http response
     *
     * @param response The http response
     */
    public void setHttpResponse(HttpResponse response) {
        // Without a response, received headers and the status code are not recorded.
        this.response = response;
    }

    /**
     * @return The http response
     */
    public HttpResponse getHttpResponse() {
        return response;
    }

    /**
     * Set a custom timeout value
     *
     * @param iTimeout The timeout in milliseconds
     */
    public void setTimeout(int iTimeout) {
        // Creates a default request so a timeout can be set alone; a later setHttpRequest replaces
        // it and drops this timeout.
        if (request == null) {
            request = new HttpRequest();
        }

        request.setTimeout(iTimeout);
    }
}
