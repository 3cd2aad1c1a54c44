/*
 * Keeps one decoder context and one video filter context per handler and reuses them across
 * frames. doDecode picks or replaces a codec context for each frame's data type, and doFilter
 * lazily builds a filter context to crop, scale or convert a decoded frame.
 * doResizeForMotionDetection builds filter parameters through setTransformationMode and then runs
 * them through doFilter. Contexts come from the IModulesController singleton, so that instance
 * must be set before decoding or filtering. A failing decode or filter disposes its context and
 * nulls the field so the next call creates a fresh one, and dispose releases whatever is still
 * held.
 */
package com.obretor.common.modules;

import com.obretor.modules.codec.ICodecModule;
import com.obretor.modules.codec.ICodecModuleContext;
import com.obretor.modules.videofilter.IVideoFilterModule;
import com.obretor.modules.videofilter.IVideoFilterModuleContext;
import com.obretor.modules.videofilter.IVideoFilterParams;
import com.obretor.toolkit.codec.FrameBuffer;
import com.obretor.toolkit.codec.FrameDataType;
import com.obretor.toolkit.codec.FrameDecoded;
import com.obretor.toolkit.core.perf.PerfMeasure;
import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.core.type.Size;
import com.obretor.toolkit.image.PicturePixmap;
import com.obretor.toolkit.image.PixmapFormat;

public class FrameHandler {
	/**
	 * Codec context reused across doDecode calls while it still fits the incoming data type; null
	 * before the first decode and after a failure or dispose.
	 */
	ICodecModuleContext decoderContext;
	int iDataTypeDecodeFlags;
	FrameDataType lastDataType;
	String szName;
	IVideoFilterModuleContext resizerContext;   // filter context used by doFilter
	IVideoFilterModuleContext transformationContext;

	public FrameHandler(String szName_) {
		szName = szName_;
		resizerContext = null;
		transformationContext = null;
	}

	/**
	 * Releases contexts in the order transformation, resizer, decoder and nulls each field, so a
	 * second call does nothing and later decode or filter calls simply create new contexts.
	 */
	public void dispose() {
		if (transformationContext != null) {
			transformationContext.dispose();
			transformationContext = null;
		}
		if (resizerContext != null) {
			resizerContext.dispose();
			resizerContext = null;
		}
		iDataTypeDecodeFlags = 0;
		if (decoderContext != null) {
			decoderContext.dispose();
			decoderContext = null;
		}
	}

	public boolean doDecode(FrameBuffer frameBuffer_, Reference<FrameDecoded> refFrameDecoded_, ICodecModule.DecodeParams decodeParams_, PerfMeasure perfMeasure_) {
		FrameDataType dataType = frameBuffer_.getDataType();

		// 4 when only headers are wanted, full decoding otherwise
		int wantedCaps = decodeParams_.bOnlyHeaders ? ICodecModule.CapacityDecodeHeaders : ICodecModule.CapacityDecode;

		boolean bSuccess = true;
		// The current context is kept only if it accepts the frame's data type for the wanted caps
		// and, for full decoding, also reports those caps through hasCaps; a header-only request
		// skips the hasCaps check.
		boolean bContextOK = decoderContext != null && decoderContext.isSupportedDataType(dataType, wantedCaps) && (decoderContext.hasCaps(wantedCaps) || wantedCaps == ICodecModule.CapacityDecodeHeaders );
		if (!bContextOK) {
			if (decoderContext != null)
				decoderContext.dispose();
			// Hardware acceleration is passed as optional flags, so the controller prefers a
			// module offering it but falls back to one without it.
			decoderContext = IModulesController.getInstance().tryCreateCodecModuleContextForDataType(dataType, wantedCaps, ICodecModule.CapacityHWAccel);
			if (decoderContext == null)
				bSuccess = false;
		}

		if (bSuccess && decoderContext != null) {
			if (decodeParams_.decode_yuv) {
				// Clears the caller's decode_yuv flag when the context cannot produce the YUV
				// family, so the change stays in decodeParams_ after this call returns.
				if (!decoderContext.isSupportedFormatFamily(PixmapFormat.Family.YUV, wantedCaps))
					decodeParams_.decode_yuv = false;
			}
			
			// try to decode frame
			Reference<FrameDecoded> refLocalFrameDecoded = new Reference<FrameDecoded>();
			// The caller's reference is updated only when decoding succeeds and yields a frame; a
			// success that produces no frame leaves refFrameDecoded_ as it was.
			if ((bSuccess = decoderContext.decode(frameBuffer_, decodeParams_, refLocalFrameDecoded, perfMeasure_)) && refLocalFrameDecoded.get() != null)
				refFrameDecoded_.set(refLocalFrameDecoded.get());

		}

		// Dropping the context on failure makes the next call search for a module again instead of
		// reusing a context that just failed.
		if (!bSuccess && decoderContext != null) {
			decoderContext.dispose();
			decoderContext = null;
		}

		return bSuccess;
	}

