/*
 * Receives stream data from an access module and passes it to a demux context chosen for the
 * probed container type. Demuxed packets then reach up to two packetizer contexts, and each one is
 * bound to the first channel that gets a context created for it. handleAccessContainerType
 * discards all packetizer and demux contexts, so each new container type starts the chain again.
 * The class also keeps one video filter context. That context is replaced when the filter
 * parameters ask for a feature the current module lacks. The mutex guards only the filter context,
 * in dispose, reset and getVideoFilterContext.
 */
package com.obretor.androidcv.app.modules;

import com.obretor.androidcv.app.guicontroller.StreamViewController;
import com.obretor.common.acquisition.AcquisitionModuleHandler;
import com.obretor.common.frame.FrameObject;
import com.obretor.modules.access.IAccessModuleContext;
import com.obretor.modules.demux.IDemuxModule;
import com.obretor.modules.demux.IDemuxModuleContext;
import com.obretor.modules.module.ContainerType;
import com.obretor.modules.module.IModuleFrameInfos;
import com.obretor.modules.packetizer.IPacketizerModule;
import com.obretor.modules.packetizer.IPacketizerModuleContext;
import com.obretor.modules.videofilter.IVideoFilterModule;
import com.obretor.modules.videofilter.IVideoFilterModuleContext;
import com.obretor.modules.videofilter.IVideoFilterParams;
import com.obretor.toolkit.codec.PacketBuffer;
import com.obretor.toolkit.codec.PacketType;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.threading.Mutex;
import com.obretor.toolkit.core.url.URL;
import com.obretor.toolkit.image.PixmapFormat;

/**
 * Demuxes and depacketizes the data of a stream.
 */
public class StreamHandler extends AcquisitionModuleHandler {
  /**
   * Supplied by the caller and shared with it; locked around every read or swap of
   * videoFilterContext.
   */
  private Mutex                        mutex;

  private IDemuxModuleContext          demuxContext;
  /**
   * -1 lets every channel through; any other value makes handlePacket drop packets from other
   * channels.
   */
  private int                          iChannelFilter;

  /**
   * -1 until a packetizer context is created for this slot; after that it is the demux channel
   * bound to the slot.
   */
  private int                          iStream1PacketChannel;
  private IPacketizerModuleContext     stream1PacketizerContext;

  private int                          iStream2PacketChannel;
  private IPacketizerModuleContext     stream2PacketizerContext;
  
  private IVideoFilterModuleContext    videoFilterContext;

  /**
   * Constructor.
   */
  public StreamHandler(Mutex mutex, StreamViewController streamViewController) {
    super(0);
    this.mutex = mutex;

    demuxContext = null;
    iChannelFilter = -1;

    iStream1PacketChannel = -1;
    stream1PacketizerContext = null;

    iStream2PacketChannel = -1;
    stream2PacketizerContext = null;

    videoFilterContext = null;
  }

  @Override
  public boolean init() {
    return super.init();
  }

  @Override
  public void dispose() {
    if (videoFilterContext != null) {
      // Locks the same mutex used by getVideoFilterContext, so the context is not disposed in the
      // middle of a swap.
      mutex.lock();
      
      videoFilterContext.dispose();
      videoFilterContext = null;

      mutex.unlock();
    }

    if (stream1PacketizerContext != null) {
      stream1PacketizerContext.dispose();
      stream1PacketizerContext = null;
    }

    if (stream2PacketizerContext != null) {
      stream2PacketizerContext.dispose();
      stream2PacketizerContext = null;
    }

    if (demuxContext != null) {
      demuxContext.dispose();
    }

    super.dispose();
  }

  @Override
  public boolean reset() {
    mutex.lock();

    // Reset drops only the filter context; the demux and packetizer contexts are kept for the base
    // reset.
    if (videoFilterContext != null) {
      videoFilterContext.dispose();
      videoFilterContext = null;
    }

    mutex.unlock();

    return super.reset();
  }

  /**
   * @return the current stream ID.
   */
  public int getStreamId() {
    return streamIdentifier.getStreamId();
  }

