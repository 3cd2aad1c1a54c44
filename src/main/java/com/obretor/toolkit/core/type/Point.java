package com.obretor.toolkit.core.type;

public class Point {

    public int x;
    public int y;

    public Point() {
        x = y = 0;
    }

    public Point(int x_, int y_) {
        x = x_;
        y = y_;
    }

    public void setPoint(int x_, int y_) {
        x = x_;
        y = y_;
    }
}
