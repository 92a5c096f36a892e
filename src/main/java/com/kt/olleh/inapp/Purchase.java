/*
 * Works as a state machine driven by message codes. Each step sets fields such as Pay_Alert_Mode,
 * mDialog_BtnCnt and mDialog_Message and then posts a code, and DialogHandler reads those fields
 * only when the message runs. Server calls go through request, which starts a worker thread and
 * posts onAnswer back to the handler thread. onAnswer first dismisses the loading dialog, then
 * picks the next dialog from the result and from whether the PIN family (modes above 1030) is
 * active. Pay_Alert_Mode and Dialog_Mode are static, so purchases running at the same time share
 * them.
 */
package com.kt.olleh.inapp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.kt.olleh.inapp.Config.Config;
import com.kt.olleh.inapp.dialog.DialogNewPwd;
import com.kt.olleh.inapp.dialog.DialogOnClickListener;
import com.kt.olleh.inapp.dialog.DialogPay;
import com.kt.olleh.inapp.dialog.DialogPwdRet;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

/**
 * In-app purchase of an application's digital item through the billing server, led by dialogs:
 * confirm, pay (without or with a PIN, optionally with an email receipt), result or cancel.
 * The dialogs are opened by the codes sent to SendMessage (see DialogHandler); the buttons and back
 * keys are the listeners at the end of this class (CheckConfirmListener to PayBackListener). The
 * listener hears the transaction id of a finished payment, or null when the user cancelled.
 *
 * The server's base URL is the meta-data SERVER_SETTING of the app's manifest. It answers
 * "result" (0 = done, PIN_REQUIRED, else refused), "message" and, for a purchase, "tr_id", as
 * lines of name=value.
 */
public class Purchase {
    /** Manifest meta-data naming the billing server's base URL. */
    public static final String SERVER_SETTING = "com.kt.olleh.inapp.SERVER_URL";
    /** The server's result for a purchase without PIN by a user who has registered one. */
    static final String PIN_REQUIRED = "202";
    /** How long the PIN of a finished payment is reused without asking. */
    static final long PIN_KEEP_MS = 5 * 60 * 1000;

    /** 1021-1024: pay without PIN (input, sent, result, cancelled); 1031-1034: the same with PIN. */
    public static int Pay_Alert_Mode = 0;
    /**
     * Set to 1009 by each listener that starts the cancel flow, next to sending 1009.
     */
    public static int Dialog_Mode = -1;

    Context mContext;
    PurchaseListener mListener;
    /**
     * DialogHandler uses Handler's no-argument constructor, so it is bound to the Looper of the
     * thread that builds the Purchase.
     */
    Handler mHandler;
    String mApplicationID;
    String mDigitalID;
    /**
     * Holds the server's tr_id after a successful purchase. StartPurchase and userCancelResponse
     * set it to null, and the 1023 and 1033 listeners report it.
     */
    String mTr_ID;
    /**
     * "none" when no receipt was asked for; otherwise the address read from the open pay dialog.
     */
    String editUserEmail;
    /**
     * Button count for the next DialogPay: 3 for the first no-PIN dialog, 2 for the PIN dialog
     * that onAnswer opens, 1 for result and cancel notices.
     */
    int mDialog_BtnCnt = 1;
    /**
     * Shared text read by whichever dialog opens next, so it must be set before the message code
     * is sent.
     */
    String mDialog_Message;
    /**
     * Label of the loading dialog's negative button; payment requests change it before sending
     * 1003, and it keeps that value afterwards.
     */
    String mDialog_Btn_Text_01 = "확인";
    /**
     * "N" at each StartPurchase and "Y" once the confirm dialog is accepted; sent as the check
     * parameter of every purchase request.
     */
    private String mCheckYN = "N";
    /**
     * Read once from the manifest; null when the meta-data is absent.
     */
    private final String mServer;

    /**
     * Non-null only while a loading dialog is shown; case 1004 dismisses it and sets it back to
     * null.
     */
    ProgressDialog mDialog_progress;
    DialogPwdRet dialogCheck;
    DialogNewPwd dialogNewPwd;
    /**
     * The two pay dialogs are kept apart so that EmailSendDialog and the listeners can reach the
     * right one by Pay_Alert_Mode.
     */
    DialogPay dialogPayNoPwd;
    DialogPay dialogPay;

    /** Call on the UI thread: the dialogs are opened on the thread that creates the Purchase. */
    public Purchase(Context context, PurchaseListener listener) {
        mContext = context;
        mListener = listener;
        // onAnswer and the PIN timer task also run on this handler's thread, since request and
        // onAnswer post to it.
        mHandler = new DialogHandler(this);
        mServer = serverUrl(context);
    }

