/*
 * Checks which module ModulesController returns for each kind of lookup once load() has registered
 * them. One controller is built and loaded once for the whole class and installed as the global
 * instance. The lookups cover access modules by URL scheme, demux modules by container,
 * packetizers by packet type, codecs by data type and capacity, and audio and video outputs. A
 * lookup that matches no module returns null.
 */
package com.obretor.androidcv.app.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obretor.common.modules.IModulesController;
import com.obretor.modules.audiooutput.IAudioOutputModule.AudioOutputCapacity;
import com.obretor.modules.module.ContainerType;
import com.obretor.toolkit.codec.FourCC;
import com.obretor.toolkit.codec.FrameDataType;
import com.obretor.toolkit.codec.PacketType;
import com.obretor.toolkit.core.url.URL;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Which module the controller picks once load() has registered them.
 */
public class ModulesControllerTest {
  /**
   * Shared by all tests and loaded once in load(), so no test may change its registrations.
   */
  private static ModulesController controller;

  @BeforeClass
  public static void load() {
    IModulesController.setInstance(new ModulesController());
    controller = ModulesController.getInstance();
    controller.load();
  }

  /**
   * Only the scheme differs between lookups; the host is there so that the URL is complete.
   */
  private static URL url(String szScheme) {
    URL url = new URL();
    url.setScheme(szScheme);
    url.setHost("127.0.0.1");
    return url;
  }

  @Test
  public void accessModuleByProtocol() {
    assertEquals("http-access", controller.findAccessModuleForStream(url("http")).getModuleName());
    // A scheme that no module handles gives null rather than a fallback module.
    assertNull(controller.findAccessModuleForStream(url("gopher")));
  }

  @Test
  public void demuxModuleByContainer() {
    // The native parser's library is absent, so it was left out and the Java one serves multipart.
    assertEquals("http-multipart", controller.findDemuxModuleForContainerType(ContainerType.ContainerHttpMultipart).getModuleName());
    assertEquals("dummy-demux", controller.findDemuxModuleForContainerType(ContainerType.ContainerNone).getModuleName());
    // An unknown container gives null, while ContainerNone maps to the dummy demuxer.
    assertNull(controller.findDemuxModuleForContainerType(ContainerType.ContainerUnknown));
  }

  @Test
  public void modulesByPacketTypeAndCapacity() {
    assertEquals("h264-packetizer", controller.findPacketizerModuleForPacketType(PacketType.H264).getModuleName());
    // A plain frame needs no packetizing and gets the dummy packetizer.
    assertEquals("dummy-packetizer", controller.findPacketizerModuleForPacketType(PacketType.Frame).getModuleName());
    // JPEG: Android's decoder comes before avcodec; none has the optional HWAccel capacity (32).
    assertEquals("androidcodec", controller.findCodecModuleForFrameDataType(new FrameDataType(FourCC.ImageCodec_JPEG), 1, 32).getModuleName());
    // H264 with HWAccel asked as optional: the hardware decoder, whatever the list order.
    assertEquals("android-mediacodec", controller.findCodecModuleForFrameDataType(new FrameDataType(FourCC.VideoCodec_H264), 1, 32).getModuleName());
    // Nothing encodes JPEG.
    assertNull(controller.findCodecModuleForFrameDataType(new FrameDataType(FourCC.ImageCodec_JPEG), 2, 0));
    assertEquals("android-audiooutput", controller.findAudioOutputModule(AudioOutputCapacity.DefaultSpeakersOutput).getModuleName());
    assertEquals("http-audiooutput", controller.findAudioOutputModule(AudioOutputCapacity.HttpDeviceOutput).getModuleName());
    assertEquals("android-audioinput", controller.findAudioInputModule().getModuleName());
    assertEquals("android-videooutput", controller.findVideoOutputModule().getModuleName());
  }
}
