/*
 * Fills a DeviceProperties set for a Mobotix camera from several HTTP queries plus fixed defaults.
 * loadProperties runs four rcontrol gettext queries, one per identification item (model, serial
 * number, firmware version, MAC address). It then runs one control query listing the imagecontrol
 * section, whose text lines are parsed into channel, resolution, frame rate and rotation lists.
 * Every loader clones the access URL, so the queries never share path or query items, and each
 * loader returns whether its query answered 200 or 204. Three fixed profiles and HTTP/RTSP
 * protocol entries are inserted whatever the queries return, and loadProperties returns true when
 * any loader succeeded.
 */
package com.obretor.toolkit.device.protocols;

import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.core.url.URL;
import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceProperties;
import com.obretor.toolkit.device.DevicePropertiesLoadOptions;
import com.obretor.toolkit.device.DeviceProtocol;

import java.util.Locale;

public class MobotixProtocol extends DeviceProtocol {

    /**
     * Device providing the access URL and executing the queries for all loaders.
     */
    private Device m_device;

    public MobotixProtocol(final Device device) {
        m_device = device;
    }

    @Override
    public boolean loadProperties(final DeviceProperties properties, final DevicePropertiesLoadOptions options) {
        final URL deviceUrl = m_device.getAccessDeviceUrl();
        boolean result = false;


        // Guess global info
        properties.insert("device.global.product.brand", "Mobotix");


        // Retrieve info
        result = loadPropertiesIDCFL(deviceUrl, properties);
        // The bitwise | instead of || keeps every later loader running even once result is already
        // true.
        result = loadPropertiesIDFIP(deviceUrl, properties) | result;


        // Guess the Webinterface
        properties.insert("device.global.webinterface.available", "true");
        // The web interface is assumed to be on port 80 rather than read from the camera.
        properties.insert("device.global.webinterface.port", "80");


        result = loadPropertiesIDSWV(deviceUrl, properties) | result;
        result = loadPropertiesIDMAC(deviceUrl, properties) | result;
        result = loadPropertiesImageControl(deviceUrl, properties) | result;


        // Computing profiles
        properties.insert("device.profiles.count", "3");

        properties.insert("device.profiles[0].id", "1");
        properties.insert("device.profiles[0].name", "MJPEG");
        properties.insert("device.profiles[0].videoencoder.encoding", "JPEG");

        properties.insert("device.profiles[1].id", "2");
        properties.insert("device.profiles[1].name", "MxPEG");
        properties.insert("device.profiles[1].videoencoder.encoding", "MxPEG");

        properties.insert("device.profiles[2].id", "3");
        properties.insert("device.profiles[2].name", "H.264");
        properties.insert("device.profiles[2].videoencoder.encoding", "H.264");


        // Default network protocols
        properties.insert("device.streaming.networkprotocols.count", 2);

        // Written regardless of the query results, with HTTP listed before RTSP.
        properties.insert("device.streaming.networkprotocols[0].name", "http");
        properties.insert("device.streaming.networkprotocols[0].port", "80");
        properties.insert("device.streaming.networkprotocols[0].enabled", "true");

        properties.insert("device.streaming.networkprotocols[1].name", "rtsp");
        properties.insert("device.streaming.networkprotocols[1].port", "554");
        properties.insert("device.streaming.networkprotocols[1].enabled", "true");


        return result;
    }

    private boolean execQuery(final URL url, final Reference<String> reponse) {
        final int statusCode = m_device.execQuery(url, reponse);

        // A 204 counts as success too, so a loader can get true with no body; the callers
        // therefore also check data.isNull() before reading it.
        return statusCode == 200 || statusCode == 204;
    }

    private boolean loadPropertiesIDCFL(final URL deviceUrl, final DeviceProperties properties) {
        boolean result = false;

        final URL url = deviceUrl.clone();
        url.setPath("/control/rcontrol");
        url.addQueryItem("action", "gettext");
        // The message item selects which identification text the camera returns, and the whole
        // response body is then stored unchanged as the model.
        url.addQueryItem("message", "$(ID.CFL)");

        // exec the query
        final Reference<String> data = new Reference<String>();
        result = execQuery(url, data);


        // Treatment
        if (result && !data.isNull()) {
            properties.insert("device.global.product.model", data.get());
        }


        // True on a 200 or 204 answer even when nothing was inserted because no body came back.
        return result;
    }

    private boolean loadPropertiesIDFIP(final URL deviceUrl, final DeviceProperties properties) {
        boolean result = false;

        final URL url = deviceUrl.clone();
        url.setPath("/control/rcontrol");
        url.addQueryItem("action", "gettext");
        // Same request as for the model with another message item; the body becomes the serial
        // number.
        url.addQueryItem("message", "$(ID.FIP)");

        // exec the query
        final Reference<String> data = new Reference<String>();
        result = execQuery(url, data);


        // Treatment
        if (result && !data.isNull()) {
            properties.insert("device.global.product.serialnumber", data.get());
        }


        return result;
    }

    private boolean loadPropertiesIDSWV(final URL deviceUrl, final DeviceProperties properties) {
        boolean result = false;

        final URL url = deviceUrl.clone();
        url.setPath("/control/rcontrol");
        url.addQueryItem("action", "gettext");
        // Same request with another message item; the body becomes the firmware version.
        url.addQueryItem("message", "$(ID.SWV)");

        // exec the query
        final Reference<String> data = new Reference<String>();
        result = execQuery(url, data);


        // Treatment
        if (result && !data.isNull()) {
            properties.insert("device.global.firmware.version", data.get());
        }


        return result;
    }

