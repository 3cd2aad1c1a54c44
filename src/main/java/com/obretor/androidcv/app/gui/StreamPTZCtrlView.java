/*
 * A transparent overlay for a stream view that lets the user steer a pan/tilt camera through four
 * edge arrow buttons and an optional joystick that appears under a long press. Each arrow calls
 * one method of the listener, and the joystick sends its moves to that same listener through
 * JoystickView. The parent view must forward its events here: long clicks to showJoystickView,
 * touches to dispatchTouchEventToJoystick, and clicks or touches to hideJoystickView. Most
 * visibility changes are posted to the view's message queue, so they take effect later on the UI
 * thread, and the widget starts out hidden.
 */
package com.obretor.androidcv.app.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.widgets.JoystickView;

/**
 *    StreamPTZCtrlView :
 *    A widget to use with a stream view, to control a PTZ
 */

@SuppressLint("ViewConstructor")
public class StreamPTZCtrlView extends FrameLayout {

	/**
	 * Passed to JoystickView together with the listener each time setListener is called.
	 */
	private static final int iEventDelayMs = 200;
	/**
	 * Side of the square joystick in pixels; half of it is used to centre the joystick on the
	 * touch point.
	 */
	private static final int iJoystickSize = 350;
	
	private RelativeLayout mainLayout;

	private ImageButton buttonTop;
	private ImageButton buttonRight;
	private ImageButton buttonBottom;
	private ImageButton buttonLeft;

	private JoystickView joystickView;
	private RelativeLayout.LayoutParams joystickLayoutParams;

    private StreamPTZCtrlViewListener listener;

	private Vibrator vibrator;
	/**
	 * Starts false, so the joystick ignores touches and long presses until setEnableJoystick(true)
	 * is called.
	 */
	private boolean bJoystickEnabled;

