/*
 * Shows the names of an IAudioPresetList's presets in a spinner, one inflated row per preset, with
 * the name in its label.
 */
package com.obretor.androidcv.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obretor.androidcv.app.R;
import com.obretor.toolkit.device.IAudioPresetList;

public class SpinnerSpeakerPresetsAdapter extends BaseAdapter {

	private IAudioPresetList listPresets;

	public SpinnerSpeakerPresetsAdapter(final IAudioPresetList listPresets) {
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
		// Every item reports id 0, so ids do not identify presets; only the position does.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// Recycler views
		if (convertView == null) {
			// The row is inflated against the parent without being attached, so the parent
			// supplies its layout params. Recycled rows are reused as they are, and only the label
			// text is refreshed below.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.speaker_preset_item, parent, false);
		}

		final TextView textView = (TextView) convertView.findViewById(R.id.presetLabel);
		textView.setText(listPresets.get(position).getPresetName());

		return convertView;
	}

}
