/*
 * Wraps an FFmpeg libavfilter graph as a video filter module. init registers the filters and scans
 * the drawbox filter's options for one whose name starts with "t", and every context created
 * afterwards is given that flag. Filtering reuses the context's graph while input size, input
 * format and parameters match the copies recorded after the last build; otherwise it disposes the
 * graph and builds a new one from a filter description. Each frame wraps the input planes, is
 * pushed into the buffer source, pulled from the buffer sink and copied plane by plane into the
 * output pixmap. init must run before createContext, because the context reads the private data
 * that init stores.
 */
package com.obretor.modules.videofilter;

import com.obretor.modules.module.avutil.AVUtilHelper;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.core.type.Size;
import com.obretor.toolkit.image.PicturePixmap;
import com.obretor.toolkit.image.PixmapFormat;

import java.nio.Buffer;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.avfilter;
import org.bytedeco.javacpp.avutil;

public class AVFilterModule extends IVideoFilterModule {

  public AVFilterModule() {
    super("avfilter");
  }

  @Override
  public IVideoFilterModuleContext createContext() {
    // The drawbox flag comes from the private data set in init, so it is only meaningful after
    // init has run.
    return new AVFilterModuleContext(this, getAVFilterModulePrivate().bDrawBoxHasThickness);
  }

  @Override
  public boolean init() {
    AVFilterModulePrivate privateData = new AVFilterModulePrivate(this);
    // The private data is stored before the drawbox scan, so the flag set in the loop below lands
    // in the instance the module keeps.
    setModulePrivate(privateData);

    // Init all dependencies
    AVUtilHelper.init(false);

    avfilter.avfilter_register_all();

    Logger.debug("[Codec::avfilter] Module has been correctly initialized");
    Logger.debug("[Codec::avfilter] License: %s", avfilter.avfilter_license());
    Logger.debug("[Codec::avfilter] Configuration: %s",
        avfilter.avfilter_configuration());

    // Now, look for a thickness option in the drawbox filter
    avfilter.AVFilter drawbox = avfilter.avfilter_get_by_name("drawbox");
    if (drawbox != null && drawbox.priv_class() != null) {
      // The option list is walked by advancing the pointer position until an entry with a null
      // name is reached.
      avutil.AVOption opt = drawbox.priv_class().option();
      while (opt.name() != null) {
        if (opt.name() != null) {

          BytePointer bp = opt.name();
          byte b[] = new byte[256];
          bp.get(b);
          // Up to 256 bytes of the option name are copied into a Java string, and only its first
          // character is tested.
          String buffer = new String(b);

          if (buffer.startsWith("t")) {
            privateData.bDrawBoxHasThickness = true;
            break;
          }

          // The position only advances when no match was found, and a match leaves the loop
          // through the break.
          opt.position(opt.position()+1);
        }
      }
    }

    return true;
  }

  @Override
  public void dispose() {
    AVUtilHelper.dispose();
  }

  AVFilterModulePrivate getAVFilterModulePrivate() {
    return (AVFilterModulePrivate) getModulePrivate();
  }

