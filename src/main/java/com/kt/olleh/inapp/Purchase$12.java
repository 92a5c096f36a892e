package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.kt.olleh.inapp.dialog.DialogOnClickListener;

class Purchase$12 extends DialogOnClickListener {
    final Purchase purchase;

    Purchase$12(Purchase purchase, Dialog dialog) {
        super(dialog);
        this.purchase = purchase;
    }

    public void onClick(View v) {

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
                purchase.SendMessage(1003);

                purchase.dialogNewPwd.close();
            }
        }
    }

}
