/*
 * Declaration order fixes the ordinals; NO_TELECOM is last, with ordinal 3.
 */
package com.iap.lib.constant;

/**
 * 이동통신사 종류.
 */
public enum CarrierType {
	SK_TELECOM, KT_TELECOM, LG_TELECOM, NO_TELECOM
}
