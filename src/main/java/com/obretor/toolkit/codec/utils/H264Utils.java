/*
 * Reads H.264 headers: the NAL unit type from the first byte, the fields of a sequence parameter
 * set, and first_mb_in_slice of a slice header. The bit readers share one cursor held in a
 * Reference, which holds the index of the last bit consumed, counted from the most significant bit
 * of byte 0; each reader advances it before reading. Both parsers start it at 7, so the first bit
 * read is the top bit of byte 1, skipping the one-byte NAL header. Reads past the end yield zero
 * bits rather than failing.
 */
package com.obretor.toolkit.codec.utils;

import com.obretor.toolkit.codec.FrameBuffer;
import com.obretor.toolkit.core.type.Reference;

public class H264Utils {

    public static final int NalUnitType_Frame = 1;
    public static final int NalUnitType_IFrame = 5;
    public static final int NalUnitType_SEI = 6;
    public static final int NalUnitType_SPS = 7;
    public static final int NalUnitType_PPS = 8;
    public static final int NalUnitType_AUD = 9;

    /**
     ** Analyse un keyframe h.264 */
    public static boolean  isKeyFrame(final FrameBuffer iBuffer) {
        // True only for a buffer that starts with a 4-byte start code followed by an SPS header,
        // the layout H264RepackFrame writes at the head of a keyframe picture; more than 4 bytes
        // are needed to read the type.
        byte[] buffer = iBuffer.getBuffer();
        return 	buffer != null &&
                buffer.length > 4 &&
                buffer[0] == H264RepackFrame.startBytes[0] &&
                buffer[1] == H264RepackFrame.startBytes[1] &&
                buffer[2] == H264RepackFrame.startBytes[2] &&
                buffer[3] == H264RepackFrame.startBytes[3] &&
                (buffer[4] & 0x1F) == H264Utils.NalUnitType_SPS;
    }

    /**
     ** Analyse l'entête h.264 */
    public static H264FrameInfos getFrameInfos(byte[] data) {
        H264FrameInfos infos = null;

        if (data != null && data.length >= 2)
        {
            infos = new H264FrameInfos();

            // Parse NAL
            infos.f = ((data[0] & 0x80) >> 6) != 0;
            infos.nri = (data[0] & 0x60) >> 5;
            infos.nal_unit_type = (data[0] & 0x1F);

            // The second-byte fields keep their masked positions rather than being shifted, so
            // start_bit is 0x80 or 0 and end_bit is 0x40 or 0.
            infos.start_bit = (data[1] & 0x80);    //1000 0000
            infos.end_bit = (data[1] & 0x40);      //0100 0000
            infos.reserved_bit = (data[1] & 0x20);      //0010 0000
            infos.nal_unit_bits = (data[1] & 0x1F);      //0001 1111
        }

        return infos;
    }

