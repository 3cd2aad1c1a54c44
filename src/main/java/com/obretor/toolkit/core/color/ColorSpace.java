/*
 * Converts colours between RGB, two YUV variants, CIE XYZ and CIELab, and decides whether two
 * colours are close. Results come back through Reference out-parameters: each converter calls set
 * on the references it is given, and the caller reads them with get. Every closeness test,
 * whatever its input space, ends up comparing CIELab coordinates. YUV inputs go first through the
 * matching inverse transform to clamped RGB, then through toXYZ and toCIELab, then a Euclidean
 * distance checked against an inclusive threshold.
 */
package com.obretor.toolkit.core.color;

import com.obretor.toolkit.core.type.Reference;

public class ColorSpace {

    /**
     * Forward RGB to YUV with the analog-style chroma weights, offsetting U and V by 128. Each
     * result is floored but never clamped to 0..255, unlike the inverse methods.
     */
    public static void toYUV(int r, int g, int b, Reference<Integer> y, Reference<Integer> u, Reference<Integer> v) {
        y.set((int)Math.floor(0.299f * r + 0.587f * g + 0.114f * b));
        u.set((int)Math.floor(-0.14713f * r + -0.28886f * g + 0.436f * b + 128));
        v.set((int)Math.floor(0.615f * r + -0.51499f * g + -0.10001f * b + 128));
    }

    /**
     * Full-range variant: same luma weights, but chroma weights of ±0.5 at their peak. Pure blue
     * (0,0,255) gives U = floor(127.5 + 128) = 255.
     */
    public static void toYUVJ(int r, int g, int b, Reference<Integer> y, Reference<Integer> u, Reference<Integer> v) {
        y.set((int)Math.floor(0.299f * r + 0.587f * g + 0.114f * b));
        u.set((int)Math.floor(-0.168736f * r + -0.331264f * g + 0.5f * b + 128));
        v.set((int)Math.floor(0.5f * r + -0.418688f * g + -0.081312f * b + 128));
    }

    /**
     * Inverse of toYUV. Each channel is floored first and then clamped on its own to 0..255, so
     * out-of-gamut YUV triples still yield valid RGB. Example: y=128, u=128, v=255 gives r =
     * floor(128 + 1.13983*127) = 272, which is clamped to 255.
     */
    public static void toRGBfromYUV(int y, int u, int v, Reference<Integer> r, Reference<Integer> g, Reference<Integer> b) {
        r.set((int)Math.floor(y + 1.13983 * (v - 128)));
        g.set((int)Math.floor(y - 0.39465 * (u - 128) - 0.5806 * (v - 128)));
        b.set((int)Math.floor(y + 2.03211 * (u - 128)));

        if (r.get() < 0) {
            r.set(0);
        } else if (r.get() > 255) {
            r.set(255);
        }

        if (g.get() < 0) {
            g.set(0);
        } else if (g.get() > 255) {
            g.set(255);
        }

        if (b.get() < 0) {
            b.set(0);
        } else if (b.get() > 255) {
            b.set(255);
        }
    }

    /**
     * Inverse of toYUVJ using the full-range coefficients. Neutral chroma (u = v = 128) maps every
     * channel straight to y. The clamping rules match toRGBfromYUV.
     */
    public static void toRGBfromYUVJ(int y, int u, int v, Reference<Integer> r, Reference<Integer> g, Reference<Integer> b) {
        r.set((int)Math.floor(y + 1.402 * (v - 128)));
        g.set((int)Math.floor(y - 0.34414 * (u - 128) - 0.71414 * (v - 128)));
        b.set((int)Math.floor(y + 1.772 * (u - 128)));

        if (r.get() < 0) {
            r.set(0);
        } else if (r.get() > 255) {
            r.set(255);
        }

        if (g.get() < 0) {
            g.set(0);
        } else if (g.get() > 255) {
            g.set(255);
        }

        if (b.get() < 0) {
            b.set(0);
        } else if (b.get() > 255) {
            b.set(255);
        }
    }

