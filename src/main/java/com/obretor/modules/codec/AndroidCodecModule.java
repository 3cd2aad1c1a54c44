/*
 * Decodes JPEG images into RGB pixmaps with Android's BitmapFactory and does no encoding.
 * createContext returns an AndroidCodecModuleContext that holds no codec state, so decode() works
 * entirely from the encoded bytes it is given. Each successful decode wraps the Bitmap in an
 * AndroidPicturePixmap inside a new FrameDecoded.
 */
package com.obretor.modules.codec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obretor.modules.module.IModule;
import com.obretor.toolkit.codec.FourCC;
import com.obretor.toolkit.codec.FrameBuffer;
import com.obretor.toolkit.codec.FrameDataType;
import com.obretor.toolkit.codec.FrameDecoded;
import com.obretor.toolkit.core.perf.PerfMeasure;
import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.image.PixmapFormat;

public class AndroidCodecModule extends ICodecModule {
	public AndroidCodecModule() {
		super("androidcodec");
	}

	@Override
	public ICodecModuleContext createContext(FrameDataType dataType, ICodecContextParameters params) {
		// The data type and parameters are ignored, and each call returns a new stateless context.
		return new AndroidCodecModuleContext(this);
	}

	@Override
	public boolean isSupportedDataType(FrameDataType dataType, int iCaps) {
		// Only the JPEG fourcc is accepted, and only when the requested caps pass checkCaps
		// against this module's decode-only caps.
		if (dataType.fourcc == FourCC.ImageCodec_JPEG) {
			return IModule.checkCaps(getCaps(), iCaps);
		}

		return false;
	}

	@Override
	public boolean isSupportedFormatFamily(PixmapFormat.Family formatFamily, int iCaps) {
		if (formatFamily == PixmapFormat.Family.RGB) {
			return IModule.checkCaps(getCaps(), iCaps);
		}

		return false;
	}

	@Override
	public boolean encode(ICodecModuleContext context, FrameDecoded decodedFrame, EncodeParams params, Reference<FrameBuffer> encodedFrame) {
		// Encoding is not supported
		return false;
	}

	@Override
	public boolean decode(ICodecModuleContext context, FrameBuffer encodedFrame, DecodeParams params, Reference<FrameDecoded> decodedFrame, PerfMeasure buildDecodedFrameMeasure) {
		boolean status = false;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferQualityOverSpeed = false;
		// Decoding targets 32-bit ARGB, which fits the RGB family this module reports.
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;

		// Only the first length() bytes of the backing array are decoded; BitmapFactory returns
		// null for data it cannot decode, and then decodedFrame is left untouched and false is
		// returned.
		final Bitmap bmp = BitmapFactory.decodeByteArray(encodedFrame.getBuffer(), 0, encodedFrame.length(), options);

		if (bmp != null) {
			// The result is labelled JPEG whatever data type the caller passed.
			FrameDecoded curDecodedFrame = new FrameDecoded(new FrameDataType(FourCC.ImageCodec_JPEG));
			curDecodedFrame.setOriginalImageSize(bmp.getWidth(), bmp.getHeight());

			AndroidPicturePixmap pixmap = new AndroidPicturePixmap(bmp);
			curDecodedFrame.setPixmap(pixmap);
			// The local pixmap reference is dropped once the decoded frame holds the pixmap.
			pixmap.unref();

			decodedFrame.set(curDecodedFrame);

			status = true;
		}

		return status;
	}

	@Override
	public int getCaps() {
		return ICodecModule.CapacityDecode;
	}
}
