/*
 * Holds caller details that are fixed at construction, plus two mutable static flags that any code
 * in the process can change at run time.
 */
package com.iap.lib.data;

import android.content.Context;

/**
 * 라이브러리 호출자의 정보(화면, 앱 ID, 인증 ID/키)와 서버 선택 플래그.
 */
public class BuildFlags {

	// true면 테스트 서버, false면 상용 서버
	public static boolean testServer = false;
	// true면 상용 Wi-Fi 게이트웨이, false면 개발 게이트웨이
	public static boolean isRelease = true;

	/**
	 * 게이트웨이 주소 설정(시스템 속성 iap.gateway.host). 있으면 GatewayClient, ServerHost와
	 * DeviceInfo.getIpAddress의 고정 주소 대신 이 호스트의 7788 포트를 쓴다.
	 */
	public static String gatewayHost() {
		// Returns null when the system property is not set.
		return System.getProperty("iap.gateway.host");
	}

	private final Context context;
	private final String appId;
	private final String authId;
	private final int authKey;

	public BuildFlags(Context context, String appId, String authId, int authKey) {
		this.context = context;
		this.appId = appId;
		this.authId = authId;
		this.authKey = authKey;
	}

	public Context getContext() {
		return context;
	}

	public String getAppId() {
		return appId;
	}

	public String getAuthId() {
		return authId;
	}

	public int getAuthKey() {
		return authKey;
	}
}
