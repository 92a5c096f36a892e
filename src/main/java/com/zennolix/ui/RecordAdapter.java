/*
 * Backs a list view with Record entries appended through addRecord, using each position as the
 * item id. Recycled rows get their buy and use times reformatted for display before values are
 * pushed into the existing RecordView.
 */
package com.zennolix.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends BaseAdapter {

	private List records = new ArrayList();
	private Context context;
	
	public RecordAdapter(Context context) {
		this.context = context;
	}
	
	public void addRecord(Record r) {
		records.add(r);
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int i) {
		return records.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		RecordView recordView;
		// A fresh row builds its RecordView from the Record itself; the reformatting below runs
		// only when a row is recycled.
		if(view == null) {
			recordView = new RecordView(context, (Record) records.get(i));
		} else {
			// values are yyyyMMddHHmm...; shown as "MM/dd\tHH:mm"
			String buyDateTime = ((Record) records.get(i)).getValue(0).substring(4, 6) + "/"
					+ ((Record) records.get(i)).getValue(0).substring(6, 8) + "\t"
					+ ((Record) records.get(i)).getValue(0).substring(8, 10) + ":"
					+ ((Record) records.get(i)).getValue(0).substring(10, 12);

			// The use time is sliced the same way; either value shorter than twelve characters
			// makes substring throw.
			String usageDateTime = ((Record) records.get(i)).getValue(1).substring(4, 6) + "/"
					+ ((Record) records.get(i)).getValue(1).substring(6, 8) + "\t"
					+ ((Record) records.get(i)).getValue(1).substring(8, 10) + ":"
					+ ((Record) records.get(i)).getValue(1).substring(10, 12);
			
			recordView = (RecordView) view;
			recordView.setValue(0, buyDateTime);
			recordView.setValue(1, usageDateTime);
			// Only indexes 0 to 3 are shown; the product id at index 4 is not displayed.
			recordView.setValue(2, ((Record) records.get(i)).getValue(2));
			recordView.setValue(3, ((Record) records.get(i)).getValue(3));
		}
		
		return recordView;
	}
}
