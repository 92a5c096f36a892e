/*
 * Sample screen that passes BuildFlags and itself to IapDialogActivity.init in onCreate. It then
 * offers two buttons, one starting a purchase of PRODUCT_ID and one requesting the purchase
 * history. Every callback it receives is appended to heard as text, in arrival order.
 */
package com.iap.lib.example;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.iap.lib.IapDialogActivity;
import com.iap.lib.IapListener;
import com.iap.lib.data.BuildFlags;

import java.util.ArrayList;
import java.util.List;

/**
 * Example caller: initialises the library, asks for a purchase or the purchase history, and keeps
 * what the listener hears.
 */
public class ExampleActivity extends IapDialogActivity implements IapListener {
	public static final String APP_ID = "EXAMPLEAPP01";
	public static final String PRODUCT_ID = "EXAMPLEITEM01";
	/**
	 * Entries are added in callback order; onError(2, 9001), for example, adds the string
	 * "onError(2, 9001)".
	 */
	public final List<String> heard = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init runs before the buttons exist, so no request can start before it.
		IapDialogActivity.init(new BuildFlags(this, APP_ID, "example-auth", 1234), this);
		LinearLayout layout = new LinearLayout(this);
		Button buy = new Button(this);
		buy.setText("구매");
		buy.setOnClickListener(v -> IapDialogActivity.requestPurchase(PRODUCT_ID, "/example/item", "level=1"));
		Button history = new Button(this);
		history.setText("구매 내역");
		history.setOnClickListener(v -> IapDialogActivity.requestPurchaseHistory());
		layout.addView(buy);
		layout.addView(history);
		setContentView(layout);
	}

	private void hear(String event) {
		heard.add(event);
	}

	/**
	 * These two only forward to Activity, declared public here.
	 */
	public void onStart() { super.onStart(); }
	public void onStop() { super.onStop(); }
	public void onError(int errorType, int status) { hear("onError(" + errorType + ", " + status + ")"); }
	/**
	 * Always reports ready.
	 */
	public boolean isReady() { return true; }
	public void onResult(int interval, int errorCode) { hear("onResult(" + interval + ", " + errorCode + ")"); }
	public void onPurchaseSuccess() { hear("onPurchaseSuccess"); }
	public void onPurchaseCancel() { hear("onPurchaseCancel"); }
	public void onDialogClose() { hear("onDialogClose"); }
}
