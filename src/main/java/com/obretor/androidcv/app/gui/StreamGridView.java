/*
 * Lays out a set of stream views in a table of LinearLayout rows whose cell size comes from the
 * display size, and can wrap that table in a horizontal scroll view that snaps to screen-width
 * pages. The constructor builds a FrameLayout main layout that holds either the scroll view or the
 * table directly. Views are collected with addStreamView, then placed once by updateGridView until
 * reUse clears the updated flag. A background thread in the scroll view waits for scrolling to go
 * idle, then posts a snap to the UI thread and reports the new page offset to the StreamActivity
 * context. Scroll locking is ranked by strength: an unlock only releases a lock of equal or lower
 * strength.
 */
package com.obretor.androidcv.app.gui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.obretor.androidcv.app.StreamActivity;
import com.obretor.toolkit.core.type.Size;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class StreamGridView
    extends TableLayout
{
    /**
     * Result of getGridDescription; rowSize is the size given to each single cell, both stream
     * views and placeholders, not to a whole row.
     */
    public class GridDescription
    {
        public Size rowSize;
        public int iNbColumns;
        public int iNbLines;

        GridDescription(int w, int h, int iNbColumns, int iNbLines)
        {
            this.rowSize = new Size(w, h);
            this.iNbColumns = iNbColumns;
            this.iNbLines = iNbLines;
        }
    }

    public static final int ZOOM_LOCK_STRENGTH = 0;
    public static final int AREA_LOCK_STRENGTH = 1;
    /**
     * PTZ and area search share strength 1, so unlocking either one releases a lock set by the
     * other.
     */
    public static final int PTZ_LOCK_STRENGTH = 1;

    private Context context;
    private LinkedList<LinearLayout> listLines;
    private LinkedList<StreamView> listStreamView;
    private boolean bUpdated;
    private boolean bMosaicScrollEnabled;
    private boolean bIsMosaicScrollLocked;
    /**
     * Strength of the current scroll lock, 0 when unlocked; unlockGridScroll needs at least this
     * value to release it.
     */
    private int iLockStrength;
    private boolean bLockZoomInViews;
    private StreamGridScrollView scrollView;
    private FrameLayout mainLayout;
    private boolean bIsModePTZ;
    /**
     * Set on configuration change and consumed by the snap runnable, so the activity hears a
     * scrollEvent even when the snapped offset equals the previous one.
     */
    private AtomicBoolean m_bOrientationChanged;

    private class StreamGridScrollView
        extends HorizontalScrollView
    {
        private int iCurrentFixedPosition = 0;
        /**
         * Time of the last scroll change; the snap thread sets it to Long.MAX_VALUE after posting,
         * which makes the elapsed time negative so no new snap is posted until the next scroll.
         */
        private long lastEvent = System.currentTimeMillis();
        private Thread autoCenterThread;
        /**
         * Lets the anonymous runnables reach this scroll view.
         */
        private StreamGridScrollView instance = this;

        public StreamGridScrollView(Context context)
        {
            super(context);
            // Snaps the scroll position to the nearest screen page once scrolling has been idle for a while
            autoCenterThread = new Thread(new Runnable() {
                public void run()
                {
                    while (!Thread.currentThread().isInterrupted())
                    {
                        // Idle threshold of 400 ms, checked every 200 ms, so a snap begins 400 to
                        // 600 ms after the last scroll.
                        if (System.currentTimeMillis() - lastEvent > 400)
                        {
                            final Size size = getSize();
                            // Cleared before posting so one idle period posts exactly one snap.
                            lastEvent = Long.MAX_VALUE;
                            instance.post(new Runnable() {
                                public void run()
                                {
                                    // Rounds to the nearest page: with width 1080 and scrollX
                                    // 1700, 1700/1080 + 0.5 = 2.07, which truncates to 2 and gives
                                    // 2160.
                                    final int iFixedPosition = (int)(instance.getScrollX() / (float)size.width + .5f) * size.width;
                                    if (iCurrentFixedPosition != iFixedPosition)
                                    {
                                        ((StreamActivity)context).scrollEvent(iFixedPosition);
                                        iCurrentFixedPosition = iFixedPosition;
                                    }
                                    else if (m_bOrientationChanged.compareAndSet(true, false))
                                        ((StreamActivity)context).scrollEvent(iFixedPosition);

                                    smoothScrollTo(iFixedPosition, 0);
                                }
                            });
                        }

                        try
                        {Thread.sleep(200);} catch (InterruptedException e) {break;}
                    }
                }}, "AutocenterThread");
            ((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        /**
         * Replaces the default inertial fling with a jump of one page. With width 1080 and scrollX
         * 500, a positive velocity gives 500/1080 + 1 = 1.46, so 1080. A negative velocity at
         * scrollX 1500 gives 1.39 - 0.5 = 0.89, so 0.
         */
        public void fling(int iVelocityX)
        {
            final Size size = getSize();
            final int iFixedPosition;
            if (iVelocityX > 0)
                iFixedPosition = (int)(instance.getScrollX() / (float)size.width + 1) * size.width;
            else
                iFixedPosition = (int)(instance.getScrollX() / (float)size.width - .5f) * size.width;

            smoothScrollTo(iFixedPosition, 0);
        }

        protected void onAttachedToWindow()
        {
            super.onAttachedToWindow();
            // The thread is started only once per scroll view instance; reUse builds a new scroll
            // view, and that scroll view has its own thread.
            if (!autoCenterThread.isAlive())
                autoCenterThread.start();
        }

        protected void onDetachedFromWindow()
        {
            super.onDetachedFromWindow();
            // Ends the snap loop; the thread exits on its next interrupted check or sleep.
            autoCenterThread.interrupt();
            ((Activity)StreamGridView.this.context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        public boolean onInterceptTouchEvent(MotionEvent ev)
        {
            if (bIsMosaicScrollLocked)
                return false;

            boolean bHorScrollEvent = super.onInterceptTouchEvent(ev);
            // Gestures with more than one pointer, such as pinch zoom, are left to the child
            // views.
            if (bHorScrollEvent && ev.getPointerCount() > 1)
                return false;

            // Do not steal the scroll gesture from a zoomed stream view
            boolean bZoomed = false;
            if (listStreamView != null)
            {
                for (StreamView view : listStreamView)
                {
                    if (view == null)
                        continue;

                    if (view.getScale() != 1.0f)
                    {
                        bZoomed = true;
                        break;
                    }
                }
            }
            if (bHorScrollEvent && bZoomed)
                return false;

            return bHorScrollEvent;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            // While locked, the scroll view consumes no touches, so the grid cannot be dragged.
            if (bIsMosaicScrollLocked)
                return false;

            return super.onTouchEvent(event);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt)
        {
            super.onScrollChanged(l, t, oldl, oldt);
            // Refreshes the idle timer that the snap thread compares against.
            lastEvent = System.currentTimeMillis();
        }
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        m_bOrientationChanged.set(true);
        ((StreamActivity)context).onConfigurationChanged();

    }

    /**
     * Keeps zoom enabled in the stream views.
     */
    public StreamGridView(Context ctx, boolean bMosaicScrollEnabled, int iScrollPosition)
    {
        this(ctx, bMosaicScrollEnabled, iScrollPosition, false);
    }

    public StreamGridView(Context ctx, boolean bMosaicScrollEnabled, int iScrollPosition, boolean bLockZoomInViews)
    {
        super(ctx);
        // The requested scroll offset is applied through post, so it runs after the pending
        // layout.
        setGravity(Gravity.CENTER);
        context = ctx;
        listStreamView = null;
        listLines = null;
        bUpdated = false;
        this.bMosaicScrollEnabled = bMosaicScrollEnabled;
        this.bLockZoomInViews = bLockZoomInViews;
        bIsMosaicScrollLocked = false;
        iLockStrength = ZOOM_LOCK_STRENGTH;
        scrollView = new StreamGridScrollView(ctx);
        changeScrollPosition(iScrollPosition);

        mainLayout = new FrameLayout(ctx);
        mainLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                                FrameLayout.LayoutParams.MATCH_PARENT));
        // With scrolling enabled, the table sits inside the scroll view, so rows can be wider than
        // the screen and are paged horizontally.
        if (bMosaicScrollEnabled)
        {
            mainLayout.addView(scrollView);
            scrollView.addView(this);
        }
        else
            mainLayout.addView(this);

        bIsModePTZ = false;
        setBackgroundColor(getResources().getColor(android.R.color.black));

        m_bOrientationChanged = new AtomicBoolean(false);

    }

    public void reUse(int iScrollPosition)
    {
        reUse(iScrollPosition, false);
    }

    /**
     * Re-attaches the table, and the scroll view if scrolling is enabled, to the same main layout
     * after clearStreamGridView detached them. It also clears the updated flag so the next
     * updateGridView rebuilds the rows. The new zoom lock only reaches views added after this
     * call.
     */
    public void reUse(int iScrollPosition, boolean bLockZoomInViews)
    {
        if (context != null)
        {
            bUpdated = false;
            scrollView = new StreamGridScrollView(context);
            changeScrollPosition(iScrollPosition);
        }
        if (bMosaicScrollEnabled)
        {
            mainLayout.addView(scrollView);
            scrollView.addView(this);
        }
        else
            mainLayout.addView(this);

        this.bLockZoomInViews = bLockZoomInViews;
    }

    public void addStreamCtrlView(StreamCtrlView view)
    {
        mainLayout.addView(view);
    }

    public void addStreamView(StreamView view)
    {
        if (listStreamView == null)
            listStreamView = new LinkedList<>();
        // Zoom is fixed when the view is added, from the flag in force at that moment.
        view.setZoomEnabled(!bLockZoomInViews);
        listStreamView.add(view);
    }

    /**
     * Takes the view out of whatever row holds it and drops that row from the table once it
     * becomes empty.
     */
    public void removeStreamView(StreamView view)
    {
        if(view != null && null != view.getParent())
        {
            final ViewGroup parent = ((ViewGroup) view.getParent());
            parent.removeView(view);

            if(parent instanceof LinearLayout)
            {
                final LinearLayout linear = (LinearLayout)parent;
                if(linear.getChildCount() <= 0)
                    this.removeView(linear);
            }
        }
    }

    public boolean contains(int iId)
    {
        // Treats iId as a position in the list, so any value below its size counts as contained.
        return ((listStreamView != null) && (iId < listStreamView.size()));
    }

    public List<StreamView> getListStreamView()
    {
        return listStreamView;
    }

    /**
     * With bDetachViews false, the views are removed from their rows and the list is discarded.
     * With true, each view is unparented and hidden, but the list is kept so the views can be laid
     * out again after reUse. In both cases every row, the table and the scroll view are then
     * detached.
     */
    public void clearStreamGridView(boolean bDetachViews)
    {
        if(listStreamView != null && !bDetachViews)
        {
            while(!listStreamView.isEmpty())
                removeStreamView(listStreamView.remove());

            listStreamView = null;
        }

        if(listStreamView != null && bDetachViews)
        {
            for(final StreamView view : listStreamView)
            {
                ((ViewGroup)view.getParent()).removeView(view);
                view.setVisible(false);
            }
        }

        this.removeAllViews();

        if(listLines != null)
        {
            for(final LinearLayout linear : listLines)
                linear.removeAllViews();

            listLines.clear();
            listLines = null;
        }

        ((ViewGroup)getParent()).removeView(this);

        if(scrollView.getParent() != null)
            ((ViewGroup)scrollView.getParent()).removeView(scrollView);

    }

    /**
     * At most 6 pictures are counted, and blocks mode forces a single full-screen cell. On a
     * 1920x1080 landscape display, two or more pictures give a 2x2 grid of 960x540 cells. On a
     * 1080x1920 portrait display, three or more give 1 column of 3 cells of 1080x640.
     */
    public GridDescription getGridDescription(int iNbPictures, boolean bBlocksViewMode)
    {
        iNbPictures = iNbPictures > 6 ? 6 : iNbPictures;

        if(bBlocksViewMode)
            iNbPictures = 1;

        final Size size = getSize();

        if(iNbPictures == 1)
            return new GridDescription(size.width, size.height, 1, 1);
        else if(iNbPictures == 2)
        {
            if(size.width > size.height)
                return new GridDescription(size.width / 2, size.height / 2, 2, 2);
            else
                return new GridDescription(size.width, size.height / 2, 1, 2);
        }
        else
        {
            if(size.width > size.height)
                return new GridDescription(size.width / 2, size.height / 2, 2, 2);
            else
                return new GridDescription(size.width, size.height / 3, 1, 3);
        }
    }

    /**
     * Uses the size of the whole display, not of this view. It falls back to 1x1 when there is no
     * display, so the page and cell divisions never divide by zero.
     */
    private Size getSize()
    {
        final WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        Display display = wm.getDefaultDisplay();
        if (display == null)
            return new Size(1, 1);
        display.getSize(point);

        return new Size(point.x, point.y);
    }

    /**
     * Creates one horizontal LinearLayout per grid line and adds each as a table row in order.
     */
    private void initGrid(int iNbLines)
    {
        listLines = new LinkedList<LinearLayout>();
        for(int iLineIdx = 0; iLineIdx < iNbLines; ++iLineIdx)
        {
            listLines.add(new LinearLayout(context));
            addView(listLines.get(iLineIdx));
        }
    }

    public void updateGridView(boolean bBlocksViewMode)
    {
        if(bUpdated)
            return;

        final GridDescription gridDescription = getGridDescription(listStreamView.size(), bBlocksViewMode);
        initGrid(gridDescription.iNbLines);
        int iLineIdx = 0;
        int iViewsCount = 0;
        int iNbViewsPerLine = 0;
        for(final StreamView view : listStreamView)
        {
            view.setViewSize(gridDescription.rowSize);
            this.removeView((View)view.getParent());
            listLines.get(iLineIdx).addView(view);
            iViewsCount++;
            if(iViewsCount <= gridDescription.iNbColumns * gridDescription.iNbLines)
                view.setVisible(true);
            iNbViewsPerLine++;
            if(iNbViewsPerLine >= gridDescription.iNbColumns)
            {
                iLineIdx++;
                iNbViewsPerLine = 0;
                if(iLineIdx >= gridDescription.iNbLines)
                    iLineIdx = 0;
            }
        }

        // Fill the remaining cells with empty placeholders until the grid is complete
        while(iNbViewsPerLine != 0 || iLineIdx != 0)
        {
            final LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new LinearLayout.LayoutParams(gridDescription.rowSize.width, gridDescription.rowSize.height));
            listLines.get(iLineIdx).addView(layout);
            iNbViewsPerLine++;
            if(iNbViewsPerLine >= gridDescription.iNbColumns)
            {
                iLineIdx++;
                iNbViewsPerLine = 0;
                if(iLineIdx >= gridDescription.iNbLines)
                    iLineIdx = 0;
            }
        }

        bUpdated = true;
    }

    /**
     * Uses the PTZ strength, so leaving PTZ mode does not release a lock held by zoom alone.
     */
    public void setModePTZ(boolean bPTZMode)
    {
        bIsModePTZ = bPTZMode;

        if (bIsModePTZ)
            lockGridScroll(PTZ_LOCK_STRENGTH);
        else
            unlockGridScroll(PTZ_LOCK_STRENGTH);
    }

    public boolean isModePTZ()
    {
        return bIsModePTZ;
    }

    /**
     * The mode is applied only to views currently marked visible. Entering area search enables
     * block selection on every view, including hidden ones.
     */
    public void setStreamViewMode(StreamView.StreamViewMode mode)
    {
        switch (mode)
        {
        case StreamViewModeAreaSearch:
            lockGridScroll(AREA_LOCK_STRENGTH);
            break;
        case StreamViewModeDefault:
            unlockGridScroll(AREA_LOCK_STRENGTH);
            break;
        default:
            break;
        }

        for (final StreamView view : listStreamView)
        {
            if (view != null && view.isVisible())
            {
                view.setStreamViewMode(mode);
                if (mode == StreamView.StreamViewMode.StreamViewModeAreaSearch)
                    setAllowAreaSearchSelection(true);
            }

        }
    }

    /**
     * Only the given view receives the mode; every other view is reset to default and has its
     * block selection cleared.
     */
    public void setStreamViewMode(StreamView streamView, StreamView.StreamViewMode mode)
    {
        switch (mode)
        {
        case StreamViewModeAreaSearch:
            lockGridScroll(AREA_LOCK_STRENGTH);
            break;
        case StreamViewModeDefault:
            unlockGridScroll(AREA_LOCK_STRENGTH);
            break;
        default:
            break;
        }

        for (final StreamView view : listStreamView)
        {
            if (view != null)
            {
                if (view == streamView)
                {
                    view.setStreamViewMode(mode);
                    if (mode == StreamView.StreamViewMode.StreamViewModeAreaSearch)
                        setAllowAreaSearchSelection(true);
                }
                else
                {
                    view.setStreamViewMode(StreamView.StreamViewMode.StreamViewModeDefault);
                    view.getBlocksView().clearSelection();
                }
            }
        }
    }

    public void resetAllAreaSearchView()
    {
        for (final StreamView view : listStreamView)
            if (view != null)
                view.getBlocksView().clearSelection();
    }

    public void setAllowAreaSearchSelection(boolean enabled)
    {
        for (final StreamView view : listStreamView)
            if (view != null)
                view.setAllowBlocksSelectionView(enabled);
    }

    /**
     * Before the scroll view has a non-empty hit rect, the cached flag in the view is returned.
     * After that, getLocalVisibleRect decides whether any part of the view is on screen, and the
     * answer is stored back into the view.
     */
    public boolean isVisible(StreamView view)
    {
        final Rect r = new Rect();
        scrollView.getHitRect(r);
        if (r.isEmpty())
            return view.isVisible();

        if (view.getLocalVisibleRect(r))
        {
            view.setVisible(true);
            return true;
        }

        view.setVisible(false);
        return false;
    }

    public FrameLayout getMainLayout()
    {
        return mainLayout;
    }

    public void changeScrollPosition(final int iXPosition)
    {
        scrollView.post(new Runnable() {
                @Override
                public void run()
                {
                    scrollView.scrollTo(iXPosition, 0);
                }
            });
    }

    /**
     * A lock at equal or higher strength replaces the current one. For example, with a PTZ lock at
     * 1 held, a zoom lock at 0 does not lower it.
     */
    public void lockGridScroll(int iLockStrength)
    {
        if (iLockStrength >= this.iLockStrength)
        {
            this.iLockStrength = iLockStrength;
            bIsMosaicScrollLocked = true;
        }
    }

    /**
     * A release resets the strength to 0, so any later lock succeeds. For example, unlocking at 0
     * leaves a lock at strength 1 in place.
     */
    public void unlockGridScroll(int iLockStrength)
    {
        if (iLockStrength >= this.iLockStrength)
        {
            this.iLockStrength = ZOOM_LOCK_STRENGTH;
            bIsMosaicScrollLocked = false;
        }
    }
}
