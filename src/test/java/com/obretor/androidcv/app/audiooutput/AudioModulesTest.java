/*
 * Exercises the audio modules without any screen, with a fresh ModulesController set and loaded
 * before each test. One test pushes G.711 mu-law frames into AudioOutputThread and counts the PCM
 * buffers that reach Robolectric's AudioTrack; it is skipped where FFmpeg's natives cannot load.
 * The other builds an HTTP audio output context aimed at DeviceStandIn and lets AudioInputThread
 * deliver one captured block. It posts that block and compares the bytes sent with what the server
 * counted for the transmit path.
 */
package com.obretor.androidcv.app.audiooutput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obretor.androidcv.app.audioinput.AudioInputThread;
import com.obretor.androidcv.app.modules.ModulesController;
import com.obretor.common.frame.Frame;
import com.obretor.common.frame.FrameObject;
import com.obretor.common.modules.IModulesController;
import com.obretor.modules.audiooutput.IAudioOutputModule;
import com.obretor.modules.audiooutput.IAudioOutputModuleContext;
import com.obretor.toolkit.codec.FrameBuffer;
import com.obretor.toolkit.codec.FrameDataType;
import com.obretor.toolkit.codec.FrameMeta;
import com.obretor.toolkit.codec.TwoCC;
import com.obretor.toolkit.core.http.HttpRequest;
import com.obretor.toolkit.core.time.Timeval;
import com.obretor.toolkit.core.url.URL;
import com.obretor.toolkit.device.IAudioRequest;
import com.obretor.stubs.DeviceStandIn;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.avcodec;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Audio played from a device stream, and audio captured and sent to the device stand-in's speaker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioModulesTest {

  @Before
  public void setUp() {
    // A new controller is set and loaded before any module context is requested from it.
    IModulesController.setInstance(new ModulesController());
    IModulesController.getInstance().load();
  }

  /** A real attempt to load FFmpeg's natives (only served for some platforms). */
  static boolean ffmpegLoads() {
    // The call to avcodec_version makes sure the natives can actually be called, not just found. A
    // LinkageError from either step turns into false.
    try {
      Loader.load(avcodec.class);
      avcodec.avcodec_version();
      return true;
    } catch (LinkageError e) {
      return false;
    }
  }

  @Test
  public void g711FramesAreDecodedAndPlayedOnTheSpeakers() throws Exception {
    Assume.assumeTrue("FFmpeg natives do not load here", ffmpegLoads());
    final List<byte[]> played = new CopyOnWriteArrayList<byte[]>();
    ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data));

    AudioOutputThread audioOutputThread = new AudioOutputThread();
    audioOutputThread.start();
    // Byte values 0 to 159 serve as mu-law codes, so the decoded audio does not hold a single
    // repeated value.
    byte[] mulaw = new byte[160];
    for (int i = 0; i < mulaw.length; i++)
      mulaw[i] = (byte) i;
    // The first decoded sample opens the track, and each one is written.
    for (int i = 0; i < 3; i++) {
      // Each frame gets its own copy of the array.
      FrameBuffer frameBuffer = new FrameBuffer(new FrameDataType(TwoCC.AudioCodec_G711_mulaw), mulaw.clone());
      audioOutputThread.playAudioFrame(FrameObject.create(new Frame(Frame.FrameOrigin.FrameOriginAcquisition, frameBuffer, new FrameMeta(new Timeval()))));
    }
    // Polls for up to 50 × 100 ms = 5 s and leaves early once three buffers have been written.
    for (int i = 0; i < 50 && played.size() < 3; i++)
      Thread.sleep(100);
    audioOutputThread.stopAudio();

    assertEquals(3, played.size());
    // 160 samples of 8 bits give 160 samples of 16 bits
    assertEquals(320, played.get(0).length);
  }

  @Test
  public void capturedAudioIsPostedToTheSpeaker() throws Exception {
    DeviceStandIn standIn = DeviceStandIn.start(0);
    try {
      URL url = new URL();
      url.setScheme("http");
      url.setUser("root");
      url.setPassword("pass");
      url.setHost("127.0.0.1");
      url.setPort(standIn.getPort());
      // The server counts received bytes per request path, and this path is the one read back
      // below.
      url.setPath("/axis-cgi/audio/transmit.cgi");
      HttpRequest request = new HttpRequest(url);
      request.addHeader("Content-Type", "audio/basic");
      IAudioOutputModule.IAudioOutputModuleParams params = new IAudioOutputModule.IAudioOutputModuleParams();
      params.audioRequest = new IAudioRequest(request, IAudioRequest.HttpBodyDescription.HttpSinglepart, false);
      final IAudioOutputModuleContext httpOutput = IModulesController.getInstance().tryCreateAudioOutputModuleContext(IAudioOutputModule.AudioOutputCapacity.HttpDeviceOutput, params);

      // Each captured block goes to the speaker as it comes; capture stops after the first one
      final CountDownLatch sent = new CountDownLatch(1);
      // The lambda can only capture effectively final variables, so the size is recorded through a
      // one-element array.
      final int[] sentBytes = new int[1];
      final AudioInputThread audioInputThread = new AudioInputThread();
      assertTrue(audioInputThread.init(audioSample -> {
        // Channel 0's buffer is copied whole from position 0 after the rewind; its capacity is
        // taken as the block size.
        ByteBuffer samples = audioSample.getSamples()[0];
        byte[] data = new byte[samples.capacity()];
        samples.rewind();
        samples.get(data);
        // sentBytes stays 0 when playCompressedBuffer returns false, which fails the check after
        // the latch.
        if (httpOutput.playCompressedBuffer(new FrameBuffer(new FrameDataType(TwoCC.AudioCodec_G711_mulaw), data)))
          sentBytes[0] = data.length;
        // Capture is stopped inside the callback so that only one block is sent, and the latch
        // then releases the test thread.
        audioInputThread.stopInput();
        sent.countDown();
        return true;
      }));
      audioInputThread.start();
      audioInputThread.startInput();

      assertTrue(sent.await(10, TimeUnit.SECONDS));
      assertTrue(sentBytes[0] > 0);
      long lReceived = 0;
      // Polls for up to 5 s, reading the server's map while holding its monitor, until the count
      // reaches what was sent.
      for (int i = 0; i < 50 && lReceived < sentBytes[0]; i++) {
        Thread.sleep(100);
        synchronized (standIn) {
          lReceived = standIn.audioReceived.getOrDefault("/axis-cgi/audio/transmit.cgi", 0L);
        }
      }
      // Exactly the bytes that were posted must arrive, no fewer and no more.
      assertEquals(sentBytes[0], lReceived);
      httpOutput.stopPlaying();
    } finally {
      // The server is stopped even when an assertion fails.
      standIn.stop();
    }
  }
}