    /**
     * Expects channels in 0..255 and returns XYZ on a 0..100 scale.
     */
    public static void toXYZ(int r, int g, int b, Reference<Float> x, Reference<Float> y, Reference<Float> z) {
        float dr = r / 255.0f;
        float dg = g / 255.0f;
        float db = b / 255.0f;

        // Undoes the sRGB transfer curve so that the matrix below works on linear light. Values at
        // or below 0.04045 use the linear segment, and larger values use the 2.4 power.
        dr = dr > 0.04045f ? (float)Math.pow((dr + 0.055f) / 1.055f, 2.4f) : dr / 12.92f;
        dg = dg > 0.04045f ? (float)Math.pow((dg + 0.055f) / 1.055f, 2.4f) : dg / 12.92f;
        db = db > 0.04045f ? (float)Math.pow((db + 0.055f) / 1.055f, 2.4f) : db / 12.92f;

        dr *= 100;
        dg *= 100;
        db *= 100;

        // For white (255,255,255) every linear channel is 100, so the sums come to about 95.05,
        // 100.0 and 108.9. These are the reference values divided out in toCIELab.
        x.set(0.4124f * dr + 0.3576f * dg + 0.1805f * db);
        y.set(0.2126f * dr + 0.7152f * dg + 0.0722f * db);
        z.set(0.0193f * dr + 0.1192f * dg + 0.9505f * db);
    }

    /**
     * Chains toXYZ and then the Lab transform. The third output is named bTricky only to avoid
     * clashing with the blue input b.
     */
    public static void toCIELab(int r, int g, int b, Reference<Float> lightness, Reference<Float> a, Reference<Float> bTricky) {
        Reference<Float> xt = new Reference<>();
        Reference<Float> yt = new Reference<>();
        Reference<Float> zt = new Reference<>();

        toXYZ(r, g, b, xt, yt, zt);

        float x = xt.get();
        float y = yt.get();
        float z = zt.get();

        // Reference tristimulus D65/2°, sRGB, not D50
        x /= 95.047f;
        y /= 100.0f;
        z /= 108.883f;

        // The Lab companding function: a cube root above 0.008856, otherwise a line whose offset
        // 0.13793103 is 16/116. Black therefore gives f = 16/116 on every axis, so L = 0 and a = b
        // = 0. White gives f ≈ 1, so L ≈ 100.
        if (x > 0.008856f) {
            x = (float)Math.pow(x, 1.0f/3.0f);
        }
        else {
            x = 7.787f * x + 0.13793103f;
        }
        if (y > 0.008856f) {
            y = (float)Math.pow(y, 1.0f/3.0f);
        }
        else {
            y = 7.787f * y + 0.13793103f;
        }
        if (z > 0.008856f) {
            z = (float)Math.pow(z, 1.0f/3.0f);
        }
        else {
            z = 7.787f * z + 0.13793103f;
        }

        lightness.set(116.0f * y - 16.0f);
        a.set(500.0f * (x - y));
        bTricky.set(200.0f * (y - z));
    }


    /**
     * Compares the two ints as plain numbers, with a default tolerance of 4.
     */
    public static boolean isColorClose(int a, int b) {
        return isColorClose(a,  b, 4.0f);
    }

    /**
     * Inclusive: a difference exactly equal to diff counts as close. For example, 10 and 14 with
     * diff 4 gives true.
     */
    public static boolean isColorClose(int a, int b, float diff) {
        return Math.abs(a - b) > diff ? false : true;
    }

    /**
     * Default threshold 50, measured as a CIELab distance.
     */
    public static boolean isColorCloseRGBvsRGB(int a, int b) {
        return isColorCloseRGBvsRGB(a, b, 50);
    }

    /**
     * Unpacks bits 16-23 as red, 8-15 as green and 0-7 as blue, ignoring the top byte. For
     * example, 0xFF8040 becomes (255,128,64).
     */
    public static boolean isColorCloseRGBvsRGB(int a, int b, float diff) {
        return isColorCloseRGBvsRGB((a >> 16) & 0xFF, (a >> 8) & 0xFF, (a) & 0xFF,
                                    (b >> 16) & 0xFF, (b >> 8) & 0xFF, (b) & 0xFF, diff);
    }

