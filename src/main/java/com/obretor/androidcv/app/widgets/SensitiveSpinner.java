/*
 * Both setSelection overloads note whether the position is already selected before delegating.
 * When it is, they call the listener themselves through fireItemSelected. A change of position is
 * still reported by Spinner in the usual way.
 */
package com.obretor.androidcv.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner that also tells its listener when the item already selected is picked again, so that
 * choosing the same preset twice runs it twice.
 */
public class SensitiveSpinner extends Spinner {

	public SensitiveSpinner(Context context, int mode) {
		super(context, mode);
	}

	/** Inflated from fragment_speaker_control. */
	public SensitiveSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setSelection(int position) {
		// Read before the super call, because super changes getSelectedItemPosition.
		final boolean bSameSelected = position == getSelectedItemPosition();
		super.setSelection(position);
		if (bSameSelected)
			fireItemSelected(position);
	}

	@Override
	public void setSelection(int position, boolean animate) {
		final boolean bSameSelected = position == getSelectedItemPosition();
		super.setSelection(position, animate);
		if (bSameSelected)
			fireItemSelected(position);
	}

	/**
	 * The spinner itself only calls its listener when the position changes.
	 */
	private void fireItemSelected(int position) {
		final OnItemSelectedListener listener = getOnItemSelectedListener();
		// The listener gets the same arguments Spinner passes for a change: the selected view and
		// the item id.
		if (listener != null)
			listener.onItemSelected(this, getSelectedView(), position, getItemIdAtPosition(position));
	}
}
