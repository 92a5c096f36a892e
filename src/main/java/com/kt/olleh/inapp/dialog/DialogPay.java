/*
 * Pay dialog whose optional parts are chosen at construction and hidden in onViews, so one layout
 * serves every variant. Callers set the message and buttons, call show(), then read the checkbox,
 * email and PIN from inside a button listener.
 */
package com.kt.olleh.inapp.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The pay dialog: a message, an optional "send the receipt by email" box with its address field,
 * an optional PIN field, and up to three buttons. Purchase uses it with and without the PIN.
 */
public class DialogPay extends LayoutDialog {
	private final boolean email;
	private final boolean pwd;
	/**
	 * Read only by onViews, so it must be set before show(); a later change does not reach the
	 * screen.
	 */
	private String message;
	private CheckBox emailCheck;
	private EditText editEmail;
	private EditText editPwd;

	public DialogPay(Context context, int buttons, boolean email, boolean pwd) {
		super(context, buttons, "/layout-hdpi/dialog_pay.xml");
		this.email = email;
		this.pwd = pwd;
	}

	public void setMessage(String m) {
		message = m;
	}

	@Override
	protected void onViews() {
		((TextView) view("Pay_MessageTextView")).setText(message);
		emailCheck = (CheckBox) view("Email_CheckBox");
		editEmail = (EditText) view("Email_EditText");
		editPwd = (EditText) view("Pwd_EditText");
		// Hidden fields still exist in the layout, so the getters below keep working and do not
		// return null.
		if (!email) {
			emailCheck.setVisibility(View.GONE);
			editEmail.setVisibility(View.GONE);
		}
		if (!pwd)
			editPwd.setVisibility(View.GONE);
	}

	public boolean isEmailCheck() {
		return emailCheck.isChecked();
	}

	public String getEditEmail() {
		return editEmail.getText().toString().trim();
	}

	/** The entered PIN, or null where the dialog has no PIN field. */
	public String getPwd() {
		// The pwd flag decides, not the field, so a pay dialog without a PIN returns null even if
		// text was typed.
		return pwd ? editPwd.getText().toString().trim() : null;
	}
}
