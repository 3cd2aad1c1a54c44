/*
 * Bridges one stream to a native multipart parser. The constructor obtains a context id from
 * native init, and every later native call passes that id. appendData feeds raw bytes in,
 * onBodyHeader records the content type and frame time from raw header values, and onBodyData
 * wraps a part's bytes in a frame buffer using those recorded values. dispose releases the native
 * context.
 */
package com.obretor.modules.demux;

import com.obretor.modules.module.IModuleFrameInfos;
import com.obretor.toolkit.codec.FourCC;
import com.obretor.toolkit.codec.FrameBuffer;
import com.obretor.toolkit.codec.FrameDataType;
import com.obretor.toolkit.codec.FrameMeta;
import com.obretor.toolkit.codec.utils.H264Utils;
import com.obretor.toolkit.core.time.Timeval;

import java.nio.ByteBuffer;

public class NativeHttpMultipartDemuxModuleContext extends IDemuxModuleContext {
    /**
     * Codes compared with nativeHeaderType in onBodyHeader; any other code falls through the
     * switch and is ignored.
     */
    private static final int HEADER_CONTENT_TYPE = 0;
    private static final int HEADER_X_FRAME_TIME = 2;

    /**
     * Native demux module identifier
     */
    private int iContextId = 0;

    /**
     * Current data flags
     */
    private int iCurrentDataFlags = 0;

    /**
     * Current frame time
     */
    private Timeval frameTime = null;

    /**
     * Current frame data type
     */
    private FrameDataType frameDataType = null;

    /**
     * Constructor
     * @param module
     */
    public NativeHttpMultipartDemuxModuleContext(IDemuxModule module) {
        super(module);

        // Native init is serialized on the module object, so contexts of one module never run it
        // concurrently.
        synchronized (module) {
            iContextId = init();
        }

        setCheckGlobalHeaders(false, iContextId);

        frameTime = null;
        frameDataType = null;
    }

    /**
     * Stops demux
     */
    public void dispose() {
        super.dispose();

        dispose(iContextId);
    }

    /**
     * @see IDemuxModuleContext#demux(byte[], int, int, IModuleFrameInfos)
     */
    public int appendData(byte[] data, int length, int flags, IModuleFrameInfos frameinfos) {
        // The flags of the chunk being parsed are kept in a field; frameinfos is not forwarded to
        // the native call.
        iCurrentDataFlags = flags;
        return appendData(data, length, iContextId);
    }

    public void onBodyHeader(byte[] rawHeader, int nativeHeaderType) {
        switch (nativeHeaderType) {
        case HEADER_CONTENT_TYPE:
            frameDataType = FrameDataType.fromMIMEType(new String(rawHeader));
            break;
        case HEADER_X_FRAME_TIME:
            frameTime = new Timeval(new String(rawHeader));
            break;
        }
    }

    public boolean onBodyData(ByteBuffer data, int length) {
        FrameBuffer framePacket = new FrameBuffer(length, frameDataType);
        framePacket.putByteBuffer(data);

        // The native data is cleared only after the bytes have been put into framePacket.
        clearData(iContextId);


        // Only H.264 frames get a key-frame flag, computed by H264Utils from the frame bytes.
        if (framePacket.getDataType().fourcc == FourCC.VideoCodec_H264) {
            // set frame type
            framePacket.setIsKeyFrame(H264Utils.isKeyFrame(framePacket));
        }

        FrameMeta meta = null;
        // frameTime is not reset here, so a value from an earlier X-Frame-Time header carries over
        // to later parts.
        if (frameTime != null) {
            meta = new FrameMeta(frameTime);
        }

        return false;
    }

    /**
     * Each native method works on the context selected by the id that init returned.
     */
    private native int appendData(byte[] data, int length, int contextId);
    private native int init();
    private native void dispose(int contextId);
    private native void clearData(int contextId);
    private native void setCheckGlobalHeaders(boolean check, int contextId);
}
