// Stand-in for the in-app billing helper (billing service): one purchase.
package com.d;

public class r {
	final String sku;

	public r(String sku) {
		this.sku = sku;
	}

	public String a() {
		return sku;
	}
}
