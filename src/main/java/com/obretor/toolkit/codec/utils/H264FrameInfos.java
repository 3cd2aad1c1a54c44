/*
 * A plain holder: all fields are public and stay false or 0 until the parser fills them.
 */
package com.obretor.toolkit.codec.utils;

/**
 * NAL header fields (forbidden bit, nri, type) and the FU header fields of the next byte, as
 * H264Utils.getFrameInfos reads them.
 */
public class H264FrameInfos {
    public boolean f;
    public int nri;
    public int nal_unit_type;
    public int start_bit;
    public int end_bit;
    public int reserved_bit;
    public int nal_unit_bits;
}
