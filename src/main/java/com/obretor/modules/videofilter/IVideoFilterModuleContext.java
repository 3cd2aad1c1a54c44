/*
 * Base context that ties per-use filter state to its module. Both filter methods forward to the
 * owning module, passing the context itself, so a subclass's native or platform state reaches the
 * module's filter code.
 */
package com.obretor.modules.videofilter;

import com.obretor.modules.module.IModule;
import com.obretor.modules.module.IModuleContext;
import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.image.PicturePixmap;

public abstract class IVideoFilterModuleContext extends IModuleContext {
	public boolean bVerbose;

	public IVideoFilterModule getVideoFilterModule() {
		return (IVideoFilterModule)this.module;
	}

	public IVideoFilterModuleContext(final IModule module) {
		super(module);

		// Verbose output is on by default.
		this.bVerbose = true;
	}

	/**
	 * The copy keeps the source context's module and verbose flag.
	 */
	public IVideoFilterModuleContext(final IVideoFilterModuleContext copy) {
		super(copy);

		this.bVerbose = copy.bVerbose;
	}

	public boolean filter(PicturePixmap picturePixmapIn, IVideoFilterParams VideoFilterParams, Reference<PicturePixmap> outPicture) {
		// this.module must be an IVideoFilterModule, or the cast fails.
		return ((IVideoFilterModule)this.module).filter(this, picturePixmapIn, VideoFilterParams, outPicture);
	}

	public boolean filter(PicturePixmap picturePixmapIn, IVideoFilterParams videoFilterParams, PicturePixmap outPicture) {
		return ((IVideoFilterModule)this.module).filter(this, picturePixmapIn, videoFilterParams, outPicture);
	}

	public void setVerbose(boolean bVerbose) {
		this.bVerbose = bVerbose;
	}

	public boolean getVerbose() {
		return this.bVerbose;
	}

	/**
	 * Does nothing here; contexts that hold native resources, such as the avfilter graph, override
	 * it to release them.
	 */
	public void dispose() {
	}
}
