/*
 * Reads a network camera, video encoder or speaker's configuration over HTTP and flattens it into
 * keyed entries in a DeviceProperties object, and builds the requests that send audio to the
 * device or play stored clips. loadProperties delegates to loadPropertiesParams, which runs one
 * parameter-list query per section bit that is set. Each query's text is parsed into one shared
 * Properties object. Results are then copied under "device.*" keys. The sections run in a fixed
 * order, and a failed section skips every later one. The audio section appends its channels after
 * those the channel section already stored, and it reads the product model that the global section
 * stored.
 */
package com.obretor.toolkit.device.protocols;

import com.obretor.toolkit.audio.AudioFormat;
import com.obretor.toolkit.audio.AudioParameters;
import com.obretor.toolkit.codec.TwoCC;
import com.obretor.toolkit.core.http.HttpRequest;
import com.obretor.toolkit.core.properties.Properties;
import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.core.url.URL;
import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceContext;
import com.obretor.toolkit.device.DeviceProperties;
import com.obretor.toolkit.device.DevicePropertiesLoadOptions;
import com.obretor.toolkit.device.DeviceProtocol;
import com.obretor.toolkit.device.IAudioPreset;
import com.obretor.toolkit.device.IAudioRequest;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Implements the DeviceProtocol hooks for one device family: loading properties, reporting audio
 * parameters per codec, building the audio-upload request and triggering stored clips.
 */
public class AxisProtocol extends DeviceProtocol {

    /**
     * Selects which optional blocks loadPropertiesParams emits. DeviceTypeStandard alone gets the
     * fixed encoder framerate list. DeviceTypeVideoEncoder alone skips the audio capability,
     * format and preset keys. DeviceTypeSpeaker gets the audio keys but not the framerate list.
     */
    public enum DeviceType
    {
        DeviceTypeStandard,
        DeviceTypeVideoEncoder,
        DeviceTypeSpeaker
    };

    /**
     * Device used to build access URLs and to run every HTTP query; all requests go through it.
     */
    protected Device m_device;
    /**
     * Fixed at construction and read only by loadPropertiesParams to choose the framerate and
     * audio-parameter blocks.
     */
    protected DeviceType m_deviceType;

    /**
     * Defaults to the standard (camera) type, so the framerate list is emitted and the audio
     * parameters are kept.
     */
    public AxisProtocol(Device device) { this(device, DeviceType.DeviceTypeStandard); }

    public AxisProtocol(Device device, DeviceType dt)
    {
        m_device = device;
        m_deviceType = dt;
    }

    /**
     * Succeeds only when the device answers with HTTP status 200; the response body is placed in
     * message for the caller to parse.
     */
    private boolean execQuery(URL url, Reference<String> message)
    {
        return m_device.execQueryWithStatusCodeCheck(url, message, 200);
    }

    /**
     * Takes the section bit mask from options and fills pretprops with the device's default access
     * URL; the result is false as soon as one requested section fails.
     */
    @Override
    public boolean loadProperties(DeviceProperties pretprops, DevicePropertiesLoadOptions options)
    {
        return loadPropertiesParams(m_device.getAccessDeviceUrl(), options.getPropertiesSectionFlags(), pretprops);
    }

