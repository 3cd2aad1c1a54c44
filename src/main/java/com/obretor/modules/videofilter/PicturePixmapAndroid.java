/*
 * Picture pixmap that allocates all its plane buffers in the constructor. Each pitch comes from
 * the format's default plane width for the width after IntegerUtil.pad32. Slots past the format's
 * plane count stay 0 and null. deallocatePlanes frees only the used planes.
 */
package com.obretor.modules.videofilter;

import com.obretor.toolkit.core.bytes.ByteBufferHelper;
import com.obretor.toolkit.core.util.IntegerUtil;
import com.obretor.toolkit.image.PicturePixmap;
import com.obretor.toolkit.image.PixmapFormat;

import java.nio.ByteBuffer;

class PicturePixmapAndroid extends PicturePixmap {

    /**
     * Four slots, so the used planes fill the array and the rest stay empty.
     */
    private static final int MAX_PLANES = 4;

    private int iPlaneCount;
    private int[] lineSize;
    private ByteBuffer[] planes;

    public PicturePixmapAndroid(PixmapFormat pixmapFormat, int iWidth, int iHeight) {
        super(pixmapFormat, iWidth, iHeight);


        // Cached once; getPlaneCount returns this value, not a fresh one.
        iPlaneCount = format.getPlaneCount();

        lineSize = new int[MAX_PLANES];
        planes = new ByteBuffer[MAX_PLANES];

        for (int iIndex=0; iIndex < MAX_PLANES; ++iIndex) {
            if (iIndex < iPlaneCount) {
                // getPitch reads format and size, which the super constructor has already set.
                lineSize[iIndex] = getPitch(iIndex);
                planes[iIndex] = ByteBuffer.allocateDirect(getPlaneSize(iIndex));
            } else {
                lineSize[iIndex] = 0;
                planes[iIndex] = null;
            }
        }
    }

    @Override
    public int getPitch(int plane) {
        // Depends only on the format and width, not on any stored line size.
        return (format.getDefaultPlaneWidth(plane, IntegerUtil.pad32(size.width)));
    }

    @Override
    public int getPlaneCount() {
        return (iPlaneCount);
    }

    @Override
    public ByteBuffer[] getPlanes() {
        return planes;
    }

    @Override
    public int[] getLineSize() {
        return lineSize;
    }


    @Override
    protected void deallocatePlanes() {
        int iCount = format.getPlaneCount();
        for (int iIndex = 0; iIndex < iCount; ++iIndex) {
            ByteBufferHelper.destroyBuffer(planes[iIndex]);
        }
    }
}
