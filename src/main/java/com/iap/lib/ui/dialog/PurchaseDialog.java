/*
 * Builds its layout in code from classpath images under resourcePath, using static helpers that
 * PurchaseListDialog also calls. Both buttons dismiss the dialog first. Buy then opens
 * IapDialogActivity's two-button popup with the product's final flag and the listener key. Cancel
 * sets the dialog type to "None" and reports onPurchaseCancel. The dialog type becomes
 * "PurchaseDlg" only after the content is set.
 */
package com.iap.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iap.lib.IapDialogActivity;
import com.iap.lib.model.ProductItemInfo;

/**
 * Shows the product that the buy check returned; buy asks for confirmation, cancel ends the
 * purchase.
 */
public class PurchaseDialog extends Dialog implements View.OnClickListener {
	static final String resourcePath = "/lguIABres/";
	private Context context;
	private ProductItemInfo itemInfo;
	private String clientListenerKey;
	Button buyButton, cancelButton;

	public PurchaseDialog(Context context, String appId, String pcdslabel, String authId,
			int authKey, String price, String pinvk, ProductItemInfo itemInfo,
			String clientListenerKey) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		this.itemInfo = itemInfo;
		this.clientListenerKey = clientListenerKey;

		LinearLayout layout = popupLayout(context, "결제안내");
		// Name and price both come from itemInfo, so the price appears as the text the server
		// sent.
		layout.addView(text(context, "상품명 : " + itemInfo.getName()));
		layout.addView(text(context, "가격 : " + itemInfo.getPrice() + "원"));
		LinearLayout buttons = buttonBar(context);
		buyButton = button(context, "구매", this);
		cancelButton = button(context, "취소", this);
		buttons.addView(buyButton);
		buttons.addView(cancelButton);
		layout.addView(buttons);
		setContentView(layout);
		IapDialogActivity.setDialogType("PurchaseDlg");
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Any view other than buyButton, including the cancelButton passed by onKeyDown, takes the
		// cancel branch.
		if (v == buyButton) {
			IapDialogActivity.setLastDialogType("PopupDlgTwoBtn_Purchase_confirm");
			IapDialogActivity.showPopupDlgTwoBtn(context, "결제안내",
					itemInfo.getName() + " 상품을 " + itemInfo.getPrice() + "원에 구매하시겠습니까?",
					"확인", "취소", itemInfo.isFinalVersion(), clientListenerKey);
		} else {
			IapDialogActivity.setDialogType("None");
			IapDialogActivity.getListener().onPurchaseCancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back acts as cancel, and returning true for every key keeps all keys from the dialog's
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onClick(cancelButton);
		}
		return true;
	}

	static Drawable image(String name) {
		// Images are loaded from the classpath with getResourceAsStream, so they must be packaged
		// under resourcePath, with names such as popup_bg.9.png appended as given.
		return Drawable.createFromStream(
				PurchaseDialog.class.getResourceAsStream(resourcePath + name), null);
	}

	/** A vertical popup with the popup background and a title bar. */
	static LinearLayout popupLayout(Context context, String title) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundDrawable(image("popup_bg.9.png"));
		layout.setPadding(10, 10, 10, 10);
		TextView titleView = text(context, title);
		titleView.setBackgroundDrawable(image("popup_title.png"));
		titleView.setTextColor(Color.parseColor("#ffffff"));
		titleView.setTextSize(18);
		layout.addView(titleView);
		return layout;
	}

	static TextView text(Context context, String value) {
		TextView view = new TextView(context);
		view.setText(value);
		view.setGravity(Gravity.CENTER);
		view.setPadding(20, 16, 20, 16);
		view.setTextColor(Color.parseColor("#535353"));
		return view;
	}

	static LinearLayout buttonBar(Context context) {
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setBackgroundDrawable(image("popup_btn_bg.png"));
		return bar;
	}

	static Button button(Context context, String label, View.OnClickListener listener) {
		StateListDrawable states = new StateListDrawable();
		// StateListDrawable uses the first matching state, so pressed and focused come before the
		// empty set, which matches every state.
		states.addState(new int[] { android.R.attr.state_pressed }, image("menu_btn_pressed.9.png"));
		states.addState(new int[] { android.R.attr.state_focused }, image("menu_btn_active.9.png"));
		states.addState(new int[] {}, image("menu_btn.9.png"));
		Button button = new Button(context);
		button.setBackgroundDrawable(states);
		// Zero width with weight 1 splits the bar evenly among its buttons, giving halves for buy
		// and cancel.
		button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		button.setText(label);
		button.setTextSize(18.7f);
		// The first colour applies while pressed; the second, paired with the empty state set,
		// applies to every other state.
		button.setTextColor(new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_pressed }, new int[] {} },
				new int[] { Color.parseColor("#ffffff"), Color.parseColor("#2c3b65") }));
		button.setOnClickListener(listener);
		return button;
	}
}
