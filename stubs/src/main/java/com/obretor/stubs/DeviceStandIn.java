package com.obretor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the cameras, speakers and the recording server that these machines lack.
 *
 * One plain HTTP server on 127.0.0.1 (port chosen at start, 0 takes a free one) that answers the
 * requests the device protocols send: the Axis (camera and speaker), Vivotek, DLink, Mobotix,
 * Sony and IQeye paths and the recording server's /service and /stream paths. Every answer comes
 * from the state below or is made at run time: device properties and stream lists, multipart JPEG
 * streams drawn with javax.imageio (with a G.711 u-law tone where the request accepts PCMU sound),
 * PTZ position, presets and guard tours, IO port states, audio presets and audio upload, device
 * programs, recordings and recording events.
 *
 * From the command line (prints the address it listens on; with user and password every request
 * must carry those Basic credentials, but for the server's sign-in, which checks them as query
 * values, and the requests carrying the token it gives):
 *     java stubs/src/main/java/com/obretor/stubs/DeviceStandIn.java [port [user password]]
 * In a test: DeviceStandIn standIn = DeviceStandIn.start(0); ... standIn.getPort(); ... standIn.stop();
 * A test makes a device refuse or garble an answer with answer(path, status, body).
 */
public class DeviceStandIn
{
	public static final String BOUNDARY = "standinframe";

	/**
	 * A channel of the recording server: a video stream, an IO port or an audio output.
	 */
	public static class Channel
	{
		public final String id, name, type;
		public final boolean ptz;
		public int pan, tilt, zoom;						/// PTZ position, 0..100.
		public int panSpeed, tiltSpeed, zoomSpeed;		/// continuous move, 0 when stopped.
		public final Map<String, int[]> presets = new LinkedHashMap<>();
		public final Map<String, String> guardTours = new LinkedHashMap<>();	/// id -> name.
		public final List<String> runningTours = new ArrayList<>();
		public boolean output;							/// IO port direction.
		public boolean active;							/// IO port state.
		public long activeUntil;						/// ms clock at which a timed activation ends, 0 if none.

		Channel(String id, String name, String type, boolean ptz)
		{
			this.id = id;
			this.name = name;
			this.type = type;
			this.ptz = ptz;
		}

		public synchronized boolean isActive()
		{
			if (activeUntil != 0 && System.currentTimeMillis() >= activeUntil) {
				active = !active;
				activeUntil = 0;
			}
			return active;
		}
	}

	/**
	 * A program of the recording server.
	 */
	public static class Program
	{
		public final String id, name;
		public final int event;
		public final boolean triggerable, activationChangeable;
		public boolean enabled = true;
		public int triggerCount;

		Program(String id, String name, int event, boolean triggerable, boolean activationChangeable)
		{
			this.id = id;
			this.name = name;
			this.event = event;
			this.triggerable = triggerable;
			this.activationChangeable = activationChangeable;
		}
	}

	private final HttpServer m_server;
	private final ExecutorService m_executor;
	private final long m_lStartSec = System.currentTimeMillis() / 1000;
	private String m_szUser = null;
	private String m_szPassword = null;

	/** The API version of the server's device part, sent in hexadecimal by service/features. */
	public volatile int apiDeviceVersion = 3;
	public final List<Channel> channels = new ArrayList<>();
	public final List<Program> programs = new ArrayList<>();
	/** Audio presets of the speakers, index = Axis media clip group; null leaves the group empty. */
	public final List<String> audioPresets = new ArrayList<>();
	/** Every preset played, as "path:preset". */
	public final List<String> playedPresets = new ArrayList<>();
	/** Bytes of audio received, per path. */
	public final Map<String, Long> audioReceived = new HashMap<>();
	/** Fixed answers set by a test: path -> {status, body}. */
	private final Map<String, Object[]> m_answers = new HashMap<>();

