// Stand-in for the in-app billing helper (billing service): purchase finished.
package com.d;

public interface m {
	void a(p result, r purchase);
}
