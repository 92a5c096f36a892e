/*
 * productInfo stays null unless the parsed answer had a pid element.
 */
package com.iap.lib.model;

/**
 * BuyCheck 결과: 구매할 상품 정보.
 */
public class BuyCheckResult extends ApiResult {

	private ProductItemInfo productInfo;

	public ProductItemInfo getProductInfo() {
		return productInfo;
	}

	public void setProductInfo(ProductItemInfo productInfo) {
		this.productInfo = productInfo;
	}
}
