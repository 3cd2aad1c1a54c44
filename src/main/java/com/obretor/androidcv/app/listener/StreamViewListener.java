/*
 * Turns touch gestures on one stream view into display-state changes of the stream activity, PTZ
 * clicks and a long-press joystick. A long press shows the joystick and arms forwarding. The next
 * touch event reaches the joystick rewritten as ACTION_DOWN, and later events pass through
 * unchanged. ACTION_UP hides the joystick and clears both flags. Every ACTION_DOWN also makes this
 * view's controller the selected frame listener. Double and single taps cast the stored context to
 * StreamActivity, so it must be one.
 */
package com.obretor.androidcv.app.listener;

import android.content.Context;
import android.view.MotionEvent;

import com.obretor.androidcv.app.StreamActivity;
import com.obretor.androidcv.app.gui.StreamView;
import com.obretor.androidcv.app.guicontroller.StreamController;
import com.obretor.androidcv.app.guicontroller.StreamPTZCtrlViewController;
import com.obretor.androidcv.app.guicontroller.StreamViewController;

public class StreamViewListener implements StreamView.ImageViewTouchListener
{
    private Context streamActivity;
    private StreamViewController streamViewController;
    /**
     * Set by a long press and cleared on ACTION_UP; while true, onTouchEvent forwards each event
     * to the joystick.
     */
    private boolean bDispatchEventsToJoystick;
    /**
     * Becomes true once the rewritten ACTION_DOWN has been sent, so later events in the same
     * gesture are forwarded as they are.
     */
    private boolean bIsDispatchingEventsToJoystick;

    public StreamViewListener(Context streamActivity, StreamViewController streamViewController)
    {
        this.streamActivity = streamActivity;
        this.streamViewController = streamViewController;
        bDispatchEventsToJoystick = false;
        bIsDispatchingEventsToJoystick = false;
    }

    /**
     * Toggles between the mosaic and a single stream opened from the mosaic; from a single server
     * or camera stream it acts as Back, and any other state is ignored.
     */
    @Override
    public void onDoubleTap(MotionEvent e)
    {
        StreamActivity streamActivity = (StreamActivity) this.streamActivity;
        int iCurrentState = streamActivity.getState();
        switch(iCurrentState)
        {
            case StreamActivity.State_Mosaic:
                // Runs before createVisualizationForState, so this view's device index is already
                // set when the single-stream state is built.
                streamActivity.initDeviceScrollIndex(streamViewController.getNamedStreamDevice());
                streamActivity.createVisualizationForState(StreamActivity.State_SingleMosaicStream);
                break;
            case StreamActivity.State_SingleMosaicStream:
                streamActivity.createVisualizationForState(StreamActivity.State_Mosaic);
                break;
            case StreamActivity.State_SingleServerStream:
            case StreamActivity.State_SingleCameraStream:
                streamActivity.onBackPressed();
                break;
        }
    }

    @Override
    public void onSingleTapConfirmed(MotionEvent event)
    {
        // In PTZ mode the tap goes to the controller as a click; otherwise it only toggles the
        // stream controls.
        if(streamViewController.isModePTZ())
        {
            streamViewController.clickEvent(event);
        }
        else
        {
            // Juste réafficher le controller
            StreamActivity currentActivity = (StreamActivity) streamActivity;
            currentActivity.changeStreamCtrlVisibility();
        }
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
        // Only shows the joystick and arms forwarding; the events themselves are sent from
        // onTouchEvent.
        StreamPTZCtrlViewController streamPTZCtrl = StreamPTZCtrlViewController.getInstance();
        streamPTZCtrl.showJoystickView(e);
        bDispatchEventsToJoystick = true;
    }

    @Override
    public void onTouchEvent(MotionEvent event)
    {
        if(bDispatchEventsToJoystick)
        {
            if (!bIsDispatchingEventsToJoystick)
            {
                // A copy is changed to ACTION_DOWN so the original event keeps its action for the
                // switch below; the copy comes from the MotionEvent pool and is recycled after
                // dispatch. Example: after a long press the first MOVE reaches the joystick as
                // DOWN, and the following MOVEs arrive unchanged.
                MotionEvent joystickEvent = MotionEvent.obtain(event);
                joystickEvent.setAction(MotionEvent.ACTION_DOWN);
                StreamPTZCtrlViewController.getInstance().dispatchTouchEventToJoystick(joystickEvent);
                joystickEvent.recycle();
                bIsDispatchingEventsToJoystick = true;
            }
            else
            {
                StreamPTZCtrlViewController.getInstance().dispatchTouchEventToJoystick(event);
            }
        }

        // The mask strips the pointer-index bits, so the cases match plain DOWN and UP;
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP match neither.
        switch(event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                StreamController.getInstance().setSelectedFrameListener(streamViewController);
                break;

            case MotionEvent.ACTION_UP:
                // A l'action up sur la vue on désactive la vue dans le joystick et on reset les paramètres.
                StreamPTZCtrlViewController.getInstance().hideJoystickView();
                // Clearing both flags ends forwarding; the next long press starts over with a new
                // rewritten DOWN.
                bDispatchEventsToJoystick = false;
                bIsDispatchingEventsToJoystick = false;
                break;
        }
    }

    @Override
    public void resetResolutionAsked()
    {
        streamViewController.resetResolutionAsked();
    }
}
