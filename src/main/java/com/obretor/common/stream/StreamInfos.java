package com.obretor.common.stream;

import com.obretor.toolkit.core.type.Size;

/**
 * Holds at most one profile per identifier when filled through updateProfile, which replaces a
 * size or appends a profile.
 */
public class StreamInfos {

    private StreamProfileList streamProfileList;

    public StreamInfos() {
        streamProfileList = new StreamProfileList();
    }

    /**
     * @return The stream profile list
     */
    public StreamProfileList getStreamProfileList() {
        // Returns the live list, so changes made through it change this object.
        return streamProfileList;
    }

    /**
     * Update the profile with the given one
     *
     * @param streamIdentifier The stream identifier to change
     * @param size The new size
     */
    public void updateProfile(StreamIdentifier streamIdentifier, Size size) {
        streamProfileList.update(streamIdentifier, size);
    }

    /**
     * @param streamIdentifier The stream identifier to search
     * @return The profile for the given stream id
     */
    public StreamProfile getProfileByIdentifier(StreamIdentifier streamIdentifier) {
        // Returns null when no profile matches.
        return streamProfileList.getByIdentifier(streamIdentifier);
    }
}
