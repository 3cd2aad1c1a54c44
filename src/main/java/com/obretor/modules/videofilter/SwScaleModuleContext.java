/*
 * Keeps one native swscale context alive between frames, along with the source size, source format
 * and params it was built for. doFilter frees and rebuilds that context whenever any of them
 * changes. It then wraps the source and destination planes and strides in JavaCPP pointers and
 * runs sws_scale over the whole frame. setSwsContext owns the native context and frees the
 * previous one whenever it is replaced.
 */
package com.obretor.modules.videofilter;

import com.obretor.modules.module.avutil.AVUtilHelper;
import com.obretor.modules.module.javacpp.JavaCPPHelper;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.type.Size;
import com.obretor.toolkit.image.PicturePixmap;
import com.obretor.toolkit.image.PixmapFormat;

import org.bytedeco.javacpp.DoublePointer;
import org.bytedeco.javacpp.IntPointer;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.PointerPointer;
import org.bytedeco.javacpp.swscale;

public class SwScaleModuleContext extends IVideoFilterModuleContext {

    /**
     * Freed only by setSwsContext; nothing else here releases it.
     */
    private swscale.SwsContext swsContext = null;

    // The last context params considered by that context
    // Must be used to verify if sw's context is still use
    public Size lastImageSize = new Size();
    public PixmapFormat lastImageFormat = PixmapFormat.Unknown;
    /**
     * A clone, so the caller's later edits to its params still show up as a change on the next
     * call.
     */
    public IVideoFilterParams lastOutputParams;


    public SwScaleModuleContext(IVideoFilterModule videoFilterModule) {
        super(videoFilterModule);
    }

    /**
     * Passing null just frees the current context; the next doFilter then builds a new one.
     */
    public void setSwsContext(swscale.SwsContext swsContext) {
        // Delete current context
        if (this.swsContext != null) {
            swscale.sws_freeContext(this.swsContext);
            this.swsContext = null;
        }

        this.swsContext = swsContext;
    }

    public swscale.SwsContext getSwsContext() {
        return (swsContext);
    }

    /**
     * Alloc structures and start filtering image
     * @param pictureSrc input Picture contains YUV planes
     * @param videoFilterParams filter parameters
     * @param pictureDst output Picture containt scaled image platform
     * @return true everything OK, false on error
     */
    public boolean doFilter(IVideoFilterModuleContext videoFilterModuleContext, PicturePixmap pictureSrc, IVideoFilterParams videoFilterParams, PicturePixmap pictureDst) {
        boolean bRet = false;

        // Works on the context passed in, not on this object; the two are the same when called
        // through SwScaleModule.filter.
        final SwScaleModuleContext swScaleModuleContext = (SwScaleModuleContext) videoFilterModuleContext;

        if (swScaleModuleContext != null) {
            // Already created SwsContext but not on the good parameters
            if (swScaleModuleContext.getSwsContext() != null && (!swScaleModuleContext.lastImageSize.equals(pictureSrc.getSize())
                    || swScaleModuleContext.lastImageFormat != pictureSrc.getFormat() || !swScaleModuleContext.lastOutputParams.equals(videoFilterParams))) {
                Logger.debug("[VideoFilter::swscale] Deleting previous context that is no more usable");
                swScaleModuleContext.setSwsContext(null);
            }

            // No SwScale context yet, create a new one
            if (swScaleModuleContext.getSwsContext() == null) {
                // Uses fast bilinear scaling with no source or destination filter and no extra
                // parameters.
                swscale.SwsContext swsContext = swscale.sws_getContext(pictureSrc.getWidth(), pictureSrc.getHeight(), AVUtilHelper.convertFormat(pictureSrc.getFormat(), true),
                        videoFilterParams.outputSize.width, videoFilterParams.outputSize.height, AVUtilHelper.convertFormat(videoFilterParams.outputFormat, true), swscale.SWS_FAST_BILINEAR, null, null, (DoublePointer) null);

                if (swsContext == null) {
                    Logger.error("[VideoFilter::swscale] Cannot create SwScale context");
                } else {
                    swScaleModuleContext.setSwsContext(swsContext);
                    swScaleModuleContext.lastImageSize.setSize(pictureSrc.getWidth(), pictureSrc.getHeight());
                    swScaleModuleContext.lastImageFormat = pictureSrc.getFormat();
                    // The cached values are saved only after a context was created, so after a
                    // failed creation the next call tries again.
                    swScaleModuleContext.lastOutputParams = videoFilterParams.clone();

                    Logger.debug("[VideoFilter::swscale] Creating swscale filter (%dx%d:%s) => (%dx%d:%s)", swScaleModuleContext.lastImageSize.width, swScaleModuleContext.lastImageSize.height, swScaleModuleContext.lastImageFormat.toString(),
                            swScaleModuleContext.lastOutputParams.outputSize.width, swScaleModuleContext.lastOutputParams.outputSize.height, swScaleModuleContext.lastOutputParams.outputFormat.toString());
                }
            }

            // Everything ready to apply filter on image
            if (swScaleModuleContext.getSwsContext() != null) {
                // Prepare input
                if (pictureSrc != null) {
                    // sws_scale reads four plane pointers and four strides; slots past the
                    // picture's plane count stay null and 0.
                    int[] inLineSize = new int[4];
                    Pointer[] inPlanes = new Pointer[4];
                    for(int iIndex=0;iIndex < pictureSrc.getPlaneCount(); ++iIndex) {
                        inLineSize[iIndex] = pictureSrc.getLineSize(iIndex);
                        inPlanes[iIndex] = JavaCPPHelper.getBestPointer(pictureSrc.getPlanes(iIndex));
                    }
                    IntPointer ptrIn = new IntPointer(inLineSize);
                    PointerPointer ptrSrc = new PointerPointer<Pointer>(inPlanes);

                    // Prepare output
                    int[] outLineSize = new int[4];
                    Pointer[] outPlanes = new Pointer[4];
                    for(int iIndex=0;iIndex < pictureDst.getPlaneCount(); ++iIndex) {
                        outLineSize[iIndex] = pictureDst.getLineSize(iIndex);
                        outPlanes[iIndex] = JavaCPPHelper.getBestPointer(pictureDst.getPlanes(iIndex));
                    }
                    IntPointer ptrOut = new IntPointer(outLineSize);
                    PointerPointer ptrDst = new PointerPointer<Pointer>(outPlanes);


                    // Do crop/scale from SRC to DST
                    swscale.sws_scale(swScaleModuleContext.getSwsContext(), ptrSrc, ptrIn, 0, pictureSrc.getHeight(), ptrDst, ptrOut);

                    bRet = true;
                }
            } else
                Logger.error("[VideoFilter::swscale] Unable to get SwScale context");
        }

        // False when the context is null, when the scaler could not be created, or when pictureSrc
        // is null.
        return bRet;
    }
}
