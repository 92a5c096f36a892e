package com.zennora.gateway.cert;

import com.iap.lib.model.BuildFlags;

public class ServerHost {
	/**
	 * Fixed once, at class load, from BuildFlags.isRelease.
	 */
	public static final String HOST = BuildFlags.isRelease ? "gateway.example" : "gateway-dev.example";	
}
