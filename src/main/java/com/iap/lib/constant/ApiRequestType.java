/*
 * Declaration order fixes the ordinals, from 0 for BUY_CHECK to 6 for USE_ITEM.
 */
package com.iap.lib.constant;

/**
 * 게이트웨이 API 요청 종류.
 */
public enum ApiRequestType {
	BUY_CHECK, BUY_CONFIRM, FEE_CHARGING, AUTH_ALL, PRODUCT_INFO, USER_AUTH, USE_ITEM
}
