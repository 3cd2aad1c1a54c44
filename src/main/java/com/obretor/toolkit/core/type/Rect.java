/*
 * An integer rectangle given by a top-left corner, a width and a height, all public and mutable.
 * Setters, moves and scaling change the instance in place, while getSize, center, initialPosition
 * and normalized return new objects. Scaling turns float results back into int by truncation, and
 * the centred variants shift the corner by half the size change so the centre stays roughly fixed.
 */
package com.obretor.toolkit.core.type;

public class Rect {

	public int x;
	public int y;
	public int width;
	public int height;

	public Rect() {
		x = y = width = height = 0;
	}

	public Rect(final Rect rect) {
		x = rect.x;
		y = rect.y;
		width = rect.width;
		height = rect.height;
	}

	public Rect(int x_, int y_, int width_, int height_) {
		x = x_;
		y = y_;
		width = width_; 
		height = height_;
	}

    public Rect(final Size size) {
        x = y = 0;
        width = size.width;
        height = size.height;
    }

    public void setRect(int x_, int y_, int width_, int height_) {
		x = x_;
		y = y_;
		width = width_; 
		height = height_;
	}

    public void setRect(final Rect rect) {
        x = rect.x;
        y = rect.y;
        width = rect.width;
        height = rect.height;
    }

    public void setPosition(int x_, int y_) {
        x = x_;
        y = y_;
    }

    public void setPosition(final Point point) {
        x = point.x;
        y = point.y;
    }

	/**
	 * Swaps coordinates so the result has non-negative width and height: (10,20)-(4,5) gives x=4,
	 * y=5, width=6, height=15.
	 */
	public void setRectFromPoint(int startx, int starty, int endx, int endy) {
		int tmp = 0;
		
		if (startx > endx) {
			tmp = startx;
			startx = endx;
			endx = tmp;
		}

		if (starty > endy) {
			tmp = starty;
			starty = endy;
			endy = tmp;
		}

		x = startx;
		y = starty;
		width = endx-startx;
		height = endy-starty;
	}

    public void setSize(int width_, int height_) {
        width = width_;
        height = height_;
    }

    public void setSize(Size size) {
        width = size.width;
        height = size.height;
    }

    public Size getSize() {
        return new Size(width, height);
    }

    /**
     * The inclusive last column: x=10 with width=5 gives 14.
     */
    public int getRight() {
        return x + width - 1;
    }

	public int getBottom() {
		return y + height - 1;
	}

	public Point center() {
		// Integer division truncates, so width 5 puts the centre at x+2.
		return new Point(x+width/2, y+height/2);
	}

    /**
     * Returns the point at the given offset from the corner; moveInitialPoint is its inverse and
     * places the corner so that this offset lands on pt.
     */
    public Point initialPosition(int offsetX, int offsetY) {
        return new Point(x + offsetX, y + offsetY);
    }

    public void move(int dx, int dy) {
        x += dx;
        y += dy;
    }

    public void moveX(int dx) {
        x += dx;
    }

    public void moveY(int dy) {
        y += dy;
    }

	/**
	 * Moves by a fraction of the size, truncated toward zero: width 10 with rx 0.25 moves x by 2.
	 */
	public void moveRatio(float rx, float ry) {
		x += (int)(width*rx);
		y += (int)(height*ry);
	}


	public void moveCenterTo(int x1, int y1) {
		x = x1 - width/2;
		y = y1 - height/2;
	}

    public void moveCenterTo(final Point pt) {
        moveCenterTo(pt.x, pt.y);
    }

    /**
     * Acts only when the rectangle fits inside size, and otherwise leaves it where it is. Negative
     * coordinates are pushed to zero first, then any overhang past the far edge is pulled back: a
     * size width of 100 with x=90 and width=20 gives dx=-10 and x=80.
     */
    public void moveIn(final Size size) {
        if (width <= size.width && height <= size.height) {
            if (x < 0)
                moveX(-x);
            if (y < 0)
                moveY(-y);

            int dx = size.width - (x + width);
            if (dx < 0)
                moveX(dx);

            int dy = size.height - (y + height);
            if (dy < 0)
                moveY(dy);
        }
    }

    public void moveInitialPoint(Point pt, Point offset) {
        x = pt.x - offset.x;
        y = pt.y - offset.y;
    }

    public void moveInitialPoint(Point pt, int offsetX, int offsetY) {
        x = pt.x - offsetX;
        y = pt.y - offsetY;
    }

    public Rect normalized() {
        int x1, y1, x2, y2;
        // True when width is below -1, meaning the rectangle extends leftward from x; x=10 with
        // width=-4 gives x1=6, x2=10 and a result at x=6 with width 4.
        if (x + width < x-1) {
            x1 = x + width;
            x2 = x;
        } else {
            x1 = x;
            x2 = width + x;
        }

        if (y + height < y-1) {
            y1 = y + height;
            y2 = y;
        } else {
            y1 = y;
            y2 = y + height;
        }

        Rect normalizedRect = new Rect();
        // setRectFromPoint swaps again when needed, so the result always has non-negative width
        // and height.
        normalizedRect.setRectFromPoint(x1, y1, x2, y2);

        return normalizedRect;
    }

    public void adjust(int dx, int dy, int dw, int dh) {
        x += dx;
        y += dy;
        width += dw;
        height += dh;
    }

    public void resizeCentered(final int newWidth, final int newHeight) {
        // Half the size change shifts the corner to keep the centre; the division truncates toward
        // zero, so an odd change can leave the centre off by one.
        x += (width-newWidth)/2;
        y += (height-newHeight)/2;
        width = newWidth;
        height = newHeight;
    }

    public void scale(float s) {
        scale(s, s);
    }

    public void scale(float sx, float sy) {
        // Compound assignment converts the float product back to int by truncation: width 7 times
        // 0.5 becomes 3.
        width *= sx;
        height *= sy;
    }

    public void scaleCentered(float s) {
		scaleCentered(s,s);
	}

	public void scaleCentered(float sx, float sy) {
		int newWidth = (int)(width*sx);	
		int newHeight = (int)(height*sy);

		x += (width-newWidth)/2;
		y += (height-newHeight)/2;
		width = newWidth;
		height = newHeight;
	}

    public void scaleCentered(Size initialSize, Size newSize) {
        float sx = (float)newSize.width/initialSize.width;
        float sy = (float)newSize.height/initialSize.height;
        scaleCentered(sx, sy);
    }

    /**
     * Uses the smaller ratio so that both dimensions scale by the same factor: fitting 200x100
     * into 100x100 gives 0.5 for both.
     */
    public void scaleToFitCentered(Size initialSize, Size newSize) {
        float sx = (float)newSize.width/initialSize.width;
        float sy = (float)newSize.height/initialSize.height;
        float s = Math.min(sx, sy);
        scaleCentered(s);
    }

	public boolean equals(final Rect rect) {
        return this.equals(rect.x, rect.y, rect.width, rect.height);
	}

    public boolean equals(int x_, int y_, int width_, int height_) {
        return this.x == x_ && this.y == y_ && this.width == width_ && this.height == height_;
    }

    /**
     * True only when both dimensions are zero; a 0x5 rectangle is not null.
     */
    public boolean isNull() {
        return width == 0 && height == 0;
    }
}
