package com.kt.olleh.inapp;

import android.content.DialogInterface;

class Purchase$21 implements DialogInterface.OnCancelListener {
    final Purchase purchase;
    private final int mode;

    Purchase$21(Purchase purchase, int mode) {
        this.purchase = purchase;
        this.mode = mode;
    }

    /**
     * Back-key cancel of the PIN pay dialog, handled by the mode given at construction as
     * Purchase$18 handles the no-password one.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        switch (mode) {
            case 1031:

            case 1032:
                Purchase.Dialog_Mode = 1009;
                purchase.SendMessage(1009);

                purchase.dialogPay.close();
                break;
            case 1033:
                if (purchase.mListener != null)
                    purchase.mListener.OnResultPurchase(purchase.mTr_ID, purchase.mApplicationID, purchase.mDigitalID);

                purchase.dialogPay = null;
                break;

            case 1034:
                purchase.userCancelResponse();
                break;

            default:
                break;
        }
    }
}
