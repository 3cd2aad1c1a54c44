/*
 * Holds one opened libavcodec codec context with a reusable packet and frame, and runs the
 * send/receive steps for decoding and encoding. AVCodecModule builds it after avcodec_open2
 * succeeds and routes decode() and encode() into doDecode and doEncode. dispose() takes the module
 * mutex so that closing the codec cannot overlap an open in AVCodecModule.createContext. dataType
 * chooses the audio or video path, and encoding acts only on audio.
 */
package com.obretor.modules.codec;

import com.obretor.modules.module.avutil.AVUtilHelper;
import com.obretor.toolkit.audio.AudioFormat;
import com.obretor.toolkit.audio.AudioSample;
import com.obretor.toolkit.codec.FrameBuffer;
import com.obretor.toolkit.codec.FrameDataType;
import com.obretor.toolkit.codec.FrameDecoded;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.perf.PerfMeasure;
import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.image.PixmapFormat;

import java.nio.ByteBuffer;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.avcodec;
import org.bytedeco.javacpp.avutil;

public class AVCodecModuleContext extends ICodecModuleContext {
	/**
	 * Owned by this object once constructed; dispose() closes and frees it and then sets it to
	 * null.
	 */
	public avcodec.AVCodecContext 	codecContext;
	/**
	 * Decode target kept between calls; doDecode allocates it lazily and frees it itself or leaves
	 * it to dispose, depending on refcounted_frames.
	 */
	public avutil.AVFrame 			curFrame;
	/**
	 * Reused input packet whose data points at a caller buffer only during a single doDecode call.
	 */
	public avcodec.AVPacket 		packet;
	public FrameDataType 			dataType;
				
	public AVCodecModuleContext(AVCodecModule module, final FrameDataType dataType, final avcodec.AVCodecContext codecContext) {
		super(module);

		this.dataType = dataType;
		this.codecContext = codecContext;
		this.curFrame = null;
		
		this.packet = new avcodec.AVPacket();
	}
	
	public AVCodecModule getAVCodecModule() {
		return (AVCodecModule)module;
	}
	
	/**
	 * Calls libavcodec's default frame buffer allocator for this codec context with flags 0.
	 */
	public static int getBuffer(avcodec.AVCodecContext codecContext, avutil.AVFrame frame) {
		return avcodec.avcodec_default_get_buffer2(codecContext, frame, 0);
	}

	@Override
	public void dispose() {
    	Logger.debug("Dispose context");
    			
		if (curFrame != null) { 
			avutil.av_frame_free(curFrame);

			curFrame = null;
		}

		// Data and size are cleared first, so av_packet_unref never works on a pointer into a
		// Java-side buffer.
		packet.data(null);
    	packet.size(0);

    	avcodec.av_packet_unref(packet);
    	
    	// Closing the codec context is serialized with the module's other codec operations
    	getAVCodecModule().getAVCodecModulePrivate().mutex.lock();
    
    	// The null check makes a second dispose() leave the already freed codec alone.
    	if (codecContext != null) {
    		avcodec.avcodec_close(codecContext);
    		avutil.av_free(codecContext);

    		codecContext = null;
    	}
    	
    	getAVCodecModule().getAVCodecModulePrivate().mutex.unlock();
	}
	
	@Override
	public void finalize() {
    	Logger.debug("Finalize context");
	}
	
