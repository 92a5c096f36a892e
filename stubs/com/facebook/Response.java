// Stand-in for the social sign-in SDK (sign-in service): a request's answer.
package com.facebook;

public class Response {
	final FacebookRequestError error;

	public Response(FacebookRequestError error) {
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
