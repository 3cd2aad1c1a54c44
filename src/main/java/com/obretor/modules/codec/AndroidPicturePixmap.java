/*
 * Turns an Android Bitmap into a PicturePixmap by copying its pixels into direct buffers. The
 * pixel format comes from AndroidCodecModulePrivate.convertFormat on the bitmap's config.
 */
package com.obretor.modules.codec;

import android.graphics.Bitmap;

import com.obretor.toolkit.core.bytes.ByteBufferHelper;
import com.obretor.toolkit.core.util.IntegerUtil;
import com.obretor.toolkit.image.PicturePixmap;

import java.nio.ByteBuffer;

class AndroidPicturePixmap extends PicturePixmap {
	public final static int MAX_PLANES = 4;
	private int		iPlaneCount;
	private ByteBuffer[]	planes;
	private int[]			lineSize;

	public AndroidPicturePixmap( Bitmap bmp ) {
		super( AndroidCodecModulePrivate.convertFormat( bmp.getConfig() ), bmp.getWidth(), bmp.getHeight() );

		iPlaneCount = format.getPlaneCount();
		lineSize = new int[ MAX_PLANES ];
		planes = new ByteBuffer[ MAX_PLANES ];

		for( int iPlane = 0; iPlane < MAX_PLANES; iPlane++ ) {
			if( iPlane < iPlaneCount ) {
				// Each used plane gets its own full copy of the bitmap and the bitmap's row bytes.
				lineSize[ iPlane ] = bmp.getRowBytes();
				planes[ iPlane ] = toByteBuffer(bmp);
			} else {
				lineSize[ iPlane ] = 0;
				planes[ iPlane ] = null;
			}
		}
	}

	@Override
	public int getPitch( int iPlane ) {
		return format.getDefaultPlaneWidth( iPlane, IntegerUtil.pad32( size.width ) );
	}

	@Override
	public ByteBuffer[] getPlanes() {
		return planes;
	}

	@Override
	public int[] getLineSize() {
		return lineSize;
	}

	@Override
	protected void deallocatePlanes() {
		int iPlaneCount = format.getPlaneCount();
		for( int i = 0; i < iPlaneCount; i++ ) {
			ByteBufferHelper.destroyBuffer( planes[ i ] );
		}
	}

	/**
	 * Sized at row bytes times height. For example, 400 row bytes and 100 rows give 40000 bytes,
	 * which is room for the whole bitmap.
	 */
	private ByteBuffer toByteBuffer(Bitmap bmp) {
		ByteBuffer buffer = ByteBuffer.allocateDirect(bmp.getRowBytes() * bmp.getHeight());
		bmp.copyPixelsToBuffer(buffer);
		return buffer;
	}
}
