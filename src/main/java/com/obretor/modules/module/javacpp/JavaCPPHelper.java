/*
 * Chooses how a ByteBuffer is handed to JavaCPP native calls, depending on whether the buffer is
 * direct.
 */
package com.obretor.modules.module.javacpp;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Pointer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class JavaCPPHelper
{
    /**
     * A direct buffer is shared with native code from its start, so what native code writes lands
     * in the buffer. Any other buffer is copied into native memory, so writes do not reach it.
     */
    public static Pointer getBestPointer( ByteBuffer buffer )
    {
        // rewind sets the position to 0, so the Pointer starts at the first byte. Casting to
        // Buffer makes the call resolve to Buffer.rewind, which returns Buffer, on every Java
        // version.
        if ( buffer.isDirect() )
            return new Pointer( ((Buffer) buffer).rewind() );
        else
            return new BytePointer( buffer.array() );
    }
}
