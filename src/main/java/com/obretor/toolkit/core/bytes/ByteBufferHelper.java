package com.obretor.toolkit.core.bytes;

import com.obretor.toolkit.core.logger.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * The Class ByteBufferHelper. This class is a set of some useful static method to
 * operate on ByteBuffer.
 */
public class ByteBufferHelper {
    
    /**
     * Chooses which reflective path destroyBuffer uses to release a direct buffer's native memory.
     */
    enum TargetPlatform {
        /** Targets Sun OpenJDK. */
        OracleSunOpenJDK,

        /** Targets Apple. */
        Apple,

        /** Targets java by Android. */
        Android
    }

    /**
     * Computed once when the class loads. It stays null for an unrecognised vendor, and
     * destroyBuffer then does nothing.
     */
    private static TargetPlatform platform = initPlatform();

    /**
     * Destroy buffer.
     *
     * @param buffer the buffer
     */
    public static void destroyBuffer(Buffer buffer) {
        // Heap buffers hold no native memory, so only direct buffers are released. An unknown
        // platform leaves the buffer to the garbage collector.
        if (buffer.isDirect() && platform != null) {
            try {
                switch (platform) {
                    case OracleSunOpenJDK:
                        // The cleaner is reached by reflection on the buffer's runtime class, and
                        // clean() frees the memory right away instead of waiting for collection.
                        Method cleanerMethod = Class.forName("java.nio.DirectByteBuffer").getMethod("cleaner");
                        cleanerMethod.setAccessible(true);
                        Object cleaner = cleanerMethod.invoke(buffer);
                        Method cleanMethod = cleaner.getClass().getMethod("clean");
                        cleanMethod.setAccessible(true);
                        cleanMethod.invoke(cleaner);
                        break;
                    case Apple:
                        // This path frees the memory through the static free method, which takes
                        // the raw address read from the Buffer's "address" field.
                        Method freeMethod = Class.forName("java.nio.VMDirectByteBuffer").getDeclaredMethod("free", Class.forName("gnu.classpath.Pointer"));
                        Field addressField = Buffer.class.getDeclaredField("address");
                        addressField.setAccessible(true);
                        Object address = addressField.get(buffer);
                        // The address field can be null; free is only called with a non-null
                        // address.
                        if(address != null) {
                            freeMethod.setAccessible(true);
                            freeMethod.invoke(null, address);
                        }
                        break;
                    case Android:
                        freeMethod = Class.forName("java.nio.DirectByteBuffer").getMethod("free");
                        freeMethod.setAccessible(true);
                        freeMethod.invoke(buffer);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any reflective failure is logged at debug level and swallowed, so the caller
                // never sees an exception.
                Logger.debug("[ByteBufferHelper] Could not destroy direct buffer " + buffer, e);
            }
        }
    }

    /**
     * Memchr method finds the first occurrence of the byte value in buffer
     * Because a ByteBuffer does not give access to the first occurrence of a
     * search value, this method is used to get this index.
     *
     * @param bb
     *            the bb
     * @param start
     *            the start
     * @param value
     *            the value
     * @param length
     *            the length
     * @return the index or -1 if don't exists
     */
    public static int memchr(ByteBuffer bb, int start, byte value, int length) {
        int index = -1;
        // The search only runs if the whole range [start, start + length) lies within the limit;
        // otherwise the result is -1. Absolute get leaves the buffer position unchanged.
        if (bb != null && bb.limit() >= start + length) {
            for (int i = start; i < start + length; i++) {
                if (bb.get(i) == value) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Memcmp compares the first n bytes (each interpreted as unsigned
     * char) of the ByteBuffer at the specific offset to the array.
     *
     * @param bb
     *            the bb
     * @param start
     *            the start
     * @param array
     *            the array
     * @param length
     *            the length
     * @return true, if successful
     */
    public static boolean memcmp(ByteBuffer bb, int start, final byte[] array, int length) {
        boolean result = false;

        // The result is false if the range runs past the limit or the array is shorter than
        // length. A length of 0 gives true. The comparison tests byte equality only and does not
        // move the position.
        if (bb != null && bb.limit() >= start + length && array.length >= length) {
            result = true;
            for (int index = 0; index < length; index++) {
                if (!(result && bb.get(start + index) == array[index])) {
                    result = false;
                }

                if (!result) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Inits the platform.
     *
     * @return the target platform, or null if the vendor is not known
     */
    private static TargetPlatform initPlatform() {
        TargetPlatform platform = null;
        String vendor = System.getProperty("java.vendor");
        // The vendor string is matched exactly. The "Free Software Foundation, Inc." vendor
        // selects the Apple path, which relies on gnu.classpath types.
        if (vendor.equals("Sun Microsystems Inc.") 
                || vendor.equals("Oracle Corporation")) {
            platform = TargetPlatform.OracleSunOpenJDK;
        } else if (vendor.equals("Free Software Foundation, Inc.")) {
            platform = TargetPlatform.Apple;
        } else if (vendor.equals("The Android Project")) {
            platform = TargetPlatform.Android;
        }
        
        return platform;
    }

}
