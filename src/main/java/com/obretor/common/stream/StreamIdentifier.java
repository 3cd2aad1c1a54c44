/*
 * Identifies a stream by an integer id plus a main, sub or unknown kind, with a total ordering
 * that profile lookups use to match identifiers.
 */
package com.obretor.common.stream;

public class StreamIdentifier implements Comparable<StreamIdentifier> {

    private int iStreamId;
    private StreamType type;

    public StreamIdentifier() {
        iStreamId = 0;
        type = StreamType.Unknown;
    }

    public StreamIdentifier(int iStreamId, StreamType type) {
        this.iStreamId = iStreamId;
        this.type = type;
    }

    /**
     * Copies both fields, so later setters on either object do not affect the other.
     */
    public StreamIdentifier(StreamIdentifier streamIdentifier) {
        this.iStreamId = streamIdentifier.iStreamId;
        this.type = streamIdentifier.type;
    }

    public int getStreamId() {
        return iStreamId;
    }

    public void setStreamId(int iStreamId) {
        this.iStreamId = iStreamId;
    }

    public StreamType getStreamType() {
        return type;
    }

    public void setStreamType(StreamType type) {
        this.type = type;
    }

    public void setIdentifier(int iStreamId, StreamType type) {
        this.iStreamId = iStreamId;
        this.type = type;
    }

    public boolean equals(StreamIdentifier streamIdentifier) {
        return iStreamId == streamIdentifier.iStreamId &&
            type == streamIdentifier.type;
    }

    /**
     * Orders by id first, then by enum declaration order (Unknown, MainStream, SubStream); e.g.
     * (3, SubStream) against (3, MainStream) gives 0 from the ids, then a positive type
     * comparison. Zero means same id and same type.
     */
    @Override
    public int compareTo(StreamIdentifier streamIdentifier) {
        int cmpStreamId = iStreamId - streamIdentifier.iStreamId;
        if (cmpStreamId != 0)
            return cmpStreamId;

        return this.type.compareTo(streamIdentifier.type);
    }

    public enum StreamType {
        Unknown,
        MainStream,
        SubStream
    }
};