  @Override
  public IAccessModuleContext createAccessContextForStream(URL streamUrl) {
    return ModulesController.getInstance().tryCreateAccessModuleContextForStream(streamUrl);
  }

  // IAccessModuleHandler
  @Override
  public boolean handleAccessContainerType(IAccessModuleContext accessContext, ContainerType containerType, int lProbeResult) {
    // Dispose packetizer contexts
    iStream1PacketChannel = -1;
    // Clearing both bindings lets handlePacket bind the slots again to channels of the new
    // container.
    iStream2PacketChannel = -1;

    if (stream1PacketizerContext != null) {
      stream1PacketizerContext.dispose();
      stream1PacketizerContext = null;
    }

    if (stream2PacketizerContext != null) {
      stream2PacketizerContext.dispose();
      stream2PacketizerContext = null;
    }

    // Dispose previous demux context and create a new one
    if (demuxContext != null) {
      demuxContext.dispose();
      demuxContext = null;
    }    

    ModulesController modulesController = ModulesController.getInstance();
    IDemuxModule      demuxModule = modulesController.findDemuxModuleForContainerType(containerType);
    if (demuxModule != null) {
      // The probe result is passed on to the demux context; with this as handler, demuxed packets
      // come back through handlePacket.
      demuxContext = demuxModule.createContext(containerType, lProbeResult);
      demuxContext.setHandler(this);

      Logger.debug("[Modules] Stream #%d: New context initialized for data type %s", getStreamId(), containerType.name());
      return true;

    } else {
      Logger.warning("[Modules] Stream #%d: No module for data type %s", getStreamId(), containerType.name());
      // With no demux module, demuxContext stays null, so handleAccessData returns false for all
      // data until a later container type finds one.
      return false;
    }
  }
  

  @Override
  public boolean handleAccessData(IAccessModuleContext accessContext, byte[] pBuffer, int iBufferLen,
                                  int flags, IModuleFrameInfos moduleFrameInfos) {
    boolean    bResult = false;

    if (demuxContext != null) {
      // The demux result becomes the reply to the access module.
      bResult = demuxContext.demux(pBuffer, iBufferLen, flags, moduleFrameInfos);
      if (!bResult) {
        Logger.warning("[Modules] Stream #%d: Unable to demux data", getStreamId());
      }
    }

    return bResult;
  }

  // IDemuxModuleHandler
  @Override
  public boolean handlePacket(int iChannel, PacketBuffer packetBuffer) {
    int iStream = -1;

    // Filtered-out packets return true, so they are skipped without reporting a failure.
    if (iChannelFilter != -1 && iChannel != iChannelFilter)
      return true;

    // Use 0 as channel ID if no channel ID in the stream
    if (iChannel == -1)
      iChannel = 0;

    // Example: a first packet on channel 3 takes slot 1 and binds it to 3, and a packet on channel
    // 5 then takes slot 2. A packet on channel 7 finds both slots bound and returns false. A slot
    // stays unbound while no packetizer is found for it, so another channel may claim it first.
    if (iStream1PacketChannel == -1 || iStream1PacketChannel == iChannel) {
      iStream = 1;

    } else if (iStream2PacketChannel == -1 || iStream2PacketChannel == iChannel) {
      iStream = 2;

    } else {
      Logger.debug("[Modules Stream #%d: Unable to depacketize", getStreamId());
      return false;
    }

    if (iStream == 1) {
      if (stream1PacketizerContext == null) {
        // Created lazily from the type of the first packet; if no module matches, the slot stays
        // unbound and this packet returns false below.
        stream1PacketizerContext = getPacketizeModuleContext(packetBuffer.getPacketType());
        if (stream1PacketizerContext != null) {
          iStream1PacketChannel = iChannel;
        }
      }

      if (stream1PacketizerContext != null) {
        return stream1PacketizerContext.depacketize(packetBuffer);
      }

    } else {
      if (stream2PacketizerContext == null) {
        stream2PacketizerContext = getPacketizeModuleContext(packetBuffer.getPacketType());
        if (stream2PacketizerContext != null) {
          iStream2PacketChannel = iChannel;
        }
      }

      if (stream2PacketizerContext != null) {
        return stream2PacketizerContext.depacketize(packetBuffer);
      }
    }

    return false;
  }

