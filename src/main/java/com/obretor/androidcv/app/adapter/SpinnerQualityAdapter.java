/*
 * Offers a fixed choice of three stream profile modes for a spinner: auto, high and low quality.
 * Each is shown as a centred text row whose label comes from the string resource that the mode
 * refers to.
 */
package com.obretor.androidcv.app.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obretor.androidcv.app.gui.StreamCtrlView;

import java.util.ArrayList;
import java.util.List;

public class SpinnerQualityAdapter extends BaseAdapter {

	private List<StreamCtrlView.StreamProfileMode> listQuality;

	public SpinnerQualityAdapter() {
		// The order of insertion sets the spinner positions: 0 is auto, 1 is high and 2 is low.
		// The capacity of 3 matches the three modes added.
		listQuality = new ArrayList<StreamCtrlView.StreamProfileMode>(3);
		listQuality.add(StreamCtrlView.StreamProfileMode.AutoQuality);
		listQuality.add(StreamCtrlView.StreamProfileMode.HighQuality);
		listQuality.add(StreamCtrlView.StreamProfileMode.LowQuality);
	}

	@Override
	public int getCount() {
		return listQuality.size();
	}

	@Override
	public Object getItem(final int position) {
		return listQuality.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The position serves as the id, which stays stable because the list never changes after
		// construction.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// Recycle views
		if (convertView == null) {
			convertView = new TextView(parent.getContext());
			// A TextView created in code has no layout params. They are set here to fill the
			// parent's width and wrap the height.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

			final TextView textView = (TextView) convertView;
			// The label is resolved through the parent's resources from the mode's resource id, so
			// it follows the current configuration, such as the locale.
			textView.setText(parent.getResources().getString(listQuality.get(position).getResourceId()));
			textView.setTextColor(Color.BLACK);
			convertView.setBackgroundColor(Color.TRANSPARENT);
			convertView.setPadding(0, 15, 0, 15);
			textView.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setSingleLine();
		} else {
			((TextView) convertView).setText(parent.getResources().getString(listQuality.get(position).getResourceId()));
		}
		return convertView;
	}

}
