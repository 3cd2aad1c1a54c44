package com.obretor.toolkit.core.url;

import com.obretor.toolkit.core.protocol.StreamFlags;

/**
 * Stream URL carrying streaming flags (StreamFlags values or-ed together) beside the address.
 */
public class StreamUrl extends URL {

    private int m_iFlags = 0;

    public StreamUrl(URL url) {
        super(url);
    }

    public void setFlags(StreamFlags flag) {
        m_iFlags |= flag.value;
    }
}
