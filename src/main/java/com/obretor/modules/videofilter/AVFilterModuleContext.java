/*
 * Builds an FFmpeg libavfilter graph description from filter parameters, then turns it into a
 * configured native graph between a buffer source and a buffer sink. createFilterDesc picks the
 * filters that are both registered in libavfilter and requested. It chains crop, scale, drawbox
 * and drawtext through named link labels via createFilterDescForMain, and can split the input to
 * add a reduced-size preview with the crop region marked, followed by a format conversion.
 * initializeFilters parses that string between the "in" source and the "out" sink and configures
 * it. The graph stays in filterGraph until disposeFilters or dispose frees it.
 */
package com.obretor.modules.videofilter;

import com.obretor.modules.module.IModule;
import com.obretor.modules.module.avutil.AVUtilHelper;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.type.Rect;
import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.core.type.Size;
import com.obretor.toolkit.image.PicturePixmap;
import com.obretor.toolkit.image.PixmapFormat;

import java.util.ArrayList;
import java.util.List;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.avfilter;
import org.bytedeco.javacpp.avutil;

public class AVFilterModuleContext extends IVideoFilterModuleContext {
	public boolean bHasFilter;

	/**
	 * Null until initializeFilters allocates it, and reset to null whenever it is freed, so
	 * freeing twice is avoided.
	 */
	public avfilter.AVFilterGraph	filterGraph;
	
	/**
	 * Buffer source and sink contexts are created inside filterGraph by initializeFilters and are
	 * bound to the "in" and "out" labels.
	 */
	public avfilter.AVFilterContext filterBufferContext;
	public avfilter.AVFilterContext filterBufferSinkContext;
	
	public Size			lastImageSize = new Size();
	public IVideoFilterParams	lastOutputParams = new IVideoFilterParams();
	public PixmapFormat 	lastImageFormat = PixmapFormat.Unknown;
	
	public PixmapFormat	outputFormatSafe = PixmapFormat.Unknown;
	
	/**
	 * When true, filled boxes use named drawbox options with thickness w/2 so the border covers
	 * the whole box; otherwise boxes use positional options.
	 */
	public boolean bDrawBoxHasThickness;
	
	// Keeps native pointers referenced so the GC does not release them
	private List<Pointer> listRef;
	
	public AVFilterModuleContext(IModule module, boolean bDrawBoxHasThickness) {
		super(module);

		this.bHasFilter = false;
		this.filterGraph = null;
		this.filterBufferContext = null;
		this.filterBufferSinkContext = null;
		this.bDrawBoxHasThickness = bDrawBoxHasThickness;
		
		listRef = new ArrayList<Pointer>();
	}
	
	public avfilter.AVFilterGraph getFilterGraph() {
		return this.filterGraph;
	}
	
	public boolean hasDrawBoxHasThickness() {
		return this.bDrawBoxHasThickness;
	}
	
	public void protectPointerFromGC(Pointer pointer) {
		listRef.add(pointer);
	}
	
	public void releasePointersForGC() {
		listRef.clear();
	}

