/*
 * A mutable integer width and height with in-place setters and truncating scale operations. A
 * static helper shrinks or grows one size to fit inside another while keeping its ratio.
 */
package com.obretor.toolkit.core.type;

public class Size {

    public int width;
    public int height;

    public Size() {
        width = 0;
        height = 0;
    }

    public Size(int width_, int height_) {
        width = width_;
        height = height_;
    }

    /**
     * Builds a fresh Size and copies both fields instead of calling Object.clone.
     */
    @Override
    public Size clone() {
        Size size = new Size();
        size.width = width;
        size.height = height;
        return size;
    }

    public void setSize(int width_, int height_) {
        width = width_;
        height = height_;
    }

    public void setSize(final Size size) {
        width = size.width;
        height = size.height;
    }

    public boolean equals(final Size other) {
        return this.width == other.width && this.height == other.height;
    }

    public void scale(float s) {
        // Compound assignment truncates the float product: width 5 scaled by 0.5 becomes 2.
        width *= s;
        height *= s;
    }

    public void scaleWidth(float s) {
        width *= s;
    }

    public void scaleHeight(float s) {
        height *= s;
    }

    // Scales initialSize in place so that it fits within size, keeping its ratio
    static public void scaleToFit(Size initialSize, final Size size) {
        double sx = (double)size.width/initialSize.width;
        double sy = (double)size.height/initialSize.height;
        // The smaller ratio limits the result: 400x300 into 200x200 gives sx=0.5, sy≈0.67, s=0.5
        // and a size of 200x150.
        double s = Math.min(sx, sy);
        initialSize.width = ((int)Math.floor(initialSize.width*s));
        initialSize.height = ((int)Math.floor(initialSize.height*s));
    }
}
