package com.kt.olleh.inapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;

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
 * The dialogs are opened by the codes sent to SendMessage (see Purchase$1); the buttons and back
 * keys are Purchase$10 to $21. The listener hears the transaction id of a finished payment, or
 * null when the user cancelled.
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
    public static int Dialog_Mode = -1;

    Context mContext;
    PurchaseListener mListener;
    Handler mHandler;
    String mApplicationID;
    String mDigitalID;
    String mTr_ID;
    String editUserEmail;
    int mDialog_BtnCnt = 1;
    String mDialog_Message;
    String mDialog_Btn_Text_01 = "확인";
    private String mCheckYN = "N";
    private final String mServer;

    ProgressDialog mDialog_progress;
    DialogPwdRet dialogCheck;
    DialogNewPwd dialogNewPwd;
    DialogPay dialogPayNoPwd;
    DialogPay dialogPay;

    /** Call on the UI thread: the dialogs are opened on the thread that creates the Purchase. */
    public Purchase(Context context, PurchaseListener listener) {
        mContext = context;
        mListener = listener;
        mHandler = new Purchase$1(this);
        mServer = serverUrl(context);
    }

    /** Begins the purchase of one digital item of an application: first the confirm dialog. */
    public void StartPurchase(String applicationID, String digitalID) {
        mApplicationID = applicationID;
        mDigitalID = digitalID;
        mTr_ID = null;
        mCheckYN = "N";
        Pay_Alert_Mode = 0;
        SendMessage(1007);
    }

    static String serverUrl(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.getString(SERVER_SETTING);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    void SendMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    void setCheckYN() {
        mCheckYN = "Y";
    }

    boolean emailPatternCheck(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Asks the server to buy the item; the answer opens the result or an alert. */
    void getMultiBuyDiUrl(String appId, String digitalId, String pin, String email) {
        request("multiBuyDi", "app_id=" + enc(appId) + "&di_id=" + enc(digitalId) + "&pin=" + enc(pin)
                + "&email=" + enc(email) + "&check=" + mCheckYN, pin);
    }

    /** Registers the PIN with the server, replacing a kept one; then the PIN pay dialog (1031) opens. */
    void SetPin(String pin) {
        Config.mPin = pin;
        request("setPin", "pin=" + enc(pin), null);
    }

    /** The user confirmed a cancel: the listener hears a null transaction id. */
    void userCancelResponse() {
        mTr_ID = null;
        if (mListener != null)
            mListener.OnResultPurchase(null, mApplicationID, mDigitalID);
    }

    private static String enc(String value) {
        try {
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
            try (Reader in = new InputStreamReader(new URL(mServer + "/" + path + "?" + query).openStream(), "UTF-8")) {
                answer.load(in);
            } catch (Exception e) {
                answer.setProperty("result", "-1");
                answer.setProperty("message", "결제 서버에 연결할 수 없습니다.");
            }
            mHandler.post(() -> onAnswer(answer, pin));
        }).start());
    }

    /**
     * pin is null for SetPin, "none" or the PIN for a purchase. A registered PIN, or a purchase
     * without PIN that the server refuses with PIN_REQUIRED, leads to the PIN pay dialog (1031).
     */
    private void onAnswer(Properties answer, String pin) {
        SendMessage(1004);
        String result = answer.getProperty("result");
        if (PIN_REQUIRED.equals(result) || "0".equals(result) && pin == null) {
            mDialog_BtnCnt = 2;
            Pay_Alert_Mode = 1031;
            SendMessage(1002);
        } else if (!"0".equals(result)) {
            mDialog_Message = answer.getProperty("message");
            SendMessage(1000);
        } else {
            // A payment with a PIN keeps the PIN the server accepted for PIN_KEEP_MS.
            if (!"none".equals(pin) && !Config.isTimerRunning) {
                Config.isTimerRunning = true;
                Config.mPin = pin;
                mHandler.postDelayed(() -> {
                    Config.isTimerRunning = false;
                    Config.mPin = null;
                }, PIN_KEEP_MS);
            }
            mTr_ID = answer.getProperty("tr_id");
            mDialog_BtnCnt = 1;
            mDialog_Message = "결제가 완료되었습니다.";
            boolean withPin = Pay_Alert_Mode > 1030;
            Pay_Alert_Mode = withPin ? 1033 : 1023;
            SendMessage(withPin ? 1002 : 1008);
        }
    }

    /* The dialogs opened by Purchase$1. */

    void CheckDialog() {
        dialogCheck = new DialogPwdRet(mContext, 1);
        dialogCheck.setTitle("구매 확인");
        dialogCheck.setMessage("상품 " + mDigitalID + " 을(를) 구매하시겠습니까?");
        dialogCheck.setButton(0, "확인", new Purchase$10(this, dialogCheck));
        dialogCheck.setOnCancelListener(new Purchase$11(this));
        dialogCheck.show();
    }

    /** Modes 1021/1022 ask (pay, cancel, PIN registration); 1023/1024 show mDialog_Message. */
    void PayDialogNoPwd(int mode) {
        boolean input = mode <= 1022;
        DialogPay dialog = dialogPayNoPwd = new DialogPay(mContext, mDialog_BtnCnt, input, false);
        dialog.setMessage(input ? "상품: " + mDigitalID : mDialog_Message);
        dialog.setButton(0, input ? "결제" : "확인", new Purchase$15(this, dialog, mode));
        dialog.setButton(1, "취소", new Purchase$16(this, dialog, mode));
        dialog.setButton(2, "보안번호 등록", new Purchase$17(this, dialog));
        dialog.setOnCancelListener(new Purchase$18(this, mode));
        dialog.show();
    }

    /** Modes 1031/1032 ask for the PIN (pay, cancel); 1033/1034 show mDialog_Message. */
    void PayDialog(int mode) {
        if (dialogPay != null)
            dialogPay.close();
        boolean input = mode <= 1032;
        DialogPay dialog = dialogPay = new DialogPay(mContext, mDialog_BtnCnt, input, input);
        dialog.setMessage(input ? "상품: " + mDigitalID : mDialog_Message);
        dialog.setButton(0, input ? "결제" : "확인", new Purchase$19(this, dialog, mode));
        dialog.setButton(1, "취소", new Purchase$20(this, dialog));
        dialog.setOnCancelListener(new Purchase$21(this, mode));
        dialog.show();
    }

    void NewPwdDialog() {
        dialogNewPwd = new DialogNewPwd(mContext);
        dialogNewPwd.setButton(0, "확인", new Purchase$12(this, dialogNewPwd));
        dialogNewPwd.setButton(1, "취소", new Purchase$13(this, dialogNewPwd));
        dialogNewPwd.setOnCancelListener(new Purchase$14(this));
        dialogNewPwd.show();
    }

    /** The cancel notice; confirming it (mode 1024 or 1034) calls userCancelResponse. */
    void CancelDialog() {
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
        mDialog_progress = new ProgressDialog(mContext);
        mDialog_progress.setMessage(mDialog_Message);
        mDialog_progress.setCancelable(false);
        mDialog_progress.setButton(DialogInterface.BUTTON_NEGATIVE, mDialog_Btn_Text_01, (DialogInterface.OnClickListener) null);
        mDialog_progress.show();
    }

    /** Sends the purchase with the receipt address from the open pay dialog, showing it while loading. */
    void EmailSendDialog() {
        boolean withPin = Pay_Alert_Mode > 1030;
        DialogPay dialog = withPin ? dialogPay : dialogPayNoPwd;
        editUserEmail = dialog.getEditEmail();
        String pin = !withPin ? "none" : Config.isTimerRunning && Config.mPin != null ? Config.mPin : dialog.getPwd();
        getMultiBuyDiUrl(mApplicationID, mDigitalID, pin, editUserEmail);
        if (!withPin)
            dialog.close();
        mDialog_Message = editUserEmail + " (으)로 결제 내역을 보내드립니다. 결제 요청 중...";
        LodingDialog();
    }

    void NoEmailDialog() {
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
}
