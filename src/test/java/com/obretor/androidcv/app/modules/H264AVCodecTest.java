/*
 * Decodes one H264 picture with the codec module the controller picks and converts it to RGBA with
 * the filter module it picks. encodeGreyPicture builds the input with FFmpeg's own encoder, so the
 * test needs no stored video. The test is skipped by assumption when FFmpeg's natives fail to
 * load, and load() must run on the controller before any module is asked for. The decoded
 * picture's size and YUV family, then the converted pixel's grey level, check both stages.
 */
package com.obretor.androidcv.app.modules;

import static org.bytedeco.javacpp.avcodec.*;
import static org.bytedeco.javacpp.avutil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obretor.common.modules.IModulesController;
import com.obretor.modules.codec.ICodecModule;
import com.obretor.modules.codec.ICodecModuleContext;
import com.obretor.modules.videofilter.IVideoFilterModuleContext;
import com.obretor.modules.videofilter.IVideoFilterParams;
import com.obretor.toolkit.codec.FourCC;
import com.obretor.toolkit.codec.FrameBuffer;
import com.obretor.toolkit.codec.FrameDataType;
import com.obretor.toolkit.codec.FrameDecoded;
import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.core.type.Size;
import com.obretor.toolkit.image.PicturePixmap;
import com.obretor.toolkit.image.PixmapFormat;

import java.io.ByteArrayOutputStream;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.PointerPointer;
import org.bytedeco.javacpp.avcodec;
import org.junit.Assume;
import org.junit.Test;

/**
 * An H264 stream decoded by avcodec and converted for the output by swscale, the modules the
 * controller picks when no hardware decoder is asked for. Runs only where FFmpeg's natives load.
 */
public class H264AVCodecTest {

  /**
   * A LinkageError, which includes a failed native link, means the natives are missing here, so
   * the test is skipped instead of failed.
   */
  private static boolean ffmpegLoads() {
    try {
      Loader.load(avcodec.class);
      avcodec_version();
      return true;
    } catch (LinkageError e) {
      return false;
    }
  }

  /** One grey 64x48 picture encoded by FFmpeg's H264 encoder, as an Annex B access unit. */
  private static byte[] encodeGreyPicture() {
    AVCodec encoder = avcodec_find_encoder(AV_CODEC_ID_H264);
    assertNotNull(encoder);
    AVCodecContext context = avcodec_alloc_context3(encoder);
    context.width(64);
    context.height(48);
    context.pix_fmt(AV_PIX_FMT_YUV420P);
    context.time_base(av_make_q(1, 25));
    // A GOP of 1 makes the only picture a keyframe, and no B-frames means no reordering, so the
    // single access unit decodes by itself.
    context.gop_size(1);
    context.max_b_frames(0);
    // No codec options are passed; a non-zero result means the encoder did not open.
    assertEquals(0, avcodec_open2(context, encoder, (PointerPointer) null));

    AVFrame frame = av_frame_alloc();
    frame.format(AV_PIX_FMT_YUV420P);
    frame.width(64);
    frame.height(48);
    // The alignment of 32 bytes may make linesize wider than 64, which is why linesize is used
    // below.
    av_frame_get_buffer(frame, 32);
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    AVPacket packet = av_packet_alloc();
    for (int plane = 0; plane < 3; plane++)
      frame.data(plane).capacity(frame.linesize(plane) * (plane == 0 ? 48 : 24)).fill(128);
    for (int i = 0; i < 2; i++) {
      // then null, to flush the encoder
      avcodec_send_frame(context, i == 0 ? frame : null);
      // Drains every packet ready after each send; a non-zero result ends the loop for that step.
      while (avcodec_receive_packet(context, packet) == 0) {
        byte[] data = new byte[packet.size()];
        // The packet's bytes are copied out before av_packet_unref releases them.
        packet.data().get(data);
        stream.write(data, 0, data.length);
        av_packet_unref(packet);
      }
    }
    avcodec_free_context(context);
    return stream.toByteArray();
  }

  @Test
  public void h264IsDecodedByAVCodecAndConvertedBySwScale() {
    Assume.assumeTrue("FFmpeg natives do not load here", ffmpegLoads());
    IModulesController.setInstance(new ModulesController());
    IModulesController controller = IModulesController.getInstance();
    controller.load();
    FrameDataType h264 = new FrameDataType(FourCC.VideoCodec_H264);

    // Arguments 1 and 0, unlike the 32 that asks for HWAccel in ModulesControllerTest, so the
    // software avcodec module is expected.
    ICodecModuleContext decoder = controller.tryCreateCodecModuleContextForDataType(h264, 1, 0);
    assertEquals("avcodec", decoder.getCodecModule().getModuleName());
    Reference<FrameDecoded> decodedRef = new Reference<FrameDecoded>();
    byte[] accessUnit = encodeGreyPicture();
    // A decoder may hold the picture back until it gets the next one
    for (int i = 0; i < 2 && decodedRef.get() == null; i++)
      assertTrue(decoder.decode(new FrameBuffer(h264, accessUnit.clone()), new ICodecModule.DecodeParams(), decodedRef, null));
    PicturePixmap picture = decodedRef.get().getPixmap();
    assertEquals(64, picture.getWidth());
    assertEquals(48, picture.getHeight());
    assertTrue(picture.getFormat().isFamilyYUV());

    IVideoFilterModuleContext converter = controller.tryCreateVideoFilterModuleContext(3, picture.getFormat(), PixmapFormat.RGBA);
    assertEquals("swscale", converter.getVideoFilterModule().getModuleName());
    IVideoFilterParams params = new IVideoFilterParams(3);
    params.outputSize = new Size(64, 48);
    params.outputFormat = PixmapFormat.RGBA;
    Reference<PicturePixmap> rgbaRef = new Reference<PicturePixmap>();
    assertTrue(converter.filter(picture, params, rgbaRef));
    // The first byte of an RGBA plane is the red of the top-left pixel; mid grey 128 may shift in
    // the YUV to RGB range conversion, hence the window from 100 to 160.
    int grey = rgbaRef.get().getFirstPlane().get(0) & 0xFF;
    assertTrue(grey > 100 && grey < 160);
    decoder.dispose();
  }
}