	/**
	 * Appends the main chain in the fixed order crop, scale, drawbox, drawtext. Each enabled stage
	 * starts from desc.szCurrentToken and ends on a label from getEndTokenName, which receives the
	 * stage name, the chain's output label and whether the stage is the last enabled one. The
	 * stage then stores that label so the next stage reads from it.
	 */
	public void createFilterDescForMain(IVideoFilterParams params, AVFilterModuleFilterDesc desc, StringBuilder strFilter) {
		Rect cropRect = new Rect();
		boolean isLast = false;

		// Crop
		if (desc.bCrop) {
			// finalCropArea was computed by createFilterDesc; for x=10, y=20, w=640, h=360 the
			// stage text is " crop=640:360:10:20 ".
			cropRect = desc.finalCropArea;
			
			AVFilterHelper.addSep(strFilter);
			AVFilterHelper.addTokenName(strFilter, desc.szCurrentToken);
			strFilter.append(String.format(" crop=%d:%d:%d:%d ", cropRect.width, cropRect.height, cropRect.x, cropRect.y));
			
			// Crop is the last stage only when no later stage is enabled.
			isLast = !desc.bScale && !desc.bDrawBox && !desc.bDrawText;
			
			desc.szCurrentToken = AVFilterHelper.getEndTokenName("cropped", desc.szCurrentTokenOut, isLast);
			AVFilterHelper.addTokenName(strFilter, desc.szCurrentToken);
		}
		
		// Scale
		if (desc.bScale) {
			AVFilterHelper.addSep(strFilter);
			AVFilterHelper.addTokenName(strFilter, desc.szCurrentToken);
			// Scales to params.outputSize using the sws flags text from AVUtilHelper.
			strFilter.append(String.format(" scale=%d:%d:sws_flags=%s", params.outputSize.width, params.outputSize.height, AVUtilHelper.getSwsFlagsText()));

			isLast = !desc.bDrawBox && !desc.bDrawText;
			
			desc.szCurrentToken = AVFilterHelper.getEndTokenName("scaled", desc.szCurrentTokenOut, isLast);
			AVFilterHelper.addTokenName(strFilter, desc.szCurrentToken);
		}

		// Box
		if (desc.bDrawBox) {
			AVFilterHelper.addSep(strFilter);
			AVFilterHelper.addTokenName(strFilter, desc.szCurrentToken);
			
			// All boxes share one labelled stage: boxes after the first are joined with
			// separators, so only the first box has the input label and only the last feeds the
			// output label.
			boolean bFirst = true;
			for (IVideoFilterParamsBox paramBox: params.getListBox()) {
				if (!bFirst)
					AVFilterHelper.addSep(strFilter);
				else
					bFirst = false;
				
				if (paramBox.bFilled && this.hasDrawBoxHasThickness())
					strFilter.append(String.format(" drawbox=x=%d:y=%d:w=%d:h=%d:t=w/2:color=%s ", paramBox.rect.x, paramBox.rect.y, paramBox.rect.width, paramBox.rect.height, paramBox.getColor()));
				else
					strFilter.append(String.format(" drawbox=%d:%d:%d:%d:%s ", paramBox.rect.x, paramBox.rect.y, paramBox.rect.width, paramBox.rect.height, paramBox.getColor()));
			}
			
			isLast = !desc.bDrawText;
			
			desc.szCurrentToken = AVFilterHelper.getEndTokenName("box", desc.szCurrentTokenOut, isLast);
			AVFilterHelper.addTokenName(strFilter, desc.szCurrentToken);
		}
		
		// Text
		if (desc.bDrawText) {
			AVFilterHelper.addSep(strFilter);
			AVFilterHelper.addTokenName(strFilter, desc.szCurrentToken);
			
			boolean bFirst = true;
			
			String strFontFile = null;
			String strX = "0";
			String strY = "0";
			String strText = "0";
			
			for (IVideoFilterParamsText paramText: params.getTextParams()) {
				if (!bFirst)
					AVFilterHelper.addSep(strFilter);
				else
					bFirst = false;
				
				int nPos = paramText.getTextPos();
				
				// Position flags: 0x01 left, 0x04 right, 0x10 top, 0x40 bottom, otherwise centered
				strX = ((nPos & IVideoFilterParamsText.LEFT) != 0) ? "20" : ((nPos & IVideoFilterParamsText.RIGHT) != 0) ? "main_w-20-text_w" : "(main_w-text_w)/2";
				strY = ((nPos & IVideoFilterParamsText.TOP) != 0) ? "20" : ((nPos & IVideoFilterParamsText.BOTTOM) != 0) ? "main_h-20-text_h" : "(main_h-text_h)/2";
				
				if (paramText.getFontName() != null)
					strFontFile = paramText.getFontName().replace(":\\", "\\");
				else
					strFontFile = null;
				
				strText = paramText.getText();
				if (strText.contains("\\"))
					strText = paramText.getText().replace(":\\", "\\");
				
				// Without a font name, the fontfile option is left out. When getBoxColor is null,
				// box=0 is emitted with "0x000000" filling the boxcolor slot, and the font size is
				// rounded to a whole number.
				if (strFontFile != null) {
					strFilter.append(String.format("drawtext=fontfile='%s':text='%s':fontcolor=%s:shadowcolor=%s:shadowx=1:shadowy=1:box=%d:boxcolor=%s:fontsize=%d:x=%s:y=%s", strFontFile, strText, paramText.getColor(), paramText.getShadowColor(), paramText.getBoxColor() != null ? 1 : 0, paramText.getBoxColor() != null ? paramText.getBoxColor() : "0x000000", Math.round(paramText.getFontSize()), strX, strY));
				} else {
					strFilter.append(String.format("drawtext=text='%s':fontcolor=%s:shadowcolor=%s:shadowx=1:shadowy=1:box=%d:boxcolor=%s:fontsize=%d:x=%s:y=%s", strText, paramText.getColor(), paramText.getShadowColor(), paramText.getBoxColor() != null ? 1 : 0, paramText.getBoxColor() != null ? paramText.getBoxColor() : "0x000000", Math.round(paramText.getFontSize()), strX, strY));
				}
			}
			
			// Text is always the final stage of the main chain.
			isLast = true;
			
			desc.szCurrentToken = AVFilterHelper.getEndTokenName("text", desc.szCurrentTokenOut, isLast);
			AVFilterHelper.addTokenName(strFilter, desc.szCurrentToken);
		}
	}
	
