/*
 * Runs one user session through ExampleActivity and prints, rather than asserts, what happens: an
 * unpaid purchase that ends in a popup, then the purchase history dialog. PaymentGateway is
 * started for the activity's package before any button is used. It is stopped in finally, so a
 * failed wait does not leave it running.
 */
package com.iap.lib.example;

import static com.iap.lib.example.IapHarness.*;

import com.iap.lib.ui.dialog.PurchaseListDialog;
import com.zennolix.ui.PopupDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import paygateway.PaymentGateway;

/**
 * Starts the example caller against the gateway stand-in, asks for a purchase and the history as a
 * user would, and prints what the listener hears. Run:
 * mvn -q test -Dtest=ExampleRunner -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

	@Test
	public void run() throws Exception {
		readyPhone(true);
		ExampleActivity example = start();
		PaymentGateway.start(example.getPackageName());
		try {
			PaymentGateway.addProduct(ExampleActivity.PRODUCT_ID, "유령 열쇠", "1000", false, null);
			System.out.println("purchase " + ExampleActivity.PRODUCT_ID + " (the stand-in answers unpaid)");
			// The product was never marked paid, so a correct code still ends in a refusal.
			// waitFor spins the main looper until the listener hears the background answer.
			PurchaseJobTest.typeCodeAndBuy(PurchaseJobTest.openPayAuth(example));
			waitFor(() -> !example.heard.isEmpty());
			PopupDialog popup = awaitDialog(PopupDialog.class);
			System.out.println("popup: " + text(popup));
			click(popup, "확인");
			System.out.println("listener heard: " + example.heard);

			// Cleared so that the second print shows only what the history flow adds.
			example.heard.clear();
			click(example.getWindow().getDecorView(), "구매 내역");
			PurchaseListDialog history = awaitDialog(PurchaseListDialog.class);
			System.out.println("history: " + text(history));
			click(history, "닫기");
			System.out.println("listener heard: " + example.heard);
		} finally {
			PaymentGateway.stop();
		}
	}
}
