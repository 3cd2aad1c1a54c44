/*
 * Keeps a decoded frame with its identifier as one entry among a frame's decoded variants; both
 * fields are public and mutable.
 */
package com.obretor.common.frame;

import com.obretor.toolkit.codec.FrameDecoded;

/**
 * One decoded variant of a frame and the identifier it was stored under.
 */
class FrameDecodedObject {
    public FrameDecodedIdentifier identifier;
    public FrameDecoded frameDecoded;

    public FrameDecodedObject(FrameDecodedIdentifier identifier, FrameDecoded frameDecoded) {
        this.identifier = identifier;
        this.frameDecoded = frameDecoded;
    }
}
