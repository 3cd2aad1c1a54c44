/*
 * Registers a video output module under the name "android-videooutput" and sends each of its
 * operations to the same-named method of the context it receives. createContext pairs this module
 * with an AndroidVideoOutputModuleContext, which overrides every one of those methods and does the
 * actual work. The base context's own versions of these methods call back into the module, so this
 * forwarding ends only because the context overrides them.
 */
package com.obretor.modules.videooutput;

import com.obretor.toolkit.core.type.Size;
import com.obretor.toolkit.image.PicturePixmap;
import com.obretor.toolkit.image.PixmapFormat;

public class AndroidVideoOutputModule extends IVideoOutputModule
{
	public AndroidVideoOutputModule()
	{
		super("android-videooutput");
	}

	@Override
	public IVideoOutputModuleContext createContext(IVideoOutputDrawable drawable)
	{
		// Each call builds a new context, so every drawable gets its own pixmap, bitmap and
		// first-display state.
		return new AndroidVideoOutputModuleContext(this, drawable);
	}

	@Override
    public PixmapFormat getVideoOutputFormat(IVideoOutputModuleContext context)
    {
        return context.getVideoOutputFormat();
    }

    @Override
    public Size getVideoOutputWindowSize(IVideoOutputModuleContext context)
    {
        return context.getVideoOutputWindowSize();
    }

    @Override
    public void updateWindowFromParent(IVideoOutputModuleContext context)
    {
        context.updateWindowFromParent();
    }

    @Override
    public boolean prepareVideoOutput(IVideoOutputModuleContext context, Size videoSize)
    {
        // The context always returns true, so callers of this module never see a failed
        // preparation.
        return context.prepareVideoOutput(videoSize);
    }

    @Override
    public boolean render(IVideoOutputModuleContext context, int nPictureIndex)
    {
        return context.render(nPictureIndex);
    }

    @Override
    public void setRenderBlackScreen(IVideoOutputModuleContext context)
    {
        context.setRenderBlackScreen();
    }

    @Override
	public PicturePixmap lockVideoOutputSurface(IVideoOutputModuleContext context)
	{
        return context.lockVideoOutputSurface();
	}

	@Override
	public void unlockVideoOutputSurface(IVideoOutputModuleContext context)
	{
        context.unlockVideoOutputSurface();
	}
}
