/*
 * Runs the example purchase through the Ui helpers, pressing the buttons in order and printing
 * each dialog's text with the button chosen, then what the listener heard.
 */
package com.kt.olleh.inapp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the example activity under Robolectric against the billing stand-in, goes through the
 * purchase dialogs as a user would, and prints the dialogs and what the listener hears. The
 * stand-in answers unpaid, so the purchase is refused; only the tests mark an item paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseExampleRun {

    @Test
    public void run() throws Exception {
        Ui.openExample();
        step("확인");
        step("결제");
        Ui.settle();
        step("확인");
        System.out.println("listener heard: " + Ui.heard());
    }

    /**
     * The dialog is printed before the click, so each line shows it as it was when the button was
     * chosen.
     */
    private static void step(String button) {
        System.out.println("dialog: " + Ui.text() + "  -> " + button);
        Ui.click(button);
    }
}
