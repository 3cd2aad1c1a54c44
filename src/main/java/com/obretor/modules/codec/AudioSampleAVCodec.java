/*
 * Holds one decoded audio frame as up to four direct buffers copied from an FFmpeg AVFrame through
 * JavaCPP pointers. This lets the sample outlive the native frame.
 */
package com.obretor.modules.codec;

import com.obretor.toolkit.audio.AudioFormat;
import com.obretor.toolkit.audio.AudioSample;
import com.obretor.toolkit.core.bytes.ByteBufferHelper;

import java.nio.ByteBuffer;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.avutil;

class AudioSampleAVCodec extends AudioSample {
	private ByteBuffer[]	samples;
	private int[]			linesize;

	public AudioSampleAVCodec( AudioFormat format, int iSamplesCount, avutil.AVFrame frame ) {
		super( format, iSamplesCount );

		samples = new ByteBuffer[ 4 ];
		linesize = new int[ 4 ];
		for( int i = 0; i < 4; i++ ) {
			// Every slot records linesize(0), so each non-empty slot copies exactly that many
			// bytes from data(i). A slot stays null when that size is 0 or data(i) is null.
			linesize[ i ] = frame.linesize( 0 );
			if( linesize[ i ] == 0 || frame.data( i ) == null ) {
				samples[ i ] = null;
			} else {
				final int planeSize = linesize[ i ];
				ByteBuffer buffer = ByteBuffer.allocateDirect( planeSize );
				Pointer bufferPtr = new Pointer( buffer );
				Pointer framePtr = frame.data( i );
				Pointer.memcpy( bufferPtr, framePtr, planeSize );
				samples[ i ] = buffer;
			}
		}
	}

	@Override
	public void deallocateSamples() {
		for( int i = 0; i < 4; i++ ) {
			if( linesize[ i ] != 0 && samples[ i ] != null ) {
				ByteBufferHelper.destroyBuffer( samples[ i ] );
			}
		}
	}

	@Override
	public ByteBuffer[] getSamples() {
		return samples;
	}
}
