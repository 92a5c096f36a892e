// Stand-in for the in-app billing helper (billing service): consume finished.
package com.d;

public interface l {
	void a(r purchase, p result);
}
