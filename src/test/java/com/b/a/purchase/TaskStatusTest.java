/*
 * Feeds each purchase task hand-built results through its result handler. Each test checks whether
 * a popup or a toast appears and what the listener records in activity.heard, in call order.
 * readyPhone and start come from IapHarness.
 */
package com.b.a.purchase;

import static com.iap.lib.example.IapHarness.*;
import static org.junit.Assert.*;

import com.iap.lib.example.ExampleActivity;
import com.iap.lib.model.ApiResult;
import com.iap.lib.model.FeeChargingResult;
import com.zennolix.ui.PopupDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The tasks' status branches: which statuses pop up, which toast, what the listener hears. */
@RunWith(RobolectricTestRunner.class)
public class TaskStatusTest {
	ExampleActivity activity;

	@Before
	public void setUp() {
		readyPhone(true);
		activity = start();
	}

	/**
	 * Generic so that an ApiResult or a FeeChargingResult is filled and returned as its own type.
	 */
	static <T extends ApiResult> T result(T result, int status, int type, String message) {
		result.setErrorCode(status);
		result.setType(type);
		result.setErrorMessage(message);
		return result;
	}

	private String popup() {
		return text(awaitDialog(PopupDialog.class));
	}

	@Test
	public void buyCheckBranches() {
		BuyCheckTask task = new BuyCheckTask(activity, "APP", "PID", "uri", "data");
		// Status 9001 with type 3 gives the network popup, and the listener hears type 1.
		task.handleResult(result(new ApiResult(), 9001, 3, "x"));
		assertTrue(popup().contains("네트워크 에러입니다. 잠시 후 재실행 해주세요"));
		// With type 2, status 5 shows its message as a toast and status 4 as a popup; both reach
		// the listener as onError(2, …).
		task.handleResult(result(new ApiResult(), 5, 2, "한도 초과"));
		assertEquals("한도 초과", ShadowToast.getTextOfLatestToast());
		task.handleResult(result(new ApiResult(), 4, 2, "판매 중지 상품"));
		assertTrue(popup().contains("판매 중지 상품"));
		// A null result shows the XML error popup and reaches no listener, which is why heard has
		// three entries for four calls.
		task.handleResult(null);
		assertTrue(popup().contains("BuyCheckXML 생성 에러입니다."));
		assertEquals("[onError(1, 9001), onError(2, 5), onError(2, 4)]", activity.heard.toString());
	}

	@Test
	public void confirmHistoryAndFeeChargingBranches() {
		new BuyConfirmTask(activity, "PID", "APP", "id", 1, "uri", "data", "key")
				.handleResult(result(new ApiResult(), 15, 2, "잔액 부족"));
		assertEquals("잔액 부족", ShadowToast.getTextOfLatestToast());
		new PurchaseHistoryTask(activity, "APP").showPurchaseResult(result(new ApiResult(), 9, 2, "내역 없음"));
		assertTrue(popup().contains("내역 없음"));
		new ReqFinalVerPurchaseTask(activity, "PID", "APP", "id", 1, "uri", "data", "key")
				.handleResult(result(new FeeChargingResult(), 9002, 3, "x"));
		assertTrue(popup().contains("네트워크 에러입니다. 잠시 후 재실행 해주세요"));
		assertEquals("[onError(2, 15), onError(2, 9), onError(1, 9002)]", activity.heard.toString());
	}
}
