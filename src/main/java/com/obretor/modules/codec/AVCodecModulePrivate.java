package com.obretor.modules.codec;

import com.obretor.modules.module.IModulePrivate;
import com.obretor.toolkit.codec.FrameDataType;
import com.obretor.toolkit.core.threading.Mutex;

/**
 * Module-wide state: the mutex that all contexts share for opening and closing codec contexts.
 */
class AVCodecModulePrivate extends IModulePrivate {
	public Mutex mutex;
	
	public AVCodecModulePrivate(AVCodecModule module) {
		super(module);
		
		mutex = new Mutex();
	}
	
	// Returns the libavcodec codec id for the data type, or 0 when it is not supported
	public static int getCodecIdForDataType(FrameDataType dataType) { 
		int codecId = 0;
		
		// Several types share one id: MJPEG and JPEG, and H263 and H263P. Of the G.726 variants,
		// only G726_24 gets an id.
		switch (dataType.type) {
		case Video:
			switch (dataType.fourcc) {
			case VideoCodec_H264: 
				codecId = 27;
				break;
			case VideoCodec_MJPEG:
			case ImageCodec_JPEG:
				codecId = 7;
				break;
			case VideoCodec_MPEG4: 
				codecId = 12;
				break;
			case VideoCodec_MxPEG:
				codecId = 145;
				break;
			case VideoCodec_H263:
			case VideoCodec_H263P:
				codecId = 4;
				break;
			default:
				/* Nothing to do */
				break;
			}
			break;
		case Audio:
			switch (dataType.twocc) {
			case AudioCodec_G711_mulaw:
				codecId = 65542;
				break;
			case AudioCodec_G711_alaw: 
				codecId = 65543;
				break;
			case AudioCodec_MPEG4_AAC: 
				codecId = 86018;
				break;
			case AudioCodec_G726_24:
				codecId = 69643;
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
