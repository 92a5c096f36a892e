package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;

import com.kt.olleh.inapp.dialog.DialogOnClickListener;

class Purchase$20 extends DialogOnClickListener {
    final Purchase purchase;

    Purchase$20(Purchase purchase, Dialog dialog) {
        super(dialog);
        this.purchase = purchase;
    }

    /**
     * Cancel button of the PIN pay dialog: like Purchase$16 for the no-password one, it starts the
     * cancel flow (1009).
     */
    public void onClick(View v) {
        super.onClick(v);

        Purchase.Dialog_Mode = 1009;
        purchase.SendMessage(1009);
        purchase.dialogPay.close();
    }

}
