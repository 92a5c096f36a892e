/*
 * Shows a full-screen password prompt built entirely in code and checks the entry against the
 * password that the launching intent carries. onCreate reads the "password" extra and builds a
 * vertical layout with a title, a masked numeric input of up to four digits, and an OK/Cancel bar,
 * loading their nine-patch images from the classpath under resourceDir. The OK button's
 * ConfirmClickListener reads passwordInput and password from this activity and returns
 * callerIntent with RESULT_OK on a match. Cancel and the back key both reset IapDialogActivity's
 * dialog type to "None" before closing.
 */
package com.zennolix.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iap.lib.IapDialogActivity;
import com.b.a.util.DeviceInfo;
import com.b.a.util.Logger;

/** 
 * 호출한 쪽에서 전달한 비밀번호를 입력받아 확인하는 잠금 화면 Activity
 * */
public class LockActivity extends Activity {
	/* Caller에서 전닳반은 값을 저장하기 위한 Intent */
	Intent callerIntent;
	/** IAP 화면에 사용되는 Resource의 위치 **/
	private String resourceDir = "/lguIABres/";
	/** Caller가 전달한 비밀번호 **/
	String password = null;
	/** input box for password **/
	EditText passwordInput;

	/** Ok 버튼을 눌렀을 떄 실행되는 Listener **/
	View.OnClickListener okListener = new ConfirmClickListener(this);
	/** Cancel 버튼을 눌렀을 때 실행되는 Listener **/
	View.OnClickListener cancelListener = new CancelClickListener(this);

	/**
	 * The back key acts like Cancel: the dialog type is reset to "None" before the activity
	 * closes, so both exits leave IapDialogActivity in the same state.
	 */
	@Override
	public void onBackPressed() {
		IapDialogActivity.setDialogType("None");
		finish();

		IapDialogActivity.getDialogType();

		super.onBackPressed();
	}

