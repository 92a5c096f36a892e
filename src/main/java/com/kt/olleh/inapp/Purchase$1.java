package com.kt.olleh.inapp;

import android.os.Handler;
import android.os.Message;

/**
 * Turns the codes passed to SendMessage into dialog actions on the thread whose Looper this
 * Handler was bound to when it was built. Codes with no case are ignored.
 */
class Purchase$1 extends Handler {
    final Purchase purchase;

    Purchase$1(Purchase purchase) {
        super();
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
                purchase.PayDialogNoPwd(Purchase.Pay_Alert_Mode);
                break;
            /* 취소 다이얼로그 */

            case 1009:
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
                purchase.EmailSendDialog();
                break;
            /* 이메일 입력 알림 다이얼로그 */

            case 1014:
                purchase.NoEmailDialog();
                break;
        }
    }
}
