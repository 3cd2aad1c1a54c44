/*
 * Offers the same multipart container through a native parser library. The library is loaded once,
 * when the class initializes. If loading fails, both init and isSupportedContainerType report
 * false, so the module presents itself as unusable. Each chunk goes to the context's native
 * appendData, and any nonzero status code becomes a false result.
 */
package com.obretor.modules.demux;

import com.obretor.modules.module.ContainerType;
import com.obretor.modules.module.IModuleFrameInfos;
import com.obretor.toolkit.core.logger.Logger;

public class NativeHttpMultipartDemuxModule extends IDemuxModule {
    private static boolean bNativeLoaded = false;

    static {
        // The flag starts true and is cleared only when loading throws UnsatisfiedLinkError; any
        // other error thrown by loadLibrary is not caught here.
        bNativeLoaded = true;
        try {
            System.loadLibrary("NativeHttpSimpleMultipartParser");
        } catch (UnsatisfiedLinkError e) {
            bNativeLoaded = false;
        }
    }

    public NativeHttpMultipartDemuxModule() {
        super("native-http-multipart");
    }

    @Override
    public boolean init() {
        return bNativeLoaded;
    }

    @Override
    public IDemuxModuleContext createContext(ContainerType containerType, int subType) {
        return new NativeHttpMultipartDemuxModuleContext(this);
    }

    @Override
    public boolean isSupportedContainerType(ContainerType containerType) {
        // Only HTTP multipart qualifies, and only when the library loaded.
        if (containerType == ContainerType.ContainerHttpMultipart) {
            return bNativeLoaded;
        }
        return false;
    }

    /**
     * @see IDemuxModule#demux(IDemuxModuleContext, byte[], int, int, IModuleFrameInfos)
     */
    @Override
    public boolean demux(IDemuxModuleContext context, byte[] data, int length, int flags, IModuleFrameInfos frameInfos) {
        int result = ((NativeHttpMultipartDemuxModuleContext) context).appendData(data, length, flags, frameInfos);
        // Zero is the native success code; any other value is logged at debug level with the code
        // and returned as false.
        if (result != 0) {
            Logger.debug("[Demux] Error processing data (code: %d)", result);
            return false;
        }
        return true;
    }
}
