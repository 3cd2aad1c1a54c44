package com.obretor.modules.access;

import com.obretor.modules.module.ContainerType;
import com.obretor.modules.module.IModuleFrameInfos;
import com.obretor.modules.module.IModuleHandler;

/**
 * Receives what an access context reads: first the container type, then the data chunks.
 */
public interface IAccessModuleHandler extends IModuleHandler {

    /**
     * @return false to refuse the container; the access then reads no data.
     */
    boolean handleAccessContainerType(IAccessModuleContext accessContext, ContainerType containerType, int lProbeResult);

    /**
     * @param flags DataFlags bits of the chunk.
     * @return false if the chunk could not be handled.
     */
    boolean handleAccessData(IAccessModuleContext accessContext, byte[] pBuffer, int iBufferLen, int flags, IModuleFrameInfos moduleFrameInfos);
}
