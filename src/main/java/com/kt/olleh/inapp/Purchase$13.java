package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;

import com.kt.olleh.inapp.dialog.DialogOnClickListener;

class Purchase$13 extends DialogOnClickListener {
    final Purchase purchase;

    Purchase$13(Purchase purchase, Dialog dialog) {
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

        Purchase.Dialog_Mode = 1009;
        purchase.SendMessage(1009);
    }

}
