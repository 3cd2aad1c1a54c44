/*
 * Presents the presets of an IVideoPresetList in a spinner as centred, single-line black text
 * rows. Each TextView is built in code rather than inflated from a layout.
 */
package com.obretor.androidcv.app.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obretor.toolkit.device.IVideoPresetList;

public class SpinnerPTZPresetsAdapter extends BaseAdapter {

	private IVideoPresetList listPresets;

	public SpinnerPTZPresetsAdapter(final IVideoPresetList listPresets) {
		this.listPresets = listPresets;
	}

	@Override
	public int getCount() {
		return listPresets.size();
	}

	@Override
	public Object getItem(final int position) {
		return listPresets.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// Every row reports id 0, so ids cannot tell presets apart; only the position identifies
		// one.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// Recycle views
		if (convertView == null) {
			// Styling is applied only when a new TextView is built. A recycled view keeps that
			// styling and just has its text replaced.
			convertView = new TextView(parent.getContext());

			final TextView textView = (TextView) convertView;
			textView.setText(listPresets.get(position).getPresetDisplayName());
			textView.setTextColor(Color.BLACK);
			convertView.setBackgroundColor(Color.TRANSPARENT);
			// The padding values are raw pixels, 15 above and below, and are not scaled by screen
			// density.
			convertView.setPadding(0, 15, 0, 15);
			textView.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
			// Long preset names are cut with an ellipsis at the end and kept on a single line.
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setSingleLine();
		} else {
			((TextView) convertView).setText(listPresets.get(position).getPresetDisplayName());
		}
		return convertView;
	}

}
