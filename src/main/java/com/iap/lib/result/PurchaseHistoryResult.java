/*
 * The list is created empty with the result and is returned itself, so ResponseParser adds records
 * straight into it.
 */
package com.iap.lib.result;

import com.iap.lib.model.ApiResult;
import com.zennolix.ui.Record;

import java.util.ArrayList;
import java.util.List;

/**
 * AuthAll(구매 내역) 결과: 구매 기록 목록.
 */
public class PurchaseHistoryResult extends ApiResult {

	private final List<Record> purchaseList = new ArrayList<Record>();

	public List<Record> getPurchaseList() {
		return purchaseList;
	}
}
