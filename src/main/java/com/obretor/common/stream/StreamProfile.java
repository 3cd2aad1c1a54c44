/*
 * Pairs a stream identifier with a picture size and answers whether it matches a given identifier
 * or stream type.
 */
package com.obretor.common.stream;

import com.obretor.toolkit.core.type.Size;

public class StreamProfile {

    public StreamIdentifier streamIdentifier;
    public Size size;

    public StreamProfile() {
        this(null, null);
    }

    public StreamProfile(StreamIdentifier streamIdentifier, Size size) {
        this.streamIdentifier = streamIdentifier;
        this.size = size;
    }

    /**
     * Matches when compareTo returns 0, meaning same id and same type; this profile's identifier
     * must be non-null.
     */
    public boolean hasStreamIdentifier(StreamIdentifier streamIdentifier) {
        return this.streamIdentifier.compareTo(streamIdentifier) == 0;
    }

    public boolean hasStreamIdentifierType(StreamIdentifier.StreamType type) {
        return streamIdentifier.getStreamType() == type;
    }
}
