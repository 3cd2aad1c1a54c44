/*
 * Walks a JPEG-style marker stream in a packet to decide whether it is an MxPEG frame carrying a
 * data unit, and fills an MxPEGFrameData with key-frame, size and audio details. isMxPEGPacket
 * checks the 0xFF 0xD8 start, then loops over 0xFF-prefixed markers and hands each one to a skip
 * helper. Those helpers share the pos/count references: pos is the absolute read offset and count
 * is the number of bytes still unread, and skipBytes keeps the two in step. All reads are absolute
 * ByteBuffer gets, so the buffer position changes only inside the audio header parser, which
 * resets it to 0.
 */
package com.obretor.toolkit.codec.utils;

import com.obretor.toolkit.codec.PacketBuffer;
import com.obretor.toolkit.core.bytes.ByteBufferHelper;
import com.obretor.toolkit.core.bytes.BytesTool;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.type.Reference;

import java.nio.ByteBuffer;

/**
 * MxPEG utils
 */
public class MxPEGUtils {
    /**
     * Byte counts used to add up field widths; the checks below build offsets and minimum lengths
     * from their sums.
     */
    private static final int BYTE_SIZE = 1;
    private static final int INT_SIZE = 4;
    private static final int LONG_SIZE = 8;

    private static final byte M_MXAUDIO = (byte) 0xed;
    private static final byte M_APP13 = (byte) 0xed;

    /**
     * Moving pos forward by size and count back by the same amount keeps pos + count equal to the
     * packet size.
     */
    private static void skipBytes(Reference<Integer> pos, Reference<Integer> count, int size) {
        pos.set(pos.get() + size);
        count.set(count.get() - size);
    }

    private static byte readByte(ByteBuffer bb, int pos) {
        return bb.get(pos);
    }

    private static short readShort(ByteBuffer bb, int pos) {
        return bb.getShort(pos);
    }

    private static int readInt(ByteBuffer bb, int pos) {
        return bb.getInt(pos);
    }

    private static long readLong(ByteBuffer bb, int pos) {
        return bb.getLong(pos);
    }

    /**
     * Returns the unsigned big-endian 16-bit length at pos, or -1 when fewer than 2 bytes remain;
     * callers' minimum-size checks then reject -1.
     */
    private static int readSegmentSize(ByteBuffer bb, Reference<Integer> pos, Reference<Integer> count) {
        if (count.get() < BYTE_SIZE + BYTE_SIZE) {
            return -1;
        }
        return readShort(bb, pos.get()) & 0xffff;
    }

    private static void skipDecodeSOF(ByteBuffer bb, Reference<Integer> pos, Reference<Integer> count) {
        int size;

        size = readShort(bb, pos.get()) & 0xffff;
        readShort(bb, pos.get() + BYTE_SIZE + BYTE_SIZE + BYTE_SIZE);// frame height
        readShort(bb, pos.get() + BYTE_SIZE + INT_SIZE);// frame width
        readByte(bb, pos.get() + BYTE_SIZE + BYTE_SIZE + BYTE_SIZE + INT_SIZE);// num components

        skipBytes(pos, count, size);
    }

    /**
     * Called with pos just after a scan marker; it skips the 2-byte length, then the component
     * count byte, two bytes per component and three trailing bytes, so 3 components skip 3*2+3 = 9
     * bytes.
     */
    private static void skipDecodeScan(ByteBuffer bb, Reference<Integer> pos, Reference<Integer> count) {
        int size;
        int newPos;

        readShort(bb, pos.get());
        skipBytes(pos, count, BYTE_SIZE + BYTE_SIZE);

        skipBytes(pos, count, size = (readByte(bb, pos.get()) & 0xff) * 2 + 3);

        newPos = pos.get();
        // Searches for each 0xFF, steps pos just past it, and stops after consuming the following
        // byte when that byte is 0xD9; if no 0xD9 turns up, the loop ends when count reaches 0 or
        // no 0xFF is found.
        while (count.get() > 0 && (newPos = ByteBufferHelper.memchr(bb, newPos, (byte) 0xff, count.get())) >= 0) {
            ++newPos;
            skipBytes(pos, count, newPos - pos.get());
            if (count.get() >= BYTE_SIZE) {
                if (readByte(bb, pos.get()) == (byte) 0xd9) {
                    skipBytes(pos, count, BYTE_SIZE);
                    break;
                }
            }
        }
    }

