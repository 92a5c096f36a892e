package com.kt.olleh.inapp;

import com.kt.olleh.inapp.example.PurchaseExampleActivity;
import com.kt.olleh.inapp.server.BillingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the example activity under Robolectric against the billing stand-in, goes through the
 * purchase dialogs as a user would, and prints the dialogs and what the listener hears: first
 * with the item unpaid (refused), then after marking it paid on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseExampleRun {

    @Test
    public void run() throws Exception {
        System.out.println("== the item is not paid on the billing stand-in");
        buy("취소");
        BillingServer.markPaid(PurchaseExampleActivity.APP_ID, PurchaseExampleActivity.DIGITAL_ID);
        System.out.println("== marked paid on the billing stand-in");
        buy("확인");
    }

    private static void buy(String last) throws Exception {
        Ui.openExample();
        step("확인");
        step("결제");
        Ui.settle();
        step(last);
        System.out.println("listener heard: " + Ui.heard());
    }

    private static void step(String button) {
        System.out.println("dialog: " + Ui.text() + "  -> " + button);
        Ui.click(button);
    }
}
