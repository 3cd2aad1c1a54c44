/*
 * Copies one decoded MediaCodec output buffer into its own direct buffers, one per plane, so the
 * codec buffer can be released right after the pixmap is built.
 */
package com.obretor.modules.codec;

import com.obretor.toolkit.core.bytes.ByteBufferHelper;
import com.obretor.toolkit.image.PicturePixmap;
import com.obretor.toolkit.image.PixmapFormat;

import java.nio.ByteBuffer;

import org.bytedeco.javacpp.Pointer;

class AndroidMediaCodecPixmap extends PicturePixmap {
	public final static int MAX_PLANES = 4;
	private int		iPlaneCount;
	private ByteBuffer[]	planes;
	private int[]			lineSize;

	public AndroidMediaCodecPixmap( PixmapFormat format, int width, int height, int outputStride, ByteBuffer data ) {
		super( format, width, height );
		iPlaneCount = format.getPlaneCount();
		lineSize = new int[ MAX_PLANES ];
		planes = new ByteBuffer[ MAX_PLANES ];

		Pointer dataPtr = new Pointer( data );
		int dataOffset = 0;
		// Planes sit back to back in the source: each copy starts where the previous one ended,
		// because dataOffset adds up the plane sizes. Slots past the format's plane count stay
		// null with line size 0.
		for( int iPlane = 0; iPlane < MAX_PLANES; iPlane++ ) {
			if( iPlane < iPlaneCount ) {
				// The line size is set just before getPlaneSize is called for the same plane.
				lineSize[ iPlane ] = format.getDefaultPlaneWidth( iPlane, outputStride );

				final int iPlaneSize = getPlaneSize( iPlane );
				ByteBuffer buffer = ByteBuffer.allocateDirect( iPlaneSize );
				Pointer bufferPtr = new Pointer( buffer );
				Pointer.memcpy( bufferPtr, dataPtr, iPlaneSize );

				dataOffset += iPlaneSize;
				dataPtr.position( dataOffset );

				planes[ iPlane ] = buffer;
			} else {
				lineSize[ iPlane ] = 0;
				planes[ iPlane ] = null;
			}
		}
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
}
