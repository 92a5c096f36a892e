/*
 * Base button listener whose default action closes the dialog it was built with.
 */
package com.kt.olleh.inapp.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener of a dialog button. It knows its dialog, and onClick dismisses it; subclasses
 * call super.onClick(v) where the button should close the dialog.
 */
public class DialogOnClickListener implements View.OnClickListener {
    protected final Dialog mDialog;

    public DialogOnClickListener(Dialog dialog) {
        mDialog = dialog;
    }

    public void onClick(View v) {
        // For a LayoutDialog this runs its own dismiss(), which also drops the button bindings and
        // resets Purchase.Dialog_Mode.
        mDialog.dismiss();
    }
}
