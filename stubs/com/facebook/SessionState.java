// Stand-in for the social sign-in SDK (sign-in service): a session's state.
package com.facebook;

/**
 * Only three states, fewer than the SDK's SessionState, which also has OPENING and
 * CLOSED_LOGIN_FAILED and offers isOpened().
 */
public enum SessionState {
	OPENED, OPENED_TOKEN_UPDATED, CLOSED
}