	public boolean doFilter(FrameDecoded frameDecoded_, IVideoFilterParams videoFilterParams_, Reference<FrameDecoded> refFrameDecoded_, boolean bVerbose_) {
		boolean bSuccess = true;
		// Built once from the first frame's pixmap format and the params' output format, then
		// reused by later calls even if those formats change, until a failure resets it.
		if (resizerContext == null) {
			// create resizing context
			resizerContext = IModulesController.getInstance().tryCreateVideoFilterModuleContext(videoFilterParams_.iFlagsFilter, frameDecoded_.getPixmap().getFormat(), videoFilterParams_.outputFormat);
			bSuccess = resizerContext != null;
		}

		if (bSuccess && resizerContext != null) {
			resizerContext.setVerbose(bVerbose_);
			Reference<PicturePixmap> outputPixmapRef = new Reference<PicturePixmap>();
			bSuccess = resizerContext.filter(frameDecoded_.getPixmap(), videoFilterParams_, outputPixmapRef);

			if (bSuccess) {
				// The new frame copies original type, chroma subsampling and original image size
				// from the input, so only the pixmap differs from frameDecoded_.
				FrameDecoded localFrameDecoded = new FrameDecoded(frameDecoded_.getOriginalType());
				localFrameDecoded.setOriginalChromaSubSampling(frameDecoded_.getOriginalChromaSubSampling());
				localFrameDecoded.setOriginalImageSize(frameDecoded_.getOriginalImageSize());
				localFrameDecoded.setPixmap(outputPixmapRef.get());
				// unref is called only after setPixmap, so the pixmap is already attached to the
				// new frame when the reference obtained from filter is given up.
				outputPixmapRef.get().unref();
				refFrameDecoded_.set(localFrameDecoded);
			}
		}

		if (!bSuccess) {
			if (resizerContext != null)
				resizerContext.dispose();
			resizerContext = null;
		}

		return bSuccess;
	}

	public boolean doResizeForMotionDetection(FrameDecoded decodedFrame_,
			Reference<FrameDecoded> refDecodedFrameModified,
			String szTransformMode_) {
		// Filters run as an optional crop chosen by the transform mode, then a scale to 320x240,
		// then a conversion to GREY, with verbose output off; the pixmap size feeds the crop area.
		Size inputSize = decodedFrame_.getPixmapSize();
		IVideoFilterParams videoFilterParams = new IVideoFilterParams();
		setTransformationMode(inputSize, szTransformMode_, videoFilterParams);
		videoFilterParams.addFilter(IVideoFilterModule.FILTER_SCALE);
		videoFilterParams.outputSize = new Size(320, 240);
		videoFilterParams.addFilter(IVideoFilterModule.FILTER_CONVERT_FORMAT);
		videoFilterParams.outputFormat = PixmapFormat.GREY;
		return doFilter(decodedFrame_, videoFilterParams, refDecodedFrameModified, false);
	}

	public void setTransformationMode(Size inputSize_, String szTransformMode_, IVideoFilterParams videoFilterParams_) {
		// An empty mode adds no filter and leaves the params untouched; any other mode adds
		// FILTER_CROP before the mode itself is examined.
		if (szTransformMode_.isEmpty())
			return;
		
		videoFilterParams_.addFilter(IVideoFilterModule.FILTER_CROP);
		
		
		// crop_left keeps the left half of the input: for a 1280x720 pixmap the crop area becomes
		// 640x720.
		if ("crop_left".equals(szTransformMode_)) {
			videoFilterParams_.inputCropArea.setSize(inputSize_);
			videoFilterParams_.inputCropArea.scale(.5f, 1.f);
		}
		else if ("crop_right".equals(szTransformMode_)) {
			videoFilterParams_.inputCropArea.setSize(inputSize_);
			videoFilterParams_.inputCropArea.scale(.5f, 1.f);
			// Moving the halved area right by its own width puts it on the right half: for a
			// 1280x720 input the 640x720 area is shifted by 640.
			videoFilterParams_.inputCropArea.moveX(videoFilterParams_.inputCropArea.width);
		}
		else if (szTransformMode_.startsWith("fisheye_")) {
			// fisheye modes are not handled yet
		}
	}

}
