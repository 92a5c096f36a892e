/*
 * Immutable once built. price stays the text the server sent, and finalVersion is true only when
 * the final element read exactly "Y".
 */
package com.iap.lib.model;

/**
 * 상품 정보: 이름, 가격, 정식판 여부, 정식판 앱 ID(aid).
 */
public class ProductItemInfo {

	private final String name;
	private final String price;
	private final boolean finalVersion;
	private final String aid;

	public ProductItemInfo(String name, String price, boolean finalVersion, String aid) {
		this.name = name;
		this.price = price;
		this.finalVersion = finalVersion;
		this.aid = aid;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public boolean isFinalVersion() {
		return finalVersion;
	}

	public String getAid() {
		return aid;
	}
}
