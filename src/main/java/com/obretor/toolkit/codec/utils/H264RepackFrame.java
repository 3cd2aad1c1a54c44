/*
 * Reassembles H.264 NAL units, each given without a start code, into one Annex B buffer per
 * picture, prefixing every written unit with 00 00 00 01. addNALUnit keeps the latest SPS, PPS and
 * SEI aside and writes slices and other units (except delimiters) into the buffer being filled,
 * adding the stored units at the head of a new buffer. A picture closes on an access unit
 * delimiter, on a non-slice unit after a first slice, or on a new first slice; its bytes then move
 * to a slot the caller takes with detachBuffer. The SPS also yields the cropped frame size.
 */
package com.obretor.toolkit.codec.utils;

import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.time.Timeval;
import com.obretor.toolkit.core.type.Size;

import java.nio.ByteBuffer;

public class H264RepackFrame {

    public static final int H264_PROPSMAXSIZE = 256;

    public static final byte startBytes[] = { 0, 0, 0, 1 };

    private ByteBuffer buffer = null;
    private Timeval tvFrame = new Timeval();
    private ByteBuffer bufferComplete = null;
    private Timeval tvFrameComplete = new Timeval();
    /**
     * Starting capacity for each new picture buffer, raised only by IDR slices; before the first
     * one it is 0 and ensureRoom sizes the buffer on the first write.
     */
    private int iInitialBufferSize = 0;

    private Size frameSizeSPS;

    private int sizeSPS = 0;
    private int sizePPS = 0;
    private int sizeSEI = 0;

    private boolean bHasFirstSliceFound = false;

    private byte bufSPS[] = new byte[H264_PROPSMAXSIZE];
    private byte bufPPS[] = new byte[H264_PROPSMAXSIZE];
    private byte bufSEI[] = new byte[H264_PROPSMAXSIZE];

    /**
     ** ADD NAL UNIT *******************
     **/
    public void addNALUnit(byte[] iData, int iSize, Timeval iTimestamp, boolean ibKeyFrame) {

        // Parse pour analyse
        H264FrameInfos info = new H264FrameInfos();
        // If getFrameInfos returns null (fewer than 2 bytes), type 0 is kept, which counts as a
        // non-slice unit and is then written by the default branch.
        info.nal_unit_type = 0;
        H264FrameInfos hdr = H264Utils.getFrameInfos(iData);
        if (hdr != null)
            info = hdr;

        // Si ce n'est pas une trame
        if (info.nal_unit_type != H264Utils.NalUnitType_Frame &&
                info.nal_unit_type != H264Utils.NalUnitType_IFrame) {

            // Contrôle frame : le buffer est termine
            if (info.nal_unit_type == H264Utils.NalUnitType_AUD) {
                // The delimiter only closes the picture and is not written itself.
                setBufferComplete(true);
                return;
            }

            // Limite du buffer à transmettre
            if (hasFirstSliceFound()) {
                setBufferComplete(true);
                hasFirstSliceFound(false);
            }
        }

        boolean bFirstSlice = false;

        switch (info.nal_unit_type) {
            case H264Utils.NalUnitType_Frame:
                // Analyse des Slices pour voir si c'est le premier
                bFirstSlice = H264Utils.parseSlice(iData, iSize);

                // Limite du buffer précédant à transmettre
                if (bFirstSlice && hasFirstSliceFound()) {
                    // Two first slices with no delimiter between them: the earlier picture is
                    // closed before this slice is written, so the slice opens a fresh buffer.
                    setBufferComplete(true);
                    hasFirstSliceFound(false);
                }

                writeNALUnit(iData, iSize, false, iTimestamp);
                if (bFirstSlice)
                    hasFirstSliceFound(true);
                break;

            case H264Utils.NalUnitType_IFrame:
                {
                    // Raised to the largest buffer seen or, with no buffer open, to this slice's
                    // size, so later pictures usually need no regrowth.
                    iInitialBufferSize = java.lang.Math.max(iInitialBufferSize, ((buffer != null) ? buffer.array().length : iSize));

                    // Analyse des Slices pour voir si c'est le premier
                    bFirstSlice = H264Utils.parseSlice(iData, iSize);

                    // Limite du buffer précédant à transmettre
                    if (bFirstSlice && hasFirstSliceFound()) {
                        setBufferComplete(true);
                        hasFirstSliceFound(false);
                    }

                    writeNALUnit(iData, iSize, true, iTimestamp);
                    if (bFirstSlice)
                        hasFirstSliceFound(true);
                }
                break;

            // Historique des Params
            case H264Utils.NalUnitType_SPS:
                if (iSize >= 0 && iSize < H264_PROPSMAXSIZE && iSize <= iData.length) {
                    sizeSPS = iSize;
                    System.arraycopy(iData, 0, bufSPS, 0, iSize);

                    H264SPS sps = H264Utils.parseSPS(bufSPS);
                    if (frameSizeSPS == null)
                        frameSizeSPS = new Size();
                    // Worked example for 1920x1080: pic_width_in_mbs_minus1 = 119 gives 120 × 16 =
                    // 1920 with no crop; pic_height_in_map_units_minus1 = 67 with
                    // frame_mbs_only_flag 1 gives 68 × 16 = 1088, and frame_crop_bottom_offset 4
                    // removes 8 to leave 1080.
                    frameSizeSPS.width  = (int) ((sps.pic_width_in_mbs_minus1 + 1) * 16 - sps.frame_crop_right_offset * 2 - sps.frame_crop_left_offset * 2);
                    frameSizeSPS.height = (int) ((2 - sps.frame_mbs_only_flag) * (sps.pic_height_in_map_units_minus1 + 1) * 16 - (sps.frame_crop_top_offset * 2) - (sps.frame_crop_bottom_offset * 2));
                } else
                    Logger.error("[H264] Size too big for SPS: %lu", iSize);
                break;
            case H264Utils.NalUnitType_PPS:
                if (iSize >= 0 && iSize < H264_PROPSMAXSIZE && iSize <= iData.length) {
                    sizePPS = iSize;
                    System.arraycopy(iData, 0, bufPPS, 0, iSize);
                } else
                    Logger.error("[H264] Size too big for PPS: %lu", iSize);
                break;
            case H264Utils.NalUnitType_SEI:
                if (iSize >= 0 && iSize < H264_PROPSMAXSIZE && iSize <= iData.length) {
                    sizeSEI = iSize;
                    System.arraycopy(iData, 0, bufSEI, 0, iSize);
                } else
                    Logger.error("[H264] Size too big for SEI: %lu", iSize);
                break;

            // Autres NAL units
            default:
                // Units of other types are written into the current picture but never mark a first
                // slice.
                writeNALUnit(iData, iSize, false, iTimestamp);
                break;
        }
    }