    /**
     * Each section clones accessUrl before adding query items, so parameters from one section
     * never leak into the next section's URL. After the first section, each block is guarded by
     * success, so a failed query or parse stops all later sections. The flag is returned as is.
     * Keys already inserted by earlier sections stay in pretprops even when a later section fails.
     */
    private boolean loadPropertiesParams(URL accessUrl, int section, DeviceProperties pretprops)
    {
        // Starts true so that a mask with no bits set does nothing and reports success.
        boolean success = true;
        URL url;
        // Reused by every section; each execQuery call refills it with that section's response
        // body.
        Reference<String> message = new Reference<>();
        // One parser shared by all sections; later sections look up only keys from the groups they
        // themselves requested.
        Properties properties = new Properties();

        /* Common Properties */
        if ((section & DeviceProperties.Global) != 0) {
            // The group list asks for brand, firmware, system and network parameters in one round
            // trip; the response is plain "key=value" text that Properties.load parses.
            url = accessUrl.clone();
            url.setPath("/axis-cgi/admin/param.cgi");
            url.addQueryItem("action", "list");
            url.addQueryItem("group", "Brand,Properties.Firmware,System,Properties.System,Network");

            // A successful query with a null body skips parsing and leaves success true, so the
            // block below still runs and falls back to its defaults.
            success = execQuery(url, message);
            if (success && !message.isNull())
                success = properties.load(message.get(), Charset.forName("UTF-8"));

            if (success) {
                // When the brand key is missing, the fallback value given here is stored, so this
                // key is always set whenever the section succeeds.
                pretprops.insert("device.global.product.brand", properties.getValue("root.Brand.Brand", "Axis"));

                /* Product model. */
                String prodNbr = properties.getValue("root.Brand.ProdNbr");
                // Model, serial, firmware and build date are each inserted only when the device
                // reports a non-empty value; absent keys stay absent in pretprops.
                if (!prodNbr.isEmpty()) {
                    pretprops.insert("device.global.product.model", prodNbr);
                }
                
                /* Product serial number. */
                String sn = properties.getValue("root.Properties.System.SerialNumber");
                if (!sn.isEmpty()) {
                    pretprops.insert("device.global.product.serialnumber", sn);
                }
                
                /* Webinterface */
                pretprops.insert("device.global.webinterface.available", "true");
                // The web interface is always marked available, on the device's configured HTTP
                // server port or on 80 when that parameter is missing.
                pretprops.insert("device.global.webinterface.port", properties.getValue("root.System.BoaPort", "80"));

                /* Firmware version */
                String fwversion = properties.getValue("root.Properties.Firmware.Version");
                if (!fwversion.isEmpty()) {
                    pretprops.insert("device.global.firmware.version", fwversion);
                }

                /* Build date */
                String builddate = properties.getValue("root.Properties.Firmware.BuildDate");
                if (!builddate.isEmpty()) {
                    pretprops.insert("device.global.firmware.date", builddate);
                }
                
                /* MAC address */
                String mac = properties.getValue("root.Network.eth0.MACAddress");
                // The MAC address is preferred from the network interface parameter; the serial
                // number is used only as a fallback when that is empty.
                if (!mac.isEmpty()) {
                    pretprops.insert("device.global.network.macaddress", mac);
                } else {
                    // The fallback treats the serial number as a hex string. If it has no colons,
                    // it is rewritten as colon-separated pairs.
                    mac = properties.getValue("root.Properties.System.SerialNumber");
                    if (!mac.isEmpty()) {
                        // Example: "AABBCCDDEEFF" becomes "AA:BB:CC:DD:EE:FF". With an odd length
                        // the last character is dropped by the integer division, so "ABCDE"
                        // becomes "AB:CD". A value that already holds colons is stored unchanged.
                        if (mac.contains(":") == false)
                        {
                            StringBuilder sb = new StringBuilder();
                            // Loops once per complete pair; a colon goes before every pair except
                            // the first.
                            for (int sn_pos = 0; sn_pos < (mac.length() / 2); sn_pos++) {
                                if (sn_pos != 0) sb.append(":");
                                sb.append(mac.charAt(sn_pos * 2));
                                sb.append(mac.charAt(sn_pos * 2 + 1));
                            }
                            mac = sb.toString();
                        }
                        pretprops.insert("device.global.network.macaddress", mac);
                    }
                }
            }
        }
        
        /* Video sources */
        if (success && (section & DeviceProperties.VideoSources) != 0) {
            // Runs only if the global section (when requested) succeeded; it lists the
            // image-source group.
            url = accessUrl.clone();
            url.setPath("/axis-cgi/admin/param.cgi");
            url.addQueryItem("action", "list");
            url.addQueryItem("group", "ImageSource");
            
            success = execQuery(url, message);
            if (success && !message.isNull())
                success = properties.load(message.get(), Charset.forName("UTF-8"));

            if (success) {
                // A missing or unparsable count gives 0, so no source entries are written but the
                // count key is still set.
                int videosources_count = properties.getValueInteger("root.ImageSource.NbrOfSources", 0);
                pretprops.insert("device.videosources.count", videosources_count);
                // Source ids are the zero-based positions, matching the "I<n>" suffix used in the
                // parameter names.
                for (int videosource = 0; videosource < videosources_count; videosource++) {
                    /* video source number. */
                    pretprops.insert(String.format(Locale.FRANCE, "device.videosources[%d].id", videosource), videosource);

                    /* video source name. */
                    String name = properties.getValue(String.format(Locale.FRANCE, "root.ImageSource.I%d.Name", videosource));
                    // The name is stored only when non-empty, so consumers must treat a source's
                    // name key as optional.
                    if (!name.isEmpty()) {
                        pretprops.insert(String.format(Locale.FRANCE, "device.videosources[%d].name", videosource), name);
                    }
                }
            }
        }

        /* Audio sources */
        if (success && (section & DeviceProperties.AudioSources) != 0) {
            // Same pattern as video sources, using the audio-source group and "A<n>" parameter
            // suffixes.
            url = accessUrl.clone();
            url.setPath("/axis-cgi/admin/param.cgi");
            url.addQueryItem("action", "list");
            url.addQueryItem("group", "AudioSource");

            success = execQuery(url, message);
            if (success && !message.isNull())
                success = properties.load(message.get(), Charset.forName("UTF-8"));

            if (success) {
                // Defaults to 0 when absent, leaving only the count key set to 0.
                int audiosources_count = properties.getValueInteger("root.AudioSource.NbrOfSources", 0);
                pretprops.insert("device.audiosources.count", audiosources_count);
                for (int audiosource = 0; audiosource < audiosources_count; audiosource++) {
                    /* audiosource number. */
                    pretprops.insert(String.format(Locale.FRANCE, "device.audiosources[%d].id", audiosource), audiosource);

                    /* audiosource name. */
                    String name = properties.getValue(String.format(Locale.FRANCE, "root.AudioSource.A%d.Name", audiosource));
                    if (!name.isEmpty()) {
                        pretprops.insert(String.format(Locale.FRANCE, "device.audiosources[%d].name", audiosource), name);
                    }
                }
            }
        }

        /* Channels and video encoder properties */
        if (success && (section & DeviceProperties.Channels) != 0) {
            // One query fetches the image properties, image configuration and audio groups. The
            // channel list built here is extended later by the audio section.
            url = accessUrl.clone();
            url.setPath("/axis-cgi/admin/param.cgi");
            url.addQueryItem("action", "list");
            url.addQueryItem("group", "Properties.Image,Image,Audio");

            success = execQuery(url, message);
            if (success && !message.isNull())
                success = properties.load(message.get(), Charset.forName("UTF-8"));

            if (success) {
                int channel_count = 0;
                // Image configurations are numbered from 0; each enabled one becomes one "video"
                // channel.
                int nbr_configs = properties.getValueInteger("root.Image.NbrOfConfigs", 0);
                for (int current_channel = 0; current_channel < nbr_configs; current_channel++) {
                    // Check if the channel is enabled.
                    String status = properties.getValue(String.format(Locale.FRANCE, "root.Image.I%d.Enabled", current_channel));
                    // A configuration counts as enabled unless its Enabled value is exactly "no";
                    // a missing or empty value counts as enabled.
                    if (status.isEmpty() || "no".equals(status) == false) {
                        // Keep in mind it's a one based number
                        final int channel_number = current_channel + 1;
                        // Output indexes are dense while ids are one-based config numbers.
                        // Example: I0 enabled, I1 "no", I2 enabled gives channels[0].id=1,
                        // channels[1].id=3 and a count of 2.
                        pretprops.insert(String.format(Locale.FRANCE, "device.channels[%d].id", channel_count), channel_number);
                        // Channel name
                        String name = properties.getValue(String.format(Locale.FRANCE, "root.Image.I%d.Name", current_channel));
                        if (!name.isEmpty()) {
                            pretprops.insert(String.format(Locale.FRANCE, "device.channels[%d].name", channel_count), name);
                        }
                        pretprops.insert(String.format(Locale.FRANCE, "device.channels[%d].type", channel_count), "video");
                        
                        // Video source
                        String video_source = properties.getValue(String.format(Locale.FRANCE, "root.Image.I%d.Source", current_channel));
                        if (!video_source.isEmpty()) {
                            pretprops.insert(String.format(Locale.FRANCE, "device.channels[%d].videosource", channel_count), video_source);
                        }

                        // Framerate
                        String fps = properties.getValue(String.format(Locale.FRANCE, "root.Image.I%d.Stream.FPS", current_channel));
                        if (!fps.isEmpty()) {
                            pretprops.insert(String.format(Locale.FRANCE, "device.channels[%d].framerate", channel_count), fps);
                        }

                        // Resolution
                        String resolution = properties.getValue(String.format(Locale.FRANCE, "root.Image.I%d.Appearance.Resolution", current_channel));
                        if (!resolution.isEmpty()) {
                            pretprops.insert(String.format(Locale.FRANCE, "device.channels[%d].resolution", channel_count), resolution);
                        }

                        // Supported resolutions
                        String query = String.format(Locale.FRANCE, "root.Properties.Image.I%d.Resolution", current_channel);
                        // Per-channel supported resolutions are written only when the key exists
                        // and is non-empty. Each comma-separated name is stored both as the raw id
                        // and as the value Device.getResolutionFromName derives from it.
                        if (properties.contains(query)) {
                            String resolutions = properties.getValue(query);
                            if (!resolutions.isEmpty()) {
                                // Splitting on "," keeps any surrounding whitespace, so names are
                                // passed on exactly as the device lists them.
                                String[] resolutions_array = resolutions.split(",");
                                query = String.format(Locale.FRANCE, "device.videoencoder.channels[%d].resolutions.count", channel_count);
                                pretprops.insert(query, resolutions_array.length);
                                for (int res_idx = 0; res_idx < resolutions_array.length; res_idx++) {
                                    String res_name = resolutions_array[res_idx];
                                    pretprops.insert(String.format(Locale.FRANCE, "device.videoencoder.channels[%d].resolutions[%d].id", channel_count, res_idx), res_name);
                                    pretprops.insert(String.format(Locale.FRANCE, "device.videoencoder.channels[%d].resolutions[%d].resolution", channel_count, res_idx), Device.getResolutionFromName(res_name));
                                }
                            }
                        }

                        // Advances only for enabled configurations, which keeps the channel
                        // indexes gap-free.
                        channel_count++;
                    }
                }

                /* Channels count. */
                pretprops.insert("device.channels.count", channel_count);

                /* Video encoder framerates. */
                if (m_deviceType == DeviceType.DeviceTypeStandard) {
                    // Only if the device is a camera.
                    pretprops.insert("device.videoencoder.framerates.count", "16");
                    // A fixed table of 16 rates, stored as strings with the count itself also a
                    // string, and not queried from the device; only standard devices get it.
                    pretprops.insert("device.videoencoder.framerates[0].freq", "1/s");
                    pretprops.insert("device.videoencoder.framerates[1].freq", "2/s");
                    pretprops.insert("device.videoencoder.framerates[2].freq", "3/s");
                    pretprops.insert("device.videoencoder.framerates[3].freq", "4/s");
                    pretprops.insert("device.videoencoder.framerates[4].freq", "5/s");
                    pretprops.insert("device.videoencoder.framerates[5].freq", "6/s");
                    pretprops.insert("device.videoencoder.framerates[6].freq", "7/s");
                    pretprops.insert("device.videoencoder.framerates[7].freq", "8/s");
                    pretprops.insert("device.videoencoder.framerates[8].freq", "9/s");
                    pretprops.insert("device.videoencoder.framerates[9].freq", "10/s");
                    pretprops.insert("device.videoencoder.framerates[10].freq", "12/s");
                    pretprops.insert("device.videoencoder.framerates[11].freq", "15/s");
                    pretprops.insert("device.videoencoder.framerates[12].freq", "18/s");
                    pretprops.insert("device.videoencoder.framerates[13].freq", "20/s");
                    pretprops.insert("device.videoencoder.framerates[14].freq", "24/s");
                    pretprops.insert("device.videoencoder.framerates[15].freq", "30/s");
                }

                /* Supported resolutions. */
                String resolutions = properties.getValue("root.Properties.Image.Resolution");
                // The device-wide resolution list is handled like the per-channel one, but under
                // keys without a channel index.
                if (!resolutions.isEmpty()) {
                    String[] resolutions_array = resolutions.split(",");
                    pretprops.insert("device.videoencoder.resolutions.count", resolutions_array.length);
                    for (int res_idx = 0; res_idx < resolutions_array.length; res_idx++) {
                        String res_name = resolutions_array[res_idx];
                        pretprops.insert(String.format(Locale.FRANCE, "device.videoencoder.resolutions[%d].id", res_idx), res_name);
                        pretprops.insert(String.format(Locale.FRANCE, "device.videoencoder.resolutions[%d].resolution", res_idx), Device.getResolutionFromName(res_name));
                    }
                }
            }
        }

        /* Streamming properties */
        if (success && (section & DeviceProperties.Streaming) != 0) {
            // Asks for the RTSP, HTTP-port and HTTPS groups. Protocol slot 0 is always RTSP, slot
            // 1 HTTP, and slot 2 HTTPS when present.
            url = accessUrl.clone();
            url.setPath("/axis-cgi/admin/param.cgi");
            url.addQueryItem("action", "list");
            url.addQueryItem("group", "Network.RTSP,System.BoaPort,HTTPS");

            success = execQuery(url, message);
            if (success && !message.isNull())
                success = properties.load(message.get(), Charset.forName("UTF-8"));

            if (success) {
                /* Streamming Protocol RTSP */
                pretprops.insert("device.streaming.networkprotocols[0].name", "rtsp");
                // Port defaults to 554 when not reported. The enabled flag below is written only
                // when the device says "yes", so a disabled RTSP has no enabled key at all.
                pretprops.insert("device.streaming.networkprotocols[0].port", properties.getValue("root.Network.RTSP.Port", "554"));
                // hasValue compares the stored value with "yes"; any other value, or no value,
                // leaves the key unset.
                if (properties.hasValue("root.Network.RTSP.Enabled", "yes")) {
                    pretprops.insert("device.streaming.networkprotocols[0].enabled", "true");
                }

                /* Streamming Protocol HTTP */
                pretprops.insert("device.streaming.networkprotocols[1].name", "http");
                // HTTP is always recorded as enabled, on the same web-server port used for the
                // global web interface, or 80 by default.
                pretprops.insert("device.streaming.networkprotocols[1].port", properties.getValue("root.System.BoaPort", "80"));
                pretprops.insert("device.streaming.networkprotocols[1].enabled", "true");
                
                /* Streamming Protocol HTTPS */
                String https_streaming_available = properties.getValue("root.HTTPS.Enabled", "no");
                // HTTPS is listed only when its Enabled parameter is exactly "yes" (missing counts
                // as "no"). The count is 3 with it and 2 without, so slot 2 is never left
                // half-filled.
                if ("yes".equals(https_streaming_available)) {
                    pretprops.insert("device.streaming.networkprotocols[2].name", "https");
                    pretprops.insert("device.streaming.networkprotocols[2].port", properties.getValue("root.HTTPS.Port", "443"));
                    pretprops.insert("device.streaming.networkprotocols[2].enabled", "true");
                    pretprops.insert("device.streaming.networkprotocols.count", 3);
                } else {
                    pretprops.insert("device.streaming.networkprotocols.count", 2);
                }
            }
        }

        /* Audio properties */
        if (success && (section & DeviceProperties.Audio) != 0) {
            // Requests the audio property, media clip and audio groups for the audio channels,
            // formats and presets.
            url = accessUrl.clone();
            url.setPath("/axis-cgi/admin/param.cgi");
            url.addQueryItem("action", "list");
            url.addQueryItem("group", "Properties.Audio,MediaClip,Audio");

            success = execQuery(url, message);
            if (success && !message.isNull())
                success = properties.load(message.get(), Charset.forName("UTF-8"));

            if (success) {
                // Audio channels.

                // Get the current channel count.
                int channel_count = pretprops.getValueInteger("device.channels.count", 0);

                // Audio channels are appended after whatever channel count pretprops already
                // holds, normally the video channels from the section above. Example: 2 video
                // channels and 1 enabled audio config puts the audio channel at channels[2] with
                // id 1 and a new count of 3. If the channel section was not requested in this
                // call, the count comes from a value stored earlier in pretprops, or 0.
                int nbr_configs = properties.getValueInteger("root.Audio.NbrOfConfigs", 0);
                for (int audio_id = 0; audio_id < nbr_configs; audio_id++) {
                    // Check if audio is enabled.
                    String status = properties.getValue(String.format(Locale.FRANCE, "root.Audio.A%d.Enabled", audio_id));
                    // Same enabled rule as video: only an exact "no" excludes a configuration.
                    if (status.isEmpty() || "no".equals(status) == false) {
                        // Keep in mind it's a one based number
                        final int channel_number = audio_id + 1;
                        // Audio ids restart at 1 and can equal video ids, so the "type" key is
                        // what tells channels of the two kinds apart.
                        pretprops.insert(String.format(Locale.FRANCE, "device.channels[%d].id", channel_count), channel_number);
                        // Channel name
                        String name = properties.getValue(String.format(Locale.FRANCE, "root.Audio.A%d.Name", audio_id));
                        if (!name.isEmpty()) {
                            pretprops.insert(String.format(Locale.FRANCE, "device.channels[%d].name", channel_count), name);
                        }
                        // Channel type
                        pretprops.insert(String.format(Locale.FRANCE, "device.channels[%d].type", channel_count), "audio");

                        // Audio source
                        String audio_source = properties.getValue(String.format(Locale.FRANCE, "root.Audio.A%d.Source", audio_id));
                        if (!audio_source.isEmpty()) {
                            pretprops.insert(String.format(Locale.FRANCE, "device.channels[%d].audiosource", channel_count), audio_source);
                            // The source value is spliced as text into the property name ("A" plus
                            // the source), so a source of "0" checks the A0 output flag.
                            boolean output_available = properties.hasValue(String.format(Locale.FRANCE, "root.Properties.Audio.Source.A%s.Output", audio_source), "yes");
                            // The output flag is forced on for one specific product model. This
                            // needs the model from the global section, either in this call or
                            // stored earlier; otherwise the empty default never matches.
                            if (output_available == false && pretprops.getValue("device.global.product.model", "").equalsIgnoreCase("P8221")) {
                                output_available = true;
                            }
                            // Indexed by the overall channel position, not by the audio-only
                            // position, so it lines up with the channels[] entry written above.
                            pretprops.insert(String.format(Locale.FRANCE, "device.audio.channels[%d].output", channel_count), output_available);
                        }

                        channel_count++;
                    }
                }

                // Rewrites the total so it now covers both video and audio channels.
                pretprops.insert("device.channels.count", channel_count);
                
                // Audio params.

                // Not for video encoders
                if (m_deviceType != DeviceType.DeviceTypeVideoEncoder) {
                    // Audio capability
                    pretprops.insert("device.audio.available", properties.hasValue("root.Properties.Audio.Audio", "yes"));

                    // Audio is posted over HTTP
                    pretprops.insert("device.audio.outputprotocol", "http");

                    // Audio formats
                    if (properties.contains("root.Properties.Audio.Decoder.Format")) {
                        // The device lists decoder formats as a comma-separated string. The two
                        // names the device may report are mapped to codec MIME types, and any
                        // other name is stored unchanged.
                        String audio_formats = properties.getValue("root.Properties.Audio.Decoder.Format");
                        if (!audio_formats.isEmpty()) {
                            String[] audio_formats_array = audio_formats.split(",");
                            pretprops.insert("device.audio.decoderformats.count", audio_formats_array.length);
                            for (int audio_idx = 0; audio_idx < audio_formats_array.length; audio_idx++) {
                                String audio_format = audio_formats_array[audio_idx];
                                // "g711" is taken to mean the mu-law variant and "g726" the 32
                                // kbit/s variant, matching the codecs handled by
                                // getSupportedAudioParameters and getAudioOutputRequest.
                                if ("g711".equals(audio_format)) {
                                    audio_format = TwoCC.AudioCodec_G711_mulaw.getMIMEType();
                                } else if ("g726".equals(audio_format)) {
                                    audio_format = TwoCC.AudioCodec_G726_32.getMIMEType();
                                }
                                pretprops.insert(String.format(Locale.FRANCE, "device.audio.decoderformats[%d].id", audio_idx), audio_format);
                            }
                        }
                    }

                    // Presets
                    if (properties.contains("root.MediaClip.MaxGroups")) {
                        // MaxGroups bounds the clip slots scanned. The boolean presets flag is
                        // true only when it is positive.
                        int presets_count = properties.getValueInteger("root.MediaClip.MaxGroups", 0);
                        pretprops.insert("device.audio.presets", (presets_count > 0));

                        // Dense output index, separate from preset_id, so slots without a name
                        // leave no gaps.
                        int preset_index = 0;

                        // Example: MaxGroups 3 with names only for M0 and M2 gives
                        // presets[0].id=0, presets[1].id=2 and a count of 2. The stored id is the
                        // slot number that playAudioPreset later sends as the clip.
                        for (int preset_id = 0; preset_id < presets_count; preset_id++) {
                            /* presets name. */
                            String query = String.format(Locale.FRANCE, "root.MediaClip.M%d.Name", preset_id);
                            // A slot with no Name key is skipped; a slot whose name is present but
                            // empty is still listed.
                            if (properties.contains(query)) {
                                String name = properties.getValue(query);

                                pretprops.insert(String.format(Locale.FRANCE, "device.audio.presets[%d].name", preset_index), name);
                                pretprops.insert(String.format(Locale.FRANCE, "device.audio.presets[%d].id", preset_index), preset_id);

                                preset_index++;
                            }
                        }

                        // The count key is written only when slots exist; with 0 slots only the
                        // false flag is stored.
                        if (presets_count > 0) {
                            pretprops.insert("device.audio.presets.count", preset_index);
                        }
                    }
                }
            }
        }

        // True only if every requested section queried and parsed successfully, or no section was
        // requested.
        return success;
    }

