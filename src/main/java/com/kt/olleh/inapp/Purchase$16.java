package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;

import com.kt.olleh.inapp.dialog.DialogOnClickListener;

class Purchase$16 extends DialogOnClickListener {
    final Purchase purchase;
    private final int mode;

    Purchase$16(Purchase purchase, Dialog dialog, int mode) {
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
