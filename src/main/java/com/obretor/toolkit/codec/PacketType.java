/*
 * Names packet kinds; each constant keeps its ordinal in iPacketType, which equals compares and
 * set overwrites on that shared constant.
 */
package com.obretor.toolkit.codec;

public enum PacketType {
    Unknown,
    Frame,
    MxPEG,
    H264;

    private int iPacketType;

    PacketType() {
        this.iPacketType = ordinal();
    }

    PacketType(PacketType s) {
        this.iPacketType = s.iPacketType;
    }

    public boolean equals(PacketType s) {
        return iPacketType == s.iPacketType;
    }

    public void set(PacketType s) {
        iPacketType = s.iPacketType;
    }
}
