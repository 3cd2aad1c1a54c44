package com.obretor.toolkit.core.type;

/**
 * Lays the blocks of a Block8 over a picture: a grid of ceil(sqrt(count)) columns, as many rows
 * as needed, blocks numbered row by row. 1024 blocks make 32 x 32. Block edges are rounded down,
 * so the blocks cover the whole picture.
 */
public class Block8Frame {

    private int m_iBlockCount = 0;
    private int m_iColumns = 0;
    private int m_iRows = 0;
    private Size m_size = new Size();

    public void setData(Block8 blocks, Size size) {
        m_iBlockCount = blocks.getBlockCount();
        m_iColumns = (int) Math.ceil(Math.sqrt(m_iBlockCount));
        m_iRows = (m_iColumns == 0) ? 0 : (m_iBlockCount + m_iColumns - 1) / m_iColumns;
        m_size = size.clone();
    }

    public int getColumnCount() {
        return m_iColumns;
    }

    /**
     * @return the block at (x, y), or -1 outside the picture or past the last block.
     */
    public int getBlockIdxAtPoint(int x, int y) {
        if (x < 0 || y < 0 || x >= m_size.width || y >= m_size.height)
            return -1;
        int iBlock = getBlockIdxAtPointInside(x, y);
        return iBlock < m_iBlockCount ? iBlock : -1;
    }

    /**
     * Like getBlockIdxAtPoint with the point moved into the picture first. -1 only for an empty
     * grid or picture.
     */
    public int getClampedBlockIdxAtPoint(int x, int y) {
        return Math.min(getBlockIdxAtPointInside(x, y), m_iBlockCount - 1);
    }

    private int getBlockIdxAtPointInside(int x, int y) {
        if (m_iColumns == 0 || m_size.width <= 0 || m_size.height <= 0)
            return -1;
        int iColumn = (int) ((long) Math.min(Math.max(x, 0), m_size.width - 1) * m_iColumns / m_size.width);
        int iRow = (int) ((long) Math.min(Math.max(y, 0), m_size.height - 1) * m_iRows / m_size.height);
        return iRow * m_iColumns + iColumn;
    }

    /**
     * An index out of range gives an empty rectangle.
     */
    public Rect getBlockRect(int iBlock) {
        if (iBlock < 0 || iBlock >= m_iBlockCount)
            return new Rect();
        int iColumn = iBlock % m_iColumns;
        int iRow = iBlock / m_iColumns;
        int x = iColumn * m_size.width / m_iColumns;
        int y = iRow * m_size.height / m_iRows;
        return new Rect(x, y, (iColumn + 1) * m_size.width / m_iColumns - x, (iRow + 1) * m_size.height / m_iRows - y);
    }
}
