// Stand-in for the social sign-in SDK (sign-in service): why a request failed.
package com.facebook;

public class FacebookRequestError {
	final String errorMessage;

	public FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
