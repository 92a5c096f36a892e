/*
 * Shared gateway strings: endpoint paths, a broadcast action, and mutable static fields (text,
 * host, errorMessage) that any code can change for the whole process. getNotice turns a status
 * notice code into user text.
 */
package com.zennora.gateway.common;

/**
 * 결제 안내 문구, 게이트웨이 주소와 공지 코드 문구.
 */
public class NoticeText {

	public static final String SDK_VERSION = "1.0.0";

	// 결제 화면 하단 안내 문구
	public static String text = "결제 금액은 휴대폰 요금에 합산 청구됩니다.";

	// Wi-Fi 게이트웨이 터널 너머의 서비스 주소
	public static String host = "iap-service.example";

	/**
	 * Paths only, each starting with "/", with no host.
	 */
	public static final String buyCheckUrl = "/if/buyCheck.app";
	public static final String buyConfirmUrl = "/if/buyConfirm.app";
	public static final String feeChargingUrl = "/if/feeCharging.app";
	public static final String authAllUrl = "/if/authAll.app";
	public static final String productInfoUrl = "/if/productInfo.app";
	public static final String userAuthUrl = "/if/userAuth.app";
	public static final String useItemUrl = "/if/useItem.app";

	/**
	 * Action for both the mwlan requests and notifications; the receiver tests build their intents
	 * with it.
	 */
	public static final String ACTION_MW_NOTIFY = "com.lguplus.common.wificm.MW_NOTIFY";

	// 마지막 게이트웨이 공지(오류) 문구. null이면 기본 소켓 오류 문구를 쓴다.
	public static String errorMessage = null;

	/**
	 * 게이트웨이 상태 응답의 공지 코드를 문구로 바꾼다.
	 */
	public static String getNotice(int code) {
		// Only 1001, 1002, 2001 and 2002 have their own text. Any other code, 0 or negative
		// included, gets the generic text with the code appended, for example 1003 ends in
		// "(1003)".
		switch (code) {
		case 1001:
			return "등록되지 않은 단말입니다.";
		case 1002:
			return "인증서가 올바르지 않습니다.";
		case 2001:
			return "서비스 점검 중입니다. 잠시 후 다시 시도해 주세요.";
		case 2002:
			return "서비스 사용량이 많아 연결할 수 없습니다.";
		default:
			return "알 수 없는 게이트웨이 오류입니다.(" + code + ")";
		}
	}
}