  @SuppressWarnings("null")
  @Override
  public boolean filter(IVideoFilterModuleContext moduleContext, PicturePixmap inputPixmap,
      IVideoFilterParams params, PicturePixmap outputPixmap) {
    AVFilterModuleContext avFilterContext = (AVFilterModuleContext) moduleContext;
    boolean result = false;

    // Returns false at once when there is no context or no input pixmap.
    if (avFilterContext == null || inputPixmap == null) {
      return result;
    }

    // Do we have a previous filter context ?
    if (avFilterContext.getFilterGraph() != null) {
      // Check if inputformat has been modified
      if (!avFilterContext.lastImageSize.equals(inputPixmap.getSize())
          || !avFilterContext.lastImageFormat.equals(inputPixmap.getFormat())
          || !avFilterContext.lastOutputParams.equals(params)) {
        if (avFilterContext.getVerbose()) {
          Logger.debug("[Codec::avfilter] Deleting previous context that is no more usable");
        }

        // Any change in input size, input format or output parameters makes the old graph
        // unusable, so it is torn down and rebuilt below.
        avFilterContext.disposeFilters();
      }
    }

    if (avFilterContext.getFilterGraph() == null) {
      // Get output format from parameters
      avFilterContext.outputFormatSafe = params.outputFormat;

      StringBuilder filterDesc = new StringBuilder();
      avFilterContext.createFilterDesc(inputPixmap, params, outputPixmap, filterDesc);

      if (avFilterContext.getVerbose()) {
        Logger.debug("[Codec::avfilter] Creating filter chain: %s", filterDesc);
      }

      // Initialize filters
      Reference<Size> outputSize = new Reference<Size>(params.outputSize);
      result = avFilterContext.initializeFilters(inputPixmap, filterDesc, outputSize,
          AVUtilHelper.convertFormat(outputPixmap.getFormat()));
      params.outputSize = outputSize.get();

      if (result) {
        avFilterContext.lastImageSize.setSize(inputPixmap.getWidth(), inputPixmap.getHeight());

        avFilterContext.lastImageFormat = inputPixmap.getFormat();
        // The clone is taken after that write-back, so the recorded parameters hold the resolved
        // output size used in the next call's comparison.
        avFilterContext.lastOutputParams = params.clone();

        if (avFilterContext.getVerbose()) {
          if (!avFilterContext.outputFormatSafe.equals(params.outputFormat)) {
            Logger.debug("[Codec::avfilter] Override output format to non deprecated type: %s => %s",
                params.outputFormat.toString(), avFilterContext.outputFormatSafe.toString());
          }

          Logger.debug("[Codec::avfilter] Creating avfilter filter (%dx%d:%s) => (%dx%d:%s)",
              avFilterContext.lastImageSize.width, avFilterContext.lastImageSize.height,
              avFilterContext.lastImageFormat.toString(), avFilterContext.lastOutputParams.outputSize.width,
              avFilterContext.lastOutputParams.outputSize.height,
              avFilterContext.outputFormatSafe.toString());
        }
      } else {
        Logger.debug("[Codec::avfilter] Cannot initialize filters");
      }
    }

    // If we still have no filter graph, we have not been able to create filters..
    if (avFilterContext.getFilterGraph() != null) {
      // Create a new frame to hold pixmap data
      avutil.AVFrame inputFrame = avutil.av_frame_alloc();

      inputFrame.width(inputPixmap.getWidth());
      inputFrame.height(inputPixmap.getHeight());
      inputFrame.format(AVUtilHelper.convertFormat(inputPixmap.getFormat()));

      // Link input frame to PicturePixmap data
      for (int index = 0; index < inputPixmap.getPlaneCount(); ++index) {
        inputFrame.linesize(index, inputPixmap.getLineSize()[index]);

        BytePointer bp = new BytePointer(inputPixmap.getPlanes()[index]);
        // Each wrapping BytePointer is kept reachable until releasePointersForGC, after the sink
        // has produced its frame.
        avFilterContext.protectPointerFromGC(bp);
        inputFrame.data(index, bp);
      }

      // Provide a dummy second plane for this format
      if (inputFrame.format() == avutil.AV_PIX_FMT_GRAY8) {
        byte b[] = new byte[1024];
        inputFrame.data(1, new BytePointer(b));
      }

      avfilter.av_buffersrc_add_frame(avFilterContext.filterBufferContext, inputFrame);

      // Create our output frame
      avutil.AVFrame outputFrame = avutil.av_frame_alloc();
      // A return of 0 means the sink delivered a frame; result is only set true at the end of this
      // branch, once the planes are copied.
      if (avfilter.av_buffersink_get_frame(avFilterContext.filterBufferSinkContext, outputFrame) == 0) {

        if (outputPixmap instanceof PicturePixmapAVFilter) {
          PicturePixmapAVFilter picturePixmapAVFilter = (PicturePixmapAVFilter) outputPixmap;
          // Done before the copy loop, so the loop reads plane counts, sizes and strides from the
          // buffers this call sets up.
          picturePixmapAVFilter.allocBufferFromAVFrame(outputFrame);
        }

        // Copy output frame data into the PicturePixmap
        for (int index = 0; index < outputPixmap.getPlaneCount(); ++index) {
          int framePitch = outputFrame.linesize(index);

          // Strides differ, so each plane row is copied separately with pitch bytes. For example,
          // 640-byte rows move from a 704-byte frame stride into a 640-byte pixmap stride. Any
          // plane with differing strides takes this path.
          if (framePitch != outputPixmap.getLineSize()[index]) {
            int height = outputPixmap.getPlaneHeight(index);
            int pitch = outputPixmap.getLineSize(index);

            // Rewinding first makes the wrapped pointer start at the plane's first byte, whatever
            // position the buffer was left at.
            Pointer destination = new Pointer(((Buffer) outputPixmap.getPlanes(index)).rewind());
            Pointer source = outputFrame.data(index);

            for (int i = 0; i < height; i++) {
              // Row i is read at i times the frame stride and written at i times the pixmap
              // stride; with the 704/640 example, row 2 is read at byte 1408 and written at byte
              // 1280.
              Pointer.memcpy(destination.position(i * pitch),
                  source.position(i * outputFrame.linesize(index)), pitch);
            }

            destination.close();
          } else {
            // With matching strides the frame plane and the pixmap plane have the same layout, so
            // one copy of the whole plane size is enough.
            int nbBytesToCopy = outputPixmap.getPlaneSize(index);

            Pointer destination = new Pointer(((Buffer) outputPixmap.getPlanes(index)).rewind());
            Pointer source = outputFrame.data(index);

            Pointer.memcpy(destination, source, nbBytesToCopy);
          }
        }

        result = true;
      }

      avFilterContext.releasePointersForGC();

      // Free media
      avutil.av_frame_free(outputFrame);

      // The input frame's data pointers wrap pixmap memory; extended_data is cleared before
      // av_frame_free releases the frame.
      inputFrame.extended_data().setNull();
      avutil.av_frame_free(inputFrame);

    } else {
      Logger.error("[Codec::avfilter] Unable to get avfilter context");
    }

    return result;
  }

