package com.obretor.androidcv.app.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.obretor.androidcv.app.event.StreamOverlayViewListener;
import com.obretor.toolkit.core.type.Block8;
import com.obretor.toolkit.core.type.Block8Frame;
import com.obretor.toolkit.core.type.Point;
import com.obretor.toolkit.core.type.Rect;
import com.obretor.toolkit.core.type.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of 1024 blocks drawn over a zoomed and offset content area. A tap toggles one block, and a
 * drag activates a rectangle of blocks.
 */
public class StreamBlocksView extends View
{    
	/**
	 * Listeners list
	 */
	private final List<StreamOverlayViewListener> listeners = new ArrayList<StreamOverlayViewListener>();
	
	/**
	 * Default gesture detector.
	 */
	private GestureDetector handler = null;
	
	/**
	 * GUI selected objects.
	 */
	private Block8 blocks;
	
	
	/**
	 * True if we want to modify the selection of tile.
	 */
	private boolean bAllowSelecting;
	
	/**
	 * True if we are in the midle of the selection. 
	 */
	private boolean bIsSelecting;

	/**
	 * True if the current selection action is a removing.
	 * Otherwise it is an addition.
	 */
	private boolean bSelectionRemoving;
	
	/**
	 * Selection object used while selecting blocks to be
	 * detected on.
	 */
	private Point initialPoint;
	private Point finalPoint;
	
	/**
	 * Zoom level.
	 */
	private float fZoom;
	
	/**
	 * The point of origin of the content of the view.
	 * If the view hasn't been scrolled then the origin is 0,0
	 * else the origin can be a negative value. 
	 */
	private Point pointOrigin;
	
	/**
	 * Holds the view as rectangle the whole view area or just the scrolled area.
	 */
	private Size viewSize;
	private Size size;
	
	/**
	 * Color paint objects used to draw selected tile.
	 */
	private Paint borderColor;
	private Paint tileColor;
	private Paint selectionColor;
	
	public StreamBlocksView(Context context)
	{
		super(context);
		
		// Create the blocks to be 1024 blocks.
		blocks = new Block8();
		blocks.setBlockCount(1024);
		
		// At creation the selection must not be enabled.
		bAllowSelecting = false;
		bIsSelecting = false;
		bSelectionRemoving = false;
		initialPoint = new Point();
		finalPoint = new Point();
		
		// At creation the zoom is identity.
		fZoom = 1.0f;
		
		// At creation the origin of the content is 0,0.
		pointOrigin = new Point(0, 0);
		
		// Create the view size
		viewSize = new Size();
		// Stays null until the first onDraw. onDown and onScroll read size, so touches rely on a
		// draw having run.
		size = null;
		
		// Create the paint objects.
		borderColor = new Paint();
		borderColor.setStyle(Paint.Style.STROKE);
		borderColor.setColor(Color.argb(100, 100, 100, 100));
		tileColor = new Paint();
		tileColor.setStyle(Paint.Style.FILL);
		tileColor.setColor(Color.argb(100, 234, 125, 61));
		selectionColor = new Paint();
		selectionColor.setStyle(Paint.Style.STROKE);
		selectionColor.setColor(Color.RED);
		selectionColor.setStrokeWidth(4.0f);
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event)
    {
	    // GestureDetector gives no callback for the finger lifting, so the selection is ended here
	    // before the event is dispatched.
	    if (event.getAction() == MotionEvent.ACTION_UP)
	    {
	    	onUp();
	    }
		
	    // Dispatch event to the motion detector. 
	    if (handler != null)
	    {
	    	return handler.onTouchEvent(event);
	    }
	    else
	    {
	    	return super.onTouchEvent(event);
	    }
    }
	