    /**
     * Same unpacking as above, but returns the raw Lab distance instead of a verdict.
     */
    public static float getColorDistanceRGBvsRGB(int a, int b) {
        return getColorDistanceRGBvsRGB((a >> 16) & 0xFF, (a >> 8) & 0xFF, (a) & 0xFF,
                                        (b >> 16) & 0xFF, (b >> 8) & 0xFF, (b) & 0xFF);
    }

    public static boolean isColorCloseRGBvsRGB(int r1, int g1, int b1, int r2, int g2, int b2) {
        return isColorCloseRGBvsRGB(r1, g1, b1, r2, g2, b2, 50);
    }

    /**
     * The Float values unbox to float, so the call below resolves to the float overload of
     * isColorCloseDistance, which works in Lab.
     */
    public static boolean isColorCloseRGBvsRGB(int r1, int g1, int b1, int r2, int g2, int b2, float distance) {
        Reference<Float> lStar1 = new Reference<>();
        Reference<Float> aStar1 = new Reference<>();
        Reference<Float> bStar1 = new Reference<>();
        Reference<Float> lStar2 = new Reference<>();
        Reference<Float> aStar2 = new Reference<>();
        Reference<Float> bStar2 = new Reference<>();

        ColorSpace.toCIELab(r1, g1, b1, lStar1, aStar1, bStar1);
        ColorSpace.toCIELab(r2, g2, b2, lStar2, aStar2, bStar2);

        return isColorCloseDistance(lStar1.get(), aStar1.get(), bStar1.get(),
                                    lStar2.get(), aStar2.get(), bStar2.get(),
                                    distance);
    }

    /**
     * Returns the CIELab Euclidean distance: 0 for identical colours and about 100 for black
     * against white.
     */
    public static float getColorDistanceRGBvsRGB(int r1, int g1, int b1, int r2, int g2, int b2) {
        Reference<Float> lStar1 = new Reference<>();
        Reference<Float> aStar1 = new Reference<>();
        Reference<Float> bStar1 = new Reference<>();
        Reference<Float> lStar2 = new Reference<>();
        Reference<Float> aStar2 = new Reference<>();
        Reference<Float> bStar2 = new Reference<>();

        ColorSpace.toCIELab(r1, g1, b1, lStar1, aStar1, bStar1);
        ColorSpace.toCIELab(r2, g2, b2, lStar2, aStar2, bStar2);

        return getColorDistance(lStar1.get(), aStar1.get(), bStar1.get(),
                                lStar2.get(), aStar2.get(), bStar2.get());
    }


    public static boolean isColorCloseYUVvsRGB(int y, int u, int v, int r, int g, int b) {
        return isColorCloseYUVvsRGB(y, u, v, r, g, b, 50.0f);
    }

    /**
     * Only the YUV side is converted, to clamped RGB. The given RGB is passed through unchanged,
     * and both then meet in the Lab comparison.
     */
    public static boolean isColorCloseYUVvsRGB(int y, int u, int v, int r, int g, int b, float distance) {
        Reference<Integer> r1 = new Reference<>();
        Reference<Integer> g1 = new Reference<>();
        Reference<Integer> b1 = new Reference<>();

        ColorSpace.toRGBfromYUV(y, u, v, r1, g1, b1);

        return isColorCloseRGBvsRGB(r, g, b, r1.get(), g1.get(), b1.get(), distance);
    }

    public static boolean isColorCloseYUVvsYUV(int y1, int u1, int v1, int y2, int u2, int v2) {
        return isColorCloseYUVvsYUV(y1, u1, v1, y2, u2, v2, 50.0f);
    }

