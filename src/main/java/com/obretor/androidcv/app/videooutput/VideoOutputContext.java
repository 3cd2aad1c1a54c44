/*
 * Per-view state kept between frames. It starts with a zoom of 0, an empty frame size, a centred
 * crop and the cursor at the origin.
 */
package com.obretor.androidcv.app.videooutput;

import android.graphics.Point;

import com.obretor.toolkit.core.type.PointF;
import com.obretor.toolkit.core.type.Size;

/**
 * What the output of one stream view remembers from the frame before, so that
 * VideoOutputThread.processVideoFrame can tell a change of zoom or of frame size.
 */
public class VideoOutputContext {
	public int iLastZoomVal = 0;
	public Size lastFrameSize = new Size();
	// Centre of the cropped area, relative to the frame (0.5, 0.5 is the middle).
	public PointF lastCropCenter = new PointF(0.5f, 0.5f);
	public Point lastCursorPos = new Point();
}
