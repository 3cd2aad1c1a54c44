/*
 * Holds one parsed sequence parameter set. Every field is public and starts at 0, and the scaling
 * list flags sit in an array.
 */
package com.obretor.toolkit.codec.utils;

/**
 * Sequence parameter set fields (H.264 section 7.3.2.1.1) as H264Utils.parseSPS reads them.
 * Exp-Golomb values are long, flags and fixed-width fields short.
 */
public class H264SPS {
    public short profile_idc;
    public short constrained_set0_flag;
    public short constrained_set1_flag;
    public short constrained_set2_flag;
    public short constrained_set3_flag;
    public short constrained_set4_flag;
    public short reserved_zero;
    public short level_idc;
    public long seq_parameter_set_id;
    public long chromat_format_idc;
    public short separate_colour_plane_flag;
    public long bit_depth_luma_minus8;
    public long bit_depth_chroma_minus8;
    public short qpprime_y_zero_tranform_bypass_flag;
    public short seq_scaling_matrix_present_flag;
    /**
     * Eight entries, one for each scaling list flag read when seq_scaling_matrix_present_flag is
     * set.
     */
    public short[] seq_scaling_list_present_flag = new short[8];
    public long log2_max_frame_num_minus4;
    public long pic_order_cnt_type;
    public long log2_max_pic_order_cnt_lsb_minus4;
    public short delta_pic_order_always_zero_flag;
    /**
     * Signed Exp-Golomb values in the standard; here they are int.
     */
    public int offset_for_non_ref_pic;
    public int offset_for_top_to_bottom_field;
    public long num_ref_frames_in_pic_order_cnt_cycle;
    public long offset_for_ref_frame;
    public long max_num_ref_frames;
    public short gaps_in_frame_num_value_allowed_flag;
    /**
     * The width in pixels before cropping is (pic_width_in_mbs_minus1 + 1) * 16, so 119 gives
     * 1920.
     */
    public long pic_width_in_mbs_minus1;
    /**
     * The height before cropping is (2 - frame_mbs_only_flag) * (pic_height_in_map_units_minus1 +
     * 1) * 16. With frame_mbs_only_flag 1, 67 gives 1088, and a bottom crop of 4 in 4:2:0 takes
     * off 8 rows, giving 1080.
     */
    public long pic_height_in_map_units_minus1;
    public short frame_mbs_only_flag;
    public short mb_adaptive_frame_field_flag;
    public short direct_8x8_inference_flag;
    public short frame_cropping_flag;
    /**
     * For 4:2:0 frames the crop offsets count pairs of pixels.
     */
    public short frame_crop_left_offset;
    public short frame_crop_right_offset;
    public short frame_crop_top_offset;
    public short frame_crop_bottom_offset;
}
