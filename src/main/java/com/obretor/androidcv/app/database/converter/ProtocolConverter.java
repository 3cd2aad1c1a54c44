/*
 * Room type converters that store an IAccessProtocol.Protocol by its value field and restore it by
 * comparing the stored integer against the values of seven known protocols in turn. Because value,
 * not ordinal, is stored, reordering the constants leaves stored rows intact, but changing a
 * constant's value would not.
 */
package com.obretor.androidcv.app.database.converter;

import androidx.annotation.NonNull;
import androidx.room.TypeConverter;

import com.obretor.toolkit.core.protocol.IAccessProtocol;

/**
 * Converter used to convert a IAccessProtocol.Protocol to an Integer and vice-versa.
 */
public class ProtocolConverter {

    @TypeConverter
    public static @NonNull
    IAccessProtocol.Protocol toProtocol(int protocol) {
        // Comparisons stop at the first match; an integer equal to none of the seven gives
        // Protocol.Unknown, so unrecognised data reads back without an exception.
        if (protocol == IAccessProtocol.Protocol.File.value) {
            return IAccessProtocol.Protocol.File;
        }
        if (protocol == IAccessProtocol.Protocol.HTTP.value) {
            return IAccessProtocol.Protocol.HTTP;
        }
        if (protocol == IAccessProtocol.Protocol.HTTPS.value) {
            return IAccessProtocol.Protocol.HTTPS;
        }
        if (protocol == IAccessProtocol.Protocol.RTSP.value) {
            return IAccessProtocol.Protocol.RTSP;
        }
        if (protocol == IAccessProtocol.Protocol.HikVision.value) {
            return IAccessProtocol.Protocol.HikVision;
        }
        if (protocol == IAccessProtocol.Protocol.Foxstream.value) {
            return IAccessProtocol.Protocol.Foxstream;
        }
        if (protocol == IAccessProtocol.Protocol.JPEGOverHTTP.value) {
            return IAccessProtocol.Protocol.JPEGOverHTTP;
        }
        return IAccessProtocol.Protocol.Unknown;
    }

    @TypeConverter
    public static int fromProtocol(@NonNull IAccessProtocol.Protocol protocol) {
        return protocol.value;
    }
}
