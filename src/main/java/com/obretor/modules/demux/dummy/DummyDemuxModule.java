/*
 * Demux module for data with no container: it accepts only ContainerNone and hands each incoming
 * chunk to the DummyDemuxModuleContext it created, which assembles the chunks into packets.
 */
package com.obretor.modules.demux.dummy;

import com.obretor.modules.demux.IDemuxModule;
import com.obretor.modules.demux.IDemuxModuleContext;
import com.obretor.modules.module.ContainerType;
import com.obretor.modules.module.IModuleFrameInfos;

public class DummyDemuxModule extends IDemuxModule
{
    public DummyDemuxModule()
    {
        super("dummy-demux");
    }

    @Override
    public IDemuxModuleContext createContext(ContainerType sContainerType, int lPacketChannel)
    {
        return new DummyDemuxModuleContext(this);
    }

    @Override
    public boolean isSupportedContainerType( ContainerType sContainerType )
    {
        return sContainerType == ContainerType.ContainerNone;
    }

    @Override
    public boolean demux(IDemuxModuleContext pContext, byte[] pData, int iDataLen, int flags, IModuleFrameInfos frameInfos )
    {
        // The context must come from createContext of this module, otherwise this cast throws
        // ClassCastException.
        DummyDemuxModuleContext pDummyContext = (DummyDemuxModuleContext) pContext;
        return pDummyContext.doDemux( pData, iDataLen, flags, frameInfos );
    }
}
