/*
 * Builds a translucent, dimmed dialog from an XML layout parsed at runtime, showing a title, an
 * HTML message and a configured number of buttons. Callers construct it with a button count, set
 * the title, message and each button's text and listener, then call show(), which rebuilds the
 * content from these stored values every time. dismiss() clears the stored button texts and
 * listeners and sets the static Purchase.Dialog_Mode to -1, while close() dismisses without either
 * step.
 */
package com.kt.olleh.inapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kt.olleh.inapp.Purchase;
import com.kt.olleh.inapp.util.UIParser;

public class DialogPwdRet extends Dialog {
	/**
	 * Stays -1 only until the constructor copies in the requested count.
	 */
	private int buttonCount = -1;
	private Context mContext;
	private String title = null;
	private String message = null;
	private String buttonTexts[] = null;
	private DialogOnClickListener buttonOCLs[] = null;
	UIParser mParser;
	public DialogPwdRet(Context context, int buttons) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		this.buttonCount = buttons;
		// A count of zero or less leaves both arrays null, so setButton stores nothing and
		// buildContent skips the button section.
		if (buttonCount > 0) {
			buttonTexts = new String[buttonCount];
			buttonOCLs = new DialogOnClickListener[buttonCount];
		}
	}

	public void setTitle(CharSequence text) {
		// The cast throws ClassCastException for any CharSequence that is not a String.
		title = (String) text;
	}

	public void setMessage(String m) {
		message = m;
	}

	/**
	 * Indices outside 0 to count-1 are dropped by both helpers; with a count of 1, setButton(1,
	 * ...) stores nothing.
	 */
	public void setButton(int which, String text,
			DialogOnClickListener ocl) {
		setButtonText(which, text);
		setButtonOCL(which, ocl);
	}

	@Override
	public void show() {
		buildContent();
		super.show();
	}



	/**
	 * Runs on every show(). It must inflate the layout first, because inflateLayout() is what assigns
	 * mParser, and every findViewById lookup below resolves its id through mParser.
	 */
	private void buildContent() {

		setContentView(inflateLayout("/layout-hdpi/dialog_cancel.xml"));

		WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
		lpWindow.dimAmount = 0.7f;
		getWindow().setAttributes(lpWindow);
		// The 0.7 dim amount only takes visible effect together with FLAG_DIM_BEHIND.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		LinearLayout Title_Layout = (LinearLayout) findViewById(mParser.getID("dialog_Title"));

		// Set Title
		TextView messageTxtView_Title = (TextView) findViewById(mParser
				.getID("dialogAlertTitleTextView"));
		messageTxtView_Title.setText(title);
		// The text is still assigned, but a null or empty title hides the whole title row.
		if (title == null || title.equals(""))
			Title_Layout.setVisibility(View.GONE);

		// Set Message
		TextView messageTxtView_msg = (TextView) findViewById(mParser
				.getID("dialog_MessageTextView"));
		// A null message leaves the text view as the layout defines it; otherwise the message is
		// rendered as HTML markup.
		if (message != null && message != "") {
			messageTxtView_msg.setText(Html.fromHtml(message));
		}

		if (buttonCount > 0) {
			LinearLayout buttonLayout = (LinearLayout) findViewById(mParser
					.getID("Button_Layout"));
			buttonLayout.setVisibility(View.VISIBLE);
			Button[] buttons = new Button[buttonCount];
			// Only the first button id is named; the remaining entries stay null
			String buttonNameStr[] = new String[3];
			buttonNameStr[0] = "Button_1";
			for (int i = 0; i < buttons.length; i++) {
				buttons[i] = (Button) findViewById(mParser
						.getID(buttonNameStr[i]));
			}
			// After unBind both arrays are null, so showing again after dismiss() sets no texts or
			// listeners.
			if (buttonTexts != null) {
				for (int i = 0; i < buttonCount; i++) {
					buttons[i].setVisibility(View.VISIBLE);
					buttons[i].setText(buttonTexts[i]);
				}
			}
			if (buttonOCLs != null) {
				for (int i = 0; i < buttonCount; i++) {
					buttons[i].setOnClickListener(buttonOCLs[i]);
				}
			}
		}
	}

	private void setButtonOCL(int which,
			com.kt.olleh.inapp.dialog.DialogOnClickListener ocl) {
		if (buttonOCLs != null && buttonOCLs.length > which && which >= 0) {
			buttonOCLs[which] = ocl;
		}
	}

	private void setButtonText(int which, String text) {
		if (buttonTexts != null && buttonTexts.length > which && which >= 0) {
			buttonTexts[which] = text;
		}
	}
	
	private View inflateLayout(String source) {
		mParser = new UIParser(mContext);
		return mParser.Start(source);
	}

	/**
	 * Skips unBind and the Dialog_Mode reset, so stored values survive for a later show().
	 */
	public void close() {
		super.dismiss();
	}

	@Override
	public void dismiss() {
		unBind();
		Purchase.Dialog_Mode = -1;
		super.dismiss();
	}

	@Override
	public boolean onSearchRequested() {
		// Reports the search request as not handled.
		return false;
	}

	/**
	 * Once this runs, later setButton calls are ignored because both arrays are null.
	 */
	public void unBind() {
		if (buttonTexts != null) {
			for (int i = 0; i < buttonTexts.length; i++) {
				buttonTexts[i] = null;
			}
			buttonTexts = null;
		}
		if (buttonOCLs != null) {
			for (int i = 0; i < buttonOCLs.length; i++) {
				buttonOCLs[i] = null;
			}
			buttonOCLs = null;
		}
	}
}
