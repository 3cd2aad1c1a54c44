/*
 * Keeps one RGBA pixmap and a same-sized ARGB_8888 Bitmap inside an Android Drawable, and shows
 * video frames through them. prepareVideoOutput creates the pair, or replaces it when the frame
 * size changes. lockVideoOutputSurface hands out the pixmap to be filled. render copies the pixmap
 * bytes into the bitmap, gives the Drawable to the output drawable on the first frame and only
 * refreshes it on later frames. dispose recycles the bitmap and releases the pixmap.
 * prepareVideoOutput must run before lock or render, because androidDrawable starts out null.
 */
package com.obretor.modules.videooutput;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.obretor.toolkit.core.type.Size;
import com.obretor.toolkit.image.PicturePixmap;
import com.obretor.toolkit.image.PicturePixmapDefault;
import com.obretor.toolkit.image.PixmapFormat;

public class AndroidVideoOutputModuleContext extends IVideoOutputModuleContext
{
    /**
     * Draws the bitmap at the canvas origin without scaling; alpha and the color filter apply
     * through the shared paint.
     */
    private class AndroidPicturePixmapDrawable extends Drawable
    {
        public PicturePixmap pixmap;
        public final Bitmap bitmap;
        private final Paint paint;

        AndroidPicturePixmapDrawable(Size size)
        {
            pixmap = new PicturePixmapDefault(PixmapFormat.RGBA, size.width, size.height);
            // Both buffers use four bytes per pixel, so the copy in build fills the bitmap
            // exactly; for example, 640x480 takes 1,228,800 bytes from the pixmap.
            bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
            paint = new Paint();
            paint.setDither(true);
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
        }

        @Override
        public void draw(Canvas canvas)
        {
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        }

        @Override
        public void setAlpha(int alpha)
        {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter)
        {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity()
        {
            // Reports the frame as possibly transparent so that views do not treat it as opaque.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth()
        {
            return bitmap.getWidth();
        }

        @Override
        public int getIntrinsicHeight()
        {
            return bitmap.getHeight();
        }

        @Override
        public int getMinimumWidth()
        {
            return bitmap.getWidth();
        }

        @Override
        public int getMinimumHeight()
        {
            return bitmap.getHeight();
        }

        public void build()
        {
            // rewind moves the buffer position back to zero, because copyPixelsFromBuffer advances
            // it and a second copy would otherwise start at the end.
            bitmap.copyPixelsFromBuffer((pixmap.getFirstPlane()).rewind());
        }

        public boolean sizeChanged(Size size)
        {
            return !pixmap.getSize().equals(size);
        }

        public void freePixmap()
        {
            // The null check and the reset to null let this run more than once without releasing
            // the pixmap twice.
            if(null != pixmap)
            {
                pixmap.unref();
                pixmap = null;
            }
        }
    }

    private AndroidPicturePixmapDrawable androidDrawable = null;
    /**
     * When true, the next render hands the Drawable to the view instead of refreshing the one the
     * view already shows.
     */
    private boolean bIsFirstDisplay = true;

    public AndroidVideoOutputModuleContext(IVideoOutputModule module, IVideoOutputDrawable drawable)
    {
        super(module, drawable);
    }

    private void freePixmap()
    {
        if(null != androidDrawable)
        {
            androidDrawable.freePixmap();
        }
    }

    private void updatePixmapFromView(Size size)
    {
        // Releases the previous pixmap before the new drawable replaces the reference to it.
        freePixmap();
        androidDrawable = new AndroidPicturePixmapDrawable(size);
    }

    @Override
    public PixmapFormat getVideoOutputFormat()
    {
        return PixmapFormat.RGBA;
    }

    @Override
    public Size getVideoOutputWindowSize()
    {
        // The window size comes from the output drawable, not from the bitmap, so it can differ
        // from the video size.
        return drawable.getDrawableSize();
    }

    @Override
    public void updateWindowFromParent()
    {
    }

    @Override
    public boolean prepareVideoOutput(Size videoSize)
    {
        if(null == androidDrawable)
        {
            updatePixmapFromView(videoSize);
        }
        else
        {
            // For example, 640x480 followed by 640x480 keeps the same buffers, while a change to
            // 1280x720 rebuilds them.
            if(androidDrawable.sizeChanged(videoSize))
            {
                // A rebuilt drawable is a new object, so it must be handed to the view again; a
                // refresh alone would redraw the old one.
                bIsFirstDisplay = true;
                updatePixmapFromView(videoSize);
            }
        }
        return true;
    }

    @Override
    public boolean render(int nPictureIndex)
    {
        // Copy pixmap from video output surface to Android bitmap.
        androidDrawable.build();

        // The bitmap was just updated in place, so a drawable already set on the view needs only a
        // refresh.
        if(bIsFirstDisplay)
        {
            drawable.setCurrentImage(androidDrawable);
            bIsFirstDisplay = false;
        }
        else
        {
            drawable.refresh();
        }
        return true;
    }

    @Override
    public void setRenderBlackScreen()
    {
        /* nothing */
    }

    @Override
    public PicturePixmap lockVideoOutputSurface()
    {
        // Returns the live pixmap without copying it, so writes go straight into the next frame;
        // it is null if prepareVideoOutput has not run.
        return androidDrawable.pixmap;
    }

    @Override
    public void unlockVideoOutputSurface()
    {
        /* nothing */
    }

    @Override
    public AndroidPicturePixmapDrawable getInternalDrawable()
    {
        return androidDrawable;
    }

    @Override
    public void dispose()
    {
        if(null != androidDrawable)
        {
            // The bitmap is recycled before the pixmap is released, so both native buffers are
            // freed together.
            androidDrawable.bitmap.recycle();
        }
        freePixmap();
    }
}
