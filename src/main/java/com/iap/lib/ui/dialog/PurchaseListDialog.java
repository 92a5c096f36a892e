/*
 * Lists purchase records under a four-column header, with totalCount in the title, using
 * PurchaseDialog's static builders and images. Its close button and the back key both dismiss it,
 * set the dialog type to "None" and report onDialogClose.
 */
package com.iap.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.iap.lib.IapDialogActivity;
import com.zennolix.ui.Record;
import com.zennolix.ui.RecordAdapter;

import java.util.List;

/**
 * Shows the purchase history, one row per record.
 */
public class PurchaseListDialog extends Dialog implements View.OnClickListener {

	public PurchaseListDialog(Context context, List purchaseList, int totalCount,
			String clientListenerKey) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The title shows totalCount as given, which need not equal the number of rows in
		// purchaseList.
		LinearLayout layout = PurchaseDialog.popupLayout(context, "구매 내역 (" + totalCount + "건)");
		LinearLayout header = new LinearLayout(context);
		for (String label : new String[] { "구매일시", "사용일시", "상품명", "가격" }) {
			header.addView(PurchaseDialog.text(context, label),
					new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		header.setBackgroundDrawable(PurchaseDialog.image("table_bg.9.png"));
		layout.addView(header);

		RecordAdapter adapter = new RecordAdapter(context);
		// Each element is cast to Record, so an element of any other type throws
		// ClassCastException.
		for (Object record : purchaseList) {
			adapter.addRecord((Record) record);
		}
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		layout.addView(listView);

		LinearLayout buttons = PurchaseDialog.buttonBar(context);
		buttons.addView(PurchaseDialog.button(context, "닫기", this));
		layout.addView(buttons);
		setContentView(layout);
		IapDialogActivity.setDialogType("PurchaseListDlg");
	}

	@Override
	public void onClick(View v) {
		dismiss();
		IapDialogActivity.setDialogType("None");
		IapDialogActivity.getListener().onDialogClose();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// onClick ignores its argument, so null is enough here; every key returns true, back
			// or not.
			onClick(null);
		}
		return true;
	}
}
