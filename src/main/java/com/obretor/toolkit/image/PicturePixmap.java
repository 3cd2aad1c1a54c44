/*
 * Abstract, reference-counted pixel buffer that holds a format and a size. Width, height and plane
 * geometry are worked out by PixmapFormat from those two values. Subclasses own the plane
 * ByteBuffers and line-size array, and free them through deallocatePlanes when freeref runs. Pitch
 * defaults to the plane's default width, and getPlaneSize is pitch times plane height, so a
 * subclass that overrides getPitch also changes the reported plane sizes.
 */
package com.obretor.toolkit.image;

import com.obretor.toolkit.core.type.ReferenceCountedObject;
import com.obretor.toolkit.core.type.Size;

import java.nio.ByteBuffer;

public abstract class PicturePixmap extends ReferenceCountedObject {
    protected PixmapFormat format;
    protected Size size;

    public PicturePixmap(final PixmapFormat fmt, final int width, final int height) {
        this.format = fmt;
        this.size = new Size(width, height);
    }

    @Override
    protected void freeref() {
        // Hands plane release to the subclass, which alone knows how its buffers were allocated.
        deallocatePlanes();
    }

    public Size getSize() {
        return size;
    }

    public int getWidth() {
        return size.width;
    }

    public int getHeight() {
        return size.height;
    }

    public PixmapFormat getFormat() {
        return this.format;
    }

    public int getPlaneCount() {
        return format.getPlaneCount();
    }

    public ByteBuffer getPlanes(int planeIndex) {
        return getPlanes()[planeIndex];
    }

    public ByteBuffer getFirstPlane() {
        // Returns null for a format with no planes, such as Unknown, instead of indexing the
        // array.
        return getPlaneCount() > 0 ? getPlanes()[0] : null;
    }

    public int getDefaultPlaneWidth(int nPlaneIndex) {
        return format.getDefaultPlaneWidth(nPlaneIndex, this.size.width);
    }

    public int getPlaneWidth(int nPlaneIndex) {
        // Plane width ignores any padding and always comes from the format.
        return getDefaultPlaneWidth(nPlaneIndex);
    }

    public int getPlaneHeight(int nPlaneIndex) {
        return format.getDefaultPlaneHeight(nPlaneIndex, this.size.height);
    }

    public int getPitch(int nPlaneIndex) {
        // With no override, rows carry no padding: the pitch is the unpadded row width in bytes.
        return getDefaultPlaneWidth(nPlaneIndex);
    }

    public int getFistPlanePitch() {
        return getPitch(0);
    }

    public int getPlaneSize(int nPlaneIndex) {
        // Uses getPitch rather than the width, so padded rows make a larger plane. For example,
        // YUV420P 641x480, plane 1 is 321 * 240 = 77040 bytes.
        return getPlaneSize(nPlaneIndex, format, getPitch(nPlaneIndex), getPlaneHeight(nPlaneIndex));
    }

    public int getLineSize(int nPlaneIndex) {
        return getLineSize()[nPlaneIndex];
    }

    public int getBytePerPixels() {
        return PicturePixmap.getBytePerPixels(this.format);
    }

    public static int getPlaneSize(int nPlaneIndex, PixmapFormat format, int nPitch, int nPlaneHeight) {
        // The index and format are not used. The size is just pitch times height.
        return nPitch * nPlaneHeight;
    }

    public static int getBytePerPixels(PixmapFormat format) {
        return format.getBytePerPixels();
    }

    protected abstract void deallocatePlanes();

    public abstract ByteBuffer[] getPlanes();

    public abstract int[] getLineSize();
}