	protected boolean doDecode(FrameBuffer encodedFrame, ICodecModule.DecodeParams params, Reference<FrameDecoded> decodedFrame, PerfMeasure buildDecodedFrameMeasure) {
		final boolean isAudioFrame = dataType.type == FrameDataType.Type.Audio;
		boolean status = false;	

		// Generate one frame at any time.
		if (curFrame == null) {
			// A frame kept from the previous call is reused; a new one is allocated only after the
			// last one was freed at the end of this method.
			curFrame = avutil.av_frame_alloc();
		}
		
		final avutil.AVFrame frame = curFrame;
    	// The encoded bytes reach libavcodec through this pointer, and the packet length comes
    	// from encodedFrame.length(), not from the buffer's capacity.
    	final BytePointer bf = new BytePointer(encodedFrame.getByteBuffer());

    	packet.data(bf);
    	packet.size(encodedFrame.length());

    	int frameIsFinished = 0;
    	int res = -1;
    	
    	PixmapFormat fmt = PixmapFormat.Unknown;
    	AudioFormat audioFormat = AudioFormat.Invalid;
    	
    	if (isAudioFrame) {
    		// One packet is sent and at most one frame is received per call; if the decoder needs
    		// more input, no frame comes back and frameIsFinished stays 0.
    		res = avcodec.avcodec_send_packet(codecContext, packet);
    		if (res == 0 && avcodec.avcodec_receive_frame(codecContext, frame) == 0) {
    			frameIsFinished = 1;
    		}

    		if (res == 0) {
    			if (frameIsFinished > 0) {
    				// Only planar float and interleaved signed 16-bit samples map to an
    				// AudioFormat; any other format keeps AudioFormat.Invalid.
    				switch (frame.format()) {
    					case avutil.AV_SAMPLE_FMT_FLTP:
    						audioFormat = AudioFormat.FloatPlanar;
    						break;

    					case avutil.AV_SAMPLE_FMT_S16:
    						audioFormat = AudioFormat.S16;
    						break;

    					default:
    						Logger.error("[Codec::avcodec] Unable to decode audio frame");
    						break;
    				}
    			}
    		} else {
    			Logger.error("[Codec::avcodec] Unable to decode audio frame");
    		}
    	} else {
    		res = avcodec.avcodec_send_packet(codecContext, packet);
    		if (res == 0 && avcodec.avcodec_receive_frame(codecContext, frame) == 0) {
    			frameIsFinished = 1;
    		}

    		if (res == 0) {
    			if (frameIsFinished > 0) {
    				// The libavcodec pixel format is converted to a PixmapFormat, which later
    				// supplies the chroma subsampling.
    				fmt = AVUtilHelper.convertFormat(frame.format());
    			}
    		} else {
    			Logger.error("[Codec::avcodec] Unable to decode video frame");
    		}
    	}

    	// The packet is detached from bf before bf is closed below, so it keeps no pointer to
    	// released memory.
    	packet.data(null);
    	packet.size(0);

		// Frame is complete ?
    	if (frameIsFinished > 0) {
    		// The decoded data stays in the AVFrame: AudioSampleAVCodec and PicturePixmapAVCodec
    		// wrap it, and unref() drops this method's reference once the FrameDecoded holds the
    		// wrapper.
    		final FrameDecoded decodedAVFrame = new FrameDecoded(dataType);

    		if (isAudioFrame) {
    			AudioSampleAVCodec audioSample = new AudioSampleAVCodec(audioFormat, frame.nb_samples(), frame);
    			
    			// The channel count comes from the frame's layout bitmask; for example, a stereo
    			// layout gives 2.
    			audioSample.setChannelCount(avutil.av_get_channel_layout_nb_channels(frame.channel_layout()));
    			audioSample.setSampleRate(frame.sample_rate());
    			
    			decodedAVFrame.setAudioSample(audioSample);
    			
    			audioSample.unref();
    		} else { 	
    			decodedAVFrame.setOriginalImageSize(frame.width(), frame.height());
    			decodedAVFrame.setOriginalChromaSubSampling(fmt.chromaSubSampling());
    			
    			if (!frame.isNull()) {
    				final int width = frame.width();
    				final int height = frame.height();

    				PicturePixmapAVCodec pixmap = new PicturePixmapAVCodec(fmt, width, height, frame);
    				decodedAVFrame.setPixmap(pixmap);
    				
    				pixmap.unref();
    			}
    		}

    		decodedFrame.set(decodedAVFrame);
    		
    		status = true;
    	} else {
    		// A failed send returns false; an accepted send with no ready frame returns true but
    		// leaves decodedFrame unset, so callers need to check both.
    		if (res != 0) {
    			Logger.error("[Codec::avcodec] Frame format not recognized: %d", frame.format());
    		} else {
    			status = true;
    		}
    	}
	
    	bf.close();

		// The frame is released only when the decoder hands out reference-counted frames
		boolean closeFrame = true;
		
		if (closeFrame) {
			// When refcounted_frames is 0 the frame is kept as curFrame for the next call;
			// otherwise it is freed and curFrame is cleared, so the next call allocates a fresh
			// one.
			closeFrame = codecContext.refcounted_frames() != 0;
		}
		
		// Close frame...
		if (closeFrame && frame != null) {
			curFrame = null;

			avutil.av_frame_free(frame);
		}

		return status;
	}

	protected boolean doEncode(FrameDecoded decodedFrame, ICodecModule.EncodeParams params, Reference<FrameBuffer> encodedFrame) {
		boolean status = false;
		
		final boolean isAudioData = dataType.type == FrameDataType.Type.Audio;
		// A new output packet is made for each call; only the audio branch fills it, and for video
		// the method returns false without encoding.
		final avcodec.AVPacket outPkt = new avcodec.AVPacket();

		avcodec.av_init_packet(outPkt);
		
		outPkt.data(null);    // packet data will be allocated by the encoder
		outPkt.size(0);
		
		if (isAudioData) {
			final AudioSample synthBuf = decodedFrame.getAudioSample();
			
			// Prepare the audio frame
			final avutil.AVFrame frame = avutil.av_frame_alloc();
			// The frame layout is taken from the codec context, while avcodec_fill_audio_frame
			// takes the sample's channel count and only its first sample plane as the source.
			frame.nb_samples(synthBuf.getSampleCount());
			frame.format(codecContext.sample_fmt());
			frame.channels(codecContext.channels());
			frame.channel_layout(codecContext.channel_layout());
			frame.sample_rate(codecContext.sample_rate());
			frame.quality(1);
			
			avcodec.avcodec_fill_audio_frame(
				frame,
				synthBuf.getChannelCount(),
				codecContext.sample_fmt(),
				synthBuf.getSamples()[0],
				synthBuf.getSize(), 
				0
		    );

			int sendFrameStatus = avcodec.avcodec_send_frame(codecContext, frame);
			// -1 records that no receive was tried because the send failed.
			int receivePacketStatus = sendFrameStatus == 0 ? avcodec.avcodec_receive_packet(codecContext, outPkt) : -1;
			
			if (sendFrameStatus == 0) {
				if (receivePacketStatus == 0) {
					// Create a new bytebuffer
					final ByteBuffer tmpBuffer = ByteBuffer.allocateDirect(outPkt.size());
					final Pointer dstPtr = new Pointer(tmpBuffer);
					
					// The payload is copied into a direct Java buffer so that the packet can be
					// unreferenced right away; the new FrameBuffer holds the copy.
					Pointer.memcpy(dstPtr, outPkt.data(), outPkt.size());

					encodedFrame.set(new FrameBuffer(this.dataType, tmpBuffer));

					avcodec.av_packet_unref(outPkt);
					
					status = true;
				} else {
					Logger.debug("[Codec::avcodec] Unable to encode audio frame");
					status = false;
				}
			} else {
				Logger.debug("[Codec::avcodec] Unable to encode audio frame");
				status = false;
			}
			
			// The temporary frame is freed on every audio path, whether encoding succeeded or not.
			avutil.av_frame_free(frame);
		}
		
		return status;
	}
}
