/*
 * Builds the application's module registry. load() creates one instance of each module, tries to
 * initialise it, and appends the ones that succeed to the per-kind lists inherited from
 * IModulesController. The order of the register calls is the preference order the lookups use, so
 * moving a call changes which module is chosen. register() turns a native linkage failure into an
 * ordinary failed init, so a missing library removes only that module instead of aborting the
 * whole load.
 */
package com.obretor.androidcv.app.modules;

import com.obretor.common.modules.IModulesController;
import com.obretor.modules.access.HttpAccessModule;
import com.obretor.modules.access.avformat.AVFormatAccessModule;
import com.obretor.modules.audiofilter.swresample.SwResampleAudioFilterModule;
import com.obretor.modules.audioinput.android.AndroidAudioInputModule;
import com.obretor.modules.audiooutput.android.AndroidAudioOutputModule;
import com.obretor.modules.audiooutput.http.HttpAudioOutputModule;
import com.obretor.modules.codec.AVCodecModule;
import com.obretor.modules.codec.AndroidCodecModule;
import com.obretor.modules.codec.AndroidMediaCodecModule;
import com.obretor.modules.demux.HttpMultipartDemuxModule;
import com.obretor.modules.demux.NativeHttpMultipartDemuxModule;
import com.obretor.modules.demux.dummy.DummyDemuxModule;
import com.obretor.modules.module.IModule;
import com.obretor.modules.mux.ServerMuxModule;
import com.obretor.modules.packetizer.dummy.DummyPacketizerModule;
import com.obretor.modules.packetizer.h264.H264PacketizerModule;
import com.obretor.modules.packetizer.mxpeg.MxPEGPacketizerModule;
import com.obretor.modules.videofilter.AVFilterModule;
import com.obretor.modules.videofilter.AndroidVideoFilterModule;
import com.obretor.modules.videofilter.SwScaleModule;
import com.obretor.modules.videooutput.AndroidVideoOutputModule;
import com.obretor.toolkit.core.logger.Logger;

import java.util.LinkedList;

/**
 * Registers the application's modules. Lookups take the first module of a list that qualifies,
 * so each list goes from the preferred module to the fallback one.
 */
public class ModulesController extends IModulesController {

  /**
   * @return the controller installed with IModulesController.setInstance.
   */
  public static ModulesController getInstance() {
    // The cast succeeds only when the installed instance is a ModulesController. Any other
    // subclass makes it throw ClassCastException.
    return (ModulesController) IModulesController.getInstance();
  }

  /**
   * Initializes each module and registers those whose init succeeds. A module whose native
   * libraries are missing fails there and is left out, so the lookups fall back on the others.
   *
   * @return true if every module has been registered.
   */
  @Override
  public boolean load() {
    // &= keeps false once any module fails. Because it does not short-circuit, every later
    // register call still runs.
    boolean bAllLoaded = true;

    // Access: one module per protocol (HTTP, RTSP)
    bAllLoaded &= register(listAccessModule, new HttpAccessModule());
    bAllLoaded &= register(listAccessModule, new AVFormatAccessModule());

    // Demux: the native parser, when its library loads, before the Java one
    bAllLoaded &= register(listDemuxModule, new NativeHttpMultipartDemuxModule());
    // This is the Java fallback: if the native demuxer failed to load, it becomes the first entry
    // in the list.
    bAllLoaded &= register(listDemuxModule, new HttpMultipartDemuxModule());
    // The dummy demuxer is last, so a lookup reaches it only when neither multipart demuxer
    // qualifies.
    bAllLoaded &= register(listDemuxModule, new DummyDemuxModule());

    // Packetizer: one module per packet type
    bAllLoaded &= register(listPacketizerModule, new DummyPacketizerModule());
    bAllLoaded &= register(listPacketizerModule, new H264PacketizerModule());
    bAllLoaded &= register(listPacketizerModule, new MxPEGPacketizerModule());

    // Codec: Android decodes JPEG before avcodec. The hardware H264 decoder is chosen through its
    // HWAccel capacity, asked as optional, so it comes after avcodec, which stays the fallback
    // when no hardware context can be created.
    bAllLoaded &= register(listCodecModule, new AndroidCodecModule());
    bAllLoaded &= register(listCodecModule, new AVCodecModule());
    bAllLoaded &= register(listCodecModule, new AndroidMediaCodecModule());

    // Video filter: the first one is always used, so the ones converting pixel formats (YUV
    // from the decoders to RGBA for the output) come first; Android only scales RGB pictures.
    bAllLoaded &= register(listVideoFilterModule, new SwScaleModule());
    bAllLoaded &= register(listVideoFilterModule, new AVFilterModule());
    bAllLoaded &= register(listVideoFilterModule, new AndroidVideoFilterModule());

    // This is the only video output module, so if its init fails the list stays empty.
    bAllLoaded &= register(listVideoOutputModule, new AndroidVideoOutputModule());

    // Audio
    bAllLoaded &= register(listAudioFilterModule, new SwResampleAudioFilterModule());
    bAllLoaded &= register(listAudioInputModule, new AndroidAudioInputModule());
    bAllLoaded &= register(listAudioOutputModule, new AndroidAudioOutputModule());
    bAllLoaded &= register(listAudioOutputModule, new HttpAudioOutputModule());

    bAllLoaded &= register(listMuxModule, new ServerMuxModule());

    // A false result does not undo the registrations that succeeded before or after the failure.
    return bAllLoaded;
  }

  /**
   * The generic bound ties each module's type to its list's type, so a module can only be added to
   * a list of its own kind.
   */
  private static <T extends IModule> boolean register(LinkedList<T> list, T module) {
    boolean bLoaded;

    try {
      // init can throw a LinkageError such as UnsatisfiedLinkError while loading native code.
      // Other exceptions are not caught and propagate out of load.
      bLoaded = module.init();
    } catch (LinkageError e) {
      // Native library or symbol missing on this platform
      Logger.warning("[Modules] Module %s is not available: %s", module.getModuleName(), e.toString());
      bLoaded = false;
    }

    // Only modules whose init succeeded are added, so lookups never see a module that failed.
    if (bLoaded) {
      list.add(module);
      Logger.debug("[Modules] Module %s loaded", module.getModuleName());
    } else {
      // This warning is also logged after a LinkageError, so that module gets two warnings.
      Logger.warning("[Modules] Module %s cannot be initialized", module.getModuleName());
    }

    return bLoaded;
  }
}
