package com.obretor.toolkit.device.protocols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obretor.stubs.DeviceStandIn;
import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceContext;
import com.obretor.toolkit.device.DeviceFactory;
import com.obretor.toolkit.device.DeviceProperties;
import com.obretor.toolkit.device.IVideoGuardTourList;
import com.obretor.toolkit.device.Products;
import com.obretor.toolkit.device.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The answer formats the protocols parse and their error paths, against the device stand-in.
 */
public class DeviceProtocolParsingTest
{
	private DeviceStandIn m_standIn;

	@Before
	public void setUp() throws Exception
	{
		m_standIn = DeviceStandIn.start(0);
	}

	@After
	public void tearDown()
	{
		m_standIn.stop();
	}

	private Device camera(Products.DeviceProductType type)
	{
		Device camera = DeviceFactory.getInstance().getCamera(Products.MAKE_PRODUCT_ID(type.value, 0));
		camera.setAccessHostName("127.0.0.1");
		camera.setAccessPort(m_standIn.getPort());
		return camera;
	}

	@Test
	public void refusedConnectionLoadsNothing()
	{
		Device camera = camera(Products.DeviceProductType.DeviceProductType_TradeMark_Axis);
		m_standIn.stop();

		assertFalse(camera.loadDeviceProperties());
		assertFalse(camera.getDeviceProperties().contains("device.properties.loaded"));
	}

	@Test
	public void axisMacAddressComesFromSerialNumberPairs()
	{
		m_standIn.answer("/axis-cgi/admin/param.cgi", 200, "root.Properties.System.SerialNumber=00408C0000011\n");
		Device camera = camera(Products.DeviceProductType.DeviceProductType_TradeMark_Axis);

		assertTrue(camera.loadDeviceProperties());
		assertEquals("00:40:8C:00:00:01", camera.getNetworkMacAddress());
		assertEquals("Axis", camera.getProductBrand());
	}

	@Test
	public void vivotekTriesNextRoleButStopsOnAuthenticationError()
	{
		m_standIn.answer("/cgi-bin/admin/getparam.cgi", 404, "");
		Device camera = camera(Products.DeviceProductType.DeviceProductType_TradeMark_Vivotek);

		assertTrue(camera.loadDeviceProperties());
		DeviceProperties properties = camera.getDeviceProperties();
		assertEquals("StandIn-V", camera.getProductModel());
		// The empty preset name is skipped and the named ones are packed from 0.
		assertEquals("2", properties.getValue("device.ptz.presets.count"));
		assertEquals("Gate", properties.getValue("device.ptz.presets[0].id"));
		assertFalse(properties.contains("device.profiles[1].stream.count"));

		m_standIn.answer("/cgi-bin/admin/getparam.cgi", 401, "");
		assertFalse(camera(Products.DeviceProductType.DeviceProductType_TradeMark_Vivotek).loadDeviceProperties());
	}

	@Test
	public void dlinkAsksUsersPathWhenConfigIsForbidden()
	{
		m_standIn.answer("/config/stream_info.cgi", 403, "");
		Device camera = camera(Products.DeviceProductType.DeviceProductType_TradeMark_DLink);

		assertTrue(camera.loadDeviceProperties());
		DeviceProperties properties = camera.getDeviceProperties();
		assertEquals("2", properties.getValue("device.profiles.count"));
		assertEquals("/live2.sdp", properties.getValue("device.profiles[1].stream[0].uri.pathqs"));
	}

	@Test
	public void mobotixImageControlSkipsCustomSizeAndZeroRates()
	{
		Device camera = camera(Products.DeviceProductType.DeviceProductType_TradeMark_Mobotix);

		assertTrue(camera.loadDeviceProperties());
		DeviceProperties properties = camera.getDeviceProperties();
		assertEquals("StandIn-M", camera.getProductModel());
		assertEquals(4, camera.getChannels().size());
		assertEquals(3, camera.getAvailableResolutions().count());
		assertEquals("MEGA", properties.getValue("device.videoencoder.resolutions[2].id"));
		assertEquals("5", properties.getValue("device.videoencoder.framerates.count"));
		assertEquals("25/s", properties.getValue("device.videoencoder.framerates[4].freq"));
		assertEquals("2", properties.getValue("device.videoencoder.rotations.count"));
	}

	@Test
	public void sonyPacksCodecsAndSkipsEmptyOnes()
	{
		Device camera = camera(Products.DeviceProductType.DeviceProductType_TradeMark_Sony);

		assertTrue(camera.loadDeviceProperties());
		DeviceProperties properties = camera.getDeviceProperties();
		assertEquals("2", properties.getValue("device.profiles.count"));
		assertEquals("3", properties.getValue("device.profiles[1].id"));
		assertEquals("1280x720", properties.getValue("device.profiles[1].videoencoder.resolution"));
		assertEquals("08:00:46:00:00:01", camera.getNetworkMacAddress());
	}

	@Test
	public void serverFallsBackToStreamListWhenFeaturesAreMalformed()
	{
		m_standIn.answer("/service/features", 200, "<features><device>3</features>");
		m_standIn.channel("1").runningTours.add("1");
		Server server = new Server();
		server.setAccessHostName("127.0.0.1");
		server.setAccessPort(m_standIn.getPort());
		DeviceContext context = server.createDeviceContext();
		context.setChannelId("1");

		assertTrue(server.loadDeviceProperties());
		assertEquals(4, server.getChannels().size());
		assertTrue(server.hasPTZCapacity(context, Device.PTZCapacity.PTZMoveContinuous));
		assertEquals("Parking", server.getPTZPresets(context).get(1).getPresetName());
		IVideoGuardTourList tours = server.getGuardTours(context);
		assertEquals("Round", tours.get(0).getGuardTourLabel());
		assertTrue(tours.get(0).isRunning());
	}

	@Test
	public void serverPTZRefusalKeepsTheLoad()
	{
		m_standIn.answer("/service/features", 404, "");
		m_standIn.answer("/service/ptz_control", 403, "");
		Server server = new Server();
		server.setAccessHostName("127.0.0.1");
		server.setAccessPort(m_standIn.getPort());
		DeviceContext context = server.createDeviceContext();
		context.setChannelId("1");

		assertTrue(server.loadDeviceProperties());
		assertFalse(server.hasPTZCapacity(context, Device.PTZCapacity.PTZPan));
		assertTrue(server.getPTZPresets(context).isEmpty());
	}
}
