/*
 * Renders one decoded video frame into a video output surface. A static flag word chooses
 * centering and fit-to-window sizing. processVideoFrame works out the preview size, gets a
 * format-conversion and scaling filter from the stream handler, and filters the source pixels into
 * the locked output surface before asking the output module to render. State kept between frames
 * lives in the caller's VideoOutputContext: the last zoom, frame size, crop centre and cursor. The
 * module context is locked around the prepare, lock-surface, filter, unlock and render sequence,
 * and it is unlocked again after each of the paths below it.
 */
package com.obretor.androidcv.app.videooutput;

import android.graphics.Point;

import com.obretor.androidcv.app.gui.StreamView;
import com.obretor.androidcv.app.modules.StreamHandler;
import com.obretor.modules.videofilter.IVideoFilterModule;
import com.obretor.modules.videofilter.IVideoFilterModuleContext;
import com.obretor.modules.videofilter.IVideoFilterParams;
import com.obretor.modules.videooutput.IVideoOutputModule;
import com.obretor.modules.videooutput.IVideoOutputModuleContext;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.perf.PerfMeasure;
import com.obretor.toolkit.core.type.Rect;
import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.core.type.Size;
import com.obretor.toolkit.image.PicturePixmap;
import com.obretor.toolkit.image.PixmapFormat;

public class VideoOutputThread {
	
	// Global Rendering flags
	public static final int RenderingCentered = 0x1;
	public static final int RenderingFitWindow = 0x2;
	public static final int RenderingKeepAspectRatio = 0x4;
	public static final int RenderingShowDetectionBlocks = 0x8;
	public static final int RenderingShowDetectionFrame = 0x10;
	public static final int RenderingShowLineCrossing = 0x20;
	
	/**
	 * Holds an OR of the Rendering* bits above and is read by every call to processVideoFrame; for
	 * example RenderingFitWindow | RenderingKeepAspectRatio gives 0x6.
	 */
	public static int g_iRenderingFlags;
	
	public static void setGlobalRenderingFlags(int iRenderingFlags)
	{
		g_iRenderingFlags = iRenderingFlags;
	}
	
	public static int getGlobalRenderingFlags()
	{
		return g_iRenderingFlags;
	}
	
	/*
	 * optimized resolution uses the smaller of the two widths, with the height
	 * scaled to the aspect ratio of dstSize
	 */
	private static void eyeOptimizedResolution(Size srcSize, Size dstSize, Size inoutPreviewSize) {
		// Example: srcSize 1920x1080 and dstSize 1280x800 give width 1280 and height 1280*800/1280
		// = 800. Integer division truncates, and dstSize.width must be nonzero.
		final int iWidth = Math.min(srcSize.width, dstSize.width);
		final int iHeight = iWidth * dstSize.height / dstSize.width;
		inoutPreviewSize.setSize(iWidth, iHeight);
	}
	
