package com.obretor.toolkit.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obretor.stubs.DeviceStandIn;
import com.obretor.toolkit.core.protocol.IAccessProtocol;
import com.obretor.toolkit.device.products.IQeyeProducts;
import com.obretor.toolkit.device.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The device jobs, through DeviceFactory, Device and the protocols, against the device stand-in.
 */
public class DeviceJobsTest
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

	private <T extends Device> T atStandIn(T device)
	{
		// Only the host and port are changed. The same device is returned, so this can wrap the
		// factory call directly.
		device.setAccessHostName("127.0.0.1");
		device.setAccessPort(m_standIn.getPort());
		return device;
	}

	private DeviceContext context(Device device, String szChannelId, String szType)
	{
		// The context comes from the device itself and is then narrowed to one channel id and
		// channel type.
		DeviceContext context = device.createDeviceContext();
		context.setChannelId(szChannelId);
		context.setChannelType(szType);
		return context;
	}

	private static int axis()
	{
		// The Axis trademark with 0 as the second argument, the same form used for the Vivotek
		// camera below.
		return Products.MAKE_PRODUCT_ID(Products.DeviceProductType.DeviceProductType_TradeMark_Axis.value, 0);
	}

	@Test
	public void readsCameraPropertiesAndStreams()
	{
		Device camera = atStandIn(DeviceFactory.getInstance().getCamera(axis()));

		assertTrue(camera.loadDeviceProperties());
		assertEquals("StandIn-A", camera.getProductModel());
		assertEquals("5.0.0 (Jan 01 2024)", camera.getFirmware());
		DeviceChannelList video = camera.getChannels(Device.ChannelType.ChannelVideo);
		assertEquals(1, video.size());
		assertEquals("View 1", video.get(0).getName());
		assertEquals(2, camera.getAvailableResolutions().count());
		// Channel id "1" ends up as the camera query value of the MJPEG URL.
		assertTrue(camera.getAccessStreamUrl(context(camera, "1", "video")).toString().endsWith("/mjpg/video.mjpg?camera=1"));
	}

	@Test
	public void iqeyeRtspUrlsFollowTheListedChannels()
	{
		Device h264 = atStandIn(DeviceFactory.getInstance().getCamera(
				IQeyeProducts.IQEYE_MAKE_FAMILY_ID(IQeyeProducts.IQeyeCameraFamily.IQeyeCameraFamily_03xx.value)));
		DeviceChannelList channels = h264.getChannels(Device.ChannelType.ChannelVideo);
		// The IQeye camera's channels are read without a prior loadDeviceProperties call.
		assertEquals("MJPEG", channels.get(0).getName());
		assertTrue(h264.getAccessStreamUrl(rtsp(h264, "1")).toString().endsWith("/rtsp/now.jpg"));
		// Channel 1 maps to the now.jpg RTSP path and channel 2 to now.mp4.
		assertTrue(h264.getAccessStreamUrl(rtsp(h264, "2")).toString().endsWith("/rtsp/now.mp4"));

		// A multi-stream camera with no channel picked plays its first stream.
		Device multi = atStandIn(DeviceFactory.getInstance().getCamera(
				IQeyeProducts.IQEYE_MAKE_FAMILY_ID(IQeyeProducts.IQeyeCameraFamily.IQeyeCameraFamily_8xx.value)));
		// An empty channel id selects stream1, the first stream.
		assertTrue(multi.getAccessStreamUrl(rtsp(multi, "")).toString().endsWith("/rtsp/stream1"));
	}

	private DeviceContext rtsp(Device device, String szChannelId)
	{
		DeviceContext context = context(device, szChannelId, "video");
		context.setAccessStreamProtocol(IAccessProtocol.Protocol.RTSP);
		return context;
	}

	@Test
	public void movesPTZAndGoesToPreset()
	{
		Server server = atStandIn(new Server());
		DeviceContext context = context(server, "1", "video");

		assertTrue(server.loadDeviceProperties());
		assertTrue(server.hasVideoCapacity(context, Device.VideoCapacity.VideoCapacityPTZ));
		IVideoPresetList presets = server.getPTZPresets(context);
		assertEquals(2, presets.size());
		assertTrue(server.movePTZRel(context, 5, 8, 0));
		// Tilt starts at 0; a relative tilt of 8 gives 8, within the 0..100 clamp.
		assertEquals(8, m_standIn.channel("1").tilt);
		assertTrue(server.movePTZPreset(context, presets.get(1).getPresetId()));
		// Preset 1 is Parking, whose stored position has pan 70.
		assertEquals(70, m_standIn.channel("1").pan);
		assertFalse(server.movePTZPreset(context, "Nowhere"));
	}

	@Test
	public void vivotekCameraListsItsNamedPresets()
	{
		Device camera = atStandIn(DeviceFactory.getInstance().getCamera(
				Products.MAKE_PRODUCT_ID(Products.DeviceProductType.DeviceProductType_TradeMark_Vivotek.value, 0)));
		DeviceContext context = context(camera, "1", "video");

		assertTrue(camera.loadDeviceProperties());
		IVideoPresetList presets = camera.getPTZPresets(context);
		assertEquals(2, presets.size());
		assertEquals("Gate", presets.get(0).getPresetName());
		// The preset id is the preset's name, not its slot number.
		assertEquals("Parking", presets.get(1).getPresetId());
	}

	@Test
	public void readsAndSetsIOPort()
	{
		Server server = atStandIn(new Server());
		DeviceContext port = context(server, "3", "ioport");

		assertTrue(server.loadDeviceProperties());
		assertTrue(server.hasIONetworkModuleInterface());
		assertTrue(server.isOutputPort(port));
		// A duration of 0 leaves the port active with no timed return to the other state.
		assertTrue(server.activateOutputPort(port, 0));
		assertTrue(m_standIn.channel("3").isActive());
		assertTrue(server.deactivateOutputPort(port, 0));
		assertFalse(m_standIn.channel("3").isActive());
		// A video stream is no port: the server refuses.
		assertFalse(server.activateOutputPort(context(server, "1", "ioport"), 0));
	}

	@Test
	public void listsAndPlaysAudioPreset()
	{
		Device speaker = atStandIn(DeviceFactory.getInstance().getSpeaker(axis()));
		DeviceContext context = speaker.createDeviceContext();

		assertTrue(speaker.loadDeviceProperties());
		assertTrue(speaker.hasAudioCapacity(context, Device.AudioCapacity.AudioCapacityPreset));
		IAudioPresetList presets = speaker.getAudioPresets(context);
		// Media clip group 1 is empty, so only two presets are listed. "Closing" is at list index
		// 1 but device group 2, which is why the played entry below ends in ":2".
		assertEquals(2, presets.size());
		assertEquals("Closing", presets.get(1).getPresetName());
		assertTrue(speaker.playAudioPreset(context, presets.get(1)));
		assertEquals("/axis-cgi/mediaclip.cgi:2", m_standIn.playedPresets.get(0));
	}

	@Test
	public void listsAndTriggersServerPrograms()
	{
		Server server = atStandIn(new Server());

		assertTrue(server.loadDeviceProperties());
		DeviceProgramList programs = server.getPrograms();
		assertEquals(3, programs.size());
		assertEquals(DeviceProgram.Event.EventVideoMotionDetection, programs.get(0).getEventType());
		assertTrue(programs.get(1).isTriggerable());
		// programs.get(1) is id 11, triggerable, so its trigger count rises to 1.
		assertTrue(server.triggerProgram(programs.get(1).getId()));
		assertEquals(1, m_standIn.program("11").triggerCount);
		// Not triggerable: the server refuses.
		assertFalse(server.triggerProgram(programs.get(2).getId()));

		assertTrue(server.deactivateProgram("10"));
		assertTrue(server.loadDeviceProperties(new DevicePropertiesLoadOptions(DeviceProperties.All, DevicePropertiesLoadOptions.ReloadProperties)));
		assertFalse(server.getPrograms().get(0).isEnabled());
	}

	@Test
	public void listsServerStreams()
	{
		Server server = atStandIn(new Server());

		assertTrue(server.loadDeviceProperties());
		// Four channels: two video streams, an IO port and an audio output.
		assertEquals(4, server.getChannels().size());
		DeviceChannelList video = server.getChannels(Device.ChannelType.ChannelVideo);
		assertEquals(2, video.size());
		assertEquals("Yard", video.get(1).getName());
		// Server streams use the stream path with the channel id as the id query value.
		assertTrue(server.getAccessStreamUrl(context(server, "2", "video")).toString().endsWith("/stream/video.mjpeg?id=2"));
	}
}
