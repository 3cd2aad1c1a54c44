/*
 * Manages a single hardware-accelerated H.264 decoder backed by Android MediaCodec. createContext
 * claims a one-slot flag under a mutex before asking AndroidMediaCodecModuleContext to build the
 * context, so only one context can exist until disposeContext frees the slot. decode() casts the
 * context, delegates to its doDecode and turns an IllegalStateException from the codec into a
 * false result. Encoding is not supported.
 */
package com.obretor.modules.codec;

import com.obretor.modules.module.IModule;
import com.obretor.toolkit.codec.FourCC;
import com.obretor.toolkit.codec.FrameBuffer;
import com.obretor.toolkit.codec.FrameDataType;
import com.obretor.toolkit.codec.FrameDecoded;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.perf.PerfMeasure;
import com.obretor.toolkit.core.threading.Mutex;
import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.image.PixmapFormat;

public class AndroidMediaCodecModule extends ICodecModule {
	private Mutex lockHWAccel = new Mutex();
	/**
	 * True while a context holds the single hardware slot; it is read and written only under
	 * lockHWAccel.
	 */
	private boolean bHWAccelUsed = false;

	public AndroidMediaCodecModule() {
		super("android-mediacodec");
	}

	@Override
	public ICodecModuleContext createContext(FrameDataType dataType, ICodecContextParameters params) {
		boolean bCanAllocate = false;

		lockHWAccel.lock();

		// The check and the set happen under one lock, so two concurrent callers cannot both claim
		// the slot, and the second one gets null.
		if (!bHWAccelUsed) {
			bHWAccelUsed = true;
			bCanAllocate = true;
		}

		lockHWAccel.unlock();

		if (!bCanAllocate) {
			return null;
		}

		ICodecModuleContext context = AndroidMediaCodecModuleContext.createContext(this, dataType);
		if (context == null) {
			// A failed creation frees the slot right away, so a later call can try again.
			disposeContext(null);
		}

		return context;
	}

	/**
	 * The argument is ignored and any call frees the slot, so calling it while a context is still
	 * live would allow a second context.
	 */
	public void disposeContext(ICodecModuleContext context) {
		lockHWAccel.lock();
		bHWAccelUsed = false;
		lockHWAccel.unlock();
	}

	@Override
	public boolean isSupportedDataType(FrameDataType dataType, int iCaps) {
		if (dataType.fourcc == FourCC.VideoCodec_H264) {
			return IModule.checkCaps(getCaps(), iCaps);
		}

		return false;
	}

	@Override
	public boolean isSupportedFormatFamily(PixmapFormat.Family formatFamily, int iCaps) {
		// YUV is accepted without looking at iCaps.
		return formatFamily == PixmapFormat.Family.YUV;
	}

	@Override
	public boolean encode(ICodecModuleContext context, FrameDecoded decodedFrame, EncodeParams params, Reference<FrameBuffer> encodedFrame) {
		// Encoding is not supported
		return false;
	}

	@Override
	public boolean decode(ICodecModuleContext context, FrameBuffer encodedFrame, DecodeParams params, Reference<FrameDecoded> decodedFrame, PerfMeasure buildDecodedFrameMeasure) {
		AndroidMediaCodecModuleContext curContext = (AndroidMediaCodecModuleContext)context;
		try {
			return curContext.doDecode(encodedFrame, decodedFrame, buildDecodedFrameMeasure);
		} catch(IllegalStateException e) {
			Logger.debug("[Codec:mediacodec] Codec usage failed");
		}

		return false;
	}

	@Override
	public int getCaps() {
		// Reports both decode and hardware-acceleration capacity, which isSupportedDataType checks
		// the requested caps against.
		return ICodecModule.CapacityDecode | ICodecModule.CapacityHWAccel;
	}
}
