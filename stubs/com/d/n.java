// Stand-in for the in-app billing helper (billing service): setup finished.
package com.d;

public interface n {
	void a(p result);
}
