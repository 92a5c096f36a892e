package com.zennora.gateway.cert;

import com.iap.lib.data.BuildFlags;

public class ServerHost {
	/**
	 * Fixed once, at class load, from the gateway host setting, else from BuildFlags.isRelease.
	 */
	public static final String HOST = BuildFlags.gatewayHost() != null ? BuildFlags.gatewayHost()
			: BuildFlags.isRelease ? "gateway.example" : "gateway-dev.example";	
}
