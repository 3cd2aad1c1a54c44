/*
 * Resizes a 4-byte-per-pixel frame: it copies the first plane into an ARGB_8888 bitmap, scales the
 * bitmap, and replaces the output's first plane with a new heap buffer of the scaled pixels.
 */
package com.obretor.modules.videofilter;

import android.graphics.Bitmap;

import com.obretor.toolkit.image.PicturePixmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AndroidVideoFilterModuleContext extends IVideoFilterModuleContext {

	public AndroidVideoFilterModuleContext(IVideoFilterModule module) {
		super(module);
	}

	@Override
	public AndroidVideoFilterModule getModule() {
		return (AndroidVideoFilterModule)this.module;
	}

	private ByteBuffer toByteBuffer(Bitmap bitmap) {
		// rowBytes times height covers any row padding the bitmap uses.
		ByteBuffer buffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
		bitmap.copyPixelsToBuffer(buffer);

		return buffer;
	}

	public boolean doFilter(PicturePixmap picture, IVideoFilterParams outVideoFilterParams, PicturePixmap outPicture) {
		Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
		// Rewinding makes the copy start at the beginning of the plane whatever its current
		// position.
		bitmap.copyPixelsFromBuffer(((Buffer)picture.getFirstPlane()).rewind());
		
		// Passing false disables bilinear filtering, so scaling is nearest-neighbour.
		bitmap = Bitmap.createScaledBitmap(bitmap, outVideoFilterParams.outputSize.width, outVideoFilterParams.outputSize.height, false);

		// Copy scaled pixels into output pixmap
		outPicture.getPlanes()[0] = this.toByteBuffer(bitmap);

		return true;
	}
}
