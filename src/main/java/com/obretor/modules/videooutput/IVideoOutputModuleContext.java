package com.obretor.modules.videooutput;

import com.obretor.modules.module.IModule;
import com.obretor.modules.module.IModuleContext;
import com.obretor.toolkit.core.type.Size;
import com.obretor.toolkit.image.PicturePixmap;
import com.obretor.toolkit.image.PixmapFormat;

/**
 * Context bound to one drawable. By default every method forwards to the module. A module that
 * forwards back to the context needs a subclass that overrides each method; otherwise the two call
 * each other until the stack overflows.
 */
public abstract class IVideoOutputModuleContext extends IModuleContext
{
    /**
     * Set once by the constructor and read by subclasses to reach the view.
     */
    protected IVideoOutputDrawable drawable;

    public IVideoOutputModuleContext(IModule module, IVideoOutputDrawable drawable)
    {
        super(module);

        this.drawable = drawable;
    }

    /**
     * Get module associated with this context.
     *
     * @return the module.
     */
    @Override
    public IVideoOutputModule getModule()
    {
        // The module given to the constructor must be an IVideoOutputModule, or this cast throws
        // ClassCastException.
        return (IVideoOutputModule)module;
    }

    /**
     * Get current video output format.
     *
     * @return the video output format.
     */
    public PixmapFormat getVideoOutputFormat()
    {
        return getModule().getVideoOutputFormat(this);
    }

    /**
     * Get the video output window size.
     *
     * @return the video output window size.
     */
    public Size getVideoOutputWindowSize()
    {
        return getModule().getVideoOutputWindowSize(this);
    }

    /**
     * Update the data window from data parent.
     */
    public void updateWindowFromParent()
    {
        getModule().updateWindowFromParent(this);
    }

    /**
     * Prepare the video ouput surface.
     *
     * @param videoSize the size of the next video output surface wanted.
     */
    public boolean prepareVideoOutput(Size videoSize)
    {
        return getModule().prepareVideoOutput(this, videoSize);
    }

    /**
     * Lock the video ouput surface.
     *
     * @return the locked surface (video output surface).
     */
    public PicturePixmap lockVideoOutputSurface()
    {
        return getModule().lockVideoOutputSurface(this);
    }

    /**
     * Unlock the previous locked video output surface.
     * This function must be called after a matching call to lockVideoOutputSurface.
     */
    public void unlockVideoOutputSurface()
    {
        getModule().unlockVideoOutputSurface(this);
    }

    /**
     * Render a picture in the view.
     *
     * @param nPictureIndex picture index to display.
     */
    public boolean render(int nPictureIndex)
    {
        // Returns false if the picture could not be shown.
        return getModule().render(this, nPictureIndex);
    }

    /**
     * Render a black screen.
     */
    public void setRenderBlackScreen()
    {
        getModule().setRenderBlackScreen(this);
    }

    /**
     * Dispose the context from resources.
     */
    public void dispose()
    {
    }

    /**
     * Return the internal drawable.
     *
     * @return a drawable or null when no drawable are available.
     */
    public Object getInternalDrawable()
    {
        // Subclasses that own a platform drawable return it here.
        return null;
    }
}
