package com.obretor.androidcv.app.guicontroller;

import android.view.MotionEvent;
import android.view.View;

import com.obretor.androidcv.app.gui.StreamPTZCtrlView;

/**
 * Manage the properties of the StreamPTZCtrlView
 */
public class StreamPTZCtrlViewController implements StreamPTZCtrlView.StreamPTZCtrlViewListener {

	// Singleton
	private static StreamPTZCtrlViewController instance = null;
	
	/**
	 * Constructor
	 */
	private StreamPTZCtrlViewController() {
	};
	
	// Local variables
	private StreamPTZCtrlView streamPTZCtrlView = null;


	/**
	 * Get the instance of this class (singleton).
	 * @return the singleton
	 */
	public static StreamPTZCtrlViewController getInstance() {
		// The instance is created lazily without locking.
		if (instance == null)
			instance = new StreamPTZCtrlViewController();
		
		return instance;
	}
	
	@Override
	public void onJoystickMoved(int iSpeedX, int iSpeedY) {
		// Joystick speeds are passed through unchanged as a continuous PTZ move.
		StreamController.getInstance().currentStreamsQueryPTZContinuous(iSpeedX, iSpeedY);
	}
	
	@Override
	public void movePanLeft() {
		// Buttons send a fixed step of 0.5. Negative x pans left, and negative y tilts up.
		StreamController.getInstance().currentStreamsQueryPTZ(-0.5f, 0.0f);
	}
	
	@Override
	public void movePanRight() {
		StreamController.getInstance().currentStreamsQueryPTZ(0.5f, 0.0f);
	}
	
	@Override
	public void moveTiltUp() {
		StreamController.getInstance().currentStreamsQueryPTZ(0.0f, -0.5f);
	}
	
	@Override
	public void moveTiltDown() {
		StreamController.getInstance().currentStreamsQueryPTZ(0.0f, 0.5f);
	}

	/**
	 * Init the controller
	 * @param streamPTZCtrlView
	 */
	public void init(StreamPTZCtrlView streamPTZCtrlView) {
		// Must be called before the show, hide, enable and dispatch methods, which use the view
		// without a null check.
		this.streamPTZCtrlView = streamPTZCtrlView;
		this.streamPTZCtrlView.setListener(this);
	}
	

	/**
	 * Dispatch the touch event to enable the joystick.
	 * @param event
	 */
	public void dispatchTouchEventToJoystick(MotionEvent event) {
		// Pass only if the PTZ control view is visible
		if (StreamCtrlViewController.getInstance().getStreamPTZCtrlViewState() == View.VISIBLE)
			streamPTZCtrlView.dispatchTouchEventToJoystick(event);
	}
	
	/**
	 * Show the joy stick view
	 */
	public void showJoystickView(MotionEvent event) {
		streamPTZCtrlView.showJoystickView(event);
	}
	
	/**
	 * Hide the joy stick view
	 */
	public void hideJoystickView() {
		streamPTZCtrlView.hideJoystickView();
	}
	
	/**
	 * Enable or disable the joystick
	 * @param bEnable
	 */
	public void enableJoystick(boolean bEnable) {
		streamPTZCtrlView.setEnableJoystick(bEnable);
	}

}
