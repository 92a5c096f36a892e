// Stand-in for the in-app billing helper (billing service): the result of a billing step.
package com.d;

public class p {
	final int response;
	final String message;

	public p(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean b() {
		return response == 0;
	}

	public boolean c() {
		return !b();
	}

	@Override
	public String toString() {
		return message + " (" + response + ")";
	}
}
