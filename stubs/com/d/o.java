// Stand-in for the in-app billing helper (billing service): inventory query finished.
package com.d;

public interface o {
	void a(p result, q inventory);
}
