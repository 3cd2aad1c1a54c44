/*
 * Copies the planes of a decoded FFmpeg video AVFrame into direct buffers through JavaCPP
 * pointers. It keeps the frame's linesizes as the pixmap's pitches.
 */
package com.obretor.modules.codec;

import com.obretor.toolkit.core.bytes.ByteBufferHelper;
import com.obretor.toolkit.image.PicturePixmap;
import com.obretor.toolkit.image.PixmapFormat;

import java.nio.ByteBuffer;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.avutil;

class PicturePixmapAVCodec extends PicturePixmap {
	private ByteBuffer[]	planes;
	private int[]			linesize;

	public PicturePixmapAVCodec( PixmapFormat format, int width, int height, avutil.AVFrame frame ) {
		super( format, width, height );
		planes = new ByteBuffer[ 4 ];
		linesize = new int[ 4 ];
		// A slot stays null when the frame reports line size 0 or no data pointer. Otherwise
		// getPlaneSize(i) bytes are copied from data(i).
		for( int i = 0; i < 4; i++ ) {
			linesize[ i ] = frame.linesize( i );
			if( linesize[ i ] == 0 || frame.data( i ) == null ) {
				planes[ i ] = null;
			} else {
				final int iPlaneSize = getPlaneSize( i );
				ByteBuffer buffer = ByteBuffer.allocateDirect( iPlaneSize );
				Pointer bufferPtr = new Pointer( buffer );
				Pointer framePtr = frame.data( i );
				Pointer.memcpy( bufferPtr, framePtr, iPlaneSize );
				planes[ i ] = buffer;
			}
		}
	}

	@Override
	protected void deallocatePlanes() {
		// Frees the first getPlaneCount slots; slots past that count are not touched.
		int iPlaneCount = format.getPlaneCount();
		for( int i = 0; i < iPlaneCount; i++ ) {
			ByteBufferHelper.destroyBuffer( planes[ i ] );
		}
	}

	@Override
	public ByteBuffer[] getPlanes() {
		return planes;
	}

	@Override
	public int getPitch( int iPlane ) {
		return linesize[ iPlane ];
	}

	@Override
	public int[] getLineSize() {
		return linesize;
	}
}
