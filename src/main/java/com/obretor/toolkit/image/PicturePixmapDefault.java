/*
 * Concrete pixmap that gives each plane of the format its own direct ByteBuffer. Planes are held
 * in fixed arrays of four slots, and each plane's line size is recorded beside it. Line sizes may
 * be padded through IntegerUtil.pad32. getPitch returns the stored line size, so getPlaneSize, and
 * with it each buffer's capacity, depends on the line size being stored first. deallocatePlanes
 * destroys each allocated buffer through ByteBufferHelper.
 */
package com.obretor.toolkit.image;

import com.obretor.toolkit.core.bytes.ByteBufferHelper;
import com.obretor.toolkit.core.util.IntegerUtil;

import java.nio.ByteBuffer;

public class PicturePixmapDefault extends PicturePixmap {
    private static final int PP_MAX_PLANES = 4;
    private ByteBuffer[] planes;
    private int[] line_size;

    public PicturePixmapDefault(PixmapFormat fmt, int width, int height) {
        super(fmt, width, height);

        // Slots past the format's plane count stay null in planes and 0 in line_size.
        planes = new ByteBuffer[PP_MAX_PLANES];
        line_size = new int[PP_MAX_PLANES];

        final int planeCount = format.getPlaneCount();
        for (int index = 0; index < planeCount; ++index) {
            // The line size must be set before allocation, because getPlaneSize reads it back
            // through the overridden getPitch.
            line_size[index] = this.getDefaultPlaneWidth(index);
            planes[index] = ByteBuffer.allocateDirect(getPlaneSize(index));
        }
    }

    public PicturePixmapDefault(PixmapFormat fmt, int width, int height, boolean align) {
        super(fmt, width, height);

        planes = new ByteBuffer[PP_MAX_PLANES];
        line_size = new int[PP_MAX_PLANES];

        final int planeCount = format.getPlaneCount();
        for (int index = 0; index < planeCount; ++index) {
            if (align) {
                // The padded line size feeds getPlaneSize, so with align set each buffer is sized
                // from pad32 of the width times the plane height.
                line_size[index] = IntegerUtil.pad32(getDefaultPlaneWidth(index));
            } else {
                line_size[index] = getDefaultPlaneWidth(index);
            }
            planes[index] = ByteBuffer.allocateDirect(getPlaneSize(index));
        }
    }

    @Override
    protected void deallocatePlanes() {
        final int planeCount = format.getPlaneCount();
        for (int index = 0; index < planeCount; ++index) {
            // Only the slots the constructor filled are passed on, so null slots past the plane
            // count are never touched.
            ByteBufferHelper.destroyBuffer(planes[index]);
        }
    }

    @Override
    public ByteBuffer[] getPlanes() {
        return this.planes;
    }

    @Override
    public ByteBuffer getFirstPlane() {
        // Skips the plane-count check: for a format with no planes, slot 0 is null anyway.
        return this.planes[0];
    }

    @Override
    public int[] getLineSize() {
        return this.line_size;
    }

    @Override
    public int getPitch(int nPlaneIndex) {
        // Returns the stored, possibly padded, line size in place of the default width.
        return this.line_size[nPlaneIndex];
    }
}
