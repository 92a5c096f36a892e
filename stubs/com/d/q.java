// Stand-in for the in-app billing helper (billing service): the products the player owns.
package com.d;

import java.util.Set;

public class q {
	final Set<String> owned;

	q(Set<String> owned) {
		this.owned = owned;
	}

	public boolean b(String sku) {
		return owned.contains(sku);
	}

	public r a(String sku) {
		return b(sku) ? new r(sku) : null;
	}
}