    /**
     * Both YUV triples are converted with the limited-range inverse. Because of clamping, distinct
     * YUV triples that saturate the same way can compare as identical.
     */
    public static boolean isColorCloseYUVvsYUV(int y1, int u1, int v1, int y2, int u2, int v2, float distance) {
        Reference<Integer> r1 = new Reference<>();
        Reference<Integer> g1 = new Reference<>();
        Reference<Integer> b1 = new Reference<>();
        Reference<Integer> r2 = new Reference<>();
        Reference<Integer> g2 = new Reference<>();
        Reference<Integer> b2 = new Reference<>();

        ColorSpace.toRGBfromYUV(y1, u1, v1, r1, g1, b1);
        ColorSpace.toRGBfromYUV(y2, u2, v2, r2, g2, b2);

        return isColorCloseRGBvsRGB(r1.get(), g1.get(), b1.get(), r2.get(), g2.get(), b2.get(), distance);
    }

    public static boolean isColorCloseYUVJvsRGB(int y, int u, int v, int r, int g, int b) {
        return isColorCloseYUVJvsRGB(y, u, v, r, g, b, 50.0f);
    }

    /**
     * Like isColorCloseYUVvsRGB, but uses the full-range inverse toRGBfromYUVJ.
     */
    public static boolean isColorCloseYUVJvsRGB(int y, int u, int v, int r, int g, int b, float distance) {
        Reference<Integer> r1 = new Reference<>();
        Reference<Integer> g1 = new Reference<>();
        Reference<Integer> b1 = new Reference<>();

        ColorSpace.toRGBfromYUVJ(y, u, v, r1, g1, b1);

        return isColorCloseRGBvsRGB(r, g, b, r1.get(), g1.get(), b1.get(), distance);
    }

    public static boolean isColorCloseYUVJvsYUVJ(int y1, int u1, int v1, int y2, int u2, int v2) {
        return isColorCloseYUVJvsYUVJ(y1, u1, v1, y2, u2, v2, 50.0f);
    }

    /**
     * Both triples use toRGBfromYUVJ. Mixing a YUVJ triple into a YUV method would apply the wrong
     * coefficients.
     */
    public static boolean isColorCloseYUVJvsYUVJ(int y1, int u1, int v1, int y2, int u2, int v2, float distance) {
        Reference<Integer> r1 = new Reference<>();
        Reference<Integer> g1 = new Reference<>();
        Reference<Integer> b1 = new Reference<>();
        Reference<Integer> r2 = new Reference<>();
        Reference<Integer> g2 = new Reference<>();
        Reference<Integer> b2 = new Reference<>();

        ColorSpace.toRGBfromYUVJ(y1, u1, v1, r1, g1, b1);
        ColorSpace.toRGBfromYUVJ(y2, u2, v2, r2, g2, b2);

        return isColorCloseRGBvsRGB(r1.get(), g1.get(), b1.get(), r2.get(), g2.get(), b2.get(), distance);
    }


    /**
     * Threshold test on plain RGB Euclidean distance, with no Lab conversion; it uses the same
     * inclusive <= as the Lab version.
     */
    private static boolean isColorCloseDistance(int r1, int g1, int b1, int r2, int g2, int b2, float distance) {
        return getColorDistance(r1, g1, b1, r2, g2, b2) <= distance;
    }

    private static boolean isColorCloseDistance(float l1, float a1, float b1, float l2, float a2, float b2, float distance) {
        return getColorDistance(l1, a1, b1, l2, a2, b2) <= distance;
    }

    /**
     * Each channel difference is at most 255, so the sum of squares stays at or below 195075 and
     * cannot overflow an int. Example: (0,0,0) against (3,4,0) gives sqrt(25) = 5.
     */
    private static float getColorDistance(int r1, int g1, int b1, int r2, int g2, int b2) {
        r1 = r2 - r1;
        g1 = g2 - g1;
        b1 = b2 - b1;

        return (float)Math.pow(r1 * r1 + g1 * g1 + b1 * b1, 0.5);
    }

    // Euclidean distance between two CIELab colors
    private static float getColorDistance(float l1, float a1, float b1, float l2, float a2, float b2) {
        l1 = l2 - l1;
        a1 = a2 - a1;
        b1 = b2 - b1;

        // Math.pow with exponent 0.5 acts as a square root. A lightness gap of 100 with equal a
        // and b returns 100.
        return (float)Math.pow(l1 * l1 + a1 * a1 + b1 * b1, 0.5);
    }

}
