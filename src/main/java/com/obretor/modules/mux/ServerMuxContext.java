/*
 * Context for ServerMuxModule whose mux simply forwards to the module, passing itself along with
 * the request arguments.
 */
package com.obretor.modules.mux;

import com.obretor.modules.module.IModule;
import com.obretor.toolkit.core.time.Timeval;
import com.obretor.toolkit.core.url.URL;

public class ServerMuxContext extends IMuxModuleContext {

    public ServerMuxContext(IModule module) {
        super(module);
    }

    @Override
    public ServerMuxModule getModule()
    {
        // Assumes the module given at construction is a ServerMuxModule; any other type makes this
        // cast throw.
        return (ServerMuxModule)module;
    }

    @Override
    public void mux(URL url, Timeval requestBegin, Timeval requestEnd, Object[] allStreamIds)
    {
        getModule().mux( this, url, requestBegin, requestEnd, allStreamIds );
    }

}
