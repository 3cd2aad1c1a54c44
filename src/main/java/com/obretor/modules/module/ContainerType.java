/*
 * The access handler receives one of these in handleAccessContainerType, before any data chunk.
 */
package com.obretor.modules.module;

/**
 * Container of the data an access module delivers, used to pick a demux module.
 */
public enum ContainerType
{
    ContainerUnknown,
    // Elementary packets with no container around them (one packet per data chunk)
    ContainerNone,
    ContainerHttpMultipart
}
