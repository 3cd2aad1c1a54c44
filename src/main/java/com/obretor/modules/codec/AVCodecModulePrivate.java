/*
 * Keeps the per-module state of AVCodecModule: a mutex shared by codec open and close, and a
 * static mapping from toolkit frame data types to libavcodec codec ids.
 * AVCodecModule.createContext looks up the codec id first and holds the mutex around
 * avcodec_open2, and AVCodecModuleContext.dispose holds it around avcodec_close.
 */
package com.obretor.modules.codec;

import com.obretor.modules.module.IModulePrivate;
import com.obretor.toolkit.codec.FrameDataType;
import com.obretor.toolkit.core.threading.Mutex;

import org.bytedeco.javacpp.avcodec;

class AVCodecModulePrivate extends IModulePrivate {
	/**
	 * Created once per module in the constructor, so every context of one module locks the same
	 * instance.
	 */
	public Mutex mutex;
	
	public AVCodecModulePrivate(AVCodecModule module) {
		super(module);
		
		mutex = new Mutex();
	}
	
	// Returns the libavcodec codec id for the data type, or 0 when it is not supported
	public static int getCodecIdForDataType(FrameDataType dataType) { 
		int codecId = avcodec.AV_CODEC_ID_NONE;
		
		switch (dataType.type) {
		case Video:
			switch (dataType.fourcc) {
			case VideoCodec_H264: 
				codecId = avcodec.AV_CODEC_ID_H264;
				break;
			case VideoCodec_MJPEG:
			// Motion JPEG and still JPEG both use the MJPEG codec.
			case ImageCodec_JPEG:
				codecId = avcodec.AV_CODEC_ID_MJPEG;
				break;
			case VideoCodec_MPEG4: 
				codecId = avcodec.AV_CODEC_ID_MPEG4;
				break;
			case VideoCodec_MxPEG:
				codecId = avcodec.AV_CODEC_ID_MXPEG;
				break;
			case VideoCodec_H263:
			// H.263 and H.263+ share the H.263 codec id.
			case VideoCodec_H263P:
				codecId = avcodec.AV_CODEC_ID_H263;
				break;
			default:
				/* Nothing to do */
				break;
			}
			break;
		case Audio:
			switch (dataType.twocc) {
			case AudioCodec_G711_mulaw:
				codecId = avcodec.AV_CODEC_ID_PCM_MULAW;
				break;
			case AudioCodec_G711_alaw: 
				codecId = avcodec.AV_CODEC_ID_PCM_ALAW;
				break;
			case AudioCodec_MPEG4_AAC: 
				codecId = avcodec.AV_CODEC_ID_AAC;
				break;
			// Only the 24 kbit/s G.726 twocc is mapped; the other G.726 rates get 0 here.
			case AudioCodec_G726_24:
				codecId = avcodec.AV_CODEC_ID_ADPCM_G726;
				break;
			default:
				/* Nothing to do */
				break;
			}
			break;
		}
		
		return codecId;
	}
}
