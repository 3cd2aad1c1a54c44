/*
 * A mutable float width and height. Equality compares both fields exactly, and hashCode is built
 * so that equal sizes hash alike in hash-based collections.
 */
package com.obretor.toolkit.core.type;

public class SizeF {

    public float width;
    public float height;

    public SizeF() {
        width = 0.0f;
        height = 0.0f;
    }

    public SizeF(float width_, float height_) {
        width = width_;
        height = height_;
    }

    public SizeF(final Size intsize) {
        width =intsize.width;
        height = intsize.height;
    }

    public SizeF(final SizeF other) {
        width = other.width;
        height = other.height;
    }

    public void setWidth(float width_) {
        width = width_;
    }

    public void setHeight(float height_) {
        height = height_;
    }

    public void setSize(float width_, float height_) {
        width = width_;
        height = height_;
    }

    public boolean equals(final SizeF other) {
        return this.width == other.width && this.height == other.height;
    }

    @Override
    public boolean equals(final Object obj) {
        // Any object that is not a SizeF is unequal, and so is null, because instanceof is false
        // for null.
        return obj instanceof SizeF && equals((SizeF) obj);
    }

    /**
     * Adding 0.0f turns -0.0f into 0.0f, so equal sizes hash alike.
     */
    @Override
    public int hashCode() {
        return 31 * Float.floatToIntBits(width + 0.0f) + Float.floatToIntBits(height + 0.0f);
    }

    public boolean isNull() {
        // True only when both are zero; -0.0f also counts, since == treats it as equal to 0.0f.
        return width == 0.0f && height == 0.0f;
    }

    public void scale(float s) {
        width *= s;
        height *= s;
    }

}
