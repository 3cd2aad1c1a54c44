/*
 * Maps Android bitmap configurations onto the toolkit's pixmap formats, so decoded bitmaps can be
 * described in toolkit terms.
 */
package com.obretor.modules.codec;

import android.graphics.Bitmap;

import com.obretor.toolkit.image.PixmapFormat;

class AndroidCodecModulePrivate {
	/**
	 * ARGB_8888 stores its bytes in R, G, B, A order, hence RGBA. Configs with no matching pixmap
	 * format give Unknown.
	 */
	public static PixmapFormat convertFormat( Bitmap.Config config ) {
		if( config == Bitmap.Config.ARGB_8888 ) {
			return PixmapFormat.RGBA;
		} else if( config == Bitmap.Config.ALPHA_8 ) {
			return PixmapFormat.GREY;
		}
		return PixmapFormat.Unknown;
	}
}
