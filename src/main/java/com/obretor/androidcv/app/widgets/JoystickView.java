/*
 * Turns one touch gesture into pan and tilt speeds and draws a base disc with a knob that follows
 * the finger. onTouchEvent feeds finger offsets to updateSpeeds, which clamps them, stores them
 * for onDraw and converts them to speeds; notifyMove then hands those speeds to the listener.
 * repeatRunnable, posted on the view's own handler, resends the last speeds while bTouched stays
 * true. The repeat is posted only on ACTION_DOWN, so setOnJoystickMoveListener must be called
 * before a touch for its interval to apply to that touch.
 */
package com.obretor.androidcv.app.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obretor.androidcv.app.R;

/**
 * Round joystick. The point where the finger goes down is its centre; the finger's offset from it,
 * over the joystick's radius, gives pan and tilt speeds from -100 to 100 (right and up positive).
 * While the finger is down the speeds are sent at once on each move and again at each interval;
 * lifting the finger sends 0, 0.
 */
public class JoystickView extends View {

	public interface OnJoystickMoveListener {
		void onJoystickMoved(int iSpeedX, int iSpeedY);
	}

	private static final int SPEED_MAX = 100;

	private final Paint paintBase;
	private final Paint paintKnob;
	private OnJoystickMoveListener listener;
	private long lRepeatIntervalMs;
	private float fDownX;
	private float fDownY;
	private float fOffsetX;
	private float fOffsetY;
	private int iSpeedX;
	private int iSpeedY;
	private boolean bTouched;

	/**
	 * Reposts itself only while bTouched is set; release clears the flag and also removes the
	 * pending post, so the chain stops either way.
	 */
	private final Runnable repeatRunnable = new Runnable() {
		@Override
		public void run() {
			if (bTouched) {
				notifyMove();
				postDelayed(this, lRepeatIntervalMs);
			}
		}
	};

	public JoystickView(Context context) {
		super(context);

		paintBase = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintBase.setColor(ContextCompat.getColor(context, R.color.buttonMenuView));
		paintBase.setAlpha(128);
		paintKnob = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintKnob.setColor(ContextCompat.getColor(context, R.color.mainAppColor));
		listener = null;
		lRepeatIntervalMs = 0;
		bTouched = false;
	}

	public void setOnJoystickMoveListener(OnJoystickMoveListener listener, long lRepeatIntervalMs) {
		this.listener = listener;
		this.lRepeatIntervalMs = lRepeatIntervalMs;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				fDownX = event.getX();
				fDownY = event.getY();
				bTouched = true;
				// Down recentres the knob and zeroes the speeds without notifying; the first
				// report comes from the first move or the first repeat.
				updateSpeeds(0, 0);
				// With the default interval of 0 nothing repeats, and only moves and the release
				// notify.
				if (lRepeatIntervalMs > 0)
					postDelayed(repeatRunnable, lRepeatIntervalMs);
				break;

			case MotionEvent.ACTION_MOVE:
				if (bTouched) {
					updateSpeeds(event.getX() - fDownX, event.getY() - fDownY);
					notifyMove();
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (bTouched) {
					bTouched = false;
					removeCallbacks(repeatRunnable);
					updateSpeeds(0, 0);
					notifyMove();
				}
				break;
		}

		// Returning true for every action, ACTION_DOWN included, keeps the rest of the gesture
		// coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final float fRadius = getRadius();
		final float fCx = getWidth() / 2f;
		final float fCy = getHeight() / 2f;

		canvas.drawCircle(fCx, fCy, fRadius, paintBase);
		canvas.drawCircle(fCx + fOffsetX, fCy + fOffsetY, fRadius / 3f, paintKnob);
	}

	/**
	 * Half the joystick's side: its laid out size, or its requested size before the first layout.
	 */
	private float getRadius() {
		int iSize = Math.min(getWidth(), getHeight());
		// Before the first layout the width and height are 0, so the requested width is used; a
		// non-positive result gives a radius of 0 or less, and updateSpeeds then reports 0.
		if (iSize <= 0 && getLayoutParams() != null)
			iSize = getLayoutParams().width;

		return iSize / 2f;
	}

	/**
	 * The offset is kept within the radius; a radius of 0 gives no speed.
	 */
	private void updateSpeeds(float fDx, float fDy) {
		final float fRadius = getRadius();
		final float fDistance = (float) Math.hypot(fDx, fDy);
		// Example: radius 100 and a drag of (300, 400) give a distance of 500, scaled down to (60,
		// 80), so the speeds are 60 and -80. The fDistance > 0 test avoids dividing by zero when
		// the radius is not positive.
		if (fDistance > fRadius && fDistance > 0) {
			fDx = fDx * fRadius / fDistance;
			fDy = fDy * fRadius / fDistance;
		}

		fOffsetX = fDx;
		fOffsetY = fDy;
		iSpeedX = fRadius > 0 ? Math.round(fDx / fRadius * SPEED_MAX) : 0;
		// Screen y grows downward, so the sign is flipped to make an upward drag positive.
		iSpeedY = fRadius > 0 ? Math.round(-fDy / fRadius * SPEED_MAX) : 0;
		invalidate();
	}

	private void notifyMove() {
		if (listener != null)
			listener.onJoystickMoved(iSpeedX, iSpeedY);
	}
}
