// Stand-in for the social sign-in SDK (sign-in service): the signed-in user.
package com.facebook.model;

/**
 * Only the name and id getters, unlike the SDK's GraphUser, which extends GraphObject and has
 * setters and more fields.
 */
public interface GraphUser {
	String getName();

	String getId();
}
