/*
 * Drives the purchase flows through the example activity's dialogs the way a user would, clicking
 * buttons by their text and typing into fields by their hint. Each test checks three things: the
 * dialog texts and the static Purchase mode fields, the requests BillingServer recorded, and the
 * lines the example's listener logged. Purchase.Pay_Alert_Mode, Purchase.Dialog_Mode, Config.mPin
 * and Config.isTimerRunning are static and outlive a test, so setUp clears them and the server
 * before each one. The server answers while the test waits, so every step that sends a request is
 * followed by Ui.settle before the answer is checked.
 */
package com.kt.olleh.inapp;

import static com.kt.olleh.inapp.example.PurchaseExampleActivity.APP_ID;
import static com.kt.olleh.inapp.example.PurchaseExampleActivity.DIGITAL_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.kt.olleh.inapp.Config.Config;
import com.kt.olleh.inapp.dialog.DialogNewPwd;
import com.kt.olleh.inapp.dialog.DialogPay;
import com.kt.olleh.inapp.dialog.DialogPwdRet;
import com.kt.olleh.inapp.server.BillingServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The purchase jobs, driven through the example activity as a user would, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Without this, what one test leaves behind (a kept PIN, a set timer flag, recorded requests)
     * would change what the next test sees, and checks such as an empty request list would fail.
     */
    @Before
    public void setUp() {
        BillingServer.reset();
        Config.isTimerRunning = false;
        Config.mPin = null;
    }

    /**
     * Throws if nothing was recorded, so call it only after a settle that followed a request.
     */
    private static Map<String, String> lastRequest() {
        List<Map<String, String>> requests = BillingServer.requests();
        return requests.get(requests.size() - 1);
    }

    private static void toast(String expected) {
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payWithoutPin_refusedUntilPaid_thenTheListenerHearsTheTransaction() throws Exception {
        Ui.openExample();
        // Opening the example shows its confirm dialog at once, naming the product the example
        // buys.
        assertEquals("구매 확인 | 상품 extra_lives 을(를) 구매하시겠습니까? | 확인", Ui.text());
        Ui.click("확인");
        // Confirming goes on to the no-PIN pay dialog in mode 1021; clicking pay moves the mode to
        // 1022 before the request goes out.
        assertEquals(1021, Purchase.Pay_Alert_Mode);
        Ui.click("결제");
        assertEquals(1022, Purchase.Pay_Alert_Mode); // Purchase.PayNoPwdConfirmListener falls through from 1021
        assertTrue(Ui.loadingShown().contains("결제 요청 중..."));
        Ui.settle();
        Map<String, String> sent = lastRequest();
        assertEquals("/multiBuyDi", sent.get("path"));
        // With no PIN typed and the email box not ticked, both fields are sent as the text none.
        assertEquals("none", sent.get("pin"));
        assertEquals("none", sent.get("email"));
        assertEquals("Y", sent.get("check"));
        assertEquals("알림 | 결제가 승인되지 않았습니다. (미결제 상품) | 확인", Ui.text());
        Ui.click("확인");
        // The refusal notice is the last dialog, and a refused payment is never reported to the
        // listener.
        assertNull(Ui.top());
        assertTrue(Ui.heard().isEmpty());

        // From here the server approves this product, so the same steps end in the completion
        // notice in mode 1023.
        BillingServer.markPaid(APP_ID, DIGITAL_ID);
        for (int i = 0; i < 2; i++) {
            Ui.openExample();
            Ui.click("확인");
            Ui.click("결제");
            Ui.settle();
            assertEquals(1023, Purchase.Pay_Alert_Mode);
            assertEquals("결제 | 결제가 완료되었습니다. | 확인", Ui.text());
            // The first round closes the notice with its button and the second with the back key;
            // either way the purchase must be reported exactly once, as the heard count growing by
            // one shows.
            if (i == 0)
                Ui.click("확인");
            else
                Ui.back(); // Purchase.PayNoPwdBackListener reports the result too
            assertNull(Ui.top());
            assertEquals(i + 1, Ui.heard().size());
            // Each report carries a transaction id starting with TR, then the app and product ids.
            assertTrue(Ui.heard().get(i), Ui.heard().get(i).matches("paid trId=TR\\S+ GhostMazeK/extra_lives"));
        }
        // Two purchases of the same product must not share a transaction id.
        assertFalse(Ui.heard().get(0).equals(Ui.heard().get(1)));
    }

    /**
     * Ticking the email box adds an address field, and the address is checked before any request
     * leaves.
     */
    @Test
    public void emailReceipt_needsAValidAddress() throws Exception {
        Ui.openExample();
        Ui.click("확인");
        Ui.click("결제 내역을 이메일로 받기");
        // An empty field and the literal text null both count as missing and get a notice dialog,
        // not a toast; its button brings back the pay dialog for the next try.
        for (String missing : new String[] {"", "null"}) {
            Ui.type("이메일 주소", missing);
            Ui.click("결제");
            assertEquals("알림 | 이메일 주소를 입력해 주십시오. | 확인", Ui.text());
            Ui.click("확인");
        }
        // A malformed address gets only a toast: the pay dialog stays open and, as the empty
        // request list shows, nothing is sent.
        Ui.type("이메일 주소", "me@");
        Ui.click("결제");
        toast("올바른 이메일 형식이 아닙니다.");
        assertTrue(Ui.text().contains("보안번호 등록")); // the pay dialog stays
        assertTrue(BillingServer.requests().isEmpty());

        // Surrounding spaces are trimmed before both the check and the request, so the loading
        // text and the server see the bare address.
        Ui.type("이메일 주소", " me@example.com ");
        Ui.click("결제");
        assertTrue(Ui.loadingShown().contains("me@example.com (으)로 결제 내역을 보내드립니다."));
        Ui.settle();
        assertEquals("me@example.com", lastRequest().get("email"));
        assertEquals("none", lastRequest().get("pin"));
        // The product is not marked paid in this test, so the server still refuses.
        assertEquals("알림 | 결제가 승인되지 않았습니다. (미결제 상품) | 확인", Ui.text());
    }

    /**
     * Registers a PIN, then pays with it; a successful PIN payment keeps the PIN for
     * Purchase.PIN_KEEP_MS so the next payment sends it untyped, and letting that much looper time
     * pass clears it.
     */
    @Test
    public void pinRegistrationThenPinPayment_keptPinReusedWhileTheTimerRuns() throws Exception {
        BillingServer.markPaid(APP_ID, DIGITAL_ID);
        Ui.openExample();
        Ui.click("확인");
        Ui.click("보안번호 등록");
        // Registration checks run locally in this order, each with its own toast: a first field
        // under four digits, then a confirm value of three digits padded with spaces, then a
        // mismatch.
        Ui.type("보안번호 (4자리 이상)", "123");
        Ui.type("보안번호 확인", "1234");
        Ui.click("확인");
        toast("보안번호를 입력해 주십시오.");
        Ui.type("보안번호 (4자리 이상)", "1234");
        Ui.type("보안번호 확인", " 123 ");
        Ui.click("확인");
        toast("보안번호 확인을 입력해 주십시오.");
        Ui.type("보안번호 확인", "1235");
        Ui.click("확인");
        toast("보안번호와 보안번호 확인이 다릅니다. 다시 입력해 주십시오.");
        // None of the refused registrations reached the server.
        assertTrue(BillingServer.requests().isEmpty());
        Ui.type("보안번호 확인", "1234");
        Ui.click("확인");
        assertTrue(Ui.loadingShown().contains("처리중"));
        Ui.settle();
        // Registration sends the PIN to /setPin, and its success opens the PIN pay dialog in mode
        // 1031.
        assertEquals("/setPin", lastRequest().get("path"));
        assertEquals("1234", lastRequest().get("pin"));

        assertEquals(1031, Purchase.Pay_Alert_Mode);
        // Three digits are refused locally with a toast after the mode has moved to 1032; the
        // request count stays at the one /setPin call.
        Ui.type("보안번호 4자리", "123");
        Ui.click("결제");
        assertEquals(1032, Purchase.Pay_Alert_Mode); // Purchase.PayConfirmListener falls through from 1031
        toast("보안번호를 입력해 주십시오.");
        assertEquals(1, BillingServer.requests().size());
        // A well-formed but wrong PIN does reach the server, which refuses it with a notice.
        Ui.type("보안번호 4자리", "9999");
        Ui.click("결제");
        Ui.settle();
        assertEquals("알림 | 보안번호가 맞지 않습니다. | 확인", Ui.text());
        Ui.click("확인");
        assertFalse(Config.isTimerRunning); // a refused PIN starts no timer
        Ui.click("결제 내역을 이메일로 받기");
        Ui.type("이메일 주소", "me@example.com");
        Ui.type("보안번호 4자리", "1234");
        // The right PIN with an email receipt succeeds: mode 1033, the PIN is kept in Config.mPin
        // and the keep timer starts.
        Ui.click("결제");
        Ui.settle();
        assertEquals(1033, Purchase.Pay_Alert_Mode);
        assertEquals("1234", Config.mPin);
        assertTrue(Config.isTimerRunning);
        Ui.click("확인");
        assertTrue(Ui.heard().get(0).startsWith("paid trId=TR"));

        // Next purchase: the server asks for the PIN, and the kept one is sent without typing it.
        Ui.openExample();
        // The next purchase starts on the no-PIN pay dialog; the server's answer opens the PIN pay
        // dialog, mode 1031.
        Ui.click("확인");
        Ui.click("결제");
        Ui.settle();
        assertEquals(1031, Purchase.Pay_Alert_Mode);
        // Pay is clicked with the PIN field left empty, yet the request carries the kept 1234.
        Ui.click("결제");
        Ui.settle();
        assertEquals("1234", lastRequest().get("pin"));
        Ui.click("확인");
        assertTrue(Ui.heard().get(1).startsWith("paid trId=TR"));

        // Advancing the main looper's clock by PIN_KEEP_MS fires the timer, which clears both the
        // kept PIN and the flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Purchase.PIN_KEEP_MS));
        assertFalse(Config.isTimerRunning);
        assertNull(Config.mPin);
    }

    /** Opens the example, goes on to the given dialog and cancels there with the given button (null: back key). */
    private static void cancel(String button, String... path) throws Exception {
        // A path step is a button text to click, except 1234, which fills both registration fields
        // so the following confirm click registers that PIN.
        Ui.openExample();
        for (String step : path) {
            if (step.equals("1234")) {
                Ui.type("보안번호 (4자리 이상)", step);
                Ui.type("보안번호 확인", step);
            } else {
                Ui.click(step);
            }
        }
        // Lets a /setPin request from the path finish, so the cancel lands on the dialog its
        // answer opens; it returns at once when no loading dialog shows.
        Ui.settle();
        if (button == null)
            Ui.back();
        else
            Ui.click(button);
        // Whichever dialog is cancelled, and however, the flow must end in the same cancel notice.
        assertEquals("결제 | 결제가 취소되었습니다. | 확인", Ui.text());
    }

    /**
     * Cancels at each dialog with both its cancel button and the back key, closing each cancel
     * notice in turn, and checks that each cancelled flow is reported once.
     */
    @Test
    public void cancelButtonsAndBackKeys_endInTheCancelNotice() throws Exception {
        cancel(null); // confirm dialog, Purchase.CheckBackListener
        assertEquals(1024, Purchase.Pay_Alert_Mode);
        Ui.click("확인"); // Purchase.PayNoPwdConfirmListener, 1024
        cancel("취소", "확인"); // no-PIN pay dialog, Purchase.PayNoPwdCancelListener
        // While the cancel notice shows, Dialog_Mode is 1009.
        assertEquals(1009, Purchase.Dialog_Mode);
        Ui.back(); // Purchase.PayNoPwdBackListener, 1024
        cancel(null, "확인"); // Purchase.PayNoPwdBackListener, 1021
        // Closes the cancel notice so the next flow starts with no dialog open.
        Ui.click("확인");
        cancel("취소", "확인", "보안번호 등록"); // Purchase.NewPwdCancelListener
        Ui.click("확인");
        cancel(null, "확인", "보안번호 등록"); // Purchase.NewPwdBackListener
        Ui.click("확인");
        cancel("취소", "확인", "보안번호 등록", "1234", "확인"); // PIN pay dialog, Purchase.PayCancelListener
        assertEquals(1034, Purchase.Pay_Alert_Mode);
        Ui.click("확인"); // Purchase.PayConfirmListener, 1034
        BillingServer.reset();
        cancel(null, "확인", "보안번호 등록", "1234", "확인"); // Purchase.PayBackListener, 1031
        Ui.back(); // Purchase.PayBackListener, 1034

        assertNull(Ui.top());
        List<String> heard = Ui.heard();
        // Seven calls to cancel give seven reports, so closing a cancel notice, by button or back
        // key, reports nothing more.
        assertEquals(7, heard.size());
        for (String h : heard)
            assertEquals("cancelled GhostMazeK/extra_lives", h);
    }

    /**
     * Sends each handled code straight to SendMessage on a Purchase made on the example activity
     * and checks which dialog class opens and what it shows.
     */
    @Test
    public void eachHandledMessageOpensItsDialog() throws Exception {
        Purchase p = new Purchase(Ui.openExample(), null);
        Ui.top().dismiss(); // the example's own confirm dialog
        p.mDigitalID = DIGITAL_ID;
        p.mDialog_Message = "m";
        p.mDialog_Btn_Text_01 = "취소"; // as PayNoPwdConfirmListener and PayConfirmListener leave it for the loading dialog
        Object[][] cases = {
                {1000, DialogPwdRet.class, "알림 | m | 확인"},
                {1005, DialogPwdRet.class, "로그인 | m | 확인"},
                {1006, DialogPwdRet.class, "선택 | m | 확인"},
                {1011, DialogPwdRet.class, "보안번호 | m | 확인"},
                {1012, DialogPwdRet.class, "웹 결제 | m | 확인"},
                {1014, DialogPwdRet.class, "알림 | 이메일 주소를 입력해 주십시오. | 확인"},
                {1007, DialogPwdRet.class, "구매 확인 | 상품 extra_lives 을(를) 구매하시겠습니까? | 확인"},
                {1010, DialogNewPwd.class, "보안번호 등록 | [보안번호 (4자리 이상)] | [보안번호 확인] | 확인 | 취소"},
                {1009, DialogPay.class, "결제 | 결제가 취소되었습니다. | 확인"},
                {1002, DialogPay.class, "결제 | 상품: extra_lives | 결제 내역을 이메일로 받기 | [이메일 주소] | [보안번호 4자리] | 결제 | 취소"},
                {1008, DialogPay.class, "결제 | 상품: extra_lives | 결제 내역을 이메일로 받기 | [이메일 주소] | 결제 | 취소 | 보안번호 등록"},
        };
        for (Object[] c : cases) {
            p.mDialog_Message = "m";
            // Code 1002, the PIN pay dialog whose text has the PIN field, is sent with two buttons
            // and mode 1031; every other code with three buttons and mode 1021.
            p.mDialog_BtnCnt = c[0].equals(1002) ? 2 : 3;
            Purchase.Pay_Alert_Mode = c[0].equals(1002) ? 1031 : 1021;
            p.SendMessage((Integer) c[0]);
            Dialog d = Ui.top();
            assertEquals(c[0].toString(), c[1], d.getClass());
            assertEquals(c[0].toString(), c[2], Ui.text());
            // The 1008 pay dialog is left open so the loading-dialog checks below have it
            // underneath to come back to.
            if (!c[0].equals(1008))
                d.dismiss();
        }
        p.mDialog_Message = "wait";
        // 1003 opens a loading dialog with mDialog_Message and a single button labelled from
        // mDialog_Btn_Text_01, which closes it.
        p.SendMessage(1003);
        Ui.click("취소"); // the loading dialog's one button closes it
        assertTrue(Ui.top() instanceof DialogPay);
        p.SendMessage(1003);
        assertTrue(Ui.top() instanceof ProgressDialog);
        // The dialog itself is kept because the first 1004 clears this field.
        ProgressDialog loading = p.mDialog_progress;
        p.SendMessage(1004);
        // The second 1004 finds mDialog_progress already null and does nothing, so the pay dialog
        // stays on top.
        p.SendMessage(1004);
        Ui.idle();
        assertFalse(loading.isShowing());
        assertNull(p.mDialog_progress);
        assertTrue(Ui.top() instanceof DialogPay); // the second 1004 closed nothing else

        p.mApplicationID = APP_ID;
        // No dialog opens or closes for 1001.
        p.SendMessage(1001); // no case: nothing happens
        assertTrue(Ui.top() instanceof DialogPay);
    }

    @Test
    public void emailPatternCheck() throws Exception {
        Purchase p = new Purchase(Ui.openExample(), null);
        assertTrue(p.emailPatternCheck("a.b-c@example.co.kr"));
        for (String bad : new String[] {"me@", "@example.com", "me example@x.com", "me@@x.com", ""})
            assertFalse(bad, p.emailPatternCheck(bad));
    }
}
