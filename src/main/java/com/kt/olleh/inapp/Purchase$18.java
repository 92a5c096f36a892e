package com.kt.olleh.inapp;

import android.content.DialogInterface;

class Purchase$18 implements DialogInterface.OnCancelListener {
    final Purchase purchase;
    private final int mode;

    Purchase$18(Purchase purchase, int mode) {
        this.purchase = purchase;
        this.mode = mode;
    }

    /**
     * Back-key cancel of the no-password pay dialog, handled by the mode given at construction.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

        // DIALOG 종료
        switch (mode) {
            // 1021 falls through, so 1021 and 1022 both start the cancel flow.
            case 1021:

            case 1022:
                Purchase.Dialog_Mode = 1009;
                purchase.SendMessage(1009);

                purchase.dialogPayNoPwd.close();
                break;
            case 1023:
                if (purchase.mListener != null)
                    purchase.mListener.OnResultPurchase(purchase.mTr_ID, purchase.mApplicationID, purchase.mDigitalID);

                // Cancelling already dismisses the dialog, so only the reference is cleared after
                // reporting.
                purchase.dialogPayNoPwd = null;

                break;

            case 1024:      // 사용자 결제 취소 확인
                purchase.userCancelResponse();
                break;

            default:
                break;
        }
    }
}
