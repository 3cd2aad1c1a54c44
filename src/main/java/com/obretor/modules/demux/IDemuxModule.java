package com.obretor.modules.demux;

import com.obretor.modules.module.ContainerType;
import com.obretor.modules.module.IModule;
import com.obretor.modules.module.IModuleFrameInfos;

/**
 * Base class for demux module
 */

public abstract class IDemuxModule extends IModule {
    /**
     * Constructor
     * @param name
     */
    public IDemuxModule(String name) {
        // The name identifies the module. Here the subclasses pass "http-multipart" and
        // "native-http-multipart".
        super(name);
    }

    /**
     * Create a context for demux
     * @param containerType container type to demux
     * @param subType optionnal but can identify the type of container wanted
     * @return
     */
    public abstract IDemuxModuleContext createContext(ContainerType containerType, int subType);

    /**
     * Returns true if the container type is supported
     * @param containerType
     * @return
     */
    public abstract boolean isSupportedContainerType(ContainerType containerType);

    /**
     * Demux data
     * @param context demux context
     * @param data new frame data
     * @param length data length
     * @param flags data flags
     */
    public abstract boolean demux(IDemuxModuleContext context, byte[] data, int length, int flags, IModuleFrameInfos frameinfos);
}