    /**
     * Get the list of Audio capabilities for the specified codec.
     *
     * @param context Device context for which we have to return capabilities.
     * @param codec Codec to use for audio.
     * @return Supported audio parameters or null if the codec is not supported
     * by the device.
     */
    @Override
    public AudioParameters[] getSupportedAudioParameters(DeviceContext context,
            TwoCC codec) {
        // Exactly one parameter set is returned for each of the two supported codecs; any other
        // codec yields null, which callers treat as unsupported.
        AudioParameters[] audio_params;

        // The switch must cover the same codecs that getAudioOutputRequest gives a Content-Type,
        // so a supported codec always gets a typed upload.
        switch (codec) {
            case AudioCodec_G726_32:
                audio_params = new AudioParameters[1];
                audio_params[0] = new AudioParameters(32000, 8000, 1);
                break;

            case AudioCodec_G711_mulaw:
                audio_params = new AudioParameters[1];
                audio_params[0] = new AudioParameters(AudioFormat.U8, 64000, 8000, 1);
                break;

            // Every codec other than G.726-32 and G.711 mu-law ends up here.
            default:
                audio_params = null;
                break;
        }

        return audio_params;
    }

    @Override
    public IAudioRequest getAudioOutputRequest(DeviceContext context, TwoCC codec) {
        // The URL comes from the per-context access URL, so credentials or addressing depend on
        // the context passed in.
        URL url = m_device.getAccessDeviceUrl(context);
        url.setPath("/axis-cgi/audio/transmit.cgi");

        HttpRequest request = new HttpRequest(url);
        request.setMethod(HttpRequest.Method.POST);
        // The Content-Type tells the device how to decode the posted stream. For codecs other than
        // these two, the request is still built, but without a Content-Type header.
        switch (codec) {
            case AudioCodec_G726_32:
                request.addHeader("Content-Type", "audio/G726-32");
                break;

            case AudioCodec_G711_mulaw:
                request.addHeader("Content-Type", "audio/basic");
                break;

            default:
                break;
        }
        // Keep-Alive holds the connection open so audio can be streamed in the body rather than
        // sent as one short request.
        request.addHeader("Connection", "Keep-Alive");

        // The body is described as single-part HTTP, so the audio is posted as one continuous
        // payload.
        return new IAudioRequest(request, IAudioRequest.HttpBodyDescription.HttpSinglepart, true);
    }

    @Override
    public boolean playAudioPreset(DeviceContext context, IAudioPreset preset) {
        // Starts from the per-context access URL and adds the clip to play as a query item.
        URL url = m_device.getAccessDeviceUrl(context);
        url.setPath("/axis-cgi/mediaclip.cgi");
        url.addQueryItem("action", "play");
        // The preset id is the clip slot number stored as "device.audio.presets[n].id" by
        // loadPropertiesParams.
        url.addQueryItem("clip", preset.getPresetId());

        // Success means only that the device answered with status 200; the response body is not
        // examined.
        return m_device.execQueryWithStatusCodeCheck(url, 200);
    }
}
