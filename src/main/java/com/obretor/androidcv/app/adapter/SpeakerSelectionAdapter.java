/*
 * Binds a list of named stream devices to list rows. Each row shows the device name and a checkbox
 * whose state is read, at the same position, from a separate list of Boolean flags. Both lists are
 * kept as given, and nothing in this adapter writes to the flag list.
 */
package com.obretor.androidcv.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.model.NamedStreamDevice;

import java.util.List;

public class SpeakerSelectionAdapter extends BaseAdapter {
	private List<? extends NamedStreamDevice> listSpeakers;
	private List<Boolean> listCheckedSpeakers;

	public SpeakerSelectionAdapter(final List<? extends NamedStreamDevice> listSpeakers, final List<Boolean> listCheckedSpeakers) {
		this.listSpeakers = listSpeakers;
		this.listCheckedSpeakers = listCheckedSpeakers;
	}

	@Override
	public int getCount() {
		// A null device list counts as empty, so the list shows no rows instead of failing.
		if (listSpeakers == null) {
			return 0;
		}
		return listSpeakers.size();
	}

	@Override
	public Object getItem(final int position) {
		if (listSpeakers == null) {
			return null;
		}
		return listSpeakers.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.speaker_selection_item, parent, false);
			// The row itself is made non-focusable, in touch mode too; only freshly inflated rows
			// get this, and recycled rows keep it.
			convertView.setFocusable(false);
			convertView.setFocusableInTouchMode(false);
		}
		// Views are looked up on each bind rather than cached, so a recycled row is fully
		// refreshed here.
		final TextView textView = (TextView) convertView.findViewById(R.id.speakerLabel);
		textView.setText(((NamedStreamDevice) getItem(position)).getName());

		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkable);
		// The flag list must hold an entry for every position of the device list. A missing index
		// or a null entry would throw here when the value is unboxed.
		checkBox.setChecked(listCheckedSpeakers.get(position));

		return convertView;
	}
}
