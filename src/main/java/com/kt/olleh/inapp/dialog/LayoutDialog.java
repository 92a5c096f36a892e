/*
 * Base for the dialogs: the constructor sizes the button arrays, setButton fills them, and show()
 * inflates the layout, binds the buttons, lets the subclass fill its views through onViews, then
 * displays. close() hides the dialog and keeps the bindings; dismiss() drops them and resets
 * Purchase.Dialog_Mode.
 */
package com.kt.olleh.inapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.kt.olleh.inapp.Purchase;
import com.kt.olleh.inapp.util.UIParser;

/**
 * Base of the input dialogs, in DialogPwdRet's form: each show() inflates a class-path layout
 * through UIParser and binds the buttons Button_1, Button_2, ... to their texts and
 * DialogOnClickListeners. close() keeps the bindings; dismiss() clears them and resets
 * Purchase.Dialog_Mode to -1.
 */
public abstract class LayoutDialog extends Dialog {
	private final String layout;
	/**
	 * Null when the dialog has no buttons or after unBind(); every use checks for that.
	 */
	private String buttonTexts[];
	private DialogOnClickListener buttonOCLs[];
	UIParser mParser;

	LayoutDialog(Context context, int buttons, String layout) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.layout = layout;
		if (buttons > 0) {
			buttonTexts = new String[buttons];
			buttonOCLs = new DialogOnClickListener[buttons];
		}
	}

	/** An index outside the button count, or a call after unBind(), is ignored. */
	public void setButton(int which, String text, DialogOnClickListener ocl) {
		// An unset slot stays null, so show() gives that button null text and no listener.
		if (buttonTexts != null && which >= 0 && which < buttonTexts.length) {
			buttonTexts[which] = text;
			buttonOCLs[which] = ocl;
		}
	}

	@Override
	public void show() {
		// A new parser each time, so the IDs that view() looks up match the layout just inflated.
		mParser = new UIParser(getContext());
		setContentView(mParser.Start(layout));

		WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
		lpWindow.dimAmount = 0.7f;
		getWindow().setAttributes(lpWindow);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// Index i maps to Button_(i+1), so slot 0 is Button_1; buttons past the array length keep
		// the layout's own visibility.
		for (int i = 0; buttonTexts != null && i < buttonTexts.length; i++) {
			Button button = (Button) view("Button_" + (i + 1));
			button.setVisibility(View.VISIBLE);
			button.setText(buttonTexts[i]);
			button.setOnClickListener(buttonOCLs[i]);
		}
		// Runs after the layout is set, so subclasses can look up their views, and before
		// super.show() so the views are filled before they appear.
		onViews();
		super.show();
	}

	/** Called by show() once the layout is set, to look up and fill this dialog's own views. */
	protected abstract void onViews();

	protected View view(String name) {
		// Needs mParser, so it works only from show() onward.
		return findViewById(mParser.getID(name));
	}

	public void close() {
		// Skips unBind(), so a later show() rebinds the same buttons.
		super.dismiss();
	}

	@Override
	public void dismiss() {
		unBind();
		// Runs on every dismiss, including dismisses from button listeners.
		Purchase.Dialog_Mode = -1;
		super.dismiss();
	}

	@Override
	public boolean onSearchRequested() {
		return false;
	}

	public void unBind() {
		buttonTexts = null;
		buttonOCLs = null;
	}
}
