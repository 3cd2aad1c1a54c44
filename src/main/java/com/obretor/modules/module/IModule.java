/*
 * Base of all modules: it holds the name given at construction and an optional private object, and
 * it answers capability queries from the bit mask that subclasses return from getCaps.
 */
package com.obretor.modules.module;

public abstract class IModule
{
    private String szModuleName;
    private IModulePrivate modulePrivate;
    
    public IModule( String szModuleName )
    {
        this.szModuleName  = szModuleName;        
        this.modulePrivate = null;
    }

    public String getModuleName()
    {
        return this.szModuleName;
    }
    
    public void dispose(){}
    public boolean init(){ return true; }

    public int getCaps() { return 0; }
    /**
     * True only if every bit of caps is set. For example, a getCaps of 6 with caps 2 gives true,
     * while caps 3 gives false; a negative mask matches nothing.
     */
    public boolean hasCaps(int caps) {
        if ( this.getCaps() < 0 )
            return false;
        else
            return (this.getCaps() & caps) == caps;
    }
    
    protected void setModulePrivate( IModulePrivate pModulePrivate )
    {
        this.modulePrivate = pModulePrivate;
    }

    protected IModulePrivate getModulePrivate()
    {
        return this.modulePrivate;
    }
    
    public static boolean checkCaps(int lCaps, int lCapsToCheck )
    {
        return (lCaps & lCapsToCheck) == lCapsToCheck;
    }
}
