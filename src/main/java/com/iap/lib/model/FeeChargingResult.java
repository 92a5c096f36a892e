/*
 * purchaseInfo stays null unless the parsed answer had an aid element.
 */
package com.iap.lib.model;

/**
 * FeeCharging(정식판 결제) 결과: 구매한 상품 정보(aid 포함).
 */
public class FeeChargingResult extends ApiResult {

	private ProductItemInfo purchaseInfo;

	public ProductItemInfo getPurchaseInfo() {
		return purchaseInfo;
	}

	public void setPurchaseInfo(ProductItemInfo purchaseInfo) {
		this.purchaseInfo = purchaseInfo;
	}
}
