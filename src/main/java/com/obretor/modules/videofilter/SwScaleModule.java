/*
 * Video filter module named "swscale" that converts format and scales. init prepares the FFmpeg
 * utility helpers, and createContext hands out a SwScaleModuleContext that keeps the native scaler
 * between frames. Both filter calls end in SwScaleModuleContext.doFilter; the Reference version
 * first allocates a PicturePixmapSwScale from the params' output format and size.
 */
package com.obretor.modules.videofilter;

import com.obretor.modules.module.avutil.AVUtilHelper;
import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.image.PicturePixmap;
import com.obretor.toolkit.image.PixmapFormat;

public class SwScaleModule extends IVideoFilterModule {

    public SwScaleModule()
    {
        super("swscale");
    }

    @Override
    public boolean init() {
        AVUtilHelper.init();
        return true;
    }

    @Override
    public IVideoFilterModuleContext createContext() {
        return (new SwScaleModuleContext(this));
    }

    @Override
    public boolean isSupportedConversion(PixmapFormat srcPicFormat, PixmapFormat dstPicFormat) {
        // Only a YUV source is accepted, with an RGB or YUV target.
        return (srcPicFormat.isFamilyYUV() && (dstPicFormat.isFamilyRGB() || dstPicFormat.isFamilyYUV()));
    }

    @Override
    public boolean filter(IVideoFilterModuleContext videoFilterModuleContext, PicturePixmap pictureSrc, IVideoFilterParams videoFilterParams, PicturePixmap pictureDst) {
        // The context must come from this module's createContext, or the cast throws
        // ClassCastException.
        return (((SwScaleModuleContext) videoFilterModuleContext).doFilter(videoFilterModuleContext, pictureSrc, videoFilterParams, pictureDst));
    }

    @Override
    public boolean filter(IVideoFilterModuleContext videoFilterModuleContext, PicturePixmap pictureSrc, IVideoFilterParams videoFilterParams, Reference<PicturePixmap> refPicDst) {
        // Create new picture and apply filter

        PicturePixmapSwScale picturePixmapSwScale = new PicturePixmapSwScale(videoFilterParams.outputFormat, videoFilterParams.outputSize.width, videoFilterParams.outputSize.height);

        // The new picture is set on refPicDst even when the filter returns false.
        boolean bRet = filter(videoFilterModuleContext, pictureSrc, videoFilterParams, picturePixmapSwScale);

        if (refPicDst != null)
            refPicDst.set(picturePixmapSwScale);

        return bRet;
    }

    @Override
    public int getCaps() {
        // Reports conversion and scaling only; crop and text are not listed.
        return IVideoFilterModule.FILTER_CONVERT_FORMAT | IVideoFilterModule.FILTER_SCALE;
    }
}
