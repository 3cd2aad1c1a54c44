/*
 * Keeps a bit set of blocks in a byte array sized for the block count. Picture points and
 * rectangles are translated into block indexes through a Block8Frame built on each call from this
 * object and the picture size. A selection made from points is always a rectangle of rows and
 * columns between the two blocks found at its corners.
 */
package com.obretor.toolkit.core.type;

import java.util.Arrays;

/**
 * Motion detection blocks: one bit per block, 8 blocks a byte, block 0 in the most significant
 * bit of byte 0, so the hex text of the buffer reads in block order. The blocks tile a picture as
 * a square grid laid out by Block8Frame, row by row.
 */
public class Block8 {

    private int m_iBlockCount = 0;
    /**
     * Holds (m_iBlockCount + 7) / 8 bytes after setBlockCount; for example 9 blocks need 2 bytes.
     */
    private byte[] m_buffer = new byte[0];

    @Override
    public Block8 clone() {
        Block8 blocks = new Block8();
        blocks.m_iBlockCount = m_iBlockCount;
        // The buffer is copied, so changing the clone leaves this object as it is.
        blocks.m_buffer = m_buffer.clone();
        return blocks;
    }

    /**
     * This overloads Object.equals and does not override it, so hash-based collections still
     * compare by identity.
     */
    public boolean equals(final Block8 other) {
        return other != null && m_iBlockCount == other.m_iBlockCount && Arrays.equals(m_buffer, other.m_buffer);
    }

    public int getBlockCount() {
        return m_iBlockCount;
    }

    /**
     * Resizes the buffer to hold iBlockCount blocks, all non active.
     */
    public void setBlockCount(int iBlockCount) {
        // A negative count becomes zero, giving an empty buffer.
        m_iBlockCount = Math.max(iBlockCount, 0);
        m_buffer = new byte[(m_iBlockCount + 7) / 8];
    }

    /**
     * Copies the bits of data; a short data array leaves the remaining blocks non active.
     */
    public void setBlocks(int iBlockCount, byte[] data) {
        setBlockCount(iBlockCount);
        if (data != null)
            System.arraycopy(data, 0, m_buffer, 0, Math.min(data.length, m_buffer.length));
    }

    public byte[] getBuffer() {
        // Returns the array itself, so writes through it change the blocks.
        return m_buffer;
    }

    public int getBufferSize() {
        return m_buffer.length;
    }

    /**
     * An index out of range is never active.
     */
    public boolean isBlockActive(int iBlock) {
        // iBlock >> 3 picks the byte and 0x80 >> (iBlock & 7) picks the bit; for example block 10
        // is mask 0x20 of byte 1.
        return iBlock >= 0 && iBlock < m_iBlockCount && (m_buffer[iBlock >> 3] & (0x80 >> (iBlock & 7))) != 0;
    }

    /**
     * An index out of range (-1 for a point outside the grid) changes nothing.
     */
    public void toogleBlockActive(int iBlock) {
        if (iBlock >= 0 && iBlock < m_iBlockCount)
            m_buffer[iBlock >> 3] ^= (0x80 >> (iBlock & 7));
    }

    private void setBlockActive(int iBlock, boolean bActive) {
        // Toggling only when the state differs turns the toggle into a set.
        if (isBlockActive(iBlock) != bActive)
            toogleBlockActive(iBlock);
    }

    public void setAllBlockNonActive() {
        Arrays.fill(m_buffer, (byte) 0);
    }

    public boolean hasOneBlockActive() {
        for (byte b : m_buffer) {
            if (b != 0)
                return true;
        }
        return false;
    }

    /**
     * @return the rectangle of block iBlock in a picture of the given size.
     */
    public Rect getBlockRectFromDimension(int iBlock, Size size) {
        Block8Frame frame = new Block8Frame();
        frame.setData(this, size);
        return frame.getBlockRect(iBlock);
    }

    /**
     * @return the rectangle covering every block between the two points, which are moved into the
     * picture first.
     */
    public Rect getRectBlocksSelectionFromPoints(Size size, int x1, int y1, int x2, int y2) {
        Block8Frame frame = new Block8Frame();
        frame.setData(this, size);
        Rect rect = new Rect(frame.getBlockRect(frame.getClampedBlockIdxAtPoint(Math.min(x1, x2), Math.min(y1, y2))));
        Rect rectEnd = frame.getBlockRect(frame.getClampedBlockIdxAtPoint(Math.max(x1, x2), Math.max(y1, y2)));
        // The result runs from the top-left corner of the first block to the far corner of the
        // last one, passed as its x + width and y + height.
        rect.setRectFromPoint(rect.x, rect.y, rectEnd.x + rectEnd.width, rectEnd.y + rectEnd.height);
        return rect;
    }

    /**
     * Sets every block of the selection between the two points active, or non active.
     */
    public void setBlocksActiveFromPoints(Size size, int x1, int y1, int x2, int y2, boolean bActive) {
        Block8Frame frame = new Block8Frame();
        frame.setData(this, size);
        int iFirst = frame.getClampedBlockIdxAtPoint(Math.min(x1, x2), Math.min(y1, y2));
        int iLast = frame.getClampedBlockIdxAtPoint(Math.max(x1, x2), Math.max(y1, y2));
        if (iFirst < 0 || iLast < 0)
            return;

        int iColumns = frame.getColumnCount();
        // Rows and columns come from the two indexes: with 4 columns, first block 5 and last block
        // 14, rows 1 to 3 and columns 1 to 2 give blocks 5, 6, 9, 10, 13 and 14.
        for (int iRow = iFirst / iColumns; iRow <= iLast / iColumns; iRow++) {
            for (int iColumn = iFirst % iColumns; iColumn <= iLast % iColumns; iColumn++)
                setBlockActive(iRow * iColumns + iColumn, bActive);
        }
    }
}
