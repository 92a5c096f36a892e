/*
 * Builds one horizontal row of four equally wide, centred grey cells from a Record. The first two
 * values are reformatted as dates and the last two are shown as they come. setValue lets a caller
 * replace one cell's text later.
 */
package com.zennolix.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the purchase list: the record's two dates (shown as "MM/dd\tHH:mm"), name and price.
 */
public class RecordView extends LinearLayout {
	/**
	 * Indexes 0 to 3 match record.getValue(i); the constructor fills all four.
	 */
	private TextView[] cells = new TextView[4];

	public RecordView(Context context, Record record) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new TextView(context);
			// Width 0 with weight 1 splits the row into four equal columns.
			cells[i].setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			cells[i].setGravity(Gravity.CENTER);
			cells[i].setTextSize(13);
			cells[i].setTextColor(Color.parseColor("#535353"));
			addView(cells[i]);
			String value = record.getValue(i);
			// Characters 0 to 3 are dropped. Characters 4 to 11 become "MM/dd\tHH:mm". Values
			// shorter than 12 characters throw StringIndexOutOfBoundsException.
			setValue(i, i < 2 ? value.substring(4, 6) + "/" + value.substring(6, 8) + "\t"
					+ value.substring(8, 10) + ":" + value.substring(10, 12) : value);
		}
	}

	public void setValue(int i, String value) {
		cells[i].setText(value);
	}
}