	public static void processVideoFrame(StreamHandler streamHandler, VideoOutputContext outputContext, PixmapFormat inputFormatPreference, 
			VideoFrame inputFrame, VideoOutputParams outputParams, 
			Reference<Rect> cropRectRef, PerfMeasure perfMeasure) {
		PicturePixmap srcPicturePixmap = inputFrame.getFrameDecoded().getPixmap();
		Size srcSize = srcPicturePixmap.getSize();
		Size previewSize = srcSize.clone();
		StreamView streamView = inputFrame.getView();
		
		final IVideoFilterParams videoFilterParams = new IVideoFilterParams(IVideoFilterModule.FILTER_CONVERT_FORMAT | IVideoFilterModule.FILTER_SCALE);
		
		final Point cursorPos = outputParams.cursorPos;
		
		boolean firstStep = false;
		
		// The context is updated only at zoom 100. Switching to 100 or getting a new frame size
		// resets the crop centre to the middle, (0.5, 0.5).
		if (outputParams.iZoomVal == 100) {
			if (outputContext.iLastZoomVal != outputParams.iZoomVal) {
				outputContext.iLastZoomVal = outputParams.iZoomVal;
				firstStep = true;
			} else if (outputContext.lastFrameSize.equals(previewSize) == false) {
				firstStep = true;
			}
			
			if (firstStep) {
				outputContext.lastFrameSize = previewSize;
				outputContext.lastCropCenter.setPoint(0.5f, 0.5f);
			}
			
			if (!outputContext.lastCursorPos.equals(cursorPos))
			{
				outputContext.lastCursorPos = cursorPos;
			}
		}
		
		final IVideoOutputModuleContext videoOutputModuleContext = inputFrame.getVideoOutputModuleContext();
		if (videoOutputModuleContext != null) {
			// With RenderingFitWindow the preview takes the narrower of the window and source
			// widths, and RenderingKeepAspectRatio decides whose aspect sets the height. Example:
			// a 1920x1080 source in a 1280x800 window gives 1280x720 when keeping aspect and
			// 1280x800 otherwise.
			if ((g_iRenderingFlags & RenderingFitWindow) != 0) {
				final Size videoOutputWindowSize = videoOutputModuleContext.getVideoOutputWindowSize();
				
				if ((g_iRenderingFlags & RenderingKeepAspectRatio) != 0) {
					eyeOptimizedResolution(videoOutputWindowSize, srcSize, previewSize);
				} else {
					eyeOptimizedResolution(srcSize, videoOutputWindowSize, previewSize);
				}
			}
		}
		
		// The filter is requested with the decoded pixmap's format and the caller's preferred
		// input format. Its output size and format are filled in only once a surface is available.
		final IVideoFilterModuleContext videoFilterContext = streamHandler.getVideoFilterContext(
				videoFilterParams, 
				inputFrame.getFrameDecoded().getPixmap().getFormat(), 
				inputFormatPreference);
		
		if (videoOutputModuleContext != null) {
			// The matching unlock comes after all the branches below, so prepare, surface access
			// and render stay inside one locked section.
			videoOutputModuleContext.lock();
			// prepareVideoOutput sizes the output for previewSize. If it returns false, nothing is
			// drawn for this frame and only an error is logged.
			if (videoOutputModuleContext.prepareVideoOutput(previewSize)) {
				PicturePixmap videoOutputSurface = videoOutputModuleContext.lockVideoOutputSurface();
				if (videoOutputSurface != null) {
					videoFilterParams.outputSize = previewSize;
					videoFilterParams.outputFormat = videoOutputModuleContext.getVideoOutputFormat();
					
					if (videoFilterContext != null && videoFilterContext.filter(srcPicturePixmap, videoFilterParams, videoOutputSurface)) {
						
						if (perfMeasure != null) {
							perfMeasure.measureNext("filter");
						}
						
						// The surface is released before render, and the failure branch releases
						// it too, so each successful lockVideoOutputSurface is matched by one
						// unlock.
						videoOutputModuleContext.unlockVideoOutputSurface();
						
						// For frames flagged as refresh, the view's time and image size info is
						// left as it was.
						if (!inputFrame.getIsRefresh())
							streamView.setCurrentImageInfos(inputFrame.getFrameTime(), srcPicturePixmap.getSize());
						
						// 1 requests centered rendering
						int renderingFlags = 0;
						// Only the centred bit is translated into the module's own flag set; the
						// fit and aspect bits have already been applied to previewSize.
						if ((g_iRenderingFlags & RenderingCentered) != 0)
							renderingFlags |= IVideoOutputModule.RENDERING_CENTERED;
						videoOutputModuleContext.render(renderingFlags);
					}
					else
					{
						videoOutputModuleContext.unlockVideoOutputSurface();
					}
				}
				else
				{
					Logger.error("[VideoOutput] Cannot get the video output pixmap");
				}
			}
			else
			{
				Logger.error("[VideoOutput] Cannot prepare the video output");
			}
			videoOutputModuleContext.unlock();
		}
		else
		{
			Logger.error("[VideoOutput] Cannot output the frame");
		}
	}
	
}
