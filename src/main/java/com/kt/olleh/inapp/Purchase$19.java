package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.kt.olleh.inapp.Config.Config;
import com.kt.olleh.inapp.dialog.DialogOnClickListener;

class Purchase$19 extends DialogOnClickListener {
    final Purchase purchase;
    private final int mode;

    Purchase$19(Purchase purchase, Dialog dialog, int mode) {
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

                if (purchase.dialogPay.isEmailCheck()) {   // 이메일 선택 했을 시
                    if (purchase.dialogPay != null && purchase.dialogPay.getEditEmail() != null && !("".equals(purchase.dialogPay.getEditEmail())) && !("null".equals(purchase.dialogPay.getEditEmail()))) {      // 이메일 주소 입력 되어 있는 경우
                        if (purchase.emailPatternCheck(purchase.dialogPay.getEditEmail())) {      // 이메일 패턴 맞는 경우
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
