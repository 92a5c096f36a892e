package com.kt.olleh.inapp;

import android.content.DialogInterface;

class Purchase$11 implements DialogInterface.OnCancelListener {
    final Purchase purchase;

    Purchase$11(Purchase purchase) {
        this.purchase = purchase;
    }

    /**
     * Back-key cancel of the check dialog leads into the cancel flow (1009).
     */
    @Override
    public void onCancel(DialogInterface dialog) {

        Purchase.Dialog_Mode = 1009;
        purchase.SendMessage(1009);

        purchase.dialogCheck.dismiss();
    }
}
