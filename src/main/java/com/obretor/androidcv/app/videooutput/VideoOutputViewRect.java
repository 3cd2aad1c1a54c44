/*
 * Tracks a zoomable, pannable view inside a window. m_viewRect holds the window-space offset of
 * the view origin together with the window size scaled by the zoom. Points are converted between
 * window coordinates and original, unzoomed view coordinates through that offset and factor.
 * setZoomAt and drag shift the offset so that a chosen point stays under the cursor. Callers set
 * the window size and zoom first, then read the outcome from topLeft or getViewRect.
 */
package com.obretor.androidcv.app.videooutput;

import android.graphics.Point;

import com.obretor.toolkit.core.MathPlus;
import com.obretor.toolkit.core.type.PointF;
import com.obretor.toolkit.core.type.RectF;
import com.obretor.toolkit.core.type.Size;

public class VideoOutputViewRect {

	private PointF m_initialDragPoint;
	private RectF m_viewRect;
	private Size m_windowSize;
	/**
	 * Scale from original view units to window pixels, where 1 means no zoom.
	 * mapWindowPointToOriginalViewPoint divides by it, so it must not be zero.
	 */
	private float m_fZoom = 1;

	public VideoOutputViewRect() {
		m_viewRect = new RectF();
		m_windowSize = new Size();
	}

	public void setWindowSize(int width, int height) {
		m_windowSize.width = width;
		m_windowSize.height = height;
		
		m_viewRect.width = width * m_fZoom;
		m_viewRect.height = height * m_fZoom;
	}
	
	public void setWindowSize(Size size) {
		setWindowSize(size.width, size.height);
	}
	
	public int getWindowWidth() {
		return m_windowSize.width;
	}
	
	public int getWindowHeight() {
		return m_windowSize.height;
	}

	public float getZoom() {
		return m_fZoom;
	}
	
	public void setZoom(float fZoom) {
		m_fZoom = fZoom;
		
		m_viewRect.width = m_windowSize.width * m_fZoom;
		m_viewRect.height = m_windowSize.height * m_fZoom;
	}

	/**
	 * Keeps the content under (x, y) fixed. The point is mapped to original coordinates at the old
	 * zoom, mapped back at the new zoom, and the origin is shifted by the difference. Example:
	 * with origin (0,0) and zoom going from 1 to 2 at (100,50), the point maps to (200,100), so
	 * the origin moves to (-100,-50).
	 */
	public void setZoomAt(float fZoom, int x, int y) {	
		PointF pointOnViewOrigin = mapWindowPointToOriginalViewPoint(x, y);
		
		setZoom(fZoom);
		
		PointF pointTo = mapOriginalViewPointToViewPoint(pointOnViewOrigin.x, pointOnViewOrigin.y);
		
		pointTo.x = MathPlus.round2f(pointTo.x);
		pointTo.y = MathPlus.round2f(pointTo.y);
		
		moveViewPoint(pointTo.x, pointTo.y, x, y);
	}
	
	public void setZoomAt(float fZoom, Point point) {
		setZoomAt(fZoom, point.x, point.y);
	}

	/**
	 * The first call of a gesture must pass bFirstDrag true, because that is what sets
	 * m_initialDragPoint. Later calls move the origin by the distance from that stored point to
	 * the new point, both measured in original coordinates.
	 */
	public void drag(boolean bFirstDrag, Point point, Point newPoint) {
		PointF originalNewPoint = mapWindowPointToOriginalViewPoint(newPoint.x, newPoint.y);
		
		if (bFirstDrag)
		{
			m_initialDragPoint = mapWindowPointToOriginalViewPoint(point.x, point.y);	
		}
		
		moveViewPoint(m_initialDragPoint, originalNewPoint);
	}
	
	
	/** Accessors **/

	public PointF topLeft() {
		return new PointF(m_viewRect.x, m_viewRect.y);
	}
	
	/** Views Point manipulation **/
	
	public void setViewOrigin(float x, float y) {
		m_viewRect.x = x;
		m_viewRect.y = y;
	}

	public void moveViewPoint(float fromX, float fromY, float toX, float toY) {
		m_viewRect.x = m_viewRect.x - fromX + toX;
		m_viewRect.y = m_viewRect.y - fromY + toY;
	}

	public void moveViewPointInt(int fromX, int fromY, int toX, int toY) {
		m_viewRect.x = m_viewRect.x - fromX + toX;
		m_viewRect.y = m_viewRect.y - fromY + toY;
	}

	public void moveViewPoint(PointF from, PointF to) {
		moveViewPoint(from.x, from.y, to.x, to.y);
	}

	/** Mapping Points **/

	public PointF mapWindowPointToOriginalViewPoint(int x, int y) {
		return new PointF((x - m_viewRect.x) / m_fZoom, (y - m_viewRect.y) / m_fZoom);
	}

	public Point mapOriginalViewPointToWindowPoint(float x, float y) {
		// The scaled coordinate is rounded before the origin is added, and the int cast then
		// truncates the sum.
		return new Point(
				(int) (Math.round(x * m_fZoom) + m_viewRect.x),
				(int) (Math.round(y * m_fZoom) + m_viewRect.y)
			);
	}
	
	public PointF mapOriginalViewPointToViewPoint(float x, float y) {
		return new PointF(
				x * m_fZoom + m_viewRect.x,
				y * m_fZoom + m_viewRect.y
		);
	}

	public RectF getViewRect() {
		// Returns the live rectangle, so any changes the caller makes move this view.
		return m_viewRect;
	}
}
