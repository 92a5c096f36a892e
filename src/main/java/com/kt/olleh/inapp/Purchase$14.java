package com.kt.olleh.inapp;

import android.content.DialogInterface;

class Purchase$14 implements DialogInterface.OnCancelListener {
    final Purchase purchase;

    Purchase$14(Purchase purchase) {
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