	private DeviceStandIn(int iPort) throws IOException
	{
		channels.add(new Channel("1", "Entrance", "video", true));
		channels.add(new Channel("2", "Yard", "video", false));
		channels.add(new Channel("3", "Door relay", "ioport", false));
		channels.add(new Channel("4", "Hall speaker", "audio", false));
		Channel entrance = channels.get(0);
		entrance.presets.put("Gate", new int[] {10, 20, 0});
		entrance.presets.put("Parking", new int[] {70, 40, 30});
		entrance.guardTours.put("1", "Round");
		channels.get(2).output = true;
		audioPresets.add("Welcome");
		audioPresets.add(null);
		audioPresets.add("Closing");
		programs.add(new Program("10", "Motion at the entrance", 10010001, true, true));
		programs.add(new Program("11", "Open the door", 15010001, true, false));
		programs.add(new Program("12", "Night watch", 15010002, false, true));

		m_executor = Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "device-stand-in");
			thread.setDaemon(true);
			return thread;
		});
		m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), iPort), 16);
		m_server.setExecutor(m_executor);
		m_server.createContext("/", this::handle);
	}

	/**
	 * @param iPort, the port to listen on, 0 for a free one.
	 */
	public static DeviceStandIn start(int iPort) throws IOException
	{
		System.setProperty("java.awt.headless", "true");
		DeviceStandIn standIn = new DeviceStandIn(iPort);
		standIn.m_server.start();
		return standIn;
	}

	public static void main(String[] args) throws Exception
	{
		DeviceStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		if (args.length > 2)
			standIn.setCredentials(args[1], args[2]);
		System.out.println("Device stand-in listening on http://127.0.0.1:" + standIn.getPort() + "/");
		Thread.currentThread().join();
	}

	public int getPort() { return m_server.getAddress().getPort(); }

	public void stop()
	{
		m_server.stop(0);
		m_executor.shutdownNow();
	}

	/**
	 * Asks Basic credentials on every request from now on (null for none).
	 */
	public synchronized void setCredentials(String szUser, String szPassword)
	{
		m_szUser = szUser;
		m_szPassword = szPassword;
	}

	/**
	 * Answers every later request to szPath with this status and body, as a refusing or broken
	 * device would.
	 */
	public synchronized void answer(String szPath, int iStatus, String szBody)
	{
		m_answers.put(szPath, new Object[] {iStatus, szBody});
	}

	public synchronized Channel channel(String szId)
	{
		for (Channel channel : channels)
			if (channel.id.equals(szId))
				return channel;
		return null;
	}

	public synchronized Program program(String szId)
	{
		for (Program program : programs)
			if (program.id.equals(szId))
				return program;
		return null;
	}

	// ---------------------------------------------------------------- dispatch

	private void handle(HttpExchange exchange) throws IOException
	{
		try {
			String szPath = exchange.getRequestURI().getPath();
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			Object[] fixed;
			synchronized (this) {
				fixed = m_answers.get(szPath);
				boolean bSignIn = szPath.equals("/service/authenticate") || token().equals(query.get("token"));
				if (m_szUser != null && !bSignIn && !authorized(exchange)) {
					exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"stand-in\"");
					fixed = new Object[] {401, "Unauthorized\n"};
				}
			}
			if (fixed != null)
				send(exchange, (Integer) fixed[0], "text/plain", (String) fixed[1]);
			else
				route(exchange, szPath, query);
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain", e + "\n");
		} finally {
			exchange.close();
		}
	}

	/** The token that the server's sign-in gives. */
	private synchronized String token()
	{
		return "standin-" + m_szUser;
	}

	private boolean authorized(HttpExchange exchange)
	{
		String szAuth = exchange.getRequestHeaders().getFirst("Authorization");
		String szExpected = Base64.getEncoder().encodeToString((m_szUser + ":" + m_szPassword).getBytes(StandardCharsets.UTF_8));
		return szAuth != null && szAuth.trim().equals("Basic " + szExpected);
	}

	private void route(HttpExchange exchange, String szPath, Map<String, String> q) throws IOException
	{
		if (szPath.equals("/axis-cgi/admin/param.cgi"))
			send(exchange, 200, "text/plain", axisParams(q.get("group")));
		else if (szPath.equals("/axis-cgi/mediaclip.cgi"))
			playPreset(exchange, szPath, q.get("clip"));
		else if (szPath.equals("/axis-cgi/audio/transmit.cgi") || szPath.equals("/stream/audio_output"))
			receiveAudio(exchange, szPath);
		else if (szPath.matches("/cgi-bin/(admin|operator|viewer|anonymous)/getparam\\.cgi"))
			send(exchange, 200, "text/plain", vivotekParams());
		else if (szPath.equals("/common/info.cgi"))
			send(exchange, 200, "text/plain", "brand=DLink\nmodel=StandIn-D\nversion=1.00\nmacaddr=00:05:5D:00:00:01\n");
		else if (szPath.equals("/config/stream_info.cgi") || szPath.equals("/users/stream_info.cgi"))
			send(exchange, 200, "text/plain", "vprofilenum=2\nvprofile1=JPEG\nvprofileres1=640x480\nvprofileurl1=/video/mjpg.cgi?profileid=1\n"
					+ "vprofile2=H264\nvprofileres2=1280x720\nvprofileurl2=/live2.sdp\n");
		else if (szPath.equals("/control/rcontrol"))
			mobotixText(exchange, q.get("message"));
		else if (szPath.equals("/control/control") && "imagecontrol".equals(q.get("section")))
			send(exchange, 200, "text/plain", "camera=right#right,left,both,auto\nsize=VGA#QVGA,VGA,customize,MEGA\n"
					+ "framerate100=0#0,100,200,500,1000,2500\nrotate=0#0,90,180\n");
		else if (szPath.equals("/command/inquiry.cgi"))
			sonyInquiry(exchange, q.get("inqjs"));
		else if (szPath.matches("/mjpg/video\\.mjpg|/video\\d*\\.mjpg|/video/mjpg\\.cgi|/control/faststream\\.jpg|/image\\d+|/stream/video\\.mjpeg")
				|| (szPath.equals("/now.jpg") && q.containsKey("snap")))
			sendStream(exchange, q);
		else if (szPath.equals("/now.jpg") || szPath.equals("/stream/image.jpg") || szPath.startsWith("/overview/"))
			sendImage(exchange, szPath, q);
		else if (szPath.startsWith("/service/") || szPath.startsWith("service/"))
			service(exchange, szPath.substring(szPath.indexOf("service/") + 8), q);
		else
			send(exchange, 404, "text/plain", "Not found\n");
	}

	// ---------------------------------------------------------------- cameras and speakers

	private synchronized String axisParams(String szGroups)
	{
		Map<String, String> params = new LinkedHashMap<>();
		params.put("root.Brand.Brand", "AXIS");
		params.put("root.Brand.ProdNbr", "StandIn-A");
		params.put("root.Properties.System.SerialNumber", "00408C000001");
		params.put("root.Properties.Firmware.Version", "5.0.0");
		params.put("root.Properties.Firmware.BuildDate", "Jan 01 2024");
		params.put("root.System.BoaPort", Integer.toString(getPort()));
		params.put("root.Network.eth0.MACAddress", "00:40:8C:00:00:01");
		params.put("root.Network.RTSP.Enabled", "yes");
		params.put("root.Network.RTSP.Port", "554");
		params.put("root.HTTPS.Enabled", "no");
		params.put("root.ImageSource.NbrOfSources", "1");
		params.put("root.ImageSource.I0.Name", "Stand-in view");
		params.put("root.AudioSource.NbrOfSources", "1");
		params.put("root.AudioSource.A0.Name", "Microphone");
		params.put("root.Image.NbrOfConfigs", "2");
		params.put("root.Image.I0.Enabled", "yes");
		params.put("root.Image.I0.Name", "View 1");
		params.put("root.Image.I0.Source", "0");
		params.put("root.Image.I0.Stream.FPS", "10");
		params.put("root.Image.I0.Appearance.Resolution", "640x480");
		params.put("root.Image.I1.Enabled", "no");
		params.put("root.Properties.Image.Resolution", "640x480,320x240");
		params.put("root.Properties.Image.I0.Resolution", "640x480,320x240");
		params.put("root.Audio.NbrOfConfigs", "1");
		params.put("root.Audio.A0.Enabled", "yes");
		params.put("root.Audio.A0.Name", "Speaker");
		params.put("root.Audio.A0.Source", "0");
		params.put("root.Properties.Audio.Audio", "yes");
		params.put("root.Properties.Audio.Source.A0.Output", "yes");
		params.put("root.Properties.Audio.Decoder.Format", "g711,g726");
		params.put("root.MediaClip.MaxGroups", Integer.toString(audioPresets.size()));
		for (int i = 0; i < audioPresets.size(); ++i)
			if (audioPresets.get(i) != null)
				params.put("root.MediaClip.M" + i + ".Name", audioPresets.get(i));

		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			for (String szGroup : (szGroups == null ? "" : szGroups).split(",")) {
				String szPrefix = "root." + szGroup.trim();
				if (param.getKey().equals(szPrefix) || param.getKey().startsWith(szPrefix + ".")) {
					sb.append(param.getKey()).append('=').append(param.getValue()).append('\n');
					break;
				}
			}
		}
		return sb.toString();
	}

	private synchronized String vivotekParams()
	{
		Channel ptz = channels.get(0);
		StringBuilder sb = new StringBuilder("system_info_modelname='StandIn-V'\nsystem_info_serialnumber='0002D1000001'\n"
				+ "system_info_firmwareversion='1.0.0'\ncapability_nmediastream='2'\n"
				+ "videoin_c0_s0_codectype='h264'\nvideoin_c0_s0_resolution='1280x720'\nnetwork_rtsp_s0_accessname='live.sdp'\n"
				+ "videoin_c0_s1_codectype='mjpeg'\nvideoin_c0_s1_resolution='640x480'\nnetwork_rtsp_s1_accessname=''\n"
				+ "capability_ptzenabled='31'\n");
		sb.append("capability_npreset='").append(ptz.presets.size() + 1).append("'\ncamctrl_c0_preset_i0_name=''\n");
		int i = 1;
		for (String szName : ptz.presets.keySet())
			sb.append("camctrl_c0_preset_i").append(i++).append("_name='").append(szName).append("'\n");
		return sb.toString();
	}

	private void mobotixText(HttpExchange exchange, String szMessage) throws IOException
	{
		Map<String, String> texts = new HashMap<>();
		texts.put("$(ID.CFL)", "StandIn-M");
		texts.put("$(ID.FIP)", "MX-0001");
		texts.put("$(ID.SWV)", "MX-V4.0.0");
		texts.put("$(ID.MAC)", "00:03:C5:00:00:01");
		String szText = texts.get(szMessage);
		if (szText == null)
			send(exchange, 404, "text/plain", "");
		else
			send(exchange, 200, "text/plain", szText);
	}

	private void sonyInquiry(HttpExchange exchange, String szInquiry) throws IOException
	{
		if ("system".equals(szInquiry))
			send(exchange, 200, "text/plain", "var ModelName=\"StandIn-S\"\nvar Serial=\"1234567\"\nvar SoftVersion=\"1.0\"\n");
		else if ("network".equals(szInquiry))
			send(exchange, 200, "text/plain", "var MacAddress=\"08:00:46:00:00:01\"\n");
		else if ("camera".equals(szInquiry))
			send(exchange, 200, "text/plain", "var ImageCodecMaxNum=\"3\"\nvar ImageCodec1=\"jpeg\"\nvar ImageSize1=\"640,480\"\n"
					+ "var ImageCodec2=\"\"\nvar ImageCodec3=\"h264\"\nvar ImageSize3=\"1280,720\"\n");
		else
			send(exchange, 404, "text/plain", "");
	}

	private void playPreset(HttpExchange exchange, String szPath, String szPreset) throws IOException
	{
		boolean bKnown;
		synchronized (this) {
			bKnown = szPreset != null && (audioPresets.contains(szPreset)
					|| (szPreset.matches("\\d+") && Integer.parseInt(szPreset) < audioPresets.size() && audioPresets.get(Integer.parseInt(szPreset)) != null));
			if (bKnown)
				playedPresets.add(szPath + ":" + szPreset);
		}
		send(exchange, bKnown ? 200 : 404, "text/plain", bKnown ? "OK\n" : "Unknown preset\n");
	}

	private void receiveAudio(HttpExchange exchange, String szPath) throws IOException
	{
		if (!"POST".equals(exchange.getRequestMethod())) {
			send(exchange, 405, "text/plain", "");
			return;
		}
		long lCount = 0;
		byte[] buffer = new byte[4096];
		InputStream in = exchange.getRequestBody();
		try {
			// The sender streams one long body and stops by closing the connection.
			for (int n; (n = in.read(buffer)) > 0; ) {
				lCount += n;
				synchronized (this) {
					audioReceived.merge(szPath, (long) n, Long::sum);
				}
			}
		} catch (IOException e) {
			// Connection closed by the sender.
		}
		send(exchange, 200, "text/plain", lCount + "\n");
	}

	// ---------------------------------------------------------------- recording server

	private void service(HttpExchange exchange, String szService, Map<String, String> q) throws IOException
	{
		String szAction = q.get("action");
		String szXmlType = "application/xml";
		Channel channel = channel(q.get("id"));

		switch (szService) {
			case "features":
				send(exchange, 200, szXmlType, String.format(Locale.ROOT, "<?xml version=\"1.0\"?>\n<features>\n<server_api_version>0102</server_api_version>\n"
						+ "<stream>1</stream>\n<device>%x</device>\n<recordings>1</recordings>\n<recording_events>1</recording_events>\n"
						+ "<ptz_control>1</ptz_control>\n<guard_tour_control>1</guard_tour_control>\n</features>\n", apiDeviceVersion));
				return;
			case "version":
				send(exchange, 200, szXmlType, "<version>1.2</version>\n");
				return;
			case "properties":
				send(exchange, 200, "text/plain", serverProperties());
				return;
			case "list_streams":
				send(exchange, 200, szXmlType, listStreams());
				return;
			case "list_recordings":
				send(exchange, 200, szXmlType, listRecordings());
				return;
			case "list_recording_events":
				send(exchange, 200, szXmlType, listRecordingEvents(q));
				return;
			case "ptz_control":
				if (channel == null || !channel.ptz)
					send(exchange, channel == null ? 404 : 403, "text/plain", "No PTZ on this stream\n");
				else
					ptz(exchange, channel, szAction, q);
				return;
			case "guard_tour_control":
				if (channel == null || !channel.ptz)
					send(exchange, channel == null ? 404 : 403, "text/plain", "No PTZ on this stream\n");
				else
					guardTour(exchange, channel, szAction, q.get("name"));
				return;
			case "device/ioport_control":
				ioPort(exchange, channel, szAction, q.get("duration"));
				return;
			case "audio_control":
				if (channel == null || !"audio".equals(channel.type) || !"play_preset".equals(szAction))
					send(exchange, 404, "text/plain", "Unknown audio output\n");
				else
					playPreset(exchange, "/service/audio_control", q.get("name"));
				return;
			case "program/trigger":
			case "program/change_activation_state":
				program(exchange, program(q.get("id")), szService.endsWith("trigger") ? "trigger" : szAction);
				return;
			case "create_export":
				send(exchange, 200, "text/plain", "export_" + q.get("request_begin") + "_" + q.get("request_end"));
				return;
			case "notifications/register_client":
			case "notifications/unregister_client":
			case "unauthenticate":
				send(exchange, q.containsKey("token") ? 200 : 400, "text/plain", "");
				return;
			case "authenticate":
				synchronized (this) {
					if (m_szUser == null ? !q.containsKey("username") : !m_szUser.equals(q.get("username")) || !m_szPassword.equals(q.get("password"))) {
						send(exchange, m_szUser == null ? 400 : 401, "text/plain", "Sign-in refused\n");
						return;
					}
				}
				send(exchange, 200, szXmlType, "<token>standin-" + q.get("username") + "</token>\n");
				return;
			case "customer/sites":
				send(exchange, 200, szXmlType, "<list>\n<list-item><id>1</id><label>Stand-in site</label><hostname>127.0.0.1</hostname><port>"
						+ getPort() + "</port><username>" + (m_szUser == null ? "" : m_szUser) + "</username><password>"
						+ (m_szPassword == null ? "" : m_szPassword.replace("&", "&amp;")) + "</password></list-item>\n</list>\n");
				return;
			default:
				send(exchange, 404, "text/plain", "Unknown service\n");
		}
	}

	/**
	 * The whole server as device properties, the form service/properties answers from API version 2.
	 */
	private synchronized String serverProperties()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("device.global.product.brand=StandIn\ndevice.global.product.model=Recording server\n");
		sb.append("device.global.firmware.version=1.2\ndevice.global.webinterface.available=true\n");
		sb.append("device.streaming.networkprotocols.count=1\ndevice.streaming.networkprotocols[0].name=http\n");
		sb.append("device.streaming.networkprotocols[0].port=").append(getPort()).append("\ndevice.streaming.networkprotocols[0].enabled=true\n");
		sb.append("device.audio.available=true\ndevice.audio.decoderformats.count=1\ndevice.audio.decoderformats[0].id=audio/pcmu\n");
		sb.append("device.channels.count=").append(channels.size()).append('\n');
		for (int i = 0; i < channels.size(); ++i) {
			Channel c = channels.get(i);
			String szChannel = "device.channels[" + i + "].";
			sb.append(szChannel).append("id=").append(c.id).append('\n');
			sb.append(szChannel).append("name=").append(c.name).append('\n');
			sb.append(szChannel).append("type=").append(c.type).append('\n');
			if (c.ptz) {
				String szPtz = "device.ptz.channels[" + i + "].";
				sb.append(szPtz).append("available=true\n");
				for (String szAxis : new String[] {"pan", "tilt", "zoom"})
					for (String szMove : new String[] {"absolute", "relative", "continuous"})
						sb.append(szPtz).append(szAxis).append('.').append(szMove).append("=true\n");
				sb.append(szPtz).append("movepoint=true\n").append(szPtz).append("areazoom=true\n");
				sb.append(szPtz).append("presets=true\n").append(szPtz).append("presets.count=").append(c.presets.size()).append('\n');
				int p = 0;
				for (String szName : c.presets.keySet()) {
					sb.append(szPtz).append("presets[").append(p).append("].id=").append(szName).append('\n');
					sb.append(szPtz).append("presets[").append(p++).append("].name=").append(szName).append('\n');
				}
				sb.append(szPtz).append("guardtours=true\n").append(szPtz).append("guardtours.count=").append(c.guardTours.size()).append('\n');
				int g = 0;
				for (Map.Entry<String, String> tour : c.guardTours.entrySet()) {
					sb.append(szPtz).append("guardtours[").append(g).append("].id=").append(tour.getKey()).append('\n');
					sb.append(szPtz).append("guardtours[").append(g).append("].name=").append(tour.getValue()).append('\n');
					sb.append(szPtz).append("guardtours[").append(g++).append("].running=").append(c.runningTours.contains(tour.getKey())).append('\n');
				}
			}
			if ("ioport".equals(c.type)) {
				String szPort = "device.ioport.channels[" + i + "].";
				sb.append(szPort).append("type=").append(c.output ? "output" : "input").append('\n');
				sb.append(szPort).append("state=").append(c.isActive() ? "active" : "inactive").append('\n');
			}
			if ("audio".equals(c.type)) {
				String szAudio = "device.audio.channels[" + i + "].";
				sb.append(szAudio).append("output=true\n").append(szAudio).append("outputprotocol=http\n").append(szAudio).append("presets=true\n");
				int p = 0;
				for (String szName : audioPresets) {
					if (szName != null) {
						sb.append(szAudio).append("presets[").append(p).append("].id=").append(szName).append('\n');
						sb.append(szAudio).append("presets[").append(p++).append("].name=").append(szName).append('\n');
					}
				}
				sb.append(szAudio).append("presets.count=").append(p).append('\n');
			}
		}
		sb.append("device.programs.count=").append(programs.size()).append('\n');
		for (int i = 0; i < programs.size(); ++i) {
			Program p = programs.get(i);
			String szProgram = "device.programs[" + i + "].";
			sb.append(szProgram).append("id=").append(p.id).append('\n');
			sb.append(szProgram).append("name=").append(p.name).append('\n');
			sb.append(szProgram).append("event=").append(p.event).append('\n');
			sb.append(szProgram).append("enabled=").append(p.enabled).append('\n');
			sb.append(szProgram).append("action.trigger=").append(p.triggerable).append('\n');
			sb.append(szProgram).append("action.activationstatechange=").append(p.activationChangeable).append('\n');
		}
		return sb.toString();
	}

	private synchronized String listStreams()
	{
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?>\n<device_streams>\n");
		for (Channel c : channels)
			sb.append(String.format("<stream name=\"%s\" channel=\"%s\" type=\"%s\"%s/>\n", c.name, c.id, c.type, c.ptz ? " ptz=\"true\"" : ""));
		return sb.append("</device_streams>\n").toString();
	}

	/**
	 * Each video stream has been recording since a day before the start, with a one hour gap.
	 */
	private synchronized String listRecordings()
	{
		long lNow = System.currentTimeMillis() / 1000;
		long lBegin = m_lStartSec - 86400;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?>\n<recordings>\n");
		sb.append("<storage_recording total=\"1000000000000\" used=\"250000000000\"/>\n<storage_export total=\"100000000000\" used=\"0\"/>\n");
		for (Channel c : channels) {
			if ("video".equals(c.type))
				sb.append(String.format(Locale.ROOT, "<recording stream_id=\"%s\" stream_name=\"%s\" datetime_begin=\"%d.000000\" datetime_end=\"%d.000000\" "
						+ "time_ranges=\"%d.000000-%d.000000,%d.000000-%d.000000\"/>\n", c.id, c.name, lBegin, lNow, lBegin, lBegin + 43200, lBegin + 46800, lNow));
		}
		return sb.append("</recordings>\n").toString();
	}

	/**
	 * A one minute motion event every hour of the recordings, kept when it lies in the asked dates.
	 */
	private synchronized String listRecordingEvents(Map<String, String> q)
	{
		List<String> streamIds = new ArrayList<>();
		if (q.get("stream_id") != null && !q.get("stream_id").isEmpty())
			for (String szId : q.get("stream_id").split(","))
				streamIds.add(szId);
		double dBegin = parseDouble(q.get("date_begin"), 0);
		double dEnd = parseDouble(q.get("date_end"), 0);
		if (dEnd <= 0)
			dEnd = Double.MAX_VALUE;
		long lNow = System.currentTimeMillis() / 1000;

		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?>\n<recording_events>\n");
		int iId = 0;
		for (Channel c : channels) {
			if (!"video".equals(c.type))
				continue;
			for (long t = m_lStartSec - 86400 + 600; t + 60 <= lNow; t += 3600) {
				++iId;
				if ((streamIds.isEmpty() || streamIds.contains(c.id)) && t >= dBegin && t + 60 <= dEnd)
					sb.append(String.format(Locale.ROOT, "<recording_event id=\"%d\" stream_id=\"%s\" first_frame_time=\"%d.000000\" last_frame_time=\"%d.000000\"/>\n",
							iId, c.id, t, t + 60));
			}
		}
		return sb.append("</recording_events>\n").toString();
	}

	private void ptz(HttpExchange exchange, Channel c, String szAction, Map<String, String> q) throws IOException
	{
		int iStatus = 200;
		String szXml = null;
		synchronized (this) {
			switch (szAction == null ? "" : szAction) {
				case "status":
					szXml = "<?xml version=\"1.0\"?>\n<ptz_status><pan>true</pan><tilt>true</tilt><zoom>true</zoom><preset>true</preset>"
							+ "<guard_tour>true</guard_tour><move_relative>true</move_relative><move_area>true</move_area>"
							+ "<move_point>true</move_point><move_continuous>true</move_continuous></ptz_status>\n";
					break;
				case "list_presets":
					StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?>\n<presets>");
					for (String szName : c.presets.keySet())
						sb.append("<preset id=\"").append(szName).append("\">").append(szName).append("</preset>");
					szXml = sb.append("</presets>\n").toString();
					break;
				case "move_rel":
					c.pan = clamp(c.pan + parseInt(q.get("p")));
					c.tilt = clamp(c.tilt + parseInt(q.get("t")));
					c.zoom = clamp(c.zoom + parseInt(q.get("z")));
					break;
				case "move":
					c.pan = clamp(Math.round(100 * (float) parseDouble(q.get("x"), 0)));
					c.tilt = clamp(Math.round(100 * (float) parseDouble(q.get("y"), 0)));
					break;
				case "move_area":
					c.pan = clamp(Math.round(50 * (float) (parseDouble(q.get("x1"), 0) + parseDouble(q.get("x2"), 0))));
					c.tilt = clamp(Math.round(50 * (float) (parseDouble(q.get("y1"), 0) + parseDouble(q.get("y2"), 0))));
					break;
				case "move_continuous_start":
					c.panSpeed = parseInt(q.get("p_speed"));
					c.tiltSpeed = parseInt(q.get("t_speed"));
					c.zoomSpeed = parseInt(q.get("z_speed"));
					break;
				case "move_continuous_stop":
					c.panSpeed = c.tiltSpeed = c.zoomSpeed = 0;
					break;
				case "move_preset":
					int[] position = c.presets.get(q.get("name"));
					if (position == null)
						iStatus = 404;
					else {
						c.pan = position[0];
						c.tilt = position[1];
						c.zoom = position[2];
					}
					break;
				case "save_preset":
					if (q.get("name") == null || q.get("name").isEmpty())
						iStatus = 400;
					else
						c.presets.put(q.get("name"), new int[] {c.pan, c.tilt, c.zoom});
					break;
				case "del_preset":
					iStatus = c.presets.remove(q.get("name")) != null ? 200 : 404;
					break;
				default:
					iStatus = 400;
			}
		}
		if (szXml != null)
			send(exchange, 200, "application/xml", szXml);
		else
			send(exchange, iStatus, "text/plain", iStatus == 200 ? "OK\n" : "Error\n");
	}

	private void guardTour(HttpExchange exchange, Channel c, String szAction, String szName) throws IOException
	{
		int iStatus = 200;
		String szXml = null;
		synchronized (this) {
			String szId = null;
			for (Map.Entry<String, String> tour : c.guardTours.entrySet())
				if (tour.getKey().equals(szName) || tour.getValue().equals(szName))
					szId = tour.getKey();
			if ("list_guard_tour".equals(szAction)) {
				StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?>\n<guard_tours>");
				for (Map.Entry<String, String> tour : c.guardTours.entrySet())
					sb.append("<guard_tour id=\"").append(tour.getKey()).append(c.runningTours.contains(tour.getKey()) ? "\" running=\"yes\">" : "\">")
							.append(tour.getValue()).append("</guard_tour>");
				szXml = sb.append("</guard_tours>\n").toString();
			} else if (szId == null) {
				iStatus = 404;
			} else if ("start".equals(szAction)) {
				if (!c.runningTours.contains(szId))
					c.runningTours.add(szId);
			} else if ("stop".equals(szAction)) {
				c.runningTours.remove(szId);
			} else {
				iStatus = 400;
			}
		}
		if (szXml != null)
			send(exchange, 200, "application/xml", szXml);
		else
			send(exchange, iStatus, "text/plain", iStatus == 200 ? "OK\n" : "Error\n");
	}

	private void ioPort(HttpExchange exchange, Channel c, String szAction, String szDuration) throws IOException
	{
		int iStatus = 200;
		if (c == null || !"ioport".equals(c.type))
			iStatus = 404;
		else if (!c.output)
			iStatus = 403;
		else if (!"activate".equals(szAction) && !"deactivate".equals(szAction))
			iStatus = 400;
		else {
			synchronized (c) {
				c.active = "activate".equals(szAction);
				// A positive duration (ms) gives the port back its other state afterwards.
				int iDuration = parseInt(szDuration);
				c.activeUntil = iDuration > 0 ? System.currentTimeMillis() + iDuration : 0;
			}
		}
		send(exchange, iStatus, "text/plain", iStatus == 200 ? "OK\n" : "Error\n");
	}

	private void program(HttpExchange exchange, Program p, String szAction) throws IOException
	{
		int iStatus = 200;
		synchronized (this) {
			if (p == null)
				iStatus = 404;
			else if ("trigger".equals(szAction))
				iStatus = p.triggerable ? 200 : 403;
			else if ("activate".equals(szAction) || "deactivate".equals(szAction))
				iStatus = p.activationChangeable ? 200 : 403;
			else
				iStatus = 400;

			if (iStatus == 200) {
				if ("trigger".equals(szAction))
					p.triggerCount++;
				else
					p.enabled = "activate".equals(szAction);
			}
		}
		send(exchange, iStatus, "text/plain", iStatus == 200 ? "OK\n" : "Error\n");
	}

	// ---------------------------------------------------------------- images

	/**
	 * Draws one frame: a background in the stream's colour, a band that moves with each frame, a
	 * cross at the PTZ position and, for an IO port, a lamp showing its state.
	 */
	private byte[] frame(String szStreamId, int iWidth, int iHeight, int iFrame) throws IOException
	{
		Channel c = channel(szStreamId);
		BufferedImage image = new BufferedImage(iWidth, iHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((szStreamId == null ? 0 : szStreamId.hashCode() % 7) / 7f, 0.5f, 0.6f));
		g.fillRect(0, 0, iWidth, iHeight);
		g.setColor(Color.WHITE);
		g.fillRect((iFrame * 8) % iWidth, 0, Math.max(4, iWidth / 20), iHeight);
		if (c != null && c.ptz) {
			int x = c.pan * iWidth / 100, y = c.tilt * iHeight / 100;
			g.setColor(Color.RED);
			g.drawLine(x - 10, y, x + 10, y);
			g.drawLine(x, y - 10, x, y + 10);
		}
		if (c != null && "ioport".equals(c.type)) {
			g.setColor(c.isActive() ? Color.GREEN : Color.DARK_GRAY);
			g.fillOval(iWidth / 2 - 20, iHeight / 2 - 20, 40, 40);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	private int size(Map<String, String> q, String szKey, int iDefault)
	{
		int iValue = parseInt(q.get(szKey));
		return iValue > 0 ? Math.min(iValue, 1920) : iDefault;
	}

	private void sendImage(HttpExchange exchange, String szPath, Map<String, String> q) throws IOException
	{
		String szId = q.get("id");
		if (szPath.matches("/overview/stream_\\w+?(_mini)?\\.jpg"))
			szId = szPath.replaceAll("/overview/stream_(\\w+?)(_mini)?\\.jpg", "$1");
		boolean bMini = szPath.endsWith("_mini.jpg");
		if (szPath.startsWith("/overview/") && channel(szId) == null) {
			send(exchange, 404, "text/plain", "Unknown stream\n");
			return;
		}
		byte[] jpeg = frame(szId, size(q, "width", bMini ? 160 : 320), size(q, "height", bMini ? 120 : 240), 0);
		exchange.getResponseHeaders().add("Content-Type", "image/jpeg");
		exchange.sendResponseHeaders(200, jpeg.length);
		exchange.getResponseBody().write(jpeg);
	}

	/**
	 * A multipart JPEG stream at about ten frames a second until the client leaves or the
	 * framecount asked is reached. Where the request accepts PCMU sound, each frame is followed by
	 * a part of a 440 Hz tone, 8 kHz mono G.711 u-law, as long as the frame lasts.
	 */
	private void sendStream(HttpExchange exchange, Map<String, String> q) throws IOException
	{
		String szId = q.containsKey("id") ? q.get("id") : q.containsKey("camera") ? q.get("camera") : "1";
		int iWidth = size(q, "width", 320), iHeight = size(q, "height", 240);
		int iFrameCount = parseInt(q.get("framecount"));
		String szAudioFormats = q.get("supported_audio_format");
		boolean bSound = szAudioFormats != null && szAudioFormats.toUpperCase(Locale.ROOT).contains("PCMU");
		exchange.getResponseHeaders().add("Content-Type", "multipart/x-mixed-replace; boundary=" + BOUNDARY);
		exchange.sendResponseHeaders(200, 0);
		OutputStream out = exchange.getResponseBody();
		try {
			for (int i = 0; iFrameCount <= 0 || i < iFrameCount; ++i) {
				byte[] jpeg = frame(szId, iWidth, iHeight, i);
				out.write(("--" + BOUNDARY + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
				out.write(jpeg);
				out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
				if (bSound) {
					byte[] sound = tone(i * 800, 800);
					out.write(("--" + BOUNDARY + "\r\nContent-Type: audio/pcmu; rate=8000\r\nContent-Length: " + sound.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
					out.write(sound);
					out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
				}
				out.flush();
				Thread.sleep(100);
			}
			out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.US_ASCII));
		} catch (IOException | InterruptedException e) {
			// The client has gone or the stand-in stops.
		}
	}

	/**
	 * iCount samples of a 440 Hz tone from sample iFirst, at 8 kHz, encoded as G.711 u-law.
	 */
	private static byte[] tone(int iFirst, int iCount)
	{
		byte[] sound = new byte[iCount];
		for (int i = 0; i < iCount; ++i) {
			int iSample = (int) (8000 * Math.sin(2 * Math.PI * 440 * (iFirst + i) / 8000.0));
			// G.711 u-law: sign, 3 bits of exponent and 4 of mantissa of the biased magnitude, inverted.
			int iSign = iSample < 0 ? 0x80 : 0;
			int iMagnitude = Math.min(Math.abs(iSample), 32635) + 0x84;
			int iExponent = 7;
			while (iExponent > 0 && (iMagnitude & (0x80 << iExponent)) == 0)
				--iExponent;
			sound[i] = (byte) ~(iSign | (iExponent << 4) | ((iMagnitude >> (iExponent + 3)) & 0x0F));
		}
		return sound;
	}

	// ---------------------------------------------------------------- helpers

	private static void send(HttpExchange exchange, int iStatus, String szType, String szBody) throws IOException
	{
		byte[] body = szBody.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", szType);
		exchange.sendResponseHeaders(iStatus, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
			exchange.getResponseBody().write(body);
	}

	private static Map<String, String> parseQuery(String szQuery)
	{
		Map<String, String> query = new HashMap<>();
		if (szQuery != null) {
			for (String szItem : szQuery.split("&")) {
				int iEqual = szItem.indexOf('=');
				String szKey = iEqual < 0 ? szItem : szItem.substring(0, iEqual);
				String szValue = iEqual < 0 ? "" : szItem.substring(iEqual + 1);
				if (!szKey.isEmpty())
					query.put(URLDecoder.decode(szKey, StandardCharsets.UTF_8), URLDecoder.decode(szValue, StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	private static int parseInt(String szValue)
	{
		try {
			return szValue == null ? 0 : Integer.parseInt(szValue.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double parseDouble(String szValue, double dDefault)
	{
		try {
			return szValue == null || szValue.isEmpty() ? dDefault : Double.parseDouble(szValue.trim());
		} catch (NumberFormatException e) {
			return dDefault;
		}
	}

	private static int clamp(int iValue)
	{
		return Math.max(0, Math.min(100, iValue));
	}
}
