/*
 * Base for muxing modules: a subclass creates contexts for a target file name and implements mux
 * for a server URL, a time range and the streams to include.
 */
package com.obretor.modules.mux;

import com.obretor.modules.module.IModule;
import com.obretor.toolkit.core.time.Timeval;
import com.obretor.toolkit.core.url.URL;

public abstract class IMuxModule extends IModule
{
    public IMuxModule(String szModuleName)
    {
        super(szModuleName);
    }

    public abstract IMuxModuleContext createContext(String szFileName);
    public abstract void mux( IMuxModuleContext ctx, URL url, Timeval requestBegin, Timeval requestEnd, Object[] allStreamIds );
}
