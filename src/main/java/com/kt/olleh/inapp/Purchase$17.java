package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;

import com.kt.olleh.inapp.dialog.DialogOnClickListener;

class Purchase$17 extends DialogOnClickListener {
    final Purchase purchase;

    Purchase$17(Purchase purchase, Dialog dialog) {
        super(dialog);
        this.purchase = purchase;
    }

    /**
     * Switches from the no-password pay dialog to PIN registration (1010), then closes it.
     */
    public void onClick(View v) {
        super.onClick(v);

        purchase.SendMessage(1010);
        purchase.dialogPayNoPwd.close();
    }

}