  @Override
  public boolean filter(IVideoFilterModuleContext moduleContext, PicturePixmap inputPixmap,
      IVideoFilterParams params, Reference<PicturePixmap> outputPixmap) {
    // Create our own PicturePixmap :)
    PicturePixmapAVFilter tmpOutputPictureRef = new PicturePixmapAVFilter(
        params.outputFormat, params.outputSize.width, params.outputSize.height);

    boolean result = filter(moduleContext, inputPixmap, params, tmpOutputPictureRef);

    if (outputPixmap != null) {
      // The temporary pixmap is handed back even when filtering failed.
      outputPixmap.set(tmpOutputPictureRef);
    }

    return result;
  }

  @Override
  public int getCaps() {
    // Six capability flags are combined with bitwise OR.
    return IVideoFilterModule.FILTER_CONVERT_FORMAT | IVideoFilterModule.FILTER_SCALE | IVideoFilterModule.FILTER_CROP | IVideoFilterModule.FILTER_TEXT | IVideoFilterModule.FILTER_DRAWBOX | IVideoFilterModule.FILTER_DRAWLOGO;
  }

  @Override
  public boolean isSupportedConversion(PixmapFormat pixmapFormatSrc, PixmapFormat pixmapFormatDest) {
    // Every pair of source and destination formats is accepted, with no check of either format.
    return true;
  }

}