	/**
	 * 비밀번호 입력 화면을 구성한다.
	 * 
	 * @param savedInstanceState
	 *            저장된 액티비티 상태
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Logger.logInfo("InAppLockActivity 진입");

		// Kept in a field because ConfirmClickListener returns this same intent as the result
		// data.
		callerIntent = this.getIntent();

		// Requires a "password" string extra; if there are no extras or no such key, this line
		// throws and the activity fails to start.
		password = callerIntent.getExtras()
				.getString("password").toString();

		// The screen is built in code with no XML: mainLayout stacks contentLayout above the
		// button bar.
		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(Color.parseColor("#e5e5e5"));
		
		LinearLayout contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with weight 1 makes the content area take all the height left after the button
		// bar, which pins the bar to the bottom.
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		mainLayout.addView(contentLayout);

		LinearLayout detailLayout = new LinearLayout(this);
		detailLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
        
		detailLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.addView(detailLayout);

		TextView titleName = new TextView(this);
		// Width 0 with weight 1, here and on the input box, splits the row evenly between the
		// title and the input.
		LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		titleLp.setMargins(22, 15, 0, 0);
		titleName.setLayoutParams(titleLp);		
		titleName.setGravity(Gravity.CENTER_VERTICAL);
		titleName.setText("비밀번호");
		titleName.setTextSize(17.3f);
		titleName.setTextColor(Color.parseColor("#0e1776"));
		detailLayout.addView(titleName);

		// A StateListDrawable picks the first entry whose state set matches, so the order of
		// entries decides the image. For an unchecked, focused input in a focused window, the
		// first five entries fail and the sixth (unchecked plus focused) gives the active image.
		// Once the window loses focus, the second entry gives the white image.
		StateListDrawable stateListDrawableForEdit = new StateListDrawable();
		// Images are read from this class's resources under resourceDir rather than from Android
		// res, so they must be packaged at that path.
		Drawable drawableCheckedDisabledForEdit = Drawable
				.createFromStream(
						this.getClass().getResourceAsStream(
								resourceDir + "inputbox_white.9.png"), null);
		Drawable drawablePressedForEdit = Drawable.createFromStream(this
				.getClass().getResourceAsStream(
						resourceDir + "inputbox_press.9.png"), null);
		Drawable drawableActiveForEdit = Drawable.createFromStream(this
				.getClass().getResourceAsStream(
						resourceDir + "inputbox_active.9.png"), null);

		stateListDrawableForEdit.addState(new int[] {
				android.R.attr.state_checked, -android.R.attr.state_window_focused },
				drawableCheckedDisabledForEdit);

		stateListDrawableForEdit.addState(new int[] {
				-android.R.attr.state_checked, -android.R.attr.state_window_focused },
				drawableCheckedDisabledForEdit);

		stateListDrawableForEdit.addState(new int[] {
				android.R.attr.state_checked, android.R.attr.state_pressed },
				drawablePressedForEdit);

		stateListDrawableForEdit.addState(new int[] {
				-android.R.attr.state_checked, android.R.attr.state_pressed },
				drawablePressedForEdit);

		stateListDrawableForEdit.addState(new int[] {
				android.R.attr.state_checked, android.R.attr.state_focused },
				drawableActiveForEdit);

		stateListDrawableForEdit.addState(new int[] {
				-android.R.attr.state_checked, android.R.attr.state_focused },
				drawableActiveForEdit);
		// Reached only when none of the pressed, focused or unfocused-window entries above
		// matched; the checked flag alone then picks the image.
		stateListDrawableForEdit.addState(new int[] { android.R.attr.state_checked },
				drawablePressedForEdit);

		stateListDrawableForEdit
				.addState(new int[] { -android.R.attr.state_checked },
						drawableCheckedDisabledForEdit);
		// An empty set matches any state, so this fallback must stay last; any entry added after
		// it would never be chosen.
		stateListDrawableForEdit.addState(new int[] {}, drawablePressedForEdit);

		// LayoutParams sizes are raw pixels, not dp: the box is 64 px high with 12 px above and
		// below.
		LinearLayout.LayoutParams eET = new LinearLayout.LayoutParams(0,
				64, 1);
		eET.setMargins(0, 12, 14, 12);

		// On devices flagged lteSupported the box is 130 px high instead; this new object carries
		// no margins.
		if (DeviceInfo.lteSupported)
			eET = new LinearLayout.LayoutParams(0, 130, 1);

		InputFilter[] filterArr = new InputFilter[1];
		// Together with TYPE_CLASS_NUMBER, this limits entry to at most four digits.
		filterArr[0] = new InputFilter.LengthFilter(4);

		PasswordTransformationMethod passwordTransformationMethod = new PasswordTransformationMethod();

		passwordInput = new EditText(this);
		passwordInput.setBackgroundDrawable(stateListDrawableForEdit);
		passwordInput.setLayoutParams(eET);
		passwordInput.setGravity(Gravity.CENTER);
		passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		passwordInput.setSingleLine();
		passwordInput.setFilters(filterArr);
		// Shows each typed digit as a dot, while getText still returns the real digits that
		// ConfirmClickListener compares.
		passwordInput.setTransformationMethod(passwordTransformationMethod);

		detailLayout.addView(passwordInput);
		
		LinearLayout underLineLayout = new LinearLayout(this);
		// A one-pixel grey strip that serves as a divider between the content and the buttons.
		underLineLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		underLineLayout.setBackgroundColor(Color.parseColor("#a9a9a9"));
		contentLayout.addView(underLineLayout);

		Drawable buttonBg = Drawable
				.createFromStream(this.getClass()
						.getResourceAsStream(
								resourceDir + "btn_detail_menu_bg.9.png"),
						null);

		LinearLayout subBtnLayout = new LinearLayout(this);
		subBtnLayout.setOrientation(LinearLayout.HORIZONTAL);
		subBtnLayout.setBackgroundDrawable(buttonBg);
		subBtnLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		subBtnLayout.setBackgroundColor(Color.parseColor("#a9a9a9"));
		mainLayout.addView(subBtnLayout);
		
		// Each button gets its own StateListDrawable, but both use the same three images and the
		// same entry order as the input box, with the empty-set fallback last.
		StateListDrawable stateListDrawable2ForBtnOK = new StateListDrawable();
		StateListDrawable stateListDrawable2ForBtnCancel = new StateListDrawable();

		Drawable drawableCheckedDisabled2 = Drawable.createFromStream(this
				.getClass().getResourceAsStream(
						resourceDir + "btn_detail_menu.9.png"), null);
		Drawable drawablePressed2 = Drawable.createFromStream(this.getClass()
				.getResourceAsStream(
						resourceDir + "btn_detail_menu_pressed.9.png"), null);
		Drawable drawableActive2 = Drawable.createFromStream(this.getClass()
				.getResourceAsStream(
						resourceDir + "btn_detail_menu_active.9.png"), null);

		// OK button
		stateListDrawable2ForBtnOK.addState(new int[] {
				android.R.attr.state_checked, -android.R.attr.state_window_focused },
				drawableCheckedDisabled2);
		stateListDrawable2ForBtnOK.addState(new int[] {
				-android.R.attr.state_checked, -android.R.attr.state_window_focused },
				drawableCheckedDisabled2);
		stateListDrawable2ForBtnOK.addState(new int[] {
				android.R.attr.state_checked, android.R.attr.state_pressed },
				drawablePressed2);
		stateListDrawable2ForBtnOK.addState(new int[] {
				-android.R.attr.state_checked, android.R.attr.state_pressed },
				drawablePressed2);
		stateListDrawable2ForBtnOK.addState(new int[] {
				android.R.attr.state_checked, android.R.attr.state_focused },
				drawableActive2);
		stateListDrawable2ForBtnOK.addState(new int[] {
				-android.R.attr.state_checked, android.R.attr.state_focused },
				drawableActive2);
		stateListDrawable2ForBtnOK.addState(
				new int[] { android.R.attr.state_checked }, drawablePressed2);
		stateListDrawable2ForBtnOK.addState(new int[] { -android.R.attr.state_checked },
				drawableCheckedDisabled2);
		stateListDrawable2ForBtnOK.addState(new int[] {}, drawablePressed2);

		// Cancel button
		stateListDrawable2ForBtnCancel.addState(new int[] {
				android.R.attr.state_checked, -android.R.attr.state_window_focused },
				drawableCheckedDisabled2);
		stateListDrawable2ForBtnCancel.addState(new int[] {
				-android.R.attr.state_checked, -android.R.attr.state_window_focused },
				drawableCheckedDisabled2);
		stateListDrawable2ForBtnCancel.addState(new int[] {
				android.R.attr.state_checked, android.R.attr.state_pressed },
				drawablePressed2);
		stateListDrawable2ForBtnCancel.addState(new int[] {
				-android.R.attr.state_checked, android.R.attr.state_pressed },
				drawablePressed2);
		stateListDrawable2ForBtnCancel.addState(new int[] {
				android.R.attr.state_checked, android.R.attr.state_focused },
				drawableActive2);
		stateListDrawable2ForBtnCancel.addState(new int[] {
				-android.R.attr.state_checked, android.R.attr.state_focused },
				drawableActive2);
		stateListDrawable2ForBtnCancel.addState(
				new int[] { android.R.attr.state_checked }, drawablePressed2);
		stateListDrawable2ForBtnCancel.addState(
				new int[] { -android.R.attr.state_checked }, drawableCheckedDisabled2);
		stateListDrawable2ForBtnCancel.addState(new int[] {}, drawablePressed2);

		// Both buttons take equal width by weight. The 8 px left margin on OK, the 5 px gap
		// between them and the 8 px right margin on Cancel keep the outer gaps equal.
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0,
				60, 1);
		lp2.setMargins(8, 9, 0, 8);

		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(0,
				60, 1);
		lp3.setMargins(5, 9, 8, 8);

		// Doubles the button height to 120 px on lteSupported devices; the margins are set again
		// because the new params start without them.
		if (DeviceInfo.lteSupported) {
			lp2 = new LinearLayout.LayoutParams(0, 120, 1);
			lp2.setMargins(8, 9, 0, 8);

			lp3 = new LinearLayout.LayoutParams(0, 120, 1);
			lp3.setMargins(5, 9, 8, 8);
		}

		Button ok = new Button(this);
		ok.setBackgroundDrawable(stateListDrawable2ForBtnOK);
		ok.setLayoutParams(lp2);
		ok.setGravity(Gravity.CENTER);
		ok.setTextSize(18.7f);
		// scale pixel

		ok.setTextColor(new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_pressed }, new int[] {} },
				new int[] { Color.parseColor("#ffffff"),
						Color.parseColor("#575e79") }));
		ok.setText("확인");
		subBtnLayout.addView(ok);

		Button cancel = new Button(this);
		cancel.setBackgroundDrawable(stateListDrawable2ForBtnCancel);
		cancel.setLayoutParams(lp3);
		cancel.setGravity(Gravity.CENTER);
		cancel.setTextSize(18.7f);
		// scale pixel

		cancel.setTextColor(new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_pressed }, new int[] {} },
				new int[] { Color.parseColor("#ffffff"),
						Color.parseColor("#575e79") }));
		cancel.setText("취소");
		subBtnLayout.addView(cancel);

		// OK runs ConfirmClickListener, which reads passwordInput and password from this activity;
		// Cancel runs CancelClickListener.
		ok.setOnClickListener(okListener);
		cancel.setOnClickListener(cancelListener);

		setContentView(mainLayout);
	}
}
