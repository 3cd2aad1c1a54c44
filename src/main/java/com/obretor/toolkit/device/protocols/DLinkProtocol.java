/*
 * Fills a DeviceProperties set for a DLink device by querying two CGI pages through the device's
 * access URL and mapping their key/value answers onto the toolkit's property keys. loadProperties
 * first inserts guessed brand and web interface values, then calls loadPropertiesInfo and
 * loadPropertiesStreamInfos. Each of those clones the access URL, sets its own path, sends it
 * through execQuery and parses the body with Properties. Fixed RTSP and HTTP protocol entries are
 * inserted last whatever the queries return. The boolean result is true when at least one page was
 * fetched and parsed.
 */
package com.obretor.toolkit.device.protocols;

import com.obretor.toolkit.core.properties.Properties;
import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.core.url.URL;
import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceProperties;
import com.obretor.toolkit.device.DevicePropertiesLoadOptions;
import com.obretor.toolkit.device.DeviceProtocol;

import java.nio.charset.Charset;
import java.util.Locale;

public class DLinkProtocol extends DeviceProtocol {

    /**
     * Device that supplies the access URL and performs every HTTP query made by the loaders below.
     */
    private Device m_device;

    public DLinkProtocol(final Device device) {
        m_device = device;
    }

    @Override
    public boolean loadProperties(final DeviceProperties properties, final DevicePropertiesLoadOptions options) {
        final URL deviceUrl = m_device.getAccessDeviceUrl();
        boolean result = false;


        // Guess global info
        properties.insert("device.global.product.brand", "DLink");
        // These guesses are inserted before the queries; the brand key is inserted again by
        // loadPropertiesInfo when the device reports a non-empty brand.
        properties.insert("device.global.webinterface.available", "true");
        properties.insert("device.global.webinterface.port", "80");



        // Retrieve info
        result = loadPropertiesInfo(deviceUrl, properties);
        // The non-short-circuit | makes the stream query run even when the info query already
        // succeeded, so both pages contribute their properties.
        result = loadPropertiesStreamInfos(deviceUrl, properties) | result;


        // Default network protocols
        properties.insert("device.streaming.networkprotocols.count", 2);

        // These entries are written regardless of whether either query succeeded and play no part
        // in the returned result.
        properties.insert("device.streaming.networkprotocols[0].name", "rtsp");
        properties.insert("device.streaming.networkprotocols[0].port", "554");
        properties.insert("device.streaming.networkprotocols[0].enabled", "true");

        properties.insert("device.streaming.networkprotocols[1].name", "http");
        properties.insert("device.streaming.networkprotocols[1].port", "80");
        properties.insert("device.streaming.networkprotocols[1].enabled", "true");

        return result;
    }

    private boolean execQuery(final URL url, final Reference<String> reponse) {
        return execQuery(url, reponse, null);
    }

    /**
     * Returns true only for HTTP 200. A 403 also sets isForbidden to true, while any other status
     * leaves it untouched, so a caller can tell a refusal apart from other failures.
     */
    private boolean execQuery(final URL url, final Reference<String> reponse, final Reference<Boolean> isForbidden) {
        final int statusCode = m_device.execQuery(url, reponse);

        if (200 == statusCode) {
            // Success
            return true;
        } else if (403 == statusCode) {
            // Forbidden

            if (isForbidden != null) {
                isForbidden.set(true);
            }
        }

        return false;
    }

    private boolean loadPropertiesInfo(final URL deviceUrl, final DeviceProperties properties) {
        boolean result = false;

        final URL url = deviceUrl.clone();
        url.setPath("/common/info.cgi");

        // exec the query
        final Reference<String> data = new Reference<String>();
        result = execQuery(url, data);


        // Parsing the reponse
        final Properties props = new Properties();

        if (result && !data.isNull()) {
            // The parse result replaces the query result, so a page that answered but whose body
            // fails to load still makes this method return false.
            result = props.load(data.get(), Charset.forName("UTF-8"));
        }


        // Treatment
        if (result) {
            String value;

            value = props.getValue("brand");
            // Each value is copied only when non-empty, so a missing key leaves any earlier value,
            // such as the guessed brand, in place.
            if (!value.isEmpty()) { properties.insert("device.global.product.brand", value); }

            value = props.getValue("model");
            if (!value.isEmpty()) { properties.insert("device.global.product.model", value); }

            value = props.getValue("version");
            if (!value.isEmpty()) { properties.insert("device.global.firmware.version", value); }

            value = props.getValue("macaddr");
            if (!value.isEmpty()) { properties.insert("device.global.network.macaddress", value); }
        }


        return result;
    }

    private boolean loadPropertiesStreamInfos(final URL deviceUrl, final DeviceProperties properties) {
        boolean result = false;

        final URL url = deviceUrl.clone();
        url.setPath("/config/stream_info.cgi");



        // exec the query
        final Reference<String> data = new Reference<String>();
        final Reference<Boolean> isForbidden = new Reference<Boolean>();
        result = execQuery(url, data, isForbidden);

        // isForbidden is set only by a 403 answer, so the /users/ path is tried only when the
        // /config/ page was refused; the same data reference receives the second body.
        if (!result && !isForbidden.isNull()) {
            url.setPath("/users/stream_info.cgi");

            // exec the query
            result = execQuery(url, data);
        }


        // Parsing the reponse
        final Properties props = new Properties();

        if (result && !data.isNull()) {
            result = props.load(data.get(), Charset.forName("UTF-8"));
        }


        // Treatment
        if (result) {
            String value;
            // With a count of 0 the profile count is still inserted and the loop body never runs.
            final int nbMedia = props.getValueInteger("vprofilenum", 0);

            properties.insert("device.profiles.count", nbMedia);

            for(int it = 0; it < nbMedia; ++it) {
                // Profile slots are zero-based but the device keys are one-based. With
                // vprofilenum=2, slot 0 gets id 1 and reads vprofile1, vprofileres1 and
                // vprofileurl1, and slot 1 gets id 2 and reads the keys ending in 2.
                properties.insert(String.format(Locale.FRANCE, "device.profiles[%d].id", it), it + 1);

                value = props.getValue(String.format(Locale.FRANCE, "vprofile%d", it + 1));
                if (!value.isEmpty()) { properties.insert(String.format(Locale.FRANCE, "device.profiles[%d].videoencoder.encoding", it), value); }

                value = props.getValue(String.format(Locale.FRANCE, "vprofileres%d", it + 1));
                if (!value.isEmpty()) { properties.insert(String.format(Locale.FRANCE, "device.profiles[%d].videoencoder.resolution", it), value); }

                value = props.getValue(String.format(Locale.FRANCE, "vprofileurl%d", it + 1));
                if (!value.isEmpty()) {
                    // A profile gets a single stream holding the URL's path and query only when
                    // the device lists a URL for it; otherwise no stream count is written for that
                    // slot.
                    properties.insert(String.format(Locale.FRANCE, "device.profiles[%d].stream.count", it), 1);

                    properties.insert(String.format(Locale.FRANCE, "device.profiles[%d].stream[0].uri.pathqs", it), value);
                }
            }
        }


        return result;
    }

}