	@Override
	public void onDraw(Canvas canvas)
	{
		// Save the current zoom size.
		size = viewSize.clone();
		// The zoomed size is used for the grid and the selection, and reused by the touch
		// handlers.
		size.scale(fZoom);
		
		for (int iBlock = 0; iBlock < blocks.getBlockCount(); iBlock++)
		{
			Rect rectBlock = blocks.getBlockRectFromDimension(iBlock, size);	
			// The block rectangle is computed in content coordinates, then shifted by the origin
			// into view coordinates.
			rectBlock.moveX(pointOrigin.x);
			rectBlock.moveY(pointOrigin.y);
			
			// Draw the block with it's content.
			canvas.drawRect(rectBlock.x, rectBlock.y, rectBlock.x + rectBlock.width, rectBlock.y + rectBlock.height, borderColor);
			if (blocks.isBlockActive(iBlock))
			{
				canvas.drawRect(rectBlock.x, rectBlock.y, rectBlock.x + rectBlock.width, rectBlock.y + rectBlock.height, tileColor);
			}
		}
		
		// If we are in the middle of a selection then draw the selection.
		if (bIsSelecting && initialPoint != finalPoint)
		{
			// View points are moved into content coordinates by subtracting the origin, and the
			// resulting rectangle is moved back afterwards.
			Rect rectBlocksSelection = blocks.getRectBlocksSelectionFromPoints(size, initialPoint.x - pointOrigin.x, initialPoint.y - pointOrigin.y, finalPoint.x - pointOrigin.x, finalPoint.y - pointOrigin.y);
			rectBlocksSelection.moveX(pointOrigin.x);
			rectBlocksSelection.moveY(pointOrigin.y);
			canvas.drawRect(rectBlocksSelection.x, rectBlocksSelection.y, rectBlocksSelection.x + rectBlocksSelection.width, rectBlocksSelection.y + rectBlocksSelection.height, selectionColor);
		}
	}
	
	public void setSize(Size size)
	{
		// A copy is kept so later changes to the caller's Size do not alter the grid.
		this.viewSize = size.clone();
		postInvalidate();
	}
	
	/*********************************************/
	/************  GESTURE SECTION  **************/
	/*********************************************/
	
	/**
	 * This method init the gesture recognized by the view.
	 * Here below the documentation of the topic: 
	 * http://developer.android.com/training/gestures/detector.html
	 * @see http://developer.android.com/training/gestures/detector.html
	 * 
	 * @param gestureDetector listener receiving the detected gestures.
	 */
	public void setHandler(GestureDetector.SimpleOnGestureListener gestureDetector)
	{
		handler = new GestureDetector(this.getContext(), gestureDetector);
	}
	
	/**
	 * This method is called by the gesture detector when the current shape is scrolled.
	 * 
	 * @param e1 is the first motion event received. 
	 * @param e2 is the current event motion.
	 * @param distanceX is the distance in X between first and current motion event.
	 * @param distanceY is the distance in Y between first and current motion event.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{		
		// If there is only one finger and we want to draw
		// the selection then draw it!
		if ((e2.getPointerCount() == 1) && bIsSelecting)
		{
			// Clamp the final selection point to be inside the area defined by the shape.
			int clampedX = 0;
			if (e2.getX() < pointOrigin.x)
			{
				clampedX = pointOrigin.x;
			}
			else if (e2.getX() > pointOrigin.x + size.width)
			{
				clampedX = pointOrigin.x + size.width - 1;
			}
			else
			{
				clampedX = (int)e2.getX();
			}
			
			int clampedY = 0;
			// Y is clamped to the range [origin.y, origin.y + height - 1].
			if (e2.getY() < pointOrigin.y)
			{
				clampedY = pointOrigin.y;
			}
			else if (e2.getY() > pointOrigin.y + size.height)
			{
				clampedY = pointOrigin.y + size.height - 1;
			}
			else
			{
				clampedY = (int)e2.getY();
			}
			
			// Create the selection point.
			finalPoint = new Point(clampedX,
					               clampedY);
			
			postInvalidate();			
			return true;
		}
		
		return false;
	}
	
	/**
	 * This method is called by the gesture detector when a tap events occur.
	 * 
	 * @param e is the current event motion.
	 */
	public boolean onDown(MotionEvent e)
	{
		// Begin the selection process.
		if (e.getPointerCount() == 1 && bAllowSelecting && 
				// Clamp the initial point of selection.
				e.getX() >   pointOrigin.x		   &&
				e.getX() <   pointOrigin.x + size.width  &&
				e.getY() > pointOrigin.y     && 
				e.getY() < pointOrigin.y + size.height)
		{
			// The down point must be strictly inside the content rectangle, so touches on its edge
			// start no selection.
			initialPoint.setPoint((int)e.getX(), (int)e.getY());
			// The same object on purpose: onDraw and updateSelectedBlocks treat identity as a tap
			// without drag.
			finalPoint = initialPoint;
			bIsSelecting = true;
			bSelectionRemoving = false;
			return true;
		}
		
		return false;
	}
	
