/*
 * Per-use state for a module: each context keeps a reference to its module, passes capability
 * queries on to it, and owns its own Mutex so callers can wrap their work in lock and unlock.
 */
package com.obretor.modules.module;

import com.obretor.toolkit.core.threading.Mutex;

public abstract class IModuleContext {
    
    protected IModule module;
    private Mutex mutex;
    
    public IModuleContext( IModule module )
    {
        this.module = module;
        this.mutex  =  new Mutex();
    }
    
    /**
     * Shares the source context's module but gets a fresh Mutex, so the two contexts lock
     * independently.
     */
    public IModuleContext( IModuleContext pContext )
    {
        this.module = pContext.module;
        this.mutex  =  new Mutex();
    }
    
    public IModule getModule()
    {
        return this.module;
    }

    public void lock()
    {
        this.mutex.lock();
    }

    public void unlock()
    {
        this.mutex.unlock();
    }

    public int getCaps()
    {
        return this.module.getCaps();
    }

    public boolean hasCaps(int lCaps)
    {
        return this.module.hasCaps(lCaps);
    }

    /**
     * Releases what the context holds; contexts with resources override it.
     */
    public void dispose()
    {
    }
    
}
