package com.obretor.androidcv.app.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.obretor.common.acquisition.AcquisitionStreamThread;
import com.obretor.common.frame.FrameObject;
import com.obretor.common.modules.FrameHandler;
import com.obretor.common.modules.IModulesController;
import com.obretor.common.stream.StreamIdentifier;
import com.obretor.modules.access.IAccessModule.IAccessResult;
import com.obretor.modules.codec.ICodecModule;
import com.obretor.modules.videofilter.IVideoFilterModuleContext;
import com.obretor.modules.videofilter.IVideoFilterParams;
import com.obretor.modules.videooutput.IVideoOutputDrawable;
import com.obretor.modules.videooutput.IVideoOutputModuleContext;
import com.obretor.toolkit.codec.FrameDecoded;
import com.obretor.toolkit.core.threading.Mutex;
import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.core.type.Size;
import com.obretor.toolkit.core.url.URL;
import com.obretor.toolkit.image.PicturePixmap;
import com.obretor.stubs.DeviceStandIn;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A multipart JPEG stream of the device stand-in read from a URL by the modules the controller
 * picks, down to the Android video output; then streams that end badly.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StreamHandlerTest {
  private DeviceStandIn standIn;
  private HttpServer server;
  /**
   * Filled by the acquisition thread and read only after acquire has joined it; the join makes the
   * appended frames visible to the test thread.
   */
  private final List<FrameObject> frames = new ArrayList<FrameObject>();
  private StreamHandler streamHandler;

  @Before
  public void setUp() throws Exception {
    standIn = DeviceStandIn.start(0);
    IModulesController.setInstance(new ModulesController());
    IModulesController.getInstance().load();
    // notifyFrameObject is overridden to collect frames instead of passing them on.
    streamHandler = new StreamHandler(new Mutex(), null) {
      @Override
      public void notifyFrameObject(FrameObject frameObject) {
        frames.add(frameObject);
      }
    };
    streamHandler.setStreamIdentifier(new StreamIdentifier(1, StreamIdentifier.StreamType.MainStream));
    streamHandler.init();
  }

  @After
  public void tearDown() {
    standIn.stop();
    // Only tests that called serveCut have a server to stop.
    if (server != null)
      server.stop(0);
  }

  private URL standInUrl(String szPath) {
    URL url = new URL();
    url.setScheme("http");
    url.setHost("127.0.0.1");
    url.setPort(standIn.getPort());
    url.setPath(szPath);
    return url;
  }

  /** Serves the first iSentLength bytes of body as a multipart stream, then closes it. */
  private URL serveCut(final byte[] body, final int iSentLength) throws Exception {
    // Port 0 lets the system choose a free port, read back through getAddress().
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      exchange.getResponseHeaders().add("Content-Type", "multipart/x-mixed-replace; boundary=frame");
      // A length of 0 makes the JDK server send the body in chunks, so any number of bytes can be
      // written before close ends the response.
      exchange.sendResponseHeaders(200, 0);
      OutputStream out = exchange.getResponseBody();
      out.write(body, 0, iSentLength);
      out.close();
    });
    server.start();
    URL url = new URL();
    url.setScheme("http");
    url.setHost("127.0.0.1");
    url.setPort(server.getAddress().getPort());
    // Any path works, since the context at / answers every request.
    url.setPath("/video.mjpg");
    return url;
  }

  private IAccessResult acquire(URL url) throws Exception {
    AcquisitionStreamThread thread = new AcquisitionStreamThread(1, false, streamHandler, url, null);
    thread.start();
    // Waits at most 20 seconds; the result is read even if the thread is still running then.
    thread.join(20000);
    return thread.getAccessResult();
  }

  private static byte[] jpeg(int iWidth, int iHeight) throws Exception {
    // A new TYPE_INT_RGB image is all black; only its size and its being a valid JPEG matter.
    java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(iWidth, iHeight, java.awt.image.BufferedImage.TYPE_INT_RGB);
    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
    ImageIO.write(image, "jpg", jpeg);
    return jpeg.toByteArray();
  }

  private static byte[] multipartJpeg(int iWidth, int iHeight, int iFrames) throws Exception {
    byte[] jpeg = jpeg(iWidth, iHeight);

    ByteArrayOutputStream body = new ByteArrayOutputStream();
    for (int i = 0; i < iFrames; i++) {
      // Each part is a boundary line, its headers, a blank line, the JPEG bytes and a CRLF; one
      // closing boundary ends the body.
      body.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n").getBytes());
      body.write(jpeg);
      body.write("\r\n".getBytes());
    }
    body.write("--frame--\r\n".getBytes());
    return body.toByteArray();
  }

  @Test
  public void jpegStreamIsDecodedFilteredAndShownAtItsSize() throws Exception {
    URL url = standInUrl("/mjpg/video.mjpg");
    url.addQueryItem("width", "64");
    url.addQueryItem("height", "48");
    url.addQueryItem("framecount", "2");

    // The stand-in closes the stream after two frames
    assertEquals(IAccessResult.ResultOK, acquire(url));
    assertEquals(2, frames.size());

    // Decode as the frame handler does for the view
    Reference<FrameDecoded> decodedRef = new Reference<FrameDecoded>();
    // The second frame is decoded, showing that frames after the first arrive whole.
    assertTrue(new FrameHandler("h3").doDecode(frames.get(1).getFrameBuffer(), decodedRef, new ICodecModule.DecodeParams(), null));
    PicturePixmap picture = decodedRef.get().getPixmap();
    assertEquals(64, picture.getWidth());
    assertEquals(48, picture.getHeight());

    // Filter into the output surface and render, as the video output thread does
    final Object[] shown = new Object[1];
    IVideoOutputModuleContext output = IModulesController.getInstance().tryCreateVideoOutputModuleContext(new IVideoOutputDrawable() {
      public Size getDrawableSize() { return new Size(64, 48); }
      public void setCurrentImage(Object image) { shown[0] = image; }
      public void refresh() { }
    });
    IVideoFilterParams params = new IVideoFilterParams(3);
    IVideoFilterModuleContext filter = streamHandler.getVideoFilterContext(params, picture.getFormat(), output.getVideoOutputFormat());
    // The order matters: the output is prepared at the picture size, its surface is locked, the
    // filter writes into it, then it is unlocked before render.
    assertTrue(output.prepareVideoOutput(picture.getSize()));
    params.outputSize = picture.getSize();
    params.outputFormat = output.getVideoOutputFormat();
    assertTrue(filter.filter(picture, params, output.lockVideoOutputSurface()));
    output.unlockVideoOutputSurface();
    assertTrue(output.render(0));

    Drawable drawable = (Drawable) shown[0];
    assertEquals(64, drawable.getIntrinsicWidth());
    assertEquals(48, drawable.getIntrinsicHeight());
    Bitmap screen = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    drawable.draw(new Canvas(screen));
    // The stand-in's background for stream 1: hue 0, saturation 0.5, brightness 0.6
    int pixel = screen.getPixel(40, 24);
    assertEquals(153, Color.red(pixel), 12);
    assertEquals(76, Color.green(pixel), 12);
    assertEquals(76, Color.blue(pixel), 12);
  }

  @Test
  public void refusedStreamIsAnErrorWithoutFrame() throws Exception {
    standIn.answer("/mjpg/video.mjpg", 404, "No such stream\n");
    URL url = standInUrl("/mjpg/video.mjpg");

    assertEquals(IAccessResult.ResultERROR, acquire(url));
    // A refused stream ends in ResultERROR, and no frame is reported.
    assertEquals(0, frames.size());
  }

  @Test
  public void frameCutByTheEndOfStreamIsDropped() throws Exception {
    byte[] body = multipartJpeg(64, 48, 2);
    // The connection closes in the middle of the second frame
    URL url = serveCut(body, body.length * 3 / 4);

    // A cut stream still ends with ResultOK; only the whole first frame is reported.
    assertEquals(IAccessResult.ResultOK, acquire(url));
    assertEquals(1, frames.size());
  }

  @Test
  public void partsGluedToTheirNextBoundaryAndEmptyPartsAreKeptWhole() throws Exception {
    byte[] jpeg = jpeg(64, 48);
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    // A sized part whose next boundary follows its last byte on the same line
    body.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n").getBytes());
    // No CRLF follows this JPEG, so the next boundary starts right after its last byte.
    body.write(jpeg);
    // An empty part, then a part that only boundaries frame, closed on its last line
    body.write("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: 0\r\n\r\n\r\n--frame\r\nContent-Type: image/jpeg\r\n\r\n".getBytes());
    body.write(jpeg);
    // The closing boundary follows the last JPEG directly, with no CRLF between them.
    body.write("--frame--\r\n".getBytes());
    URL url = serveCut(body.toByteArray(), body.size());

    assertEquals(IAccessResult.ResultOK, acquire(url));
    assertEquals(3, frames.size());
    // Each part keeps its exact size: the boundaries glued to the JPEG bytes are not counted, and
    // the empty part yields an empty frame.
    assertEquals(jpeg.length, frames.get(0).getFrameBuffer().length());
    assertEquals(0, frames.get(1).getFrameBuffer().length());
    assertEquals(jpeg.length, frames.get(2).getFrameBuffer().length());
  }
}
