package com.obretor.toolkit.core.type;

public class PointF {

    public float x;
    public float y;

    public PointF() {
        x = y = 0;
    }

    public PointF(float x_, float y_) {
        x = x_;
        y = y_;
    }

    public void setPoint(float x_, float y_) {
        x = x_;
        y = y_;
    }

    public void move(float dx, float dy) {
        x += dx;
        y += dy;
    }
}