    /**
     ** Analyse la propriété SPS */
    public static H264SPS parseSPS(final byte[] iBuf) {
        H264SPS sps = new H264SPS();

        final Reference<Integer> current_bit = new Reference<>(7);
        sps.profile_idc = (short) get_bits(iBuf, current_bit, 8);
        sps.constrained_set0_flag = (short) get_bits(iBuf, current_bit, 1);
        sps.constrained_set1_flag = (short) get_bits(iBuf, current_bit, 1);
        sps.constrained_set2_flag = (short) get_bits(iBuf, current_bit, 1);
        sps.constrained_set3_flag = (short) get_bits(iBuf, current_bit, 1);
        sps.constrained_set4_flag = (short) get_bits(iBuf, current_bit, 1);
        sps.reserved_zero         = (short) get_bits(iBuf, current_bit, 3);
        sps.level_idc = (short) get_bits(iBuf, current_bit, 8);
        sps.seq_parameter_set_id = golomb_get_ue(iBuf, current_bit);

        // Only these profile_idc values carry chroma format, bit depth and scaling matrix fields;
        // for other profiles the parser goes straight to log2_max_frame_num_minus4.
        if (sps.profile_idc == 44 || sps.profile_idc == 83 || sps.profile_idc == 86 ||
                sps.profile_idc == 100 || sps.profile_idc == 110 || sps.profile_idc == 118 ||
                sps.profile_idc == 122 || sps.profile_idc == 244)
        {
            sps.chromat_format_idc = golomb_get_ue(iBuf, current_bit);
            if (sps.chromat_format_idc == 3)
                sps.separate_colour_plane_flag = (short) get_bits(iBuf, current_bit, 1);

            sps.bit_depth_luma_minus8           = golomb_get_ue(iBuf, current_bit);
            sps.bit_depth_chroma_minus8         = golomb_get_ue(iBuf, current_bit);
            sps.qpprime_y_zero_tranform_bypass_flag = (short) get_bits(iBuf, current_bit, 1);
            sps.seq_scaling_matrix_present_flag     = (short) get_bits(iBuf, current_bit, 1);

            if (sps.seq_scaling_matrix_present_flag != 0) {
                // 6 listes 4x4 puis 2 listes 8x8
                for (int i = 0; i < 8; i++) {
                    sps.seq_scaling_list_present_flag[i] = (short) get_bits(iBuf, current_bit, 1);
                    if (sps.seq_scaling_list_present_flag[i] != 0) {
                        if (i < 6)
                            get_scaling_list(i, 16, iBuf, current_bit);
                        else
                            get_scaling_list(i, 64, iBuf, current_bit);
                    }
                }
            }
        }

        sps.log2_max_frame_num_minus4 = golomb_get_ue(iBuf, current_bit);
        sps.pic_order_cnt_type = golomb_get_ue(iBuf, current_bit);
        if (sps.pic_order_cnt_type == 0) {
            sps.log2_max_pic_order_cnt_lsb_minus4 = golomb_get_ue(iBuf, current_bit);
        }
        else if (sps.pic_order_cnt_type == 1) {
            sps.delta_pic_order_always_zero_flag = (short) get_bits(iBuf, current_bit, 1);
            sps.offset_for_non_ref_pic = (int) golomb_get_se(iBuf, current_bit);
            sps.offset_for_top_to_bottom_field = (int) golomb_get_se(iBuf, current_bit);

            sps.num_ref_frames_in_pic_order_cnt_cycle = golomb_get_ue(iBuf, current_bit);
            // The loop also stops at the end of the buffer, so a large count from damaged data
            // cannot run on; only the last offset read is kept.
            for (int i = 0; i < sps.num_ref_frames_in_pic_order_cnt_cycle && current_bit.get() < iBuf.length * 8; i++) {
                sps.offset_for_ref_frame = golomb_get_se(iBuf, current_bit);
            }
        }

        sps.max_num_ref_frames = golomb_get_ue(iBuf, current_bit);
        sps.gaps_in_frame_num_value_allowed_flag = (short) get_bits(iBuf, current_bit, 1);
        sps.pic_width_in_mbs_minus1          = golomb_get_ue(iBuf, current_bit);
        sps.pic_height_in_map_units_minus1   = golomb_get_ue(iBuf, current_bit);
        sps.frame_mbs_only_flag              = (short) get_bits(iBuf, current_bit, 1);

        if (sps.frame_mbs_only_flag == 0) {
            sps.mb_adaptive_frame_field_flag = (short) get_bits(iBuf, current_bit, 1);
        }
        else {
            sps.mb_adaptive_frame_field_flag = 0;
        }
        sps.direct_8x8_inference_flag = (short) get_bits(iBuf, current_bit, 1);
        sps.frame_cropping_flag = (short) get_bits(iBuf, current_bit, 1);

        if (sps.frame_cropping_flag != 0) {
            // Crop offsets are cast to short; H264RepackFrame doubles them when computing the
            // frame size.
            sps.frame_crop_left_offset   = (short) golomb_get_ue(iBuf, current_bit);
            sps.frame_crop_right_offset  = (short) golomb_get_ue(iBuf, current_bit);
            sps.frame_crop_top_offset    = (short) golomb_get_ue(iBuf, current_bit);
            sps.frame_crop_bottom_offset = (short) golomb_get_ue(iBuf, current_bit);
        }
        else {
            sps.frame_crop_left_offset   = 0;
            sps.frame_crop_right_offset  = 0;
            sps.frame_crop_top_offset    = 0;
            sps.frame_crop_bottom_offset = 0;
        }

        return sps;
    }

