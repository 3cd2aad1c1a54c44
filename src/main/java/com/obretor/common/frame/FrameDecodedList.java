/*
 * Keeps decoded frames paired with their identifiers in insertion order and finds one by a linear
 * scan.
 */
package com.obretor.common.frame;

import com.obretor.toolkit.codec.FrameDecoded;

import java.util.ArrayList;
import java.util.Iterator;

class FrameDecodedList extends ArrayList<FrameDecodedObject> {
    public void insert(FrameDecodedIdentifier frameIdentifier, FrameDecoded frameDecoded) {
        super.add(new FrameDecodedObject(frameIdentifier, frameDecoded));
    }

    /**
     * Returns the first match, so a later duplicate identifier is never found; null if none
     * matches or the list is empty.
     */
    public FrameDecoded getByIdentifier(FrameDecodedIdentifier identifier) {
        Iterator<FrameDecodedObject> it = super.iterator();
        FrameDecodedObject object = null;
        while (it.hasNext()) {
            object = it.next();
            if (object.identifier.equals(identifier)) {
                return object.frameDecoded;
            }
        }
        return null;
    }
}