    public static boolean isMxPEGPacket(PacketBuffer pbuf, MxPEGFrameData mxpeg) {
        ByteBuffer bb = pbuf.getByteBuffer();
        Reference<Integer> pos = new Reference<Integer>(0);
        Reference<Integer> count = new Reference<Integer>(pbuf.getSize());

        int size, size2;
        boolean bDataAU = false;

        // Output fields are reset first, so a rejected packet leaves defaults, with iFrameSize
        // equal to the whole packet size.
        mxpeg.bKeyFrame = false;
        mxpeg.iFrameSize = count.get();
        mxpeg.dur_us = 0;
        mxpeg.start_us = 0;
        mxpeg.iSampleSize = 0;
        mxpeg.sample = null;

        // check FFD8 header at start
        if (count.get() < 2 || ~readByte(bb, pos.get()) != 0 || (readByte(bb, pos.get() + BYTE_SIZE) ^ (byte) 0xd8) != 0) {
            Logger.debug("[MxPEGUtils] Data is not a MxPEG frame");
            return false;
        }

        skipBytes(pos, count, BYTE_SIZE + BYTE_SIZE);

        for (;;) {
            // check marker
            if (count.get() < BYTE_SIZE + BYTE_SIZE || readByte(bb, pos.get()) != (byte) 0xff) {
                Logger.debug("[MxPEGUtils] Invalid MxPEG frame");
                return false;
            }

            skipBytes(pos, count, BYTE_SIZE + BYTE_SIZE);

            // get marker signature and jump to next marker
            switch (readByte(bb, pos.get() - BYTE_SIZE)) {
                case (byte) 0xda:
                    // A scan is accepted only after a comment segment has already set bDataAU.
                    if (!bDataAU) {
                        return false;
                    }
                    if (count.get() < BYTE_SIZE + BYTE_SIZE + BYTE_SIZE) {
                        Logger.debug("[MxPEGUtils] Invalid MxPEG frame");
                        return false;
                    }
                    skipDecodeScan(bb, pos, count);
                    break;
                case M_MXAUDIO:
                    if (bDataAU) {
                        final int hdrSize = INT_SIZE + INT_SIZE + LONG_SIZE;
                        final int segSize = readSegmentSize(bb, pos, count);
                        // hdrSize is 16, so the segment must hold at least 18 bytes, 14 header
                        // bytes must remain, and the sample bytes (segSize - 18) must fit in what
                        // follows them.
                        if (count.get() < hdrSize - 2 || segSize < hdrSize + 2
                                || segSize - hdrSize - 2 > count.get() - (hdrSize - 2)) {
                            Logger.debug("[MxPEGUtils] Invalid MxPEG frame");
                            return false;
                        }
                        // pos - 2 points back at the 0xFF byte, which is where the header parser
                        // expects to start.
                        final JhMxmAudioHdr hdr = new JhMxmAudioHdr(bb, pos.get() - 2);

                        mxpeg.dur_us = hdr.dur_us;
                        mxpeg.start_us = hdr.start_us;
                        mxpeg.iSampleSize = hdr.iSamplesSize;
                        mxpeg.sample = hdr.au_samples;
                        // iFrameSize becomes the absolute offset where the audio samples begin.
                        mxpeg.iFrameSize = hdr.iSamplesPos - 0;
                        return true;
                    }
                    return false;
                case (byte) 0xc0:
                    size = readSegmentSize(bb, pos, count);
                    // Needs a length of at least 8 and at least 8 unread bytes before
                    // skipDecodeSOF skips the whole segment by its length.
                    if (size < LONG_SIZE || count.get() < LONG_SIZE) {
                        Logger.debug("[MxPEGUtils] Invalid MxPEG frame");
                        return false;
                    }
                    skipDecodeSOF(bb, pos, count);
                    break;
                case (byte) 0xfe:
                    size2 = readSegmentSize(bb, pos, count);
                    if (size2 < BYTE_SIZE + BYTE_SIZE) {
                        Logger.debug("[MxPEGUtils] Invalid MxPEG frame");
                        return false;
                    }
                    // With 9 or more bytes left, a 5-byte match at offset 4 marks a key frame and
                    // a data unit; otherwise a 4-byte match at offset 2 marks a data unit only.
                    if (count.get() >= BYTE_SIZE + BYTE_SIZE + BYTE_SIZE + BYTE_SIZE + BYTE_SIZE + BYTE_SIZE + BYTE_SIZE + BYTE_SIZE + BYTE_SIZE) {
                        if (ByteBufferHelper.memcmp(bb, pos.get() + INT_SIZE, new byte[] {}, 5)) {
                            mxpeg.bKeyFrame = true;
                            bDataAU = true;
                        }
                    }
                    if (!bDataAU && count.get() >= BYTE_SIZE + BYTE_SIZE + BYTE_SIZE + BYTE_SIZE + BYTE_SIZE + BYTE_SIZE) {
                        if (ByteBufferHelper.memcmp(bb, pos.get() + BYTE_SIZE + BYTE_SIZE, new byte[] {}, 4)) {
                            bDataAU = true;
                        }
                    }
                    // The length field counts its own 2 bytes, so skipping it from pos lands on
                    // the next marker; a length of 16 skips 2 length bytes plus 14 payload bytes.
                    skipBytes(pos, count, size2);
                    break;
                default: // skip any other segment
                    size = readSegmentSize(bb, pos, count);
                    if (size < BYTE_SIZE + BYTE_SIZE) {
                        Logger.debug("[MxPEGUtils] Invalid MxPEG frame");
                        return false;
                    }
                    skipBytes(pos, count, size);
                    break;
            }
            // The loop ends only when exactly 0 bytes remain; every other exit is one of the
            // returns above.
            if (count.get() == 0) {
                break;
            }
        }

        return bDataAU;
    }

