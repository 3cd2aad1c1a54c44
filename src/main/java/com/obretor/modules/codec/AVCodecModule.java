/*
 * Adapts libavcodec, through the bytedeco JavaCPP bindings, to the codec module interface. init()
 * registers the codecs and stores an AVCodecModulePrivate, whose mutex and codec-id mapping
 * createContext() relies on, so init() has to run first. createContext() maps the frame data type
 * to a codec id, finds an encoder or decoder, presets audio fields per codec, opens the codec
 * under the shared mutex and wraps it in an AVCodecModuleContext. encode() and decode() only cast
 * the context and delegate to its doEncode or doDecode, so a context from another module would
 * fail the cast.
 */
package com.obretor.modules.codec;

import com.obretor.modules.module.IModule;
import com.obretor.modules.module.avutil.AVUtilHelper;
import com.obretor.toolkit.codec.FrameBuffer;
import com.obretor.toolkit.codec.FrameDataType;
import com.obretor.toolkit.codec.FrameDecoded;
import com.obretor.toolkit.codec.TwoCC;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.perf.PerfMeasure;
import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.image.PixmapFormat;

import org.bytedeco.javacpp.PointerPointer;
import org.bytedeco.javacpp.avcodec;
import org.bytedeco.javacpp.avutil;

public class AVCodecModule extends ICodecModule {
	public AVCodecModule() {
		super("avcodec");
	}

	@Override
	public boolean init() {
		AVUtilHelper.init();
		
		final AVCodecModulePrivate avcmp = new AVCodecModulePrivate(this);
		
	    // Registration happens before any avcodec_find_encoder or avcodec_find_decoder lookup in
	    // createContext, which depends on the registered codecs.
	    avcodec.avcodec_register_all();
	    		
		// The stored private object carries the mutex that createContext and
		// AVCodecModuleContext.dispose both lock, so those calls are only usable after this point.
		setModulePrivate(avcmp);

		Logger.debug("[Codec::AVCodec] Module has been correctly initialized (version: %d)", avcodec.avcodec_version());
		Logger.debug("[Codec::AVCodec] Module configuration: %s",  avcodec.avcodec_configuration().getString());
		
		return true;
	}

	public AVCodecModulePrivate getAVCodecModulePrivate() { 
		return (AVCodecModulePrivate)super.getModulePrivate();
	}

