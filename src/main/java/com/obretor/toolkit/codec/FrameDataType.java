package com.obretor.toolkit.codec;

/**
 * Frame data type
 *
 * <ul>Type == Type:Unknown
 *      <li>fourcc == null
 * </ul>
 *
 * <ul>Type == Type.Video
 *      <li>fourcc {@link FourCC}
 * </ul>
 *
 * <ul>Type == Type.Audio
 *      <li>twocc {@link TwoCC}
 * </ul>
 */
public class FrameDataType {

    /**
     * Frame type e.g. Video, audio, unknown
     */
    public Type type;
    /**
     * Set of video types
     */
    public FourCC fourcc;
    /**
     * Set of audio types
     */
    public TwoCC twocc;

    /**
     * Decides which of fourcc or twocc is meaningful; the other field is ignored.
     */
    public enum Type {
        /**
         * Unknown data type
         */
        Unknown,
        /**
         * Data type value is a {@link FourCC}
         */
        Video,
        /**
         * Data type value is a {@link TwoCC}
         */
        Audio,

    }

    /**
     * Both codec fields stay null.
     */
    public FrameDataType() {
        this.type = Type.Unknown;
        this.fourcc = null;
    }

    public FrameDataType(FourCC fourcc) {
        this.type = Type.Video;
        this.fourcc = fourcc;
    }

    public FrameDataType(TwoCC twocc) {
        this.type = Type.Audio;
        this.twocc = twocc;
    }

    /**
     * Create a copy of the FrameDataType.
     *
     * @return  Copy of the FrameDataType
     */
    @Override
    public FrameDataType clone() {
        // Shallow copy; the codec values are enum constants and are shared.
        FrameDataType temp = new FrameDataType();

        temp.type = type;
        temp.fourcc = fourcc;
        temp.twocc = twocc;

        return temp;
    }

    /**
     * Get the MIME type of the Data frame.<br>
     *
     * <i>e.g.</i><br>
     * Type == Video && fourcc == ImageCodec_JPEG => image/jpeg<br>
     * Type == Video && fourcc == VideoCodec_H264 => video/H264<br>
     *
     * @return  MIME type of the data frame.
     */
    public String getMIMEType() {
        // The result depends only on the code that matches type; the other code is not consulted.
        switch(type) {
            case Video:
                return fourcc.getMIMEType();
            case Audio:
                return twocc.getMIMEType();
            default:
                return null;
        }
    }

    /**
     * Get the FrameDataType from MIME type.<br>
     *
     * <i>e.g.</i><br>
     * image/jpeg  => FrameDataType { Video, FourCC.ImageCodec_JPEG }<br>
     * video/mjpeg => FrameDataType { Video, FourCC.VideoCodec_MJPEG }<br>
     *
     * @return  A new instance of FrameDataType.
     */
    public static FrameDataType fromMIMEType(String sMime) {
        // Case-sensitive, unlike FourCC.fromTypeMIME: "IMAGE/JPEG" stays Unknown. Unmatched
        // strings give Unknown with null codes.
        FrameDataType temp = new FrameDataType();
        if (sMime.contains("image/")) {
            // Images carry a FourCC, so they are typed Video.
            temp.type = Type.Video;
            temp.fourcc = FourCC.fromTypeMIME(sMime);
        } else if (sMime.contains("video/")) {
            temp.type = Type.Video;
            temp.fourcc = FourCC.fromTypeMIME(sMime);
        } else if (sMime.contains("audio/")) {
            temp.type = Type.Audio;
            temp.twocc = TwoCC.fromTypeMIME(sMime);
        }
        return temp;
    }

    /**
     * Some frame data types are always key frames. Use this function to know it.
     *
     * @return <code>true</code> if the frame data type is always a key frame, otherwise <code>false</code>.
     */
    public boolean isAlwaysKeyFrame() {
        switch (type) {
            case Video:
                // Among video codecs, only JPEG and MJPEG are always key frames. Every audio type
                // counts as a key frame.
                switch (fourcc) {
                    case ImageCodec_JPEG:
                    case VideoCodec_MJPEG:
                        return true;
                }
                break;
            case Audio:
                return true;
        }
        return false;
    }

    /**
     * Get the string name of the frame data type.<br/>
     *
     * i.e. JPEG, H.264...
     *
     * @return codec name
     */
    public String getTypeName() {
        switch (type) {
            case Video:
                return FourCC.getTypeName(fourcc);
            case Audio:
                return TwoCC.getTypeName(twocc);
            default:
                break;
        }
        return null;
    }

    /**
     * Compares the {@link FourCC} contained in FrameType object with the specified {@link FourCC} argument.
     *
     * @param fourcc    {@link FourCC} that is compared with the frame type object
     * @return <code>true</code> if the object is equal fourcc, <code>false</code> otherwise.
     */
    public boolean equals(FourCC fourcc) {
        // An overload, not an override of Object.equals, so hash collections and equals(Object)
        // ignore it.
        return this.type == Type.Video && this.fourcc == fourcc;
    }
}