	/**
	 * Builds the preview chain: an optional crop to inputCropArea, a scale to overlaySize, and a
	 * translucent black box over the whole preview. A translucent red box marks
	 * outputZoomCropArea, scaled in proportion. The chain ends on desc.szCurrentTokenOut, which
	 * createFilterDesc sets to "overlay".
	 */
	public void createFilterOverlayDesc(PicturePixmap picturePixmapIn, IVideoFilterParams params, AVFilterModuleFilterDesc desc, StringBuilder strFilter) {
		Size overlaySize = desc.overlaySize;
		
		Rect cropArea = params.outputZoomCropArea; // main crop rect
		Size size = desc.inputCropFrameSize;
		
		// Zoom rect as fractions of the cropped input frame: x=320 in a 1280-wide frame gives
		// 0.25, which becomes x=64 on a 256-wide preview.
		float x = (float)(cropArea.x) / (float)(size.width);
		float y = (float)(cropArea.y) / (float)(size.height);
		float w = cropArea.width / (float)(size.width);
		float h = cropArea.height / (float)(size.height);
		
		// Crop
		AVFilterHelper.addSep(strFilter);
		AVFilterHelper.addTokenName(strFilter, desc.szCurrentToken);
		
		if (!params.inputCropArea.isNull()) {
			// The trailing comma chains crop straight into the following scale within the same
			// stage.
			strFilter.append(String.format(" crop=%d:%d:%d:%d, ", params.inputCropArea.width, params.inputCropArea.height, params.inputCropArea.x, params.inputCropArea.y));
		}
		
		// Draw overlay filter
		strFilter.append(String.format(" scale=%d:%d, drawbox=0:0:%d:%d:black@0xBF, drawbox=%d:%d:%d:%d:red@0x7F ", overlaySize.width, overlaySize.height,
																								overlaySize.width, overlaySize.height,
																								(int)(overlaySize.width * x), (int)(overlaySize.height * y),
																								(int)(overlaySize.width * w), (int)(overlaySize.height * h)));
		
		AVFilterHelper.addTokenName(strFilter, desc.szCurrentTokenOut);
	}
	
