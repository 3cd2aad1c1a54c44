/*
 * A base holder that gives every subclass the owning module through the protected module field.
 */
package com.obretor.modules.module;

/**
 * Module-wide state shared by all the contexts of one module, set through
 * IModule.setModulePrivate. Subclasses add the fields their module needs.
 */
public class IModulePrivate
{
    protected IModule module;

    public IModulePrivate( IModule module )
    {
        this.module = module;
    }
}