    /** Begins the purchase of one digital item of an application: first the confirm dialog. */
    public void StartPurchase(String applicationID, String digitalID) {
        mApplicationID = applicationID;
        mDigitalID = digitalID;
        // Per-purchase state is reset, so a Purchase reused for a second item starts with no
        // transaction id and an unchecked confirm.
        mTr_ID = null;
        mCheckYN = "N";
        // Mode 0 is below both ranges, so a cancel before any pay dialog opens takes the no-PIN
        // branch of CancelDialog.
        Pay_Alert_Mode = 0;
        SendMessage(1007);
    }

    static String serverUrl(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // Null when the app has no meta-data bundle or no value under SERVER_SETTING.
            return meta == null ? null : meta.getString(SERVER_SETTING);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    void SendMessage(int what) {
        // The message is handled after the caller returns, never inside the call, so fields set
        // later in the same callback are still seen by the handler.
        mHandler.sendEmptyMessage(what);
    }

    void setCheckYN() {
        mCheckYN = "Y";
    }

    boolean emailPatternCheck(String email) {
        // Callers check for null and empty text first; Pattern.matcher throws on a null input.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Asks the server to buy the item; the answer opens the result or an alert. */
    void getMultiBuyDiUrl(String appId, String digitalId, String pin, String email) {
        // The pin goes both into the query and to onAnswer, where "none" marks a payment without
        // PIN; enc turns a null value into the text "null".
        request("multiBuyDi", "app_id=" + enc(appId) + "&di_id=" + enc(digitalId) + "&pin=" + enc(pin)
                + "&email=" + enc(email) + "&check=" + mCheckYN, pin);
    }

    /** Registers the PIN with the server, replacing a kept one; then the PIN pay dialog (1031) opens. */
    void SetPin(String pin) {
        Config.mPin = pin;
        // A null pin tells onAnswer that this is a registration, so a "0" answer leads to the PIN
        // dialog instead of a result notice.
        request("setPin", "pin=" + enc(pin), null);
    }

    /** The user confirmed a cancel: the listener hears a null transaction id. */
    void userCancelResponse() {
        mTr_ID = null;
        // The listener is optional; with none set, only the transaction id is cleared.
        if (mListener != null)
            mListener.OnResultPurchase(null, mApplicationID, mDigitalID);
    }

    private static String enc(String value) {
        try {
            // String.valueOf maps null to "null"; UTF-8 is always supported, so in practice the
            // catch is not reached.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * GETs mServer/path?query off the UI thread and hands the answer to onAnswer on it. The request
     * starts after the caller's messages (its loading dialog) are queued, so the answer comes after them.
     */
    private void request(final String path, final String query, final String pin) {
        mHandler.post(() -> new Thread(() -> {
            Properties answer = new Properties();
            // try-with-resources closes the reader on every path; Properties.load reads name=value
            // lines, also accepting name:value and skipping # comments.
            try (Reader in = new InputStreamReader(new URL(mServer + "/" + path + "?" + query).openStream(), "UTF-8")) {
                answer.load(in);
            } catch (Exception e) {
                // Any failure, from a bad URL to a read error, becomes result -1, which onAnswer
                // treats as a refusal and shows in an alert.
                answer.setProperty("result", "-1");
                answer.setProperty("message", "결제 서버에 연결할 수 없습니다.");
            }
            // answer is effectively final, so the lambda can carry it back to the handler thread.
            mHandler.post(() -> onAnswer(answer, pin));
        }).start());
    }

    /**
     * pin is null for SetPin, "none" or the PIN for a purchase. A registered PIN, or a purchase
     * without PIN that the server refuses with PIN_REQUIRED, leads to the PIN pay dialog (1031).
     */
    private void onAnswer(Properties answer, String pin) {
        // 1004 is queued ahead of any dialog code sent below, so the loading dialog is gone before
        // the next dialog appears.
        SendMessage(1004);
        String result = answer.getProperty("result");
        // && binds tighter than ||, so this matches PIN_REQUIRED for any call, or "0" for a
        // registration (pin null). For example, SetPin answered "0" and a "none" purchase answered
        // "202" both open mode 1031 with two buttons.
        if (PIN_REQUIRED.equals(result) || "0".equals(result) && pin == null) {
            mDialog_BtnCnt = 2;
            Pay_Alert_Mode = 1031;
            SendMessage(1002);
        } else if (!"0".equals(result)) {
            // Every other non-zero result, including the -1 from a failed connection, shows the
            // server's message in an alert (1000).
            mDialog_Message = answer.getProperty("message");
            SendMessage(1000);
        } else {
            // A payment with a PIN keeps the PIN the server accepted for PIN_KEEP_MS.
            if (!"none".equals(pin) && !Config.isTimerRunning) {
                // pin is never null here, because a null pin with "0" took the first branch. While
                // a timer runs, this block neither restarts it nor replaces the kept PIN.
                Config.isTimerRunning = true;
                Config.mPin = pin;
                // The reset runs on the handler thread PIN_KEEP_MS later, that is 300000 ms.
                mHandler.postDelayed(() -> {
                    Config.isTimerRunning = false;
                    Config.mPin = null;
                }, PIN_KEEP_MS);
            }
            mTr_ID = answer.getProperty("tr_id");
            mDialog_BtnCnt = 1;
            mDialog_Message = "결제가 완료되었습니다.";
            // Modes 1031 and 1032 become the 1033 PIN result (via 1002); 1021 and 1022 become the
            // 1023 no-PIN result (via 1008).
            boolean withPin = Pay_Alert_Mode > 1030;
            Pay_Alert_Mode = withPin ? 1033 : 1023;
            SendMessage(withPin ? 1002 : 1008);
        }
    }

    /* The dialogs opened by DialogHandler. */

    void CheckDialog() {
        // One-button dialog: the confirm button goes to CheckConfirmListener, and a back-key
        // cancel goes to CheckBackListener.
        dialogCheck = new DialogPwdRet(mContext, 1);
        dialogCheck.setTitle("구매 확인");
        dialogCheck.setMessage("상품 " + mDigitalID + " 을(를) 구매하시겠습니까?");
        dialogCheck.setButton(0, "확인", new CheckConfirmListener(this, dialogCheck));
        dialogCheck.setOnCancelListener(new CheckBackListener(this));
        dialogCheck.show();
    }

    /** Modes 1021/1022 ask (pay, cancel, PIN registration); 1023/1024 show mDialog_Message. */
    void PayDialogNoPwd(int mode) {
        boolean input = mode <= 1022;
        // The new dialog replaces dialogPayNoPwd, which the listeners and EmailSendDialog read;
        // all three buttons are set, and mDialog_BtnCnt is passed to DialogPay.
        DialogPay dialog = dialogPayNoPwd = new DialogPay(mContext, mDialog_BtnCnt, input, false);
        dialog.setMessage(input ? "상품: " + mDigitalID : mDialog_Message);
        // Each listener receives the mode now, so a later change to Pay_Alert_Mode does not change
        // how this dialog's buttons act.
        dialog.setButton(0, input ? "결제" : "확인", new PayNoPwdConfirmListener(this, dialog, mode));
        dialog.setButton(1, "취소", new PayNoPwdCancelListener(this, dialog, mode));
        dialog.setButton(2, "보안번호 등록", new PayNoPwdRegisterListener(this, dialog));
        dialog.setOnCancelListener(new PayNoPwdBackListener(this, mode));
        dialog.show();
    }

    /** Modes 1031/1032 ask for the PIN (pay, cancel); 1033/1034 show mDialog_Message. */
    void PayDialog(int mode) {
        // The PIN input dialog is still open when its 1033 result arrives, because
        // PayConfirmListener does not close it, so it is closed here before the result replaces
        // it.
        if (dialogPay != null)
            dialogPay.close();
        boolean input = mode <= 1032;
        // input is passed as both boolean arguments of DialogPay.
        DialogPay dialog = dialogPay = new DialogPay(mContext, mDialog_BtnCnt, input, input);
        dialog.setMessage(input ? "상품: " + mDigitalID : mDialog_Message);
        dialog.setButton(0, input ? "결제" : "확인", new PayConfirmListener(this, dialog, mode));
        dialog.setButton(1, "취소", new PayCancelListener(this, dialog));
        dialog.setOnCancelListener(new PayBackListener(this, mode));
        dialog.show();
    }

    void NewPwdDialog() {
        // Confirm, cancel and back each have their own listener; only confirm can register a PIN.
        dialogNewPwd = new DialogNewPwd(mContext);
        dialogNewPwd.setButton(0, "확인", new NewPwdConfirmListener(this, dialogNewPwd));
        dialogNewPwd.setButton(1, "취소", new NewPwdCancelListener(this, dialogNewPwd));
        dialogNewPwd.setOnCancelListener(new NewPwdBackListener(this));
        dialogNewPwd.show();
    }

    /** The cancel notice; confirming it (mode 1024 or 1034) calls userCancelResponse. */
    void CancelDialog() {
        // Mode 0 from StartPurchase, as after a back key on the check dialog, falls into the
        // no-PIN branch and shows 1024.
        mDialog_BtnCnt = 1;
        mDialog_Message = "결제가 취소되었습니다.";
        if (Pay_Alert_Mode > 1030) {
            Pay_Alert_Mode = 1034;
            PayDialog(1034);
        } else {
            Pay_Alert_Mode = 1024;
            PayDialogNoPwd(1024);
        }
    }

    void LodingDialog() {
        // Each call builds a new ProgressDialog that is not cancelable, so the back key cannot
        // close it. It reads mDialog_Message and mDialog_Btn_Text_01 as they stand at that moment.
        mDialog_progress = new ProgressDialog(mContext);
        mDialog_progress.setMessage(mDialog_Message);
        mDialog_progress.setCancelable(false);
        mDialog_progress.setButton(DialogInterface.BUTTON_NEGATIVE, mDialog_Btn_Text_01, (DialogInterface.OnClickListener) null);
        mDialog_progress.show();
    }

    /** Sends the purchase with the receipt address from the open pay dialog, showing it while loading. */
    void EmailSendDialog() {
        // Reached only through 1013, after a confirm listener has checked the email;
        // Pay_Alert_Mode decides which pay dialog is read.
        boolean withPin = Pay_Alert_Mode > 1030;
        DialogPay dialog = withPin ? dialogPay : dialogPayNoPwd;
        editUserEmail = dialog.getEditEmail();
        // Without PIN the pin is "none". With PIN, a kept Config.mPin wins while the timer runs;
        // otherwise the PIN typed in the dialog is used.
        String pin = !withPin ? "none" : Config.isTimerRunning && Config.mPin != null ? Config.mPin : dialog.getPwd();
        getMultiBuyDiUrl(mApplicationID, mDigitalID, pin, editUserEmail);
        // Only the no-PIN dialog closes here; the PIN dialog stays until PayDialog replaces it
        // with the result.
        if (!withPin)
            dialog.close();
        mDialog_Message = editUserEmail + " (으)로 결제 내역을 보내드립니다. 결제 요청 중...";
        // Called directly rather than through 1003, and still shown before onAnswer, because
        // request starts its thread only after this handler call.
        LodingDialog();
    }

    void NoEmailDialog() {
        // The pay dialog stays open behind this notice, so the address can be entered and
        // confirmed again.
        mDialog_Message = "이메일 주소를 입력해 주십시오.";
        notice("알림");
    }

    void AlertDialog() {
        notice("알림");
    }

    void LoginDialog() {
        notice("로그인");
    }

    void SelectDialog() {
        notice("선택");
    }

    void DialogPwdRet() {
        notice("보안번호");
    }

    void DialogWebPay() {
        notice("웹 결제");
    }

    /** A DialogPwdRet with mDialog_Message and one button, "확인", that closes it. */
    private void notice(String title) {
        DialogPwdRet dialog = new DialogPwdRet(mContext, 1);
        dialog.setTitle(title);
        dialog.setMessage(mDialog_Message);
        dialog.setButton(0, "확인", new DialogOnClickListener(dialog));
        dialog.show();
    }

    /**
     * Turns the codes passed to SendMessage into dialog actions on the thread whose Looper this
     * Handler was bound to when it was built. Codes with no case are ignored.
     */
    static class DialogHandler extends Handler {
        final Purchase purchase;

        DialogHandler(Purchase purchase) {
            this.purchase = purchase;
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
    		/* 일반 알람 다이얼로그 */

                case 1000:
                    purchase.AlertDialog();
                    break;
                    /* 결제 비밀번호 다이얼로그 */

                case 1002:
                    // The dialog variant is chosen by Pay_Alert_Mode as it stands when this message is
                    // handled, so callers set it before sending.
                    purchase.PayDialog(Purchase.Pay_Alert_Mode);
                    break;
             /* loading 다이얼로그 */

                case 1003:
                    purchase.LodingDialog();
                    break;
                /* loading 다이얼로그 취소*/

                case 1004:
                    // The null check makes a repeated 1004 do nothing, and clearing the field keeps a
                    // dismissed dialog from being dismissed again.
                    if(purchase.mDialog_progress != null){
                        purchase.mDialog_progress.dismiss();
                        purchase.mDialog_progress = null;
                    }
                    break;

    		/* 로그인 다이얼로그 */

                case 1005:
                    purchase.LoginDialog();
                    break;
               /* 선택 다이얼로그 */

                case 1006:
                    purchase.SelectDialog();
                    break;

                  /* 확인 다이얼로그 */
                case 1007:
                    purchase.CheckDialog();
                    break;
                /* 비밀번호 없는 결제 다이얼로그 */

                case 1008:
                    // Reads Pay_Alert_Mode at handling time, like 1002; CheckConfirmListener and
                    // onAnswer set it before sending.
                    purchase.PayDialogNoPwd(Purchase.Pay_Alert_Mode);
                    break;
                /* 취소 다이얼로그 */

                case 1009:
                    // Every cancel path sends this; CancelDialog chooses the PIN or no-PIN notice
                    // from Pay_Alert_Mode.
                    purchase.CancelDialog();
                    break;
                 /* 비밀번호 등록 다이얼로그 */
                case 1010:
                    purchase.NewPwdDialog();
                    break;
                case 1011:
                    purchase.DialogPwdRet();
                    break;
                /* 웹 결제 다이얼로그 */

                case 1012:
                    purchase.DialogWebPay();
                    break;
                 /* 이메일 발송 알림 다이얼로그 */
                case 1013:
                    // Sent only by the confirm listeners, once the address has passed
                    // emailPatternCheck.
                    purchase.EmailSendDialog();
                    break;
                /* 이메일 입력 알림 다이얼로그 */

                case 1014:
                    purchase.NoEmailDialog();
                    break;
            }
        }
    }

    static class CheckConfirmListener extends DialogOnClickListener {
        final Purchase purchase;

        CheckConfirmListener(Purchase purchase, Dialog dialog) {
            super(dialog);
            this.purchase = purchase;
        }

        public void onClick(View v) {
            // The check is marked as accepted first, so the next multiBuyDi request sends check=Y.
            purchase.setCheckYN();

            purchase.dialogCheck.close();

            super.onClick(v);

            // The button count and mode 1021 are set before 1008 is sent, because the handler reads
            // Pay_Alert_Mode later.
            purchase.mDialog_BtnCnt = 3;
            Purchase.Pay_Alert_Mode = 1021;
            purchase.SendMessage(1008);
        }

    }

    static class CheckBackListener implements DialogInterface.OnCancelListener {
        final Purchase purchase;

        CheckBackListener(Purchase purchase) {
            this.purchase = purchase;
        }

        /**
         * Back-key cancel of the check dialog leads into the cancel flow (1009).
         */
        @Override
        public void onCancel(DialogInterface dialog) {

            // Pay_Alert_Mode is still the 0 set by StartPurchase, so the cancel notice opens as
            // no-PIN mode 1024.
            Purchase.Dialog_Mode = 1009;
            purchase.SendMessage(1009);

            // The cancel message is queued first; this dismiss happens before the handler opens
            // the notice.
            purchase.dialogCheck.dismiss();
        }
    }

    static class NewPwdConfirmListener extends DialogOnClickListener {
        final Purchase purchase;

        NewPwdConfirmListener(Purchase purchase, Dialog dialog) {
            super(dialog);
            this.purchase = purchase;
        }

        public void onClick(View v) {

            // Only leading and trailing spaces are trimmed, so " 1234 " counts as 1234, with four
            // characters.
            String pwd = purchase.dialogNewPwd.getPwdEditText1().getText().toString().trim();
            String pwd_chk = purchase.dialogNewPwd.getPwdEditText2().getText().toString().trim();

            // Both entries must have at least 4 characters after trimming and must match. Each failure
            // shows a toast and leaves the dialog open.
            if (pwd.length() < 4) {
                Toast.makeText(purchase.mContext, "보안번호를 입력해 주십시오.", Toast.LENGTH_SHORT).show();
                return;
            } else if (pwd_chk.length() < 4) {
                Toast.makeText(purchase.mContext, "보안번호 확인을 입력해 주십시오.", Toast.LENGTH_SHORT).show();
                return;
            } else if (!pwd.equals(pwd_chk)) {
                Toast.makeText(purchase.mContext, "보안번호와 보안번호 확인이 다릅니다. 다시 입력해 주십시오.", Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (pwd.equals(pwd_chk)) {

                    // The PIN is stored, then the loading dialog (1003) opens with "처리중" before this
                    // dialog closes.
                    purchase.SetPin(pwd);

                    purchase.mDialog_Message = "처리중";
                    // The loading dialog stays until onAnswer sends 1004 for the registration
                    // answer.
                    purchase.SendMessage(1003);

                    purchase.dialogNewPwd.close();
                }
            }
        }

    }

    static class NewPwdCancelListener extends DialogOnClickListener {
        final Purchase purchase;

        NewPwdCancelListener(Purchase purchase, Dialog dialog) {
            super(dialog);
            this.purchase = purchase;
        }

        /**
         * Cancel button of the new-PIN dialog: it closes the dialog and switches to the cancel flow
         * (1009).
         */
        public void onClick(View v) {
            super.onClick(v);

            purchase.dialogNewPwd.close();

            // Registration is opened from the no-PIN dialog, whose mode is still in place, so
            // CancelDialog shows the no-PIN notice 1024.
            Purchase.Dialog_Mode = 1009;
            purchase.SendMessage(1009);
        }

    }

    static class NewPwdBackListener implements DialogInterface.OnCancelListener {
        final Purchase purchase;

        NewPwdBackListener(Purchase purchase) {
            this.purchase = purchase;
        }

        /**
         * The back key takes the same path as the cancel button.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            /*backKey pressed*/

            /*Dialog 닫기*/
            purchase.dialogNewPwd.close();

            Purchase.Dialog_Mode = 1009;
            purchase.SendMessage(1009);

        }
    }

    static class PayNoPwdConfirmListener extends DialogOnClickListener {
        final Purchase purchase;
        private final int mode;

        PayNoPwdConfirmListener(Purchase purchase, Dialog dialog, int mode) {
            super(dialog);
            this.purchase = purchase;
            this.mode = mode;
        }

        /**
         * Confirm button of the no-password pay dialog. The mode is fixed when the listener is built.
         */
        public void onClick(View v) {
            switch (mode) {
                // There is no break here: 1021 records 1022 as the mode and then runs the same steps.
                case 1021:

                    Purchase.Pay_Alert_Mode = 1022;       // 1022 로 전환 후 아래로 이어서 처리

                case 1022:

                    if (purchase.dialogPayNoPwd.isEmailCheck()) {   // 이메일 선택 했을 시
                        // An email counts as entered only when it is not null, not empty and not the
                        // literal text "null". A badly formed one shows a toast and keeps the dialog
                        // open.
                        if (purchase.dialogPayNoPwd != null && purchase.dialogPayNoPwd.getEditEmail() != null && !("".equals(purchase.dialogPayNoPwd.getEditEmail())) && !("null".equals(purchase.dialogPayNoPwd.getEditEmail()))) {      // 이메일 주소 입력 되어 있는 경우
                            // A valid address sends 1013, whose EmailSendDialog sends the request
                            // and closes this dialog.
                            if (purchase.emailPatternCheck(purchase.dialogPayNoPwd.getEditEmail())) {      // 이메일 패턴 맞는 경우

                                purchase.SendMessage(1013);
                            } else {
                                Toast.makeText(purchase.mContext, "올바른 이메일 형식이 아닙니다.", Toast.LENGTH_SHORT).show();
                            }
                        } else {    // 이메일 주소를 입력하지 않았을 시

                            // An empty address opens the 1014 notice and leaves this dialog open
                            // for another try.
                            purchase.SendMessage(1014);
                        }

                    } else {   // 이메일 체크 안 했을 시
                        // Without email, "none" is sent as both the pin and the email argument. Only
                        // this branch closes the dialog.
                        purchase.editUserEmail = "none";
                        purchase.getMultiBuyDiUrl(purchase.mApplicationID, purchase.mDigitalID, "none", purchase.editUserEmail);

                        // The request was posted above; this sets the loading dialog's button
                        // label and text before 1003 opens it.
                        purchase.mDialog_Btn_Text_01 = "취소";
                        purchase.mDialog_Message = "결제 요청 중...";
                        purchase.SendMessage(1003);

                        purchase.dialogPayNoPwd.close();
                    }
                    break;

                case 1023:

                    // Reports the result to the listener, if there is one, then drops the dialog
                    // reference.
                    if (purchase.mListener != null)
                        purchase.mListener.OnResultPurchase(purchase.mTr_ID, purchase.mApplicationID, purchase.mDigitalID);

                    purchase.dialogPayNoPwd.close();
                    purchase.dialogPayNoPwd = null;

                    break;

                case 1024:      // 사용자 결제 취소 확인

                    // The dialog is closed before userCancelResponse runs.
                    purchase.dialogPayNoPwd.close();
                    purchase.userCancelResponse();

                    break;
                default:
                    break;
            }
        }

    }

    static class PayNoPwdCancelListener extends DialogOnClickListener {
        final Purchase purchase;
        private final int mode;

        PayNoPwdCancelListener(Purchase purchase, Dialog dialog, int mode) {
            super(dialog);
            this.purchase = purchase;
            this.mode = mode;
        }

        /**
         * In mode 1023 this button only closes the dialog. In every other mode it counts as a user
         * cancel and starts the cancel flow (1009).
         */
        public void onClick(View v) {

            super.onClick(v);
            switch (mode) {
                case 1023:

                    purchase.dialogPayNoPwd.close();
                    break;

                default:

                    /*사용자가 취소 버튼으로 닫은 경우 취소 처리*/

                    Purchase.Dialog_Mode = 1009;
                    purchase.SendMessage(1009);
                    purchase.dialogPayNoPwd.close();

                    break;
            }
        }

    }

    static class PayNoPwdRegisterListener extends DialogOnClickListener {
        final Purchase purchase;

        PayNoPwdRegisterListener(Purchase purchase, Dialog dialog) {
            super(dialog);
            this.purchase = purchase;
        }

        /**
         * Switches from the no-password pay dialog to PIN registration (1010), then closes it.
         */
        public void onClick(View v) {
            super.onClick(v);

            // Pay_Alert_Mode is left unchanged; onAnswer sets 1031 once the server accepts the new
            // PIN.
            purchase.SendMessage(1010);
            purchase.dialogPayNoPwd.close();
        }

    }

    static class PayNoPwdBackListener implements DialogInterface.OnCancelListener {
        final Purchase purchase;
        private final int mode;

        PayNoPwdBackListener(Purchase purchase, int mode) {
            this.purchase = purchase;
            this.mode = mode;
        }

        /**
         * Back-key cancel of the no-password pay dialog, handled by the mode given at construction.
         */
        @Override
        public void onCancel(DialogInterface dialog) {

            // DIALOG 종료
            switch (mode) {
                // 1021 falls through, so 1021 and 1022 both start the cancel flow.
                case 1021:

                case 1022:
                    // Back in an input mode counts as a user cancel, the same as the cancel
                    // button.
                    Purchase.Dialog_Mode = 1009;
                    purchase.SendMessage(1009);

                    purchase.dialogPayNoPwd.close();
                    break;
                case 1023:
                    // Back on the result notice reports the result just as its confirm button
                    // does.
                    if (purchase.mListener != null)
                        purchase.mListener.OnResultPurchase(purchase.mTr_ID, purchase.mApplicationID, purchase.mDigitalID);

                    // Cancelling already dismisses the dialog, so only the reference is cleared after
                    // reporting.
                    purchase.dialogPayNoPwd = null;

                    break;

                case 1024:      // 사용자 결제 취소 확인
                    // There is no close call: the back key has already cancelled the notice.
                    purchase.userCancelResponse();
                    break;

                default:
                    break;
            }
        }
    }

    static class PayConfirmListener extends DialogOnClickListener {
        final Purchase purchase;
        private final int mode;

        PayConfirmListener(Purchase purchase, Dialog dialog, int mode) {
            super(dialog);
            this.purchase = purchase;
            this.mode = mode;
        }

        /**
         * Confirm button of the PIN pay dialog. It applies the same email rules as the no-password
         * dialog, plus PIN handling.
         */
        public void onClick(View v) {

            switch (mode) {
                // There is no break here: 1031 records 1032 as the mode and then runs the same steps.
                case 1031:

                    Purchase.Pay_Alert_Mode = 1032;       // 1032 로 전환 후 아래로 이어서 처리

                case 1032:

                    // The email checks mirror PayNoPwdConfirmListener but read dialogPay.
                    if (purchase.dialogPay.isEmailCheck()) {   // 이메일 선택 했을 시
                        if (purchase.dialogPay != null && purchase.dialogPay.getEditEmail() != null && !("".equals(purchase.dialogPay.getEditEmail())) && !("null".equals(purchase.dialogPay.getEditEmail()))) {      // 이메일 주소 입력 되어 있는 경우
                            if (purchase.emailPatternCheck(purchase.dialogPay.getEditEmail())) {      // 이메일 패턴 맞는 경우
                                // 1013 leads to EmailSendDialog, which chooses between the kept
                                // PIN and the typed PIN itself.
                                purchase.SendMessage(1013);
                            } else {
                                Toast.makeText(purchase.mContext, "올바른 이메일 형식이 아닙니다.", Toast.LENGTH_SHORT).show();
                            }
                        } else {    // 이메일 주소를 입력하지 않았을 시

                            purchase.SendMessage(1014);
                        }

                    } else {   // 이메일 체크 안 했을 시
                        purchase.editUserEmail = "none";
                        String pin = null;
                        // While the timer runs and Config.mPin is non-empty, the kept PIN is used and
                        // the entry field is ignored. The return skips the field check below.
                        if (Config.isTimerRunning) {            // timer 안에 있을 시

                            if (Config.mPin != null && !("".equals(Config.mPin))) {         // pin number 저장되어 있을 시

                                // For example, a second purchase within five minutes of a PIN
                                // payment sends the kept PIN and ignores the field.
                                pin = Config.mPin;
                                purchase.getMultiBuyDiUrl(purchase.mApplicationID, purchase.mDigitalID, pin, purchase.editUserEmail);

                                purchase.mDialog_Btn_Text_01 = "취소";
                                purchase.mDialog_Message = "결제 요청 중...";
                                purchase.SendMessage(1003);
                                return;
                            }
                        }

                        // Otherwise the entered PIN must be exactly 4 characters. A null PIN does
                        // nothing, and neither branch closes this dialog.
                        pin = purchase.dialogPay.getPwd();

                        if (pin != null) {
                            // "123" shows a toast and "1234" is sent; only the length is checked,
                            // not whether the characters are digits.
                            if (pin.length() == 4) {

                                purchase.getMultiBuyDiUrl(purchase.mApplicationID, purchase.mDigitalID, pin, purchase.editUserEmail);
                                // The PIN is kept so the timer branch can reuse it on a later payment.
                                Config.mPin = pin;

                                purchase.mDialog_Btn_Text_01 = "취소";
                                purchase.mDialog_Message = "결제 요청 중...";
                                purchase.SendMessage(1003);

                            } else {
                                Toast.makeText(purchase.mContext, "보안번호를 입력해 주십시오.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }


                    break;

                // Reports the result to the listener, if there is one, then closes the dialog and
                // drops its reference.
                case 1033:

                    if (purchase.mListener != null)
                        purchase.mListener.OnResultPurchase(purchase.mTr_ID, purchase.mApplicationID, purchase.mDigitalID);

                    // The close comes after the report, and dropping the reference leaves
                    // PayDialog nothing to close next time.
                    purchase.dialogPay.close();
                    purchase.dialogPay = null;

                    break;

                case 1034:      // 사용자 결제 취소 확인

                    // The dialog is closed before userCancelResponse runs.
                    purchase.dialogPay.close();
                    purchase.userCancelResponse();

                    break;
                default:
                    break;
            }
        }

    }

    static class PayCancelListener extends DialogOnClickListener {
        final Purchase purchase;

        PayCancelListener(Purchase purchase, Dialog dialog) {
            super(dialog);
            this.purchase = purchase;
        }

        /**
         * Cancel button of the PIN pay dialog: like PayNoPwdCancelListener for the no-password one, it starts the
         * cancel flow (1009).
         */
        public void onClick(View v) {
            super.onClick(v);

            Purchase.Dialog_Mode = 1009;
            // Pay_Alert_Mode is above 1030 while a PIN dialog is open, so CancelDialog opens the
            // PIN notice 1034.
            purchase.SendMessage(1009);
            purchase.dialogPay.close();
        }

    }

    static class PayBackListener implements DialogInterface.OnCancelListener {
        final Purchase purchase;
        private final int mode;

        PayBackListener(Purchase purchase, int mode) {
            this.purchase = purchase;
            this.mode = mode;
        }

        /**
         * Back-key cancel of the PIN pay dialog, handled by the mode given at construction as
         * PayNoPwdBackListener handles the no-password one.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            switch (mode) {
                // 1031 falls through to 1032, so both count as a user cancel.
                case 1031:

                case 1032:
                    Purchase.Dialog_Mode = 1009;
                    purchase.SendMessage(1009);

                    purchase.dialogPay.close();
                    break;
                case 1033:
                    // Back on the PIN result reports the transaction, as the confirm button does.
                    if (purchase.mListener != null)
                        purchase.mListener.OnResultPurchase(purchase.mTr_ID, purchase.mApplicationID, purchase.mDigitalID);

                    purchase.dialogPay = null;
                    break;

                case 1034:
                    // The back key on the cancel notice also reports the cancel to the listener.
                    purchase.userCancelResponse();
                    break;

                default:
                    break;
            }
        }
    }
}
