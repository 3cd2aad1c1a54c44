/*
 * Wraps an Android MediaCodec H.264 decoder as a codec module context. createContext builds the
 * context and runs doInitialize, which creates, configures and starts the codec; a null result
 * means no usable decoder. Each doDecode call queues one encoded frame, then polls the codec's
 * output until it gets a decoded frame or no output is ready. Output-format events go through
 * updateOutputFormat, which fills the shared size, stride and color fields that doDecode uses to
 * build each pixmap. dispose stops and releases the codec, then hands the context back to its
 * AndroidMediaCodecModule.
 */
package com.obretor.modules.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.obretor.toolkit.codec.FourCC;
import com.obretor.toolkit.codec.FrameBuffer;
import com.obretor.toolkit.codec.FrameDataType;
import com.obretor.toolkit.codec.FrameDecoded;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.perf.PerfMeasure;
import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.image.PixmapFormat;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AndroidMediaCodecModuleContext extends ICodecModuleContext {
	/**
	 * Null until doInitialize succeeds and again after dispose; doDecode uses it without a null
	 * check, so it may only run on a context returned by createContext.
	 */
	private MediaCodec	mediaCodec;
	private FrameDataType dataType;
	private MediaFormat outputMediaFormat;
	/**
	 * Indexed by the values dequeueOutputBuffer returns, and re-fetched whenever the codec reports
	 * INFO_OUTPUT_BUFFERS_CHANGED.
	 */
	private ByteBuffer[] outputBuffers;

	/**
	 * These four values are written only by updateOutputFormat and read when doDecode builds a
	 * pixmap.
	 */
	int outputWidth;
	int outputHeight;
	int outputStride;
	int outputFormat;

	private AndroidMediaCodecModuleContext( ICodecModule module, FrameDataType dataType ) {
		super( module );

		this.dataType = dataType.clone();
		mediaCodec = null;
		outputMediaFormat = null;
		outputBuffers = null;
	}

	private boolean doInitialize() {
		String type = null;
		try {
			if( this.dataType != null ) {
				if( this.dataType.equals( FourCC.VideoCodec_H264 ) ) {
					type = MediaFormat.MIMETYPE_VIDEO_AVC;
					mediaCodec = MediaCodec.createDecoderByType( type );
				} else {
					Logger.error( "[Codec::mediacodec] Data type is not supported for this decoder: %s", this.dataType.getMIMEType() );
				}
			} else {
				Logger.error( "[Codec::mediacodec] Data type is null" );
			}

			// mediaCodec stays null for a null or unsupported data type, so those cases fall
			// through to return false.
			if(mediaCodec != null) {
				// The 1280x720 size is only what the codec is configured with; decoded frames take
				// their size from the output format reported later.
				MediaFormat format = MediaFormat.createVideoFormat(type, 1280, 720);
				mediaCodec.configure(format, null, null, 0);
				mediaCodec.start();
				// Fetched only after start(), once the codec's output buffers exist.
				outputBuffers = mediaCodec.getOutputBuffers();
				return true;
			}				
		} catch (IOException e) {
			Logger.error("[Codec::mediacodec] Cannot find media codec");
		} catch (RuntimeException e) {
			Logger.error("[Codec::mediacodec] Cannot start media codec");
			if(mediaCodec != null) {
				mediaCodec.release();
				mediaCodec = null;
			}
		}

		return false;
	}

	public static AndroidMediaCodecModuleContext createContext( ICodecModule module, FrameDataType dataType ) {
		AndroidMediaCodecModuleContext context = new AndroidMediaCodecModuleContext( module, dataType );
		if(context.doInitialize())
			return context;

		return null;
	}

	@Override
	public void dispose() {
		outputMediaFormat = null;
		outputBuffers = null;

		// stop() comes before release(), and the null check lets dispose run on a context whose
		// codec is already gone.
		if(mediaCodec != null) { 
			mediaCodec.stop();
			mediaCodec.release();
			mediaCodec = null;
		}

		( (AndroidMediaCodecModule) getCodecModule() ).disposeContext( this );
	}

	/**
	 * Always returns true; out_frameRef is set only when a decoded buffer was dequeued during this
	 * call, so callers must check it.
	 */
	public boolean doDecode( FrameBuffer frame, Reference<FrameDecoded> out_frameRef, PerfMeasure perfMeasure ) {
		// Send encoded data in.
		{
			ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
			// A timeout of -1 blocks until an input slot is free, so the frame is normally queued.
			// It goes in with offset 0, frame.length() bytes, timestamp 0 and no flags.
			int inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);
			if (inputBufferIndex >= 0) {
				ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
					((Buffer) inputBuffer).clear();
					inputBuffer.put(frame.getByteBuffer());
					mediaCodec.queueInputBuffer(inputBufferIndex, 0, frame.length(), 0, 0);
			}
		}

		long timeoutUs = System.currentTimeMillis();

		boolean completed = false;
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		while( ! completed ) {
			// Polls with zero timeout. Buffer and format change events keep the loop going, while
			// try-again or one decoded frame end it, so each call returns at most one frame and
			// later frames come out on later calls.
			int outputBufferIndex = mediaCodec.dequeueOutputBuffer(info, 0);
			switch( outputBufferIndex ) {
			case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED :
				Logger.debug( "[Codec::mediacodec] Buffers have changed" );
				outputBuffers = mediaCodec.getOutputBuffers();
				break;

			case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED :
				updateOutputFormat( mediaCodec.getOutputFormat() );
				break;

			case MediaCodec.INFO_TRY_AGAIN_LATER :
				completed = true;
				break;

			default:
				// If a buffer arrives before any format-change event, the format is read now so
				// the width, height, stride and color fields are set before use.
				if(outputMediaFormat == null) {
					updateOutputFormat( mediaCodec.getOutputFormat() );
				}

				ByteBuffer buffer = outputBuffers[outputBufferIndex];
				FrameDecoded decoded = new FrameDecoded( dataType );
				decoded.setOriginalImageSize( outputWidth, outputHeight );

				if( buffer != null) {
					((Buffer) buffer).position(info.offset);
					((Buffer) buffer).limit(info.offset + info.size);

					// An unrecognized color format turns into PixmapFormat.Unknown here rather
					// than failing.
					PixmapFormat fmt = convertFormat( outputFormat );

					final AndroidMediaCodecPixmap pixmap = new AndroidMediaCodecPixmap( fmt, outputWidth, outputHeight, outputStride, buffer );
					decoded.setPixmap( pixmap );
					pixmap.unref();
					out_frameRef.set( decoded );
				}
				// This release is safe because AndroidMediaCodecPixmap has already copied the
				// bytes out of the codec buffer.
				mediaCodec.releaseOutputBuffer( outputBufferIndex, true);
				completed = true;
				break;
			}
		}

		return true;
	}

	/**
	 * Crop bounds are inclusive: crop-left 0 and crop-right 1279 give 1280 + 1 - 1 = wait no, 1279
	 * + 1 - 0 = 1280 pixels. When both crop keys are missing, the full KEY_WIDTH or KEY_HEIGHT is
	 * used.
	 */
	private void updateOutputFormat( MediaFormat outputFormat ) {
		outputMediaFormat = outputFormat;
		Logger.debug( "[Codec::mediacodec] New output format notified %s", outputMediaFormat.toString() );

		outputWidth = outputMediaFormat.getInteger( MediaFormat.KEY_WIDTH );
		if( outputMediaFormat.containsKey( "crop-left") && outputMediaFormat.containsKey( "crop-right" ) ) {
			outputWidth = outputMediaFormat.getInteger( "crop-right" ) + 1 - outputMediaFormat.getInteger( "crop-left" );
		}

		outputHeight = outputMediaFormat.getInteger( MediaFormat.KEY_HEIGHT );
		if( outputMediaFormat.containsKey( "crop-top") && outputMediaFormat.containsKey( "crop-bottom" ) ) {
			outputHeight = outputMediaFormat.getInteger( "crop-bottom" ) + 1 - outputMediaFormat.getInteger( "crop-top" );
		}

		this.outputFormat = outputMediaFormat.getInteger( MediaFormat.KEY_COLOR_FORMAT );
		this.outputStride = outputMediaFormat.getInteger( MediaFormat.KEY_STRIDE );
		Logger.debug( "[Codec::mediacodec] New output format notified %s", outputMediaFormat.getString( MediaFormat.KEY_MIME ) );
	}

	/**
	 * Planar YUV maps to YUV420P, and all three semi-planar variants map to YUV420SP12.
	 */
	private static PixmapFormat convertFormat( int androidFormat ) {
		switch( androidFormat ) {
		case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar :
			return PixmapFormat.YUV420P;

		case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar :
		case MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar :
		case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar :
			return PixmapFormat.YUV420SP12;
		}
		return PixmapFormat.Unknown;
	}
}
