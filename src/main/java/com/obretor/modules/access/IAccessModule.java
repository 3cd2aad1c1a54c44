/*
 * Abstract base for access modules: a module declares which protocols it supports, makes
 * per-access contexts, and runs, aborts, pauses and resumes an access through a context.
 */
package com.obretor.modules.access;

import com.obretor.modules.module.IModule;
import com.obretor.toolkit.core.protocol.IAccessProtocol;
import com.obretor.toolkit.core.url.URL;

public abstract class IAccessModule extends IModule {

    /**
     * Outcome of startAccess: success, ended by abort, or failed.
     */
    public enum IAccessResult {
        ResultOK,
        ResultABORT,
        ResultERROR
    }

    public IAccessModule(String name) {
        super(name);
    }

    public abstract IAccessModuleContext createContext();

    public abstract boolean isSupportedProtocol(IAccessProtocol.Protocol protocol);

    public abstract IAccessResult startAccess(IAccessModuleContext context, URL url, int flags);
    public abstract void notifyAbort(IAccessModuleContext context);
    public abstract void pause(IAccessModuleContext context);
    public abstract void unpause(IAccessModuleContext context);
}
