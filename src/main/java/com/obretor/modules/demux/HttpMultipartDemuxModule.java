/*
 * Registers the pure-Java HTTP multipart demuxer under the name "http-multipart". It accepts only
 * the HTTP multipart container and passes each data chunk to a per-stream context, which keeps the
 * parsing state between calls.
 */
package com.obretor.modules.demux;

import com.obretor.modules.module.ContainerType;
import com.obretor.modules.module.IModuleFrameInfos;

public class HttpMultipartDemuxModule extends IDemuxModule {
    public HttpMultipartDemuxModule() {
        super("http-multipart");
    }

    @Override
    public IDemuxModuleContext createContext(ContainerType containerType, int subType) {
        // The container type and sub-type are not used, so every call returns a fresh context with
        // empty parsing state.
        return new HttpMultipartDemuxModuleContext(this);
    }

    @Override
    public boolean isSupportedContainerType(ContainerType containerType) {
        return containerType == ContainerType.ContainerHttpMultipart;
    }

    /**
     * @see IDemuxModule#demux(IDemuxModuleContext, byte[], int, int, IModuleFrameInfos)
     */
    @Override
    public boolean demux(IDemuxModuleContext context, byte[] data, int length, int flags, IModuleFrameInfos frameInfos) {
        // The context must come from this module's createContext, or the cast throws
        // ClassCastException.
        return ((HttpMultipartDemuxModuleContext) context).doDemux(data, length, flags, frameInfos);
    }
}
