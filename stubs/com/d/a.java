// Stand-in for the in-app billing helper (billing service). It answers unpaid: nothing is owned
// and a purchase flow fails, until a test's own call marks a product paid (kept in the app's
// preferences, as the store keeps the account's purchases); consuming a product clears it.
package com.d;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;

public class a {
	static final String STORE = "com.d.store";
	final SharedPreferences store;

	public a(Context context) {
		store = context.getSharedPreferences(STORE, 0);
	}

	/** Marks a product paid; only a test calls this. */
	public static void markPaid(Context context, String sku) {
		context.getSharedPreferences(STORE, 0).edit().putBoolean(sku, true).commit();
	}

	public void a(n listener) {
		listener.a(new p(0, "Setup successful"));
	}

	public void a(o listener) {
		listener.a(new p(0, "Inventory refreshed"), new q(new HashSet<>(store.getAll().keySet())));
	}

	public void a(Activity activity, String sku, int requestCode, m listener) {
		if (store.getBoolean(sku, false)) {
			listener.a(new p(0, "Purchase successful"), new r(sku));
		} else {
			listener.a(new p(-1005, "Purchase not paid"), null);
		}
	}

	public void a(r purchase, l listener) {
		store.edit().remove(purchase.a()).commit();
		listener.a(purchase, new p(0, "Consume successful"));
	}
}