    /**
     ** Analyse l'entête d'un slice */
    public static boolean  parseSlice(byte[] iBuf, int iSize) {

        final Reference<Integer> current_bit = new Reference<>(7);

        // macroblock header.....
        int first_mb_in_slice = (int) golomb_get_ue(iBuf, current_bit);

        // Zero means the slice starts at the first macroblock, which H264RepackFrame treats as the
        // start of a new picture.
        return first_mb_in_slice == 0;
    }

    // Values are 0 or 1
    private static long get_bit(byte[] iBuf, final Reference<Integer> bit) {
        int index = bit.get() >> 3;
        if (iBuf == null || index < 0 || index >= iBuf.length)
            return 0;
        // Shifting right by 7 minus the bit's offset in its byte brings the wanted bit to position
        // 0; sign extension of negative bytes only fills higher bits, which the & 1 discards.
        return ((int) (iBuf[index] >> (7 - (bit.get() & 7))) & 1);
    }

    private static long get_bits(byte[] iBuf,final Reference<Integer> bit, int num) {
        long i, r = 0;

        for (i = 0; i < num; ++i) {
            r <<= 1;
            // The cursor moves before each read, so afterwards it points at the last bit consumed;
            // bits are assembled most significant first.
            bit.set(bit.get() + 1);
            r |= get_bit(iBuf, bit) != 0 ? 1 : 0;
        }
        return r;
    }

    // Golomb
    private static long golomb_get_ue(byte[] iBuf, final Reference<Integer> bit) {
        long r;
        int leadingZerosBits, rBit;

        bit.set(bit.get() + 1);
        // Counts zero bits up to the first 1, capped at 32 so a run of zeros, including reads past
        // the end, stops.
        for (leadingZerosBits = 0; leadingZerosBits < 32 && 0 == get_bit(iBuf, bit); ++leadingZerosBits) {
            bit.set(bit.get() + 1);
        }

        // Then reads that many bits after the 1 and subtracts 1: 1 gives 0, 010 gives 2 - 1 = 1,
        // 011 gives 3 - 1 = 2, 00100 gives 4 - 1 = 3.
        for (r = 1L << leadingZerosBits, rBit = leadingZerosBits - 1; rBit >= 0; --rBit) {
            bit.set(bit.get() + 1);
            r |= get_bit(iBuf, bit) << rBit;
        }
        return r - 1;
    }


    // Signed Golomb
    private static long golomb_get_se(byte[] iBuf, final Reference<Integer> bit) {
        long value = golomb_get_ue(iBuf, bit);
        if (value == 0)
            return 0;

        // Odd codes map to positive and even codes to negative values: 1 gives 1, 2 gives -1, 3
        // gives 2, 4 gives -2.
        if ((value & 1) != 0)
            return (value >> 1) + 1;
        else
            return -(value >> 1);
    }

    // Lecture de numBits bits
    private static long golomb_get_u(int numBits, byte[] iBuf, final Reference<Integer> bit) {
        return get_bits(iBuf, bit, numBits);
    }

    /**
     * Consumes one scaling list only to move the cursor past it; the values are not stored. Each
     * delta is added modulo 256, e.g. lastScale 8 with delta -8 gives 0, after which no more
     * deltas are read for the rest of the list.
     */
    private static void get_scaling_list(int i, int size, byte[] iBuf, final Reference<Integer> bit) {
        int lastScale = 8, nextScale = 8;

        for (int j = 0; j < size; j++) {
            if (nextScale != 0) {
                int delta_scale = (int) golomb_get_se(iBuf, bit);
                nextScale = ((lastScale + delta_scale + 256) % 256);
            }

            if (nextScale != 0)
                lastScale = nextScale;
        }
    }
}