  IPacketizerModuleContext getPacketizeModuleContext(PacketType packetType) {
    ModulesController    modulesController =  ModulesController.getInstance();
    IPacketizerModule    packetizerModule = modulesController.findPacketizerModuleForPacketType(packetType);

    if (packetizerModule != null) {
      IPacketizerModuleContext  packetizerModuleContext = packetizerModule.createContext(packetType);
      // With this as handler, depacketized frames come back through notifyFrameObject.
      packetizerModuleContext.setHandler(this);

      Logger.debug("[Modules] Stream #%d: New context initialized for packet type %d",
                   getStreamId(), packetType.ordinal());
      return packetizerModuleContext;

    } else
      Logger.debug("[Modules] Stream #%d: No module found for packet type %d", getStreamId(), packetType.ordinal());

    return null;
  }


  // IPacketizerModuleHandler
  @Override
  public void notifyFrameObject(FrameObject frameObject) {
  }

  /**
   * Holds the mutex for the whole lookup and swap. The previous context is disposed only when a
   * different one replaces it, and the result becomes the stored context.
   */
  public IVideoFilterModuleContext getVideoFilterContext(IVideoFilterParams filterParams, PixmapFormat inputFormat, PixmapFormat outputFormat) {
    mutex.lock();

    IVideoFilterModuleContext filterContext = getVideoFilterContext(videoFilterContext, filterParams, inputFormat, outputFormat);
    if (videoFilterContext != null && filterContext != videoFilterContext) {
      videoFilterContext.dispose();
    }
    videoFilterContext = filterContext;

    mutex.unlock();

    return filterContext;
  }

  /**
   * The parameter hides the field, so this overload reads only the context passed in. It returns
   * that context unchanged, or a new context that the caller then owns.
   */
  public IVideoFilterModuleContext getVideoFilterContext(IVideoFilterModuleContext videoFilterContext, IVideoFilterParams filterParams,
                                                          PixmapFormat inputFormat, PixmapFormat outputFormat) {
    boolean bContextUpgradeNeeded = false;

    // Capabilities: 4 = crop, 8 = text, 16 = box
    if (videoFilterContext != null) {
      // An upgrade is needed as soon as any requested feature, whether crop, box or text, is
      // missing from the current module's capabilities.
      if ((filterParams.hasCrop() && !videoFilterContext.getVideoFilterModule().hasCaps(IVideoFilterModule.FILTER_CROP))
          || (filterParams.hasBox() && !videoFilterContext.getVideoFilterModule().hasCaps(IVideoFilterModule.FILTER_DRAWBOX))
          || (filterParams.hasText() && !videoFilterContext.getVideoFilterModule().hasCaps(IVideoFilterModule.FILTER_TEXT)) ) {
        bContextUpgradeNeeded = true;
      }
    } else {
      bContextUpgradeNeeded = true;
    }

    if (bContextUpgradeNeeded) {
      // Build the capabilities required by the filter parameters
      int filterCaps = 0;

      // The mask covers all requested features, not only the missing ones; crop plus text asks for
      // FILTER_CROP | FILTER_TEXT.
      if (filterParams.hasCrop()) {
        filterCaps |= IVideoFilterModule.FILTER_CROP;
      }

      if (filterParams.hasText()) {
        filterCaps |= IVideoFilterModule.FILTER_TEXT;
      }

      if (filterParams.hasBox()) {
        filterCaps |= IVideoFilterModule.FILTER_DRAWBOX;
      }

      ModulesController  modulesController = ModulesController.getInstance();
      // The module must also convert inputFormat to outputFormat, not just offer the features.
      IVideoFilterModule videoFilterModule = modulesController.findVideoFilterModule(filterCaps, inputFormat, outputFormat);
      if (videoFilterModule != null) {
        videoFilterContext = videoFilterModule.createContext();

      } else {
        Logger.warning("[Modules] No filter module found with requested features to convert specified image format");
        // When no module matches, the passed context, which may be null, is returned. The first
        // overload then sees the same object and does not dispose it.
        return videoFilterContext;
      }
    }

    return videoFilterContext;
  }
}
