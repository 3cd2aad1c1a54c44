/*
 * Each rebuilt frame arrives with its FrameMeta in the same call, so the handler gets the data and
 * its description together.
 */
package com.obretor.modules.packetizer;

import com.obretor.modules.module.IModuleHandler;
import com.obretor.toolkit.codec.FrameBuffer;
import com.obretor.toolkit.codec.FrameMeta;

/**
 * Receives the complete frames a packetizer context rebuilds from packets.
 */
public interface IPacketizerModuleHandler extends IModuleHandler {
    boolean handleFrame(FrameBuffer frameBuffer, FrameMeta frameMeta);
}
