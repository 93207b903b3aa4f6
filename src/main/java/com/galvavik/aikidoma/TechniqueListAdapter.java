/*
 * Feeds a list view with one row per TechniqueRecord, filling each row's two text views with the
 * record's Japanese and English names. The list passed in is held by reference, not copied, and
 * each getView call reads the record at the requested position.
 */
package com.galvavik.aikidoma;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class TechniqueListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<TechniqueRecord> techniqueItems;

	public TechniqueListAdapter(Activity activity, List<TechniqueRecord> techniqueRecords) {
		this.activity = activity;
		this.techniqueItems = techniqueRecords;
	}

	@Override
	public int getCount() {
		return techniqueItems.size();
	}

	@Override
	public Object getItem(int location) {
		return techniqueItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The row's position doubles as its id, so ids are only stable while the list order stays
		// the same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The inflater is fetched on the first getView call and then reused for later rows.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled row is reused as it is, so only a null convertView costs a new inflation, and
		// its texts are overwritten below.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_row, null);

		TextView txtJpName = (TextView) convertView.findViewById(R.id.txtJpName);
		TextView txtEnName = (TextView) convertView.findViewById(R.id.txtEnName);

		// getting technique data for the row
		TechniqueRecord m = techniqueItems.get(position);

		// name
		txtJpName.setText(m.getNameJP());
		txtEnName.setText(m.getNameEN());

		return convertView;
	}

}
