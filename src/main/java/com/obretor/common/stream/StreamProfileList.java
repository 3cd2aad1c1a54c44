/*
 * Keeps stream profiles in a linked list: update either changes an existing profile's size in
 * place or appends a new profile, and lookup finds a profile by identifier.
 */
package com.obretor.common.stream;

import com.obretor.toolkit.core.type.Size;

import java.util.Iterator;
import java.util.LinkedList;

public class StreamProfileList extends LinkedList<StreamProfile> {

    private static final long serialVersionUID = 1L;

    /**
     * Stops at the first profile that compares equal and replaces its size; a new profile is
     * appended only when no entry matches.
     */
    public void update(StreamIdentifier streamIdentifier, Size size) {
        boolean bIsInList = false;
        Iterator<StreamProfile> it = this.iterator();

        while (it.hasNext() && !bIsInList) {
            StreamProfile streamProfile = it.next();

            if (streamProfile.hasStreamIdentifier(streamIdentifier)) {
                streamProfile.size = size;
                bIsInList = true;
            }
        }

        if (!bIsInList) {
            add(new StreamProfile(streamIdentifier, size));
        }
    }

    /**
     * Returns the first profile with the same id and type, or null.
     */
    public StreamProfile getByIdentifier(StreamIdentifier streamIdentifier) {
        for (StreamProfile streamProfile : this) {
            if (streamProfile.streamIdentifier.compareTo(streamIdentifier) == 0)
                return streamProfile;
        }

        return null;
    }
}
