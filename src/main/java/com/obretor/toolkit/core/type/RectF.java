/*
 * A float rectangle with public corner and size fields. It offers in-place moves, centring and
 * scaling, plus queries that return new PointF objects. The equals overloads either compare
 * exactly or compare against integers after flooring each field.
 */
package com.obretor.toolkit.core.type;

public class RectF {

	public float x = 0.0f;
	public float y = 0.0f;
	public float width  = 0.0f;
	public float height = 0.0f;

	public void setPosition(float sx, float sy) {
		x = sx;
		y = sy;
	}

    public void setSize(float w, float h) {
        width = w;
        height = h;
    }

	/**
	 * Sets the half size first and then shifts it by the corner.
	 */
	public PointF center() {
		PointF pt = new PointF();
		pt.setPoint(width/2, height/2);
		pt.move(x, y);

		return pt;
	}

    public void moveX(float dx) {
        x += dx;
    }

    public void moveY(float dy) {
        y += dy;
    }

    public void move(float dx, float dy) {
        x += dx;
        y += dy;
    }


	public void moveCenterTo(PointF pt) {
		x = pt.x-width/2;
		y = pt.y-height/2;
	}

	/**
	 * Shifts by the distance from the current centre to pt, ending at the same place as
	 * moveCenterTo.
	 */
	public void moveCenterAt(PointF pt) {
		float xCenter = x + width/2;
		float yCenter = y + height/2;

		float dx = xCenter - pt.x;
		float dy = yCenter - pt.y;

		x = x - dx;
		y = y - dy;
	}


	public void scaleAtCenterPoint(float centerX, float centerY, float s) {
		scaleAtCenterPoint(centerX,centerY,s,s);
	}

	/**
	 * The point (centerX, centerY) stays fixed while distances from it scale: x=10 with centerX=0
	 * and sx=2 gives x=20 and double the width.
	 */
	public void scaleAtCenterPoint(float centerX, float centerY, float sx, float sy) {
		float newWidth = width * sx;
		float newHeight = height *sy;

		x = centerX + (x-centerX)*sx;
		y = centerY + (y-centerY)*sy;
		width = newWidth;
		height = newHeight;
	}

	public void scaleCentered(float s) {
		scaleCentered(s,s);
	}

	public void scaleCentered(float sx, float sy) {
		float newWidth = width * sx;
		float newHeight = height *sy;

		x += (width-newWidth)/2;
		y += (height-newHeight)/2;
		width = newWidth;
		height = newHeight;
	}

	/**
	 * Ratios are relative to the size: (0.5, 0.5) is the centre and (1, 1) is the bottom-right
	 * corner.
	 */
	public PointF pointAtRatio(float rx, float ry) {
		PointF localPt = new PointF();
		localPt.setPoint(width*rx, height*ry);
		localPt.move(x, y);
		return localPt;
	}

	public void movePoint(final PointF ptFrom, final PointF ptTo) {
		x += ptTo.x-ptFrom.x;
		y += ptTo.y-ptFrom.y;
	}

	public void moveRatio(float rx, float ry) {
		x += rx*width;
		y += ry*height;
	}

	/**
	 * Far edges are clamped before near edges, so a rectangle larger than the bounds ends up
	 * aligned with xmin and ymin.
	 */
	public void moveIn(float xmin, float ymin, float xmax, float ymax) {
		if (x+width > xmax)
			x = xmax-width;
		if (y+height > ymax)
			y = ymax-height;

		if (x < xmin) x = xmin;
		if (y < ymin) y = ymin;
	}

	public boolean equals(int x_, int y_, int width_, int height_) {
        // Floors each float first, so 3.7 matches 3 and -0.5 matches -1.
        return Math.floor(x) == x_ && Math.floor(y) == y_ && Math.floor(width) == width_ && Math.floor(height) == height_;
	}

    public boolean equals(float x_, float y_, float width_, float height_) {
        return this.x == x_ && this.y == y_ && this.width == width_ && this.height == height_;
    }

}
