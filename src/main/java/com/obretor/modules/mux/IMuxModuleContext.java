/*
 * The per-use state of a mux module. getModule narrows the base module to IMuxModule, and mux
 * hands each request to that module together with this context.
 */
package com.obretor.modules.mux;

import com.obretor.modules.module.IModule;
import com.obretor.modules.module.IModuleContext;
import com.obretor.toolkit.core.time.Timeval;
import com.obretor.toolkit.core.url.URL;

public abstract class IMuxModuleContext extends IModuleContext
{
    public IMuxModuleContext(IModule module)
    {
        super(module);
    }

    @Override
    public IMuxModule getModule()
    {
        return (IMuxModule)module;
    }

    /**
     * Muxes the streams allStreamIds between requestBegin and requestEnd from url.
     */
    public void mux(URL url, Timeval requestBegin, Timeval requestEnd, Object[] allStreamIds)
    {
        getModule().mux( this, url, requestBegin, requestEnd, allStreamIds );
    }
}
