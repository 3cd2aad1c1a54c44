/*
 * Each mask is a distinct power of two, so one int can carry any mix; test a bit with an
 * expression such as flags & DataEOP.
 */
package com.obretor.modules.module;

/**
 * Bits describing a chunk of data passed between modules; they are OR-ed together.
 */
public final class DataFlags
{
    /** The chunk ends a packet. */
    public static final int DataEOP        = 0x01;
    /** The chunk ends the stream. */
    public static final int DataEOS        = 0x02;
    /** The receiver may keep the chunk's buffer instead of copying it. */
    public static final int DataCanBeFreed = 0x04;
    /** The receiver has kept the chunk's buffer. */
    public static final int DataFreed      = 0x08;

    /**
     * The class holds only constants and cannot be instantiated.
     */
    private DataFlags()
    {
    }
}
