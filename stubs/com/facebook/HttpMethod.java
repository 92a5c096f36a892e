// Stand-in for the social sign-in SDK (sign-in service): a request's method.
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