	@Override
	public ICodecModuleContext createContext(FrameDataType dataType, ICodecContextParameters params) {
		final int codecId = AVCodecModulePrivate.getCodecIdForDataType(dataType);
		avcodec.AVCodec codec = null;
		 
		// A codec id of 0 marks an unsupported type, so no lookup is tried and the "Unable to find
		// codec" branch logs it.
		if (codecId != avcodec.AV_CODEC_ID_NONE) { 
			// Capacity flag 2 requests an encoder, otherwise a decoder is used
			if ((params.iFlagsCapacity & ICodecModule.CapacityEncode) != 0)  {
				codec = avcodec.avcodec_find_encoder(codecId);
			} else { 
				codec = avcodec.avcodec_find_decoder(codecId);
			}
		}

		if (codec != null) {
			// From here on the context is either handed to AVCodecModuleContext, which frees it in
			// dispose, or freed below with av_free when opening fails.
			avcodec.AVCodecContext codecContext = avcodec.avcodec_alloc_context3(codec);

			if (codecContext != null) {
				// Let's init some specific field codec context
				switch (codecId) { 
				case avcodec.AV_CODEC_ID_PCM_MULAW: // PCM mu-law
					// Use the caller's audio parameters when they are given
					if (params.audioParameters != null) {
						codecContext.channels(params.audioParameters.getChannelCount());
						codecContext.channel_layout(AVUtilHelper.getAvChLayout(params.audioParameters.getChannelCount()));
						codecContext.sample_rate(params.audioParameters.getSampleRate());
						codecContext.bit_rate(params.audioParameters.getBitrate());
						codecContext.sample_fmt(AVUtilHelper.getAvSampleFmt(params.audioParameters.getFormat()));
						
						// Requested layout and sample format are decoder-side settings, so the
						// caller's values are copied into them only when the decode bit is in the
						// flags.
						if ((params.iFlagsCapacity & ICodecModule.CapacityDecode) != 0) {
							codecContext.request_channel_layout(AVUtilHelper.getAvChLayout(params.audioParameters.getChannelCount()));
							codecContext.request_sample_fmt(AVUtilHelper.getAvSampleFmt(params.audioParameters.getFormat()));
						}
					} else {
						// With no caller parameters, mu-law falls back to one channel at 8000 Hz
						// and asks the decoder for unsigned 8-bit samples; bit rate and sample_fmt
						// keep libavcodec's defaults.
						codecContext.channels(1);
						codecContext.channel_layout(avutil.AV_CH_LAYOUT_MONO);
						codecContext.sample_rate(8000);
						codecContext.request_channel_layout(avutil.AV_CH_LAYOUT_MONO);
						codecContext.request_sample_fmt(avutil.AV_SAMPLE_FMT_U8);
					}
					break;
				case avcodec.AV_CODEC_ID_PCM_ALAW: { // PCM A-law
					codecContext.channels(1);
					codecContext.channel_layout(avutil.AV_CH_LAYOUT_MONO);
					codecContext.request_channel_layout(avutil.AV_CH_LAYOUT_MONO);
					codecContext.request_sample_fmt(avutil.AV_SAMPLE_FMT_U8);
					codecContext.sample_rate(8000);
			
					break;
				}
				case avcodec.AV_CODEC_ID_ADPCM_G726: { // ADPCM G.726
					codecContext.channels(1);
					codecContext.channel_layout(avutil.AV_CH_LAYOUT_MONO);
					codecContext.request_channel_layout(avutil.AV_CH_LAYOUT_MONO);
					codecContext.request_sample_fmt(avutil.AV_SAMPLE_FMT_U8);
					codecContext.sample_rate(8000);
					
					// bits_per_coded_sample selects the G.726 rate at the fixed 8000 Hz: for
					// G726_24, 3 bits × 8000 = 24000 bit/s; 2, 4 and 5 bits give 16, 32 and 40
					// kbit/s. Any other twocc leaves the field at its default.
					if (dataType.twocc == TwoCC.AudioCodec_G726_16) {
						codecContext.bits_per_coded_sample(2);
					} else if (dataType.twocc == TwoCC.AudioCodec_G726_24) {
						codecContext.bits_per_coded_sample(3);
					} else if (dataType.twocc == TwoCC.AudioCodec_G726_32) {
						codecContext.bits_per_coded_sample(4);
					} else if (dataType.twocc == TwoCC.AudioCodec_G726_40) {
						codecContext.bits_per_coded_sample(5);
					}
					
					break;
				}
				case avcodec.AV_CODEC_ID_AAC: { // AAC
					// AAC is preset to stereo at 8000 Hz, whether an encoder or a decoder was
					// found.
					codecContext.channels(2);
					codecContext.channel_layout(avutil.AV_CH_LAYOUT_STEREO);
					codecContext.request_channel_layout(avutil.AV_CH_LAYOUT_STEREO);
					codecContext.request_sample_fmt(avutil.AV_SAMPLE_FMT_U8);
					codecContext.sample_rate(8000);
					
					break;
				}
				default: { 
					break;
				}
				}

				// Opening holds the module mutex that dispose() also holds while closing, so opens
				// and closes from different threads never overlap.
				getAVCodecModulePrivate().mutex.lock();

				final int openStatus = avcodec.avcodec_open2(codecContext, codec, (PointerPointer)null);

				getAVCodecModulePrivate().mutex.unlock();

				// Zero means the codec opened; any other status leads to the context being freed
				// and null being returned.
				if (openStatus == 0) {
					final AVCodecModuleContext context = new AVCodecModuleContext(this, dataType, codecContext);
					
					// The context's reusable packet is initialized once here; doDecode later
					// points it at each encoded buffer.
					avcodec.av_init_packet(context.packet);
					
					return context;
				} else {
					Logger.error("[Codec::avcodec] Unable to open codec");
					// The context was allocated but never opened, so only the allocation is
					// released.
					avutil.av_free(codecContext);
				}
			} else {
				Logger.error("[Codec::avcodec] Unable to create avcodec context");
			}
		} else {
			Logger.error("[Codec::avcodec] Unable to find codec for requested type: %s", dataType.fourcc);
		}

		return null;
	}

	@Override
	public boolean isSupportedDataType(FrameDataType dataType, int iCaps) {
		// The listed video fourccs are checked against the decode bit only, and G.711 mu-law and
		// A-law against both decode and encode bits; every other type returns false.
		switch (dataType.type) {
		case Video:
			switch (dataType.fourcc) {
			case VideoCodec_MJPEG:
			case VideoCodec_MxPEG:
			case ImageCodec_JPEG:
			case VideoCodec_H264:
			case VideoCodec_MPEG4: 
			case VideoCodec_H263P:
			case VideoCodec_H263:
				return IModule.checkCaps(ICodecModule.CapacityDecode, iCaps);
			}
			
			break;
		case Audio:
			switch (dataType.twocc) {
			case AudioCodec_G711_mulaw: 
			case AudioCodec_G711_alaw: 
				return IModule.checkCaps(ICodecModule.CapacityDecode | ICodecModule.CapacityEncode, iCaps);
			}
			
			break;
		}

		return false;
	}

	@Override
	public boolean isSupportedFormatFamily(PixmapFormat.Family formatFamily, int iCaps) {
		// The whole decode bit must be present in iCaps, and then only the YUV family is accepted.
		if ((iCaps & ICodecModule.CapacityDecode) == ICodecModule.CapacityDecode) {
			switch (formatFamily) {
			case YUV:
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean encode(ICodecModuleContext context, FrameDecoded decodedFrame, EncodeParams params, Reference<FrameBuffer> encodedFrame) {
		// The cast requires a context created by this module's createContext.
		return ((AVCodecModuleContext)context).doEncode(decodedFrame, params, encodedFrame);
	}

	@Override
	public boolean decode(ICodecModuleContext context, FrameBuffer encodedFrame, DecodeParams params, Reference<FrameDecoded> decodedFrame, PerfMeasure buildDecodedFrameMeasure) {
		return ((AVCodecModuleContext)context).doDecode(encodedFrame, params, decodedFrame, buildDecodedFrameMeasure);
	}

	@Override
	public int getCaps() {
		return ICodecModule.CapacityDecode;
	}
}
