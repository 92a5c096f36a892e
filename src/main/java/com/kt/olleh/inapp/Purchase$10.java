package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;

import com.kt.olleh.inapp.dialog.DialogOnClickListener;

class Purchase$10 extends DialogOnClickListener {
    final Purchase purchase;

    Purchase$10(Purchase purchase, Dialog dialog) {
        super(dialog);
        this.purchase = purchase;
    }

    public void onClick(View v) {
        purchase.setCheckYN();

        purchase.dialogCheck.close();

        super.onClick(v);

        // The button count and mode 1021 are set before 1008 is sent, because the handler reads
        // Pay_Alert_Mode later.
        purchase.mDialog_BtnCnt = 3;
        Purchase.Pay_Alert_Mode = 1021;
        purchase.SendMessage(1008);
    }

}
