package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.kt.olleh.inapp.dialog.DialogOnClickListener;

class Purchase$15 extends DialogOnClickListener {
    final Purchase purchase;
    private final int mode;

    Purchase$15(Purchase purchase, Dialog dialog, int mode) {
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
                        if (purchase.emailPatternCheck(purchase.dialogPayNoPwd.getEditEmail())) {      // 이메일 패턴 맞는 경우

                            purchase.SendMessage(1013);
                        } else {
                            Toast.makeText(purchase.mContext, "올바른 이메일 형식이 아닙니다.", Toast.LENGTH_SHORT).show();
                        }
                    } else {    // 이메일 주소를 입력하지 않았을 시

                        purchase.SendMessage(1014);
                    }

                } else {   // 이메일 체크 안 했을 시
                    // Without email, "none" is sent as both the pin and the email argument. Only
                    // this branch closes the dialog.
                    purchase.editUserEmail = "none";
                    purchase.getMultiBuyDiUrl(purchase.mApplicationID, purchase.mDigitalID, "none", purchase.editUserEmail);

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
