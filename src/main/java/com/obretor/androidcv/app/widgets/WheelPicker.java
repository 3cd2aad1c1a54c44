/*
 * Holds a data list, a selected index and a scroll offset that lasts only during a drag.
 * onTouchEvent turns drag distance into fScrollOffset for onDraw. On release it converts the
 * distance into whole items and commits them through setSelectedItemPosition, which clamps the
 * position and clears the offset. onDraw shows five rows around the selection, moved by the whole
 * items already passed plus the leftover fraction of the drag. The listener is called only from
 * ACTION_UP.
 */
package com.obretor.androidcv.app.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obretor.androidcv.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of items (shown by their toString), the selected one in the middle. Dragging
 * turns the wheel; on release it stops on the nearest item, which becomes the selection and is
 * reported to the listener when it changed. Setting the position from code reports nothing.
 */
public class WheelPicker extends View {

	public interface OnItemSelectedListener {
		void onItemSelected(WheelPicker picker, Object data, int position);
	}

	// Items shown above and below the selected one.
	private static final int HALF_VISIBLE_ITEMS = 2;

	private final Paint paintText;
	private final Paint paintSelectedText;
	/**
	 * Each row is twice the text height: 16sp text gives 32sp rows.
	 */
	private final int iItemHeight;
	private List<?> listData;
	private int iSelectedPosition;
	private OnItemSelectedListener listener;
	private boolean bScrollEnabled;
	private float fDownY;
	private float fScrollOffset;

	public WheelPicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		final float fTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
		paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintText.setTextSize(fTextSize);
		paintText.setTextAlign(Paint.Align.CENTER);
		paintText.setColor(Color.GRAY);
		paintSelectedText = new Paint(paintText);
		paintSelectedText.setColor(ContextCompat.getColor(context, R.color.mainAppColor));
		iItemHeight = (int) (fTextSize * 2);

		listData = new ArrayList<Object>();
		iSelectedPosition = 0;
		listener = null;
		bScrollEnabled = true;
	}

	public void setData(List<?> listData) {
		this.listData = listData;
		// Keeps the old selection when it is still valid; an empty list gives position 0 (min
		// gives -1, max gives 0), and onDraw then draws nothing.
		iSelectedPosition = Math.max(0, Math.min(iSelectedPosition, listData.size() - 1));
		invalidate();
	}

	public List<?> getData() {
		return listData;
	}

	/**
	 * Out of range positions are brought back within the data.
	 */
	public void setSelectedItemPosition(int iPosition) {
		// Example with 10 items: 12 becomes 9 and -3 becomes 0.
		iSelectedPosition = Math.max(0, Math.min(iPosition, listData.size() - 1));
		// Clearing the offset makes the wheel rest exactly on the chosen item.
		fScrollOffset = 0;
		invalidate();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	public void enableScroll() {
		bScrollEnabled = true;
	}

	public void disableScroll() {
		bScrollEnabled = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for the height of five rows; resolveSize may shrink that to the parent's limit.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(iItemHeight * (2 * HALF_VISIBLE_ITEMS + 1), heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false refuses ACTION_DOWN, so the rest of that gesture does not come here and
		// nothing scrolls.
		if (!bScrollEnabled || listData.isEmpty())
			return false;

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				fDownY = event.getY();
				fScrollOffset = 0;
				break;

			case MotionEvent.ACTION_MOVE:
				// Measured from the down point, positive when dragging down.
				fScrollOffset = event.getY() - fDownY;
				invalidate();
				break;

			case MotionEvent.ACTION_UP:
				// Dragging down brings the earlier items to the middle.
				final int iPosition = iSelectedPosition - Math.round((event.getY() - fDownY) / iItemHeight);
				// Example: rows of 64 px and selection 5. A 150 px drag down rounds 2.34 to 2,
				// giving position 3; a 100 px drag up rounds -1.56 to -2, giving position 7.
				final int iOldPosition = iSelectedPosition;
				setSelectedItemPosition(iPosition);
				// A drag that ends on the same item, or is clamped back to it at either end of the
				// list, reports nothing.
				if (iSelectedPosition != iOldPosition && listener != null)
					listener.onItemSelected(this, listData.get(iSelectedPosition), iSelectedPosition);
				break;

			case MotionEvent.ACTION_CANCEL:
				// Cancel springs the wheel back and keeps the selection.
				fScrollOffset = 0;
				invalidate();
				break;
		}

		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final float fCenterX = getWidth() / 2f;
		// Shifting the baseline by half of ascent plus descent centres the text vertically on the
		// row.
		final float fCenterY = getHeight() / 2f - (paintText.descent() + paintText.ascent()) / 2f;
		// Whole rows scrolled past; the row nearest the middle is always i == 0 and gets the
		// highlight, even during a drag.
		final int iShift = Math.round(fScrollOffset / iItemHeight);

		for (int i = -HALF_VISIBLE_ITEMS; i <= HALF_VISIBLE_ITEMS; i++) {
			final int iPosition = iSelectedPosition - iShift + i;
			if (iPosition >= 0 && iPosition < listData.size()) {
				// Example: offset 80 with 64 px rows gives a shift of 1 and a remainder of 16, so
				// item selection-1 is drawn 16 px below the centre.
				final float fY = fCenterY + i * iItemHeight + (fScrollOffset - iShift * iItemHeight);
				canvas.drawText(String.valueOf(listData.get(iPosition)), fCenterX, fY, i == 0 ? paintSelectedText : paintText);
			}
		}
	}
}
