/*
 * Wraps a StreamBlocksView in a transparent full-size frame, passing size, zoom, origin and
 * scroll/down gestures through to it. The frame registers itself as the block view's listener, so
 * a selection change goes through blocksSelectionChanged and fireBlocksSelectionChanged to every
 * registered listener in the order they were added.
 */
package com.obretor.androidcv.app.gui;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.obretor.androidcv.app.event.StreamOverlayViewListener;
import com.obretor.toolkit.core.type.Size;

import java.util.ArrayList;
import java.util.List;

public class StreamOverlayView
    extends FrameLayout
    implements StreamOverlayViewListener
{
    /**
     * Sends scroll and down gestures to the block view; other gestures keep the
     * SimpleOnGestureListener defaults.
     */
    private class StreamBlocksViewEventHandler
        extends GestureDetector.SimpleOnGestureListener
    {
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY)
        {
            return blockView.onScroll(e1, e2, distanceX, distanceY);
        }

        public boolean onDown(MotionEvent arg0)
        {
            return blockView.onDown(arg0);
        }
    }

    private StreamBlocksView blockView;
    /**
     * No duplicate check is made, so a listener added twice is notified twice.
     */
    private final List<StreamOverlayViewListener> listeners = new ArrayList<>();
    private StreamBlocksViewEventHandler streamBlocksViewEventHandler = new StreamBlocksViewEventHandler();

    public StreamOverlayView(Context context)
    {
        super(context);
        blockView = new StreamBlocksView(context);
        blockView.addStreamBlocksViewListener(this);
        blockView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                               FrameLayout.LayoutParams.MATCH_PARENT));
        blockView.setHandler(streamBlocksViewEventHandler);
        addView(blockView);

        this.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void blocksSelectionChanged()
    {
        fireBlocksSelectionChanged();
    }

    public void setSize(Size size)
    {
        blockView.setSize(size);
    }

    public void addStreamOverlayViewListener(StreamOverlayViewListener listener)
    {
        listeners.add(listener);
    }

    private void fireBlocksSelectionChanged()
    {
        for(final StreamOverlayViewListener listener : listeners)
            listener.blocksSelectionChanged();
    }

    public void setZoom(float f)
    {
        blockView.setZoom(f);
    }

    public void setOrigin(int x, int y)
    {
        blockView.setOrigin(x, y);
    }

    /**
     * The change is posted so this can be called from any thread; it only makes the overlay
     * visible.
     */
    public void setBlockViewMode()
    {
        this.post(new Runnable(){
                public void run()
                {
                    setVisibility(VISIBLE);
                }
            });
    }

    public StreamBlocksView getBlocksView()
    {
        return blockView;
    }
}
