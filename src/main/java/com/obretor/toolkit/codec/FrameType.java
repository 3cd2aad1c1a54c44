package com.obretor.toolkit.codec;

public enum FrameType {
    JPEG (".jpg"),
    UNKNOWN("");

    /**
     * Extension of the frame type. JPEG => .jpg
     */
    public String extension;

    FrameType(String extension) {
        this.extension = extension;
    }

    /**
     * Get the FrameType from mime
     * @param mime to convert
     */
    public static FrameType get(String mime) {
        // Exact, case-sensitive match; anything else, including "image/JPEG", is UNKNOWN.
        if (mime.equals("image/jpeg")) {
            return FrameType.JPEG;
        }
        return FrameType.UNKNOWN;
    }

}
