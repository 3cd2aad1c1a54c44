/*
 * Scales frames using the Android Bitmap API. getCaps reports only FILTER_SCALE, and both filter
 * calls end in AndroidVideoFilterModuleContext.doFilter.
 */
package com.obretor.modules.videofilter;

import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.image.PicturePixmap;
import com.obretor.toolkit.image.PixmapFormat;

public class AndroidVideoFilterModule extends IVideoFilterModule {
	public AndroidVideoFilterModule() {
		super("android-videofilter");
	}

	@Override
	public IVideoFilterModuleContext createContext() {
		return new AndroidVideoFilterModuleContext(this);
	}

	@Override
	public int getCaps() {
		// A capability bitmask built from the IVideoFilterModule flags.
		return IVideoFilterModule.FILTER_SCALE;
	}

	@Override
	public boolean isSupportedConversion(PixmapFormat formatIn, PixmapFormat formatOut) {
		// Only 4-byte RGB input converted to RGBA output, since doFilter reads ARGB_8888 pixels.
		return (PixmapFormat.getBytePerPixels(formatIn) == 4) && (formatOut == PixmapFormat.RGBA);
	}

	@Override
	public boolean filter(IVideoFilterModuleContext context, PicturePixmap picturePixmapIn, IVideoFilterParams videoFilterParams, PicturePixmap outPicture) {
		// The context must come from createContext, or the cast fails.
		AndroidVideoFilterModuleContext androidFilterContext = (AndroidVideoFilterModuleContext)context;

		return androidFilterContext.doFilter(picturePixmapIn, videoFilterParams, outPicture);
	}

	@Override
	public boolean filter(IVideoFilterModuleContext context, PicturePixmap picturePixmapIn, IVideoFilterParams videoFilterParams, Reference<PicturePixmap> outPicture) {
		// Allocates the output pixmap from the requested format and size and filters into it. It
		// hands the pixmap back through outPicture when one is given, and the result is still
		// computed when outPicture is null.
		PicturePixmapAndroid picturePixmapOut = new PicturePixmapAndroid(videoFilterParams.outputFormat, videoFilterParams.outputSize.width, videoFilterParams.outputSize.height);

		boolean bResult = this.filter(context, picturePixmapIn, videoFilterParams, picturePixmapOut);

		if (outPicture != null)
			outPicture.set(picturePixmapOut);

		return bResult;
	}
}