    /**
     ** DETACH BUFFER *******************
     **/
    public boolean isComplete() {
        // True from a boundary until detachBuffer hands the closed picture on.
        return bufferComplete != null;
    }

    /**
     * Returns the closed picture first, then the buffer still being filled, or null if there is
     * neither. A closed picture is returned once.
     */
    public ByteBuffer detachBuffer() {
        if (isComplete()) {
            ByteBuffer detached = bufferComplete;
            bufferComplete = null;
            return detached;
        }
        else if (buffer != null)
            return buffer;
        return null;
    }

    public Timeval getFrameTime() {
        // The time matches the buffer that the next detachBuffer returns.
        return (isComplete()) ? tvFrameComplete : tvFrame;
    }

    public Size getFrameSize() {
        return frameSizeSPS;
    }

    /**
     ** PRIVATE METHOD *******************
     **/
    private void checkBuffer(Timeval tvStamp) {

        // Allocation si besoin
        if (buffer == null) {
            // Reserve the max size of a frame with the current size
            buffer = ByteBuffer.allocate(iInitialBufferSize);
            tvFrame = tvStamp.clone();
        }
    }

    private void setBufferComplete(boolean bComplete) {
        if (bComplete && buffer != null) {
            // Wrap the current buffer content
            bufferComplete = ByteBuffer.wrap(buffer.array(), 0, buffer.position());
            // The closed bytes keep the old array, with position 0 and limit at the written
            // length; clearing buffer makes the next write allocate a new array, so they are not
            // overwritten. A picture not yet detached is replaced by the next one closed.
            tvFrameComplete = tvFrame.clone();
            buffer = null;
        }
    }

    private void ensureRoom(int iNeeded) {
        if (buffer.remaining() < iNeeded) {
            // Grows to double the capacity or exactly to the needed size, whichever is larger,
            // e.g. capacity 1000, position 900, need 300 gives max(2000, 1200) = 2000; flip then
            // put copies the bytes written so far.
            ByteBuffer grown = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + iNeeded));
            buffer.flip();
            grown.put(buffer);
            buffer = grown;
        }
    }

    private void writeNALUnit(byte[] iData, int iSize, boolean ibKeyFrame, Timeval iTimestamp) {
        checkBuffer(iTimestamp);
        // Reserves the worst case for a picture's first unit: this unit with its start code plus
        // SPS, PPS and SEI with three more 4-byte start codes (12).
        ensureRoom(4 + iSize + 12 + sizeSPS + sizePPS + sizeSEI);

        // Si 1ere donnee d'une nouvelle image
        if (buffer.position() == 0)
        {
            // Si keyframe, on inclue les params
            if (ibKeyFrame)
            {
                // When an IDR slice is the first unit of a buffer, the buffer starts with start
                // code, SPS, start code, PPS, the layout that H264Utils.isKeyFrame checks for.
                buffer.put(startBytes, 0, 4);
                buffer.put(bufSPS, 0, sizeSPS);
                buffer.put(startBytes, 0, 4);
                buffer.put(bufPPS, 0, sizePPS);
            }
            // Ajout des infos SEI
            if (sizeSEI > 0)
            {
                // Once any SEI has been stored, its latest bytes open every later picture buffer,
                // keyframe or not.
                buffer.put(startBytes, 0, 4);
                buffer.put(bufSEI, 0, sizeSEI);
            }
        }

        buffer.put(startBytes, 0, 4);
        buffer.put(iData, 0, iSize);
    }

    private boolean hasFirstSliceFound() {
        return bHasFirstSliceFound;
    }

    private void hasFirstSliceFound(boolean bFind) {
        bHasFirstSliceFound = bFind;
    }
}