	public void onUp()
	{
		updateSelectedBlocks();
	}
	
	// End of GESTURE SECTION.
	
	/**
	 * Return the current blocks selected.
	 * 
	 * Return: Selected blocks by the user.
	 */
	public Block8 getBlocks()
	{
		return this.blocks;
	}
	
	/**
	 * Clear the current selection if the user wants to reset
	 * the blocks.
	 */
	public void clearSelection()
	{
		blocks.setAllBlockNonActive();
		fireBlocksSelectionChanged();
		this.postInvalidate();
	}
	
	/**
	 * Set the selection of tile.
	 * 
	 * @param bAllowSelection is true if the user (thru gesture) can select block to be
	 * track on.
	 */
	public void setAllowSelection(boolean bAllowSelection)
	{
		this.bAllowSelecting = bAllowSelection;
		this.postInvalidate();
	}

	/**
	 * Set the zoom factor. 
	 * 
	 * @param fZoom Zoom factor.
	 */
	public void setZoom(float fZoom)
	{
		this.fZoom = fZoom;
		this.postInvalidate();
	}
	
	/**
	 * Set the origin of the content inside the view.
	 * @param iX Horizontal origin.
	 * @param iY Vertical origin.
	 */
	public void setOrigin(int iX, int iY)
	{
		this.pointOrigin.x = iX;
		this.pointOrigin.y = iY;
		this.postInvalidate();
	}
	
	/**
	 * Update the selection blocks based on the selection point.
	 * 
	 * If we're not in a selection process then don't do anything.
	 */
	private void updateSelectedBlocks()
	{
		// Check if the selection rect must be removed or not.
		boolean bIsSelecting = this.bIsSelecting;
		// The field is cleared before the check, so selecting ends on every up, even when
		// selection is not allowed.
		this.bIsSelecting = false;
		if (bAllowSelecting && bIsSelecting)
		{			
			// Update the selection point.
			Point newInitialPoint = new Point(finalPoint.x, finalPoint.y);
			
			// No selection?
			if (initialPoint == finalPoint)
			{
				// Construct the frame.
				Block8Frame frame = new Block8Frame();
				frame.setData(this.blocks, this.size);
				
				// Get the index.
				int iBlockIdx = frame.getBlockIdxAtPoint(newInitialPoint.x - pointOrigin.x, newInitialPoint.y - pointOrigin.y);
				
				// Toggle the data.
				blocks.toogleBlockActive(iBlockIdx);
			}
			else
			{
				// Set the selected area.
				blocks.setBlocksActiveFromPoints(this.size, initialPoint.x - pointOrigin.x, initialPoint.y - pointOrigin.y, finalPoint.x - pointOrigin.x, finalPoint.y - pointOrigin.y, !bSelectionRemoving);
			}
			
			// Notify listeners of the change.
			fireBlocksSelectionChanged();
			
			this.postInvalidate();
		}
	}
	
	/**
	 * Add a listener to the current view.
	 * @param listener Listener to add.
	 */
	public void addStreamBlocksViewListener(StreamOverlayViewListener listener)
	{
		// Duplicates are kept, so a listener added twice is notified twice.
		listeners.add(listener);
	}
	
	/**
	 * Notify all listener that the selection of the block changes.
	 */
	private void fireBlocksSelectionChanged()
	{
		// Also called by clearSelection, which notifies even when no block was active.
		for (StreamOverlayViewListener listener : listeners)
		{
			listener.blocksSelectionChanged();
		}
	}
}
