/*
 * Per-stream state for a packetizer module: it keeps the packet type and a frame handler, forwards
 * incoming packets to the owning module's depacketize, and passes the resulting frames to the
 * handler. A handler must be set through setHandler before frames arrive, otherwise handleFrame
 * returns false.
 */
package com.obretor.modules.packetizer;

import com.obretor.modules.module.IModuleContext;
import com.obretor.toolkit.codec.FrameBuffer;
import com.obretor.toolkit.codec.FrameMeta;
import com.obretor.toolkit.codec.PacketBuffer;
import com.obretor.toolkit.codec.PacketType;

public class IPacketizerModuleContext extends IModuleContext {
    private IPacketizerModuleHandler handler;
    protected PacketType packetType;
    private int iSequenceId;

    public IPacketizerModuleContext(IPacketizerModule pktizerModule, PacketType pktType) {
        super(pktizerModule);
        this.packetType = pktType;
        this.handler = null;
        this.iSequenceId = 0;
    }

    public IPacketizerModule getPacketizerModule() {
        return (IPacketizerModule) this.module;
    }

    public PacketType getPacketType() {
        return this.packetType;
    }

    public void setHandler(IPacketizerModuleHandler handler) {
        this.handler = handler;
    }

    public boolean handleFrame(FrameBuffer frameBuff, FrameMeta frameMeta) {
        boolean bRet = false;
        // The field is read once, so the null check and the call use the same handler even if
        // setHandler runs in between.
        IPacketizerModuleHandler currentHandler = this.handler;
        if (currentHandler != null) {
            bRet = currentHandler.handleFrame(frameBuff, frameMeta);
        }

        return bRet;
    }

    public boolean depacketize(PacketBuffer pktBuffer) {
        return ((IPacketizerModule) this.module).depacketize(this, pktBuffer);
    }

    @Override
    public void dispose() {

    }
}
