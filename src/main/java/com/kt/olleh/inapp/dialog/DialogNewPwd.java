/*
 * Dialog for entering a new PIN twice; the caller compares the two fields itself, reading them
 * only after show() has bound them.
 */
package com.kt.olleh.inapp.dialog;

import android.content.Context;
import android.widget.EditText;

/** PIN registration: the PIN, its repetition, and the buttons OK and cancel. */
public class DialogNewPwd extends LayoutDialog {
	private EditText pwd1;
	private EditText pwd2;

	public DialogNewPwd(Context context) {
		// Two buttons, so Button_1 and Button_2 are bound from setButton calls.
		super(context, 2, "/layout-hdpi/dialog_new_pwd.xml");
	}

	@Override
	protected void onViews() {
		pwd1 = (EditText) view("Pwd_EditText_1");
		pwd2 = (EditText) view("Pwd_EditText_2");
	}

	public EditText getPwdEditText1() {
		return pwd1;
	}

	public EditText getPwdEditText2() {
		return pwd2;
	}
}