    private boolean loadPropertiesIDMAC(final URL deviceUrl, final DeviceProperties properties) {
        boolean result = false;

        final URL url = deviceUrl.clone();
        url.setPath("/control/rcontrol");
        url.addQueryItem("action", "gettext");
        // Same request with another message item; the body becomes the MAC address.
        url.addQueryItem("message", "$(ID.MAC)");

        // exec the query
        final Reference<String> data = new Reference<String>();
        result = execQuery(url, data);


        // Treatment
        if (result && !data.isNull()) {
            properties.insert("device.global.network.macaddress", data.get());
        }


        return result;
    }

    private boolean loadPropertiesImageControl(final URL deviceUrl, final DeviceProperties properties) {
        boolean result = false;

        final URL url = deviceUrl.clone();
        url.setPath("/control/control");
        // The list item is sent with an empty value, and section limits the listing to
        // imagecontrol.
        url.addQueryItem("list", "");
        url.addQueryItem("section", "imagecontrol");

        // exec the query
        final Reference<String> data = new Reference<String>();
        result = execQuery(url, data);


        // Parsing the reponse
        if (result && !data.isNull()) {
            // Only lines starting with camera=, size=, framerate100= or rotate= are used; any
            // other line is ignored.
            final String[] lines = data.get().split("\n");

            for(int it = 0; it < lines.length; ++it) {
                final String line = lines[it];

                if (line.startsWith("camera=")) {
                    // Channels

                    final String[] channels = line.split("#");
                    // Only the text between the first and second '#' is taken as the
                    // comma-separated list, and a line without '#' is skipped. For example,
                    // "camera=x#0,1" yields channels 0 and 1 with a count of 2.
                    if (channels.length > 1) {
                        final String[] channel = channels[1].split(",");

                        final int nb = channel.length;
                        // Unlike the lists below, no entry is skipped here, so the count is known
                        // before the loop.
                        properties.insert("device.channels.count", nb);

                        for(int it2 = 0; it2 < nb; ++it2) {
                            final String id = channel[it2].trim();

                            properties.insert(String.format(Locale.FRANCE, "device.channels[%d].id", it2), id);
                            properties.insert(String.format(Locale.FRANCE, "device.channels[%d].type", it2), "video");
                        }
                    }
                } else if (line.startsWith("size=")) {
                    // Resolutions

                    final String[] resolutions = line.split("#");
                    if (resolutions.length > 1) {
                        final String[] resolution = resolutions[1].split(",");

                        final int nb = resolution.length;
                        // The count is written after the loop because skipped entries make it
                        // smaller than nb. For the entries 640x480, customize, 1280x960, it ends
                        // at 2.
                        int nb2 = 0;

                        for(int it2 = 0; it2 < nb; ++it2) {
                            final String id = resolution[it2].trim();

                            // "customize" is skipped, and nb2 keeps the indices dense.
                            if (!"customize".equals(id)) {
                                properties.insert(String.format(Locale.FRANCE, "device.videoencoder.resolutions[%d].id", nb2), id);
                                // The resolution text serves as both the id and the resolution
                                // value.
                                properties.insert(String.format(Locale.FRANCE, "device.videoencoder.resolutions[%d].resolution", nb2), id);

                                ++nb2;
                            }
                        }

                        // Adjust nb items
                        properties.insert("device.videoencoder.resolutions.count", nb2);
                    }
                } else if (line.startsWith("framerate100=")) {
                    // Frame rates

                    final String[] frameRates = line.split("#");
                    if (frameRates.length > 1) {
                        final String[] frameRate = frameRates[1].split(",");

                        int nb2 = 0;

                        for(String elem: frameRate) {
                            final String id = elem.trim();
                            // Entries are hundredths of a frame per second. A non-numeric entry
                            // makes parseInt throw NumberFormatException, which propagates out of
                            // this method and out of loadProperties.
                            final int freq = Integer.parseInt(id);

                            // Zero entries are dropped, and nb2 keeps the slot indices dense.
                            if (0 != freq) {
                                properties.insert(String.format(Locale.FRANCE, "device.videoencoder.framerates[%d].id", nb2), id);
                                // Integer division truncates, so 2500 gives "25/s" and 1250 gives
                                // "12/s", while the id keeps the original text.
                                properties.insert(String.format(Locale.FRANCE, "device.videoencoder.framerates[%d].freq", nb2), String.format(Locale.FRANCE, "%d/s", freq / 100));

                                ++nb2;
                            }
                        }

                        // Adjust nb items
                        properties.insert("device.videoencoder.framerates.count", nb2);
                    }
                } else if (line.startsWith("rotate=")) {
                    // Rotations

                    final String[] rotations = line.split("#");
                    if (rotations.length > 1) {
                        final String[] rotation = rotations[1].split(",");

                        int nb2 = 0;

                        for(String elem: rotation) {
                            final String id = elem.trim();
                            // As with frame rates, a non-numeric entry throws
                            // NumberFormatException. A zero rotation is not listed, and the stored
                            // id is the trimmed text.
                            final int rotationId = Integer.parseInt(id);

                            if (0 != rotationId) {
                                properties.insert(String.format(Locale.FRANCE, "device.videoencoder.rotations[%d].id", nb2), id);

                                ++nb2;
                            }
                        }

                        // Adjust nb items
                        properties.insert("device.videoencoder.rotations.count", nb2);
                    }
                }
            }
        }


        // True when the query answered 200 or 204, even if no recognised line was found in the
        // body.
        return result;
    }

}