    /**
     * Parses the audio segment starting at its 0xFF byte: marker, 2-byte length, 4-byte duration
     * and 8-byte start time, followed by the sample bytes.
     */
    private static class JhMxmAudioHdr {
        private byte ff_0;
        private byte au_marker;
        private byte len_hi;
        private byte len_lo;
        private int dur_us;
        private long start_us;
        private int iSamplesPos;
        private int iSamplesSize;
        private byte[] au_samples;

        JhMxmAudioHdr(ByteBuffer bb, int pos) {
            ff_0 = 0;
            au_marker = 0;
            len_hi = 0;
            len_lo = 0;
            dur_us = 0;
            start_us = 0;

            // iSamplesPos walks forward through the header and ends 16 bytes past pos, at the
            // first sample byte.
            iSamplesPos = pos;
            ff_0 = readByte(bb, iSamplesPos);
            au_marker = readByte(bb, ++iSamplesPos);
            len_hi = readByte(bb, ++iSamplesPos);
            len_lo = readByte(bb, ++iSamplesPos);
            dur_us = readInt(bb, ++iSamplesPos);
            dur_us = BytesTool.swap(dur_us);
            iSamplesPos += INT_SIZE;

            start_us = readLong(bb, iSamplesPos);
            start_us = BytesTool.swap(start_us);
            iSamplesPos += LONG_SIZE;

            // segment length is big-endian and unsigned
            iSamplesSize = ((len_hi & 0xff) << 8) + (len_lo & 0xff) - (iSamplesPos - pos) - 2;
            au_samples = new byte[iSamplesSize];
            // The bulk get reads from the buffer position and advances it, so the position is set
            // first and reset to 0 afterwards.
            bb.position(iSamplesPos);
            bb.get(au_samples, 0, iSamplesSize);
            bb.position(0);
        }
    }
}
