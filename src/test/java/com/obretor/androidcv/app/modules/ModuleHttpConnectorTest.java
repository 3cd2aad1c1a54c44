package com.obretor.androidcv.app.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obretor.common.modules.IModulesController;
import com.obretor.modules.mux.IMuxModuleContext;
import com.obretor.stubs.DeviceStandIn;
import com.obretor.toolkit.core.http.HttpResponse;
import com.obretor.toolkit.core.http.IHttpConnector;
import com.obretor.toolkit.core.time.Timeval;
import com.obretor.toolkit.core.url.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The application's HTTP requests go through the HTTP access module once ModuleHttpConnector is
 * the default connector: here the recording server's export request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ModuleHttpConnectorTest {

  @Test
  public void exportRequestIsAnsweredThroughTheAccessModule() throws Exception {
    DeviceStandIn standIn = DeviceStandIn.start(0);
    try {
      IModulesController.setInstance(new ModulesController());
      IModulesController.getInstance().load();
      // Installed after load(), once the access modules are registered.
      ModuleHttpConnector.installDefaultHttpConnector();

      URL url = new URL();
      url.setScheme("http");
      url.setHost("127.0.0.1");
      url.setPort(standIn.getPort());

      // The mux module the controller picks sends the export request (and writes it in url)
      IMuxModuleContext muxContext = IModulesController.getInstance().tryCreateMuxModuleContext("export", false);
      // The times become whole numbers in the request, so 12700 and 20000 yield request_begin=12
      // and request_end=20, and each stream id becomes its own stream_id item.
      muxContext.mux(url, new Timeval(12700), new Timeval(20000), new Object[] {3, 4});
      assertTrue(url.toString().endsWith("/service/create_export?stream_id=3&stream_id=4&request_begin=12&request_end=20"));

      HttpResponse response = new HttpResponse();
      // executeQuery returns the HTTP status, which is also stored in the response.
      assertEquals(200, IHttpConnector.executeQuery(url, response));
      assertTrue(response.getResponse().startsWith("export_12_20"));
      assertEquals(200, response.getStatusCode());
    } finally {
      standIn.stop();
    }
  }
}
