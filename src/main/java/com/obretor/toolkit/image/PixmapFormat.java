/*
 * Lists the pixel layouts together with the geometry rules that pixmaps build on. These rules
 * cover family, chroma subsampling, plane count, per-plane row width in bytes and height, and
 * bytes per pixel for packed formats. The static methods hold the logic, and the instance methods
 * pass this to them. Unknown yields zero planes and zero width, while its height is passed through
 * unchanged.
 */
package com.obretor.toolkit.image;

public enum PixmapFormat {
    Unknown,

    GREY,
    ARGB,
    RGBA,
    RGB32,
    BGR32,
    RGB24,
    BGR24,

    YUV420P,
    YUV422P,
    YUV444P,

    YUVJ420P,
    YUVJ422P,
    YUVJ444P,

    YUV420SP12;

    /**
     * Coarse grouping used by the isFamily checks.
     */
    public static enum Family {
        Unknown,

        GREY,
        RGB,
        YUV;
    };

    /**
     * chromaSubSampling only ever returns None, 444, 422 or 420.
     */
    public static enum ChromaSubSampling {
        ChromaSubSamp_None,
        ChromaSubSamp_444,
        ChromaSubSamp_422,
        ChromaSubSamp_420,
        ChromaSubSamp_440;
    };

    public Family getFormatFamily() {
        switch (this) {
            case GREY:
                return Family.GREY;
            case ARGB:
            case RGBA:
            case RGB32:
            case BGR32:
            case RGB24:
            case BGR24:
                return Family.RGB;
            case YUV444P:
            case YUV422P:
            case YUV420P:
            case YUVJ444P:
            case YUVJ422P:
            case YUVJ420P:
            case YUV420SP12:
                return Family.YUV;

            case Unknown:
            default:
                return Family.Unknown;
        }
    }

    public boolean isFamilyGREY() {
        return getFormatFamily() == Family.GREY;
    }

    public boolean isFamilyRGB() {
        return getFormatFamily() == Family.RGB;
    }

    public boolean isFamilyYUV() {
        return getFormatFamily() == Family.YUV;
    }

    /**
     * Non-YUV formats and Unknown all map to None.
     */
    public ChromaSubSampling chromaSubSampling() {
        switch (this) {
            case YUV444P:
            case YUVJ444P:
                return ChromaSubSampling.ChromaSubSamp_444;
            case YUV422P:
            case YUVJ422P:
                return ChromaSubSampling.ChromaSubSamp_422;
            case YUV420P:
            case YUVJ420P:
            case YUV420SP12:
                return ChromaSubSampling.ChromaSubSamp_420;

            case Unknown:
            default:
                return ChromaSubSampling.ChromaSubSamp_None;
        }
    }

    /**
     * Horizontal chroma factor: 2 for the 422 and 420 layouts, 1 for all others.
     */
    public int chromaHSubSampling() {
        switch (this) {
            case YUV422P:
            case YUVJ422P:
            case YUV420P:
            case YUVJ420P:
            case YUV420SP12:
                return 2;

            case Unknown:
            case GREY:
            case ARGB:
            case RGBA:
            case RGB32:
            case BGR32:
            case RGB24:
            case BGR24:
            case YUV444P:
            case YUVJ444P:
            default:
                return 1;
        }
    }

    /**
     * Vertical chroma factor: 2 only for the 420 layouts, 1 for all others.
     */
    public int chromaVSubSampling() {
        switch (this) {
            case YUV420P:
            case YUVJ420P:
            case YUV420SP12:
                return 2;

            case Unknown:
            case GREY:
            case ARGB:
            case RGBA:
            case RGB32:
            case BGR32:
            case RGB24:
            case BGR24:
            case YUV444P:
            case YUVJ444P:
            case YUVJ422P:
            case YUV422P:
            default:
                return 1;
        }
    }

    /**
     * YUV420SP12 has two planes, where the other YUV formats have three.
     */
    public static int getPlaneCount(PixmapFormat fmt) {
        switch (fmt) {
            case GREY:
            case ARGB:
            case RGBA:
            case RGB32:
            case BGR32:
            case RGB24:
            case BGR24:
                return 1;

            case YUV444P:
            case YUV422P:
            case YUV420P:
            case YUVJ444P:
            case YUVJ422P:
            case YUVJ420P:
                return 3;

            // Both of its planes take the full width in getDefaultPlaneWidth.
            case YUV420SP12:
                return 2;

            case Unknown:
            default:
                return 0;
        }
    }