	@SuppressWarnings("deprecation")
	public StreamPTZCtrlView(Context context)
	{
		super(context);

		// Initialize mainLayout
		mainLayout = new RelativeLayout(context);
		mainLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mainLayout.setBackgroundColor(Color.TRANSPARENT);


		// Initialize top arrow button
		buttonTop = new ImageButton(context);
		RelativeLayout.LayoutParams paramsTop = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsTop.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramsTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		buttonTop.setLayoutParams(paramsTop);
		buttonTop.setBackgroundColor(Color.TRANSPARENT);
		buttonTop.setImageDrawable(this.getResources().getDrawable(R.drawable.action_ptz_top));
		buttonTop.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
                // The listener stays null until setListener is called, and clicks made before then
                // are ignored.
                if (listener != null)
				    listener.moveTiltUp();
			}
		});
		mainLayout.addView(buttonTop);


		// Initialize right arrow button
		buttonRight = new ImageButton(context);
		RelativeLayout.LayoutParams paramsRight = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsRight.addRule(RelativeLayout.CENTER_VERTICAL);
		paramsRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonRight.setLayoutParams(paramsRight);
		buttonRight.setBackgroundColor(Color.TRANSPARENT);
		buttonRight.setImageDrawable(this.getResources().getDrawable(R.drawable.action_ptz_right));
		buttonRight.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
                if (listener != null)
				    listener.movePanRight();
			}
		});
		mainLayout.addView(buttonRight);


		// Initialize bottom arrow button
		buttonBottom = new ImageButton(context);
		RelativeLayout.LayoutParams paramsBottom = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsBottom.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramsBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonBottom.setLayoutParams(paramsBottom);
		buttonBottom.setBackgroundColor(Color.TRANSPARENT);
		buttonBottom.setImageDrawable(this.getResources().getDrawable(R.drawable.action_ptz_bottom));
		buttonBottom.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
                if (listener != null)
                    listener.moveTiltDown();
			}
		});
		mainLayout.addView(buttonBottom);


		// Initialize left arrow button
		buttonLeft = new ImageButton(context);
		RelativeLayout.LayoutParams paramsLeft = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsLeft.addRule(RelativeLayout.CENTER_VERTICAL);
		paramsLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		buttonLeft.setLayoutParams(paramsLeft);
		buttonLeft.setBackgroundColor(Color.TRANSPARENT);
		buttonLeft.setImageDrawable(this.getResources().getDrawable(R.drawable.action_ptz_left));
		buttonLeft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
                if (listener != null)
                    listener.movePanLeft();
			}
		});
		mainLayout.addView(buttonLeft);


		// Initialize joystick
		joystickView = new JoystickView(context);
		// Kept as a field so that showJoystickView can move the joystick by changing only its
		// margins.
		joystickLayoutParams = new RelativeLayout.LayoutParams(iJoystickSize, iJoystickSize);
		joystickView.setLayoutParams(joystickLayoutParams);
		// Stays GONE until a long press shows it.
		joystickView.setVisibility(View.GONE);

		mainLayout.addView(joystickView);
		
		// Initialize vibrator
		this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		this.bJoystickEnabled = false;
	
		addView(mainLayout);

		listener = null;

		// The hide is posted, so the widget becomes GONE only when the queue runs this runnable.
		this.hide();
	}

	public void setListener(StreamPTZCtrlViewListener listener) {
        this.listener = listener;
        // The same object also receives the joystick moves, with the fixed iEventDelayMs delay.
        setListener(listener, iEventDelayMs);
    }

	private void setListener(StreamPTZCtrlViewListener listener, long ms)
	{
		joystickView.setOnJoystickMoveListener(listener, ms);
	}

	/**
	 * Should be called in the dispatchTouchEvent of its parent view
	 */
	public void dispatchTouchEventToJoystick(MotionEvent event) {
		// A disabled joystick gets no events, even if it is still visible.
		if (bJoystickEnabled)
		{
			joystickView.dispatchTouchEvent(event);
		}
	}

	/**
	 * Should be called in the onLongClick event of its parent view
	 */
	public void showJoystickView(final MotionEvent event) {
		// Does nothing when the joystick is disabled or the whole widget is GONE.
		if(this.bJoystickEnabled && (getVisibility() != View.GONE))
		{
			// This is how far the touch lies past the point where a centred joystick would reach
			// the right edge. For example, with a width of 1000 the threshold is 1000 - 175 = 825,
			// so x = 900 gives 75 and x = 500 gives 0.
			int iAddInWidth = event.getX() < getWidth() - (iJoystickSize/2) ? 0 : (int)event.getX()-(getWidth() - (iJoystickSize/2));
			int iAddInHeight = event.getY() < getHeight() - (iJoystickSize/2) ? 0 : (int)event.getY()-(getHeight() - (iJoystickSize/2));

			this.post(new Runnable() {
				public void run() {
					// The left and top margins centre the joystick on the touch, and the overflow
					// goes in as negative right and bottom margins. For example, x = 900 gives a
					// left margin of 725 and a right margin of -75.
					joystickLayoutParams.setMargins((int) event.getX() - (iJoystickSize / 2), (int) event.getY() - (iJoystickSize / 2), -iAddInWidth, -iAddInHeight);
					joystickView.setVisibility(View.VISIBLE);
					// Vibrates for 100 ms so the user feels the joystick appear.
					vibrator.vibrate(100);
				}
			});
		}
	}

	/**
	 * Should be called in the onClick event, and onTouch event of its parent view
	 */
	public void hideJoystickView() {
		// Because this is posted, it runs after any show that was already queued.
		this.post(new Runnable() {
			public void run() {
				joystickView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Enable pan moves
	 */
	public void setEnablePTZPan(final boolean bEnable) {
		this.post(new Runnable() {
			public void run() {
				if(bEnable)
				{
					// INVISIBLE rather than GONE keeps each button's place in the layout while
					// stopping it from being drawn or clicked.
					buttonLeft.setVisibility(View.VISIBLE);
					buttonRight.setVisibility(View.VISIBLE);
				} else
				{
					buttonLeft.setVisibility(View.INVISIBLE);
					buttonRight.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

    /**
     * Enable tilt moves
     */
	public void setEnablePTZTilt(final boolean bEnable) {
		this.post(new Runnable() {
			public void run() {
				if(bEnable)
				{
					buttonBottom.setVisibility(View.VISIBLE);
					buttonTop.setVisibility(View.VISIBLE);
				} else
				{
					buttonBottom.setVisibility(View.INVISIBLE);
					buttonTop.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

    /**
     * Enable/disable the joystick widget
     */
	public void setEnableJoystick(boolean bEnable) {
		// Not posted, so it applies from the next forwarded touch or long press.
		bJoystickEnabled = bEnable;
	}

    /**
     * Hide the widget
     */
	public void hide() {
		this.post(new Runnable() {
			public void run() {
				// While the widget is GONE, showJoystickView does nothing even if the joystick is
				// enabled.
				setVisibility(View.GONE);
			}
		});
	}

    /**
     * Show the widget
     */
	public void show() {
		this.post(new Runnable() {
			public void run() {
				setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Extends the joystick listener so that one object handles both the joystick and the four
	 * arrow buttons, with one method per button.
	 */
	public interface StreamPTZCtrlViewListener extends JoystickView.OnJoystickMoveListener{
        void moveTiltUp();
        void movePanRight();
        void moveTiltDown();
        void movePanLeft();
    }
}
