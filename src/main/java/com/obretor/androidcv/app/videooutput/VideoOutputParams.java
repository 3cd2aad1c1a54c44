package com.obretor.androidcv.app.videooutput;

import android.graphics.Point;

/**
 * Rendering parameters of one stream view, set by its controller before each frame is output.
 */
public class VideoOutputParams {
	// Zoom in percent: 100 shows the whole picture.
	public int iZoomVal = 100;
	// Position of the cursor in the view.
	public Point cursorPos = new Point();
	// True when the stream is left out of the time bar.
	public boolean bDrawTimeBarExcluded = false;
}