	/**
	 * Fills strFilter with the full graph description for one input and output pixmap pair. The
	 * description is a main chain, an optional overlay merge and a format stage, plus a separate
	 * preview chain when the overlay is enabled.
	 */
	public void createFilterDesc(PicturePixmap picturePixmapIn, IVideoFilterParams params, PicturePixmap picturePixmapOut, StringBuilder strFilter) {
		AVFilterModuleFilterDesc desc = new AVFilterModuleFilterDesc();
		desc.bFormat = avfilter.avfilter_get_by_name("format") != null;
		// Below 161x121 output, both the overlay and the text are disabled.
		desc.bOutputSizeGood = (params.outputSize.width > 160) && (params.outputSize.height > 120);
		
		desc.bCrop = (avfilter.avfilter_get_by_name("crop") != null) && params.hasFilter(IVideoFilterModule.FILTER_CROP) && params.hasCrop();
		// The overlay needs crop enabled and a non-null zoom crop area.
		desc.bVideoOverlay = (avfilter.avfilter_get_by_name("overlay") != null) && desc.bCrop && !params.outputZoomCropArea.isNull() && desc.bOutputSizeGood;
		desc.bScale = (avfilter.avfilter_get_by_name("scale") != null) && params.hasFilter(IVideoFilterModule.FILTER_SCALE) && (params.outputSize != null);
		desc.bDrawBox = (avfilter.avfilter_get_by_name("drawbox") != null) && params.hasFilter(IVideoFilterModule.FILTER_DRAWBOX) && params.hasBox();
		desc.bDrawText = (avfilter.avfilter_get_by_name("drawtext") != null) && params.hasFilter(IVideoFilterModule.FILTER_TEXT) && params.hasText() && desc.bOutputSizeGood;

		desc.szCurrentToken = "in";
		desc.szCurrentTokenOut = "out";

		// The zoom rect is relative to the input crop, so it is shifted by the crop origin. For
		// example, inputCropArea at (100,50) and zoom rect (20,10,300,200) give finalCropArea
		// (120,60,300,200).
		if (desc.bCrop) {
			if (params.inputCropArea.isNull())
				desc.inputCropFrameSize = picturePixmapIn.getSize();
			else
				desc.inputCropFrameSize = params.inputCropArea.getSize();
			
			if (params.outputZoomCropArea.isNull()) {
				desc.finalCropArea = params.inputCropArea;
			} else {
				desc.finalCropArea = new Rect(params.outputZoomCropArea);
				
				if (!params.inputCropArea.isNull())
					desc.finalCropArea.move(params.inputCropArea.x, params.inputCropArea.y);
			}
		} else
			desc.finalCropArea = new Rect(picturePixmapIn.getSize());
		
		if (desc.bVideoOverlay) {
			// The preview is 20% of the output size; for example, 1280x720 gives 256x144.
			desc.overlaySize = params.outputSize.clone();
			desc.overlaySize.scale(0.2f);
		}
		
		if (desc.bVideoOverlay) {
			AVFilterHelper.addSep(strFilter);
			// Splits the input so the output labelled split can feed the preview chain appended at
			// the end.
			strFilter.append(String.format("[%s] split [split]", desc.szCurrentToken));
			desc.szCurrentToken = null;
		}
		
		boolean bFormatAtStart = desc.bFormat;
		// The main chain ends on "main" when the overlay will merge it; otherwise its output label
		// is null.
		if (desc.bVideoOverlay)
			desc.szCurrentTokenOut = "main";
		else
			desc.szCurrentTokenOut = null;
		
		this.createFilterDescForMain(params, desc, strFilter);
		// After the main chain, its output label becomes the input of the next stage, and the
		// final label goes back to "out".
		desc.szCurrentToken = desc.szCurrentTokenOut;
		desc.szCurrentTokenOut = "out";

		if (desc.bVideoOverlay) {
			AVFilterHelper.addSep(strFilter);
			// Places the preview 10 pixels from the bottom-right corner: 1280x720 with a 256x144
			// preview gives overlay=1014:566.
			strFilter.append(String.format("[main] [overlay] overlay=%d:%d ", params.outputSize.width - desc.overlaySize.width - 10,
				 																   params.outputSize.height - desc.overlaySize.height - 10));
			
			// The overlay stage is the last stage only if no format stage follows.
			boolean bLast = !bFormatAtStart;
			desc.szCurrentToken = AVFilterHelper.getEndTokenName("final", desc.szCurrentTokenOut, bLast);
			AVFilterHelper.addTokenName(strFilter, desc.szCurrentToken);
		}
		
		if (desc.bFormat) {
			AVFilterHelper.addSep(strFilter);
			AVFilterHelper.addTokenName(strFilter, desc.szCurrentToken);

			boolean bLast = true;

			// pix_fmts is given as the numeric libav pixel format id of the output pixmap's
			// format.
			strFilter.append(String.format(" format=pix_fmts=%d ", AVUtilHelper.convertFormat(picturePixmapOut.getFormat())));
			desc.szCurrentToken = AVFilterHelper.getEndTokenName("format", desc.szCurrentTokenOut, bLast);
			AVFilterHelper.addTokenName(strFilter, desc.szCurrentToken);
		}

		if (desc.bVideoOverlay) {
			desc.szCurrentToken = "split";
			desc.szCurrentTokenOut = "overlay";
			
			// The preview chain goes after a ';' as a separate chain fed by the split label.
			strFilter.append(";");
			this.createFilterOverlayDesc(picturePixmapIn, params, desc, strFilter);
		}

		// Create default filter
		if (strFilter.toString().isEmpty())
			strFilter.append("null");
	}

