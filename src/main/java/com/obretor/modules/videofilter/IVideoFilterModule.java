/*
 * Abstract base for video filter modules. It defines the capability bit flags and the contract
 * every module implements: create a per-use context, report supported format conversions, and
 * filter pixmaps.
 */
package com.obretor.modules.videofilter;

import com.obretor.modules.module.IModule;
import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.image.PicturePixmap;
import com.obretor.toolkit.image.PixmapFormat;

public abstract class IVideoFilterModule extends IModule {
	// Filter list
	public static final int FILTER_CONVERT_FORMAT	= (1 << 0);

	/**
	 * Each filter is a distinct bit, so sets combine with OR and are tested with AND;
	 * FILTER_SCALE|FILTER_CROP equals 6.
	 */
	public static final int FILTER_SCALE			= (1 << 1);
	public static final int FILTER_CROP				= (1 << 2);
	public static final int FILTER_TEXT				= (1 << 3);
	public static final int FILTER_DRAWBOX			= (1 << 4);
	public static final int FILTER_DRAWLOGO			= (1 << 5);
	public static final int FILTER_FISHEYE_CORRECTION	= (1 << 6);

	public IVideoFilterModule(String name) {
		super(name);
	}
	public abstract IVideoFilterModuleContext createContext();
	
	// Supported all conversion
	public abstract boolean isSupportedConversion(PixmapFormat formatIn, PixmapFormat formatOut);

	// Filter video
	public abstract boolean filter(IVideoFilterModuleContext context, PicturePixmap picturePixmapIn, IVideoFilterParams videoFilterParams, PicturePixmap outPicture);
	/**
	 * Variant that returns the output pixmap through a reference instead of filling one the caller
	 * supplies.
	 */
	public abstract boolean filter(IVideoFilterModuleContext context, PicturePixmap picturePixmapIn, IVideoFilterParams videoFilterParams, Reference<PicturePixmap> outPicture);
}
