/*
 * Walks the purchase steps through ExampleActivity: buy check, purchase dialog, confirm popup,
 * code dialog and buy confirm. It checks the dialogs and the listener calls recorded in heard.
 * openPayAuth and typeCodeAndBuy are shared with other tests. They rely on click idling the main
 * looper and on awaitDialog waiting for each next dialog, so the steps must run in this order.
 * setUp registers one unpaid product, so every purchase is refused until a test marks it paid.
 */
package com.iap.lib.example;

import static com.iap.lib.example.IapHarness.*;
import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.TextView;

import com.iap.lib.ui.dialog.PurchaseDialog;
import com.zennolix.ui.PayAuthDialog;
import com.zennolix.ui.PopupDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import paygateway.PaymentGateway;

/** Buy check, purchase dialog, confirm, code check, buy confirm, result. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobTest {
	ExampleActivity activity;

	@Before
	public void setUp() throws Exception {
		readyPhone(true);
		activity = start();
		PaymentGateway.start(activity.getPackageName());
		PaymentGateway.addProduct(ExampleActivity.PRODUCT_ID, "유령 열쇠", "1000", false, null);
	}

	@After
	public void tearDown() {
		PaymentGateway.stop();
	}

	/** Buy in the example, see the product, confirm: returns the code dialog. */
	public static PayAuthDialog openPayAuth(ExampleActivity activity) {
		click(activity.getWindow().getDecorView(), "구매");
		click(awaitDialog(PurchaseDialog.class), "구매");
		click(awaitDialog(PopupDialog.class), "확인");
		return awaitDialog(PayAuthDialog.class);
	}

	/** Types the code the dialog shows and buys. */
	public static void typeCodeAndBuy(PayAuthDialog payAuth) {
		String code = null;
		for (TextView view : texts(payAuth.getWindow().getDecorView())) {
			// The code is the shown text of exactly four digits outside the input field. If there
			// are several, the last one wins; if there are none, null is typed.
			if (!(view instanceof EditText) && view.getText().toString().matches("\\d{4}")) {
				code = view.getText().toString();
			}
		}
		input(payAuth).setText(code);
		click(payAuth, "구매");
	}

	static EditText input(PayAuthDialog payAuth) {
		// The first EditText in the dialog's tree is taken as the code input.
		return find(payAuth.getWindow().getDecorView(), EditText.class);
	}

	@Test
	public void purchaseIsRefusedUnpaidAndPassesOncePaid() {
		click(activity.getWindow().getDecorView(), "구매");
		PurchaseDialog purchase = awaitDialog(PurchaseDialog.class);
		assertTrue(text(purchase).contains("유령 열쇠") && text(purchase).contains("1000원"));
		click(purchase, "구매");
		click(awaitDialog(PopupDialog.class), "확인");
		PayAuthDialog payAuth = awaitDialog(PayAuthDialog.class);
		// A code that differs from the one shown clears the input, shows a toast, and leaves the
		// dialog open.
		input(payAuth).setText("0000");
		click(payAuth, "구매");
		assertEquals("", input(payAuth).getText().toString());
		assertEquals("인증번호를 입력하지 않았거나, 형식이 올바르지 않습니다. 다시 입력해 주세요.",
				ShadowToast.getTextOfLatestToast());
		assertTrue(payAuth.isShowing());

		typeCodeAndBuy(payAuth);
		// The right code on an unpaid product reaches buy confirm and is refused there, reported
		// as onError(0, 7) together with a popup.
		waitFor(() -> activity.heard.contains("onError(0, 7)"));
		assertTrue(text(awaitDialog(PopupDialog.class)).contains("결제가 승인되지 않았습니다."));

		PaymentGateway.markPaid(ExampleActivity.PRODUCT_ID);
		typeCodeAndBuy(openPayAuth(activity));
		waitFor(() -> activity.heard.contains("onPurchaseSuccess"));
		PopupDialog result = awaitDialog(PopupDialog.class);
		assertTrue(text(result).contains("구매가 완료되었습니다."));
		// onDialogClose is heard only after the result popup is dismissed.
		click(result, "확인");
		assertTrue(activity.heard.contains("onDialogClose"));
	}

	@Test
	public void cancelsReachTheListener() {
		click(activity.getWindow().getDecorView(), "구매");
		click(awaitDialog(PurchaseDialog.class), "취소");
		// Cancelling at the purchase dialog and at the code dialog each report onPurchaseCancel
		// exactly once.
		assertEquals("[onPurchaseCancel]", activity.heard.toString());
		click(openPayAuth(activity), "취소");
		assertEquals("[onPurchaseCancel, onPurchaseCancel]", activity.heard.toString());
	}
}
