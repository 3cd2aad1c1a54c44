package com.obretor.modules.videooutput;

import com.obretor.modules.module.IModule;
import com.obretor.toolkit.core.type.Size;
import com.obretor.toolkit.image.PicturePixmap;
import com.obretor.toolkit.image.PixmapFormat;

/**
 * One module can serve many drawables. State that belongs to one drawable lives in the context
 * made by createContext(). The lock and unlock calls must come in pairs.
 */
public abstract class IVideoOutputModule extends IModule
{
    /**
     * Rendering mode flag, kept as a shared constant.
     */
    public static final int RENDERING_CENTERED              = 1;

    /**
     * Video output module constructor.
     *
     * @param szName name of the video output module.
     */
    public IVideoOutputModule(String szName)
    {
        // The name passes to IModule, which keeps it.
        super(szName);
    }

    /**
     * Create a context module.
     *
     * @return a context module
     */
    public abstract IVideoOutputModuleContext createContext(IVideoOutputDrawable drawable);

    /**
     * Get video output format.
     *
     * @param context context of module.
     *
     * @return the video output format.
     */
    public abstract PixmapFormat getVideoOutputFormat(IVideoOutputModuleContext context);

    /**
     * Get the video output window size.
     *
     * @param context context of module.
     *
     * @return the video output window size.
     */
    public abstract Size getVideoOutputWindowSize(IVideoOutputModuleContext context);

    /**
     * Update the data window from data parent.
     *
     * @param context context of module.
     */
    public abstract void updateWindowFromParent(IVideoOutputModuleContext context);

    /**
     * Prepare the video ouput surface.
     *
     * @param context context of module.
     * @param videoSize the size of the next video output surface wanted.
     */
    public abstract boolean prepareVideoOutput(IVideoOutputModuleContext context, Size videoSize);

    /**
     * Render a picture in the view.
     *
     * @param context context of module.
     * @param nPictureIndex picture index to display.
     */
    public abstract boolean render(IVideoOutputModuleContext context,int nPictureIndex);

    /**
     * Render a black screen
     * @param context context of module.
     */
    public abstract void setRenderBlackScreen(IVideoOutputModuleContext context);

    /**
     * Lock the video ouput surface.
     *
     * @param context context of module.
     *
     * @return the locked surface (video output surface).
     */
    public abstract PicturePixmap lockVideoOutputSurface(IVideoOutputModuleContext context);

    /**
     * Unlock the previous locked video output surface.
     * This function must be called after a matching call to lockVideoOutputSurface.
     *
     * @param context context of module.
     */
    public abstract void unlockVideoOutputSurface(IVideoOutputModuleContext context);
}
