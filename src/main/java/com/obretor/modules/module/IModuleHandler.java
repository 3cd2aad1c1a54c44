package com.obretor.modules.module;

/**
 * Common base of the callbacks that module contexts hand their output to.
 */
public interface IModuleHandler
{
}