    public int getPlaneCount() {
        return PixmapFormat.getPlaneCount(this);
    }

    /**
     * Returns the row length in bytes, not in pixels. For example, RGB24 at width 100 gives 300 on
     * plane 0 and 0 on any other plane.
     */
    public static int getDefaultPlaneWidth(int nPlaneIndex, PixmapFormat fmt, int width) {
        switch (fmt) {
            case Unknown:
            default:
                return 0;

            case GREY:
            case ARGB:
            case RGBA:
            case RGB32:
            case BGR32:
            case RGB24:
            case BGR24:
                if (nPlaneIndex == 0)
                    return width * PixmapFormat.getBytePerPixels(fmt);
                else
                    return 0;

            // One byte per sample, so every plane of these formats is exactly width bytes wide.
            case YUV444P:
            case YUVJ444P:
            case YUV420SP12:
                return width;

            case YUV422P:
            case YUVJ422P:
            case YUV420P:
            case YUVJ420P:
                // Chroma planes round odd widths up. For example, YUV420P at width 641 gives 641
                // for plane 0 and 321 for planes 1 and 2.
                return (nPlaneIndex == 1 || nPlaneIndex == 2) ? (width + 1) / 2 : width;
        }
    }

    public int getDefaultPlaneWidth(int nPlaneIndex, int width) {
        return PixmapFormat.getDefaultPlaneWidth(nPlaneIndex, this, width);
    }

    /**
     * Default comes first but shares the case below, so any unlisted format keeps its height
     * unchanged.
     */
    public static int getDefaultPlaneHeight(final int nPlaneIndex, final PixmapFormat fmt, final int height) {
        switch (fmt) {
            default:
            case Unknown:
            case GREY:
            case ARGB:
            case RGBA:
            case RGB32:
            case BGR32:
            case RGB24:
            case BGR24:
                return height;

            case YUV444P:
            case YUV422P:
            case YUVJ444P:
            case YUVJ422P:
                // Every plane is rounded up to an even height. For example, 481 becomes 482.
                return height + (height % 2);

            case YUV420SP12:
            case YUV420P:
            case YUVJ420P:
                // For height 481, plane 0 gets 482 and chroma planes get 241. Any index above 2
                // gets the raw height.
                if (nPlaneIndex == 0)
                    return height + (height % 2);
                else if (nPlaneIndex == 1 || nPlaneIndex == 2)
                    return (height + 1) / 2;
                else
                    return height;
        }
    }

    public int getDefaultPlaneHeight(int nPlaneIndex, int height) {
        return PixmapFormat.getDefaultPlaneHeight(nPlaneIndex, this, height);
    }

    /**
     * Packed formats only; every YUV format and Unknown return 0, since their widths are computed
     * per plane.
     */
    public static int getBytePerPixels(PixmapFormat fmt) {
        switch (fmt) {
            case GREY:
                return 1;
            case ARGB:
            case RGBA:
            case RGB32:
            case BGR32:
                return 4;
            case RGB24:
            case BGR24:
                return 3;
            default:
                return 0;
        }
    }

    public int getBytePerPixels() {
        return PixmapFormat.getBytePerPixels(this);
    }

    /**
     * Each known constant maps to a string identical to its own name.
     */
    @Override
    public String toString() {
        switch (this) {
            case GREY:
                return "GREY";
            case ARGB:
                return "ARGB";
            case RGBA:
                return "RGBA";
            case RGB32:
                return "RGB32";
            case BGR32:
                return "BGR32";
            case RGB24:
                return "RGB24";
            case BGR24:
                return "BGR24";
            case YUV420P:
                return "YUV420P";
            case YUV422P:
                return "YUV422P";
            case YUV444P:
                return "YUV444P";
            case YUVJ420P:
                return "YUVJ420P";
            case YUVJ422P:
                return "YUVJ422P";
            case YUVJ444P:
                return "YUVJ444P";
            case YUV420SP12:
                return "YUV420SP12";

            case Unknown:
            default:
                return "";
        }
    }

    /**
     * An overload that compares identity; it does not override Object.equals(Object).
     */
    public boolean equals(PixmapFormat fmt) {
        return this == fmt;
    }
}