	/**
	 * Allocates a single-threaded graph and creates the buffer source "in" with the input size,
	 * pixel format id and a fixed 1/30 time base. It creates the buffer sink "out", links both to
	 * the open labels of gfilterDesc, then parses and configures. Each step runs only if the
	 * earlier ones succeeded; on failure the graph is freed and false is returned.
	 */
	public boolean initializeFilters(PicturePixmap picturePixmap, StringBuilder gfilterDesc, Reference<Size> outputFrameSize, int iOutputPixFormat) {
		avfilter.AVFilter			buffersrc  		= avfilter.avfilter_get_by_name("buffer");
		avfilter.AVFilter			buffersink 		= avfilter.avfilter_get_by_name("buffersink");
		avfilter.AVFilterInOut		gfilterOutputs	= avfilter.avfilter_inout_alloc();
		avfilter.AVFilterInOut		gfilterInputs	= avfilter.avfilter_inout_alloc();
	    
	    this.filterGraph = avfilter.avfilter_graph_alloc();
	    this.filterGraph.nb_threads(1); // Only use of one thread
	    
	    boolean bReturn = true;	    
	        
	    // Build args
	    String strSrcArgs = String.format("video_size=%dx%d:pix_fmt=%d:time_base=1/30", picturePixmap.getWidth(), picturePixmap.getHeight(), AVUtilHelper.convertFormat(picturePixmap.getFormat()));
	    
	    // Create input filter buffer
	    this.filterBufferContext = new avfilter.AVFilterContext();
	    if (avfilter.avfilter_graph_create_filter(this.filterBufferContext, buffersrc, "in", strSrcArgs, null, this.filterGraph) < 0) {
	    	Logger.error("[Codec::avfilter] Cannot create buffer source");
	    	bReturn = false;
	    }
	    
	    // Create output filter buffer
	    if (bReturn) {
		    avfilter.AVBufferSinkParams bufferSinkParams = avfilter.av_buffersink_params_alloc();
		    
		    this.filterBufferSinkContext = new avfilter.AVFilterContext();
		    
		    int nResult = avfilter.avfilter_graph_create_filter(this.filterBufferSinkContext, buffersink, "out", null, bufferSinkParams, this.filterGraph);
		    avutil.av_free(bufferSinkParams);
		    
		    if (nResult < 0) {
		    	Logger.error("[Codec::avfilter] Cannot create buffer sink");
			    bReturn = false;
		    }
	    }
	    
	    // Output from in filter
	    gfilterOutputs.name(new BytePointer(avutil.av_strdup("in")));
	    gfilterOutputs.filter_ctx(this.filterBufferContext);
	    gfilterOutputs.pad_idx(0);
	    gfilterOutputs.next(null);

	    // Input to output filter
	    gfilterInputs.name(new BytePointer(avutil.av_strdup("out")));
	    gfilterInputs.filter_ctx(this.filterBufferSinkContext);
	    gfilterInputs.pad_idx(0);
	    gfilterInputs.next(null);

	    if (bReturn) {
		    // avfilter_graph_parse_ptr takes the open inputs before the open outputs.
		    if (avfilter.avfilter_graph_parse_ptr(this.filterGraph, gfilterDesc.toString(), gfilterInputs, gfilterOutputs, null) < 0) {
		    	Logger.error("[Codec::avfilter] Cannot parse graph: %s", gfilterDesc.toString());
			    bReturn = false;
		    }
	    }
	    
	    int nError;
	    if (bReturn && ((nError = avfilter.avfilter_graph_config(this.filterGraph, null)) < 0)) {
	    	Logger.error("[Codec::avfilter] Cannot config graph: %s (error code: %d)", gfilterDesc.toString(), nError);
		    bReturn = false;
	    }
	    
	    // Leaves filterGraph null on failure so later disposal has nothing to free.
	    if (!bReturn) {
	    	if (this.filterGraph != null) {
	    		avfilter.avfilter_graph_free(this.filterGraph);
	    		this.filterGraph = null;
	    	}
	    }

	    return bReturn;
	}
	
	/**
	 * Freeing the graph also frees the filter contexts created inside it.
	 */
	public void disposeFilters() {
		if (this.filterGraph != null) {
			avfilter.avfilter_graph_free(this.filterGraph);
			this.filterGraph = null;
		}
	}
	
	@Override
	public void dispose() {
		this.disposeFilters();
	}
}
