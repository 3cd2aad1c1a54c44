/*
 * Access module named "http-access" that accepts only the HTTP protocol, creates
 * HttpAccessModuleContext instances and forwards start and abort requests to them; pause and
 * unpause do nothing.
 */
package com.obretor.modules.access;

import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.protocol.IAccessProtocol;
import com.obretor.toolkit.core.url.URL;

public class HttpAccessModule extends IAccessModule {

    public HttpAccessModule() {
        super("http-access");
    }

    @Override
    public IAccessModuleContext createContext() {
        return new HttpAccessModuleContext(this);
    }

    @Override
    public boolean isSupportedProtocol(IAccessProtocol.Protocol protocol) {
        return protocol == IAccessProtocol.Protocol.HTTP;
    }

    @Override
    public IAccessResult startAccess(IAccessModuleContext context, URL url, int flags) {
        IAccessResult result = IAccessResult.ResultOK;
        // The cast requires a context produced by createContext; any other context type throws
        // ClassCastException.
        HttpAccessModuleContext httpContext = (HttpAccessModuleContext) context;

        Logger.debug("[Access] Starting access to %s", url.toString(4096));

        /* Start access to url */
        result = httpContext.doStartAccess(url, flags);

        // Returned only after doStartAccess finishes reading or fails, so startAccess blocks for
        // the whole transfer.
        return result;
    }

    @Override
    public void notifyAbort(IAccessModuleContext context) {
        // Delegates to abortConnection, which flags the context and cancels a pending connect.
        Logger.debug("[Access] Notifying http session abort");
        ((HttpAccessModuleContext) context).abortConnection();
    }

    @Override
    public void pause(IAccessModuleContext context) {
    }

    @Override
    public void unpause(IAccessModuleContext context) {
    }

}
