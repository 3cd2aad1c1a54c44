/*
 * TextView preset for a header over a stream. It only fixes the look; the text is set by whoever
 * creates the view.
 */
package com.obretor.androidcv.app.gui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Header line drawn over the top of a stream view: name, time and, by preference, frame rates and
 * resolution of the stream.
 */
public class StreamViewInfos extends TextView {

	public StreamViewInfos(Context context) {
		super(context);

		// White text on a half transparent black band, so it reads over any picture.
		setBackgroundColor(Color.argb(128, 0, 0, 0));
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER_VERTICAL);
		// setPadding takes pixels, not dp, so this padding does not scale with screen density.
		setPadding(8, 0, 8, 0);
		// One line, cut with an ellipsis at the end when too long, so the band keeps one line's
		// height.
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
	}
}
