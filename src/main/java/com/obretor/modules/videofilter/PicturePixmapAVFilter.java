/*
 * Picture pixmap whose buffers stay empty until allocBufferFromAVFrame is called. That call copies
 * each plane's line size from the FFmpeg frame, so getPitch reports the frame's strides, and then
 * allocates one direct buffer per plane. deallocatePlanes frees buffers only after that allocation
 * has happened.
 */
package com.obretor.modules.videofilter;

import com.obretor.toolkit.core.bytes.ByteBufferHelper;
import com.obretor.toolkit.image.PicturePixmap;
import com.obretor.toolkit.image.PixmapFormat;

import java.nio.ByteBuffer;

import org.bytedeco.javacpp.avutil;

/**
 * Picture pixmap whose planes are sized from an {@link avutil.AVFrame}
 */
class PicturePixmapAVFilter extends PicturePixmap {

    // Allocated ?
    private boolean bAllocated = false;
    /**
     * Four fixed slots, one per possible plane; slots past the format's plane count stay 0 and
     * null.
     */
    private int[] linesize = new int[4];
    private ByteBuffer[] planes = new ByteBuffer[4];


    public PicturePixmapAVFilter(PixmapFormat format, int width, int height) {
        super(format, width, height);
        for(int iPlanes=0; iPlanes < 4; ++iPlanes) {
            linesize[iPlanes] = 0;
            planes[iPlanes] = null;
        }


    }

    @Override
    protected void deallocatePlanes() {
        if (bAllocated) {
            int iCount = format.getPlaneCount();
            for (int iIndex = 0; iIndex < iCount; ++iIndex) {
                ByteBufferHelper.destroyBuffer(planes[iIndex]);
            }
        }
    }


    @Override
    public int getPitch(int plane) {
        return linesize[plane];
    }

    @Override
    public ByteBuffer[] getPlanes() {
        return planes;
    }

    @Override
    public int[] getLineSize() {
        return linesize;
    }

    /**
     * The frame's dimensions are not read here; only its per-plane line sizes are used.
     */
    public void allocBufferFromAVFrame(avutil.AVFrame avFrame) {
        int iCount = getPlaneCount();

        for (int iIndex = 0; iIndex < iCount; ++iIndex) {
            // getPitch returns this stored value, so it is set before getPlaneSize runs for the
            // same plane.
            linesize[iIndex] = avFrame.linesize(iIndex);
            int iPlaneSize = getPlaneSize(iIndex);

            planes[iIndex] = ByteBuffer.allocateDirect(iPlaneSize);
        }
        // Without this flag, deallocatePlanes would not free the buffers.
        bAllocated = true;
    }
}
