/*
 * Builds the purchase-flow popups in code, with no layout XML, in three forms: a one-button
 * notice, a two-button confirmation, and a payment-password entry. Each constructor reads
 * DeviceInfo flags to pick a pixel size set (small, test, LTE or default), loads images from
 * class-path resources, nests LinearLayouts inside a FrameLayout so a background panel sits under
 * the content, and then calls setContentView. Clicks from every form go to onClick(View), which
 * tells the forms apart by comparing the clicked view with the button fields, then updates
 * IapDialogActivity's dialog-type strings and notifies its listener. Purchase data travels in
 * static fields from the password constructor to the click handler, and a single static progress
 * dialog is managed by showProgress and dismissProgress.
 */
package com.zennolix.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

import com.iap.lib.IapDialogActivity;
import com.b.a.purchase.BuyConfirmTask;
import com.b.a.purchase.ReqFinalVerPurchaseTask;
import com.zennora.gateway.common.NoticeText;
import com.b.a.util.DeviceInfo;
import com.b.a.util.Logger;

public class PopupDialog extends Dialog implements DialogInterface.OnClickListener, View.OnClickListener {
    /**
     * Folder on the class path that holds every image. Each image is opened with
     * getClass().getResourceAsStream(resourcePath + name), so the files must be packaged beside
     * this class rather than in Android res folders.
     */
    private String resourcePath = "/lguIABres/";
    /**
     * These purchase details are static, so every PopupDialog shares them. Each call to the
     * password constructor overwrites them, and the okButton branch of onClick reads whatever was
     * written last.
     */
    private static String productName;
    private static String productId;
    private static String price;
    private static int amount;
    private static String paymentId;
    private static String userInfo = null;
    /**
     * Expected payment password, compared with String.equals against the typed text. When it is
     * null, the comparison is always false and the error toast is shown.
     */
    private static String password = null;
    /**
     * One progress dialog for the whole process. showProgress dismisses the previous one before it
     * stores a new one, so at most one is tracked at a time.
     */
    private static Dialog progressDialog = null;
    /**
     * Passed unchanged to BuyConfirmTask or ReqFinalVerPurchaseTask once the password is accepted.
     */
    private String transactionId = null;
    /**
     * okButton and cancelButton are created only by the password constructor, positiveButton and
     * negativeButton only by the two-button constructor, and singleButton only by the one-button
     * constructor. The others stay null, so only one group of identity tests in onClick can ever
     * match.
     */
    Button okButton, cancelButton = null;
    Button positiveButton, negativeButton, singleButton;
    /**
     * Created only by the password constructor and read only in the okButton branch, so that
     * branch never sees it null.
     */
    EditText passwordInput = null;
    /**
     * Stored by the two-button and password constructors. The one-button constructor leaves it
     * null, which is safe only because its click path never reads it.
     */
    Context context;
    /**
     * Selects ReqFinalVerPurchaseTask instead of BuyConfirmTask after a correct password, and is
     * handed to IapDialogActivity.checkLock from the positive button.
     */
    boolean finalVersion = false;
    /**
     * Set when the two-button dialog opens while the current dialog type is "FinalVersionDownDlg".
     * The positive button then opens the market, and the negative button reports a close instead
     * of a purchase cancel.
     */
    boolean finalVerDown = false;
    /**
     * Cleared when DeviceInfo.isEnabled() is false. Only while it is false does
     * DeviceInfo.extraMode adjust widths and margins.
     */
    boolean fullLayout = true;
    /**
     * Fixed divisor for the test and LTE text sizes: (int)(34 / 2.0) gives a title size of 17 and
     * (int)(30 / 2.0) gives a content size of 15.
     */
    float density = (float) 2.0;

    /**
     * One-button notice: a title, scrollable content, and a single button labelled "확인" (OK). The
     * context must be an Activity because it is cast to one below.
     */
    public PopupDialog(final Context context, String title, String buttonLabel, String content,
                       String txid) {
        super(context);
        // Must run before setContentView, because Android accepts window feature requests only
        // before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        transactionId = txid;

        // The cast throws ClassCastException for a non-Activity context. The measured width and
        // height are only logged and play no part in sizing.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int deviceWidth = dm.widthPixels;
        int deviceHeight = dm.heightPixels;
        Logger.logDebug("deviceWidth: " + deviceWidth + "deviceHeight: " + deviceHeight);

        // Because the size branches below are an if/else chain, the flags take priority in this
        // order: debug, then test, then LTE, then default.
        boolean isDebugMode = DeviceInfo.debugMode;
        boolean isTestMode = DeviceInfo.testMode;
        boolean isLteMode = DeviceInfo.lteSupported;

        // 전체화면을 지원하지 않으면 작은 화면 레이아웃을 사용.
        boolean isFullEnabled = DeviceInfo.isEnabled();
        boolean isExtraMode = false;

        // Without full-screen support, the small (debug) size set is forced whatever the test and
        // LTE flags say. extraMode is considered only on this path.
        if (!isFullEnabled) {
            fullLayout = false;
            if (DeviceInfo.extraMode)
                isExtraMode = true;
            isDebugMode = true;
        }

        int dpText;
        int textSize_title;
        int dpLayoutWidth;
        int dpLayoutHeight;
        int dpTitleHeight;
        int dpTFWidth;
        int dpTFHeight_bottom;
        int dpButtonMarginTop;
        int dpButtonWidth;
        int dpButtonHeight;
        int dpMenuButtonHeight;
        int bottomLayoutWidth;
        int bottomLayoutHeight;

        // Small size set. With extraMode, the text area widens from 276 to 286, the scroll height
        // grows from 97 to 114, and the button bar widens from 275 to 284.
        if (isDebugMode) {
            dpLayoutWidth = 296;
            dpLayoutHeight = 250;
            dpTFWidth = 276;
            dpTFHeight_bottom = 97;
            dpButtonWidth = 275;
            if (!fullLayout && isExtraMode) {
                dpTFWidth = 286;
                dpTFHeight_bottom = 114;
                dpButtonWidth = 284;
            }
            dpButtonMarginTop = 7;
            textSize_title = 16;
            dpMenuButtonHeight = 50;
            dpTitleHeight = 42;
            bottomLayoutWidth = 286;
            dpText = 14;
            dpButtonHeight = 68;
            bottomLayoutHeight = 30;

        } else if (isTestMode) {
            dpLayoutWidth = 500;
            dpLayoutHeight = 489;
            dpTFWidth = 480;
            dpTitleHeight = 75;
            textSize_title = (int) (34 / density);
            dpTFHeight_bottom = 225;
            dpButtonWidth = 479;
            dpMenuButtonHeight = 84;
            dpText = (int) (30 / density);
            bottomLayoutWidth = 0;
            dpButtonMarginTop = 0;
            dpButtonHeight = 104;
            bottomLayoutHeight = 0;

        } else if (isLteMode) {
            dpLayoutWidth = 980;
            dpLayoutHeight = 938;
            dpTFWidth = 960;
            dpTitleHeight = 150;
            textSize_title = (int) (34 / density);
            dpTFHeight_bottom = 450;
            dpButtonWidth = 958;
            dpMenuButtonHeight = 168;
            dpText = (int) (30 / density);
            bottomLayoutWidth = 0;
            dpButtonMarginTop = 0;
            dpButtonHeight = 208;
            bottomLayoutHeight = 0;

        } else {
            dpLayoutWidth = 400;
            dpLayoutHeight = 361;
            dpTFWidth = 380;
            dpTitleHeight = 60;
            textSize_title = 18;
            dpMenuButtonHeight = 68;
            dpTFHeight_bottom = 172;
            dpButtonMarginTop = 32;
            dpText = 14;
            dpButtonWidth = 379;
            dpButtonHeight = 83;
            bottomLayoutWidth = 376;
            bottomLayoutHeight = 30;
        }

        Drawable ninePath01, ninePath02, ninePath03;

        // Root tree: view holds fl3, a FrameLayout that stacks the fixed-size background panel lnl
        // under the content panel pu_layout, so the content draws over the background image.
        LinearLayout view = new LinearLayout(context);
        FrameLayout fl3 = new FrameLayout(context);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(dpLayoutWidth,
                LayoutParams.WRAP_CONTENT);
        fl3.setLayoutParams(flp);
        view.addView(fl3);

        // Nine-patch background stretched to dpLayoutWidth by dpLayoutHeight.
        InputStream is01 = getClass().getResourceAsStream(resourcePath + "popup_bg.9.png");
        ninePath01 = Drawable.createFromStream(is01, null);
        LinearLayout lnl = new LinearLayout(context);
        LinearLayout.LayoutParams lp_myLnl = new LinearLayout.LayoutParams(dpLayoutWidth, dpLayoutHeight);
        lnl.setLayoutParams(lp_myLnl);

        lnl.setBackgroundDrawable(ninePath01);
        fl3.addView(lnl);

        //////////////////////////////////////////////////////

        //타이틀 및 본문표시 메인화면

        LinearLayout pu_layout = new LinearLayout(context);
        LinearLayout.LayoutParams pu_lineralLayParams = new LinearLayout.LayoutParams(
                dpLayoutWidth, dpLayoutHeight);
        pu_layout.setLayoutParams(pu_lineralLayParams);
        fl3.addView(pu_layout);

        // Vertical column whose children are added top to bottom: title, scrolling text, button
        // bar, then the logo and notice row.
        LinearLayout pu_bgPnl = new LinearLayout(context);
        pu_bgPnl.setLayoutParams(new LinearLayout.LayoutParams(
                new LayoutParams(dpLayoutWidth, LayoutParams.WRAP_CONTENT)));
        pu_bgPnl.setOrientation(LinearLayout.VERTICAL);
        pu_layout.addView(pu_bgPnl);

        ////////////////////////////////////////////////////////////////////////

        //타이틀 크기 및 마진값 조절부분

        LinearLayout.LayoutParams pu_LinearLayoutParams = new LinearLayout.LayoutParams(dpTFWidth, dpTitleHeight);
        // Margins are raw pixels that do not scale with the size set. extraMode trims the left and
        // top margins from 10 to 5.
        pu_LinearLayoutParams.setMargins(10, 10, 10, 0);
        if (!fullLayout && isExtraMode) {
            pu_LinearLayoutParams.setMargins(5, 5, 10, 0);
        }

        InputStream is02 = getClass().getResourceAsStream(resourcePath + "popup_title.png");
        ninePath02 = Drawable.createFromStream(is02, null);
        TextView pu_titleTfd = new TextView(context);
        pu_titleTfd.setBackgroundDrawable(ninePath02);
        pu_titleTfd.setLayoutParams(pu_LinearLayoutParams);

        //////////////////////////////////////////////////////////////

        //타이틀 속성부분.

        pu_titleTfd.setText(title);
        pu_titleTfd.setTextColor(Color.parseColor("#ffffff"));
        pu_titleTfd.setGravity(Gravity.CENTER);
        pu_titleTfd.setTextSize(textSize_title);
        pu_bgPnl.addView(pu_titleTfd);

        //////////////////////////////////////////////////////////////

        //팝업창 contents 부분.
        final ScrollView sv = new ScrollView(context);
        // The test and LTE branches build the same size again only to add margins: 15/20 px for
        // test and 30/40 px for LTE.
        LinearLayout.LayoutParams lSv = new LinearLayout.LayoutParams(dpTFWidth, dpTFHeight_bottom);
        if (isTestMode) {
            lSv = new LinearLayout.LayoutParams(dpTFWidth, dpTFHeight_bottom);
            lSv.setMargins(15, 20, 15, 20);
        } else if (isLteMode) {
            lSv = new LinearLayout.LayoutParams(dpTFWidth, dpTFHeight_bottom);
            lSv.setMargins(30, 40, 30, 40);
        }
        sv.setLayoutParams(lSv);
        // The bottom padding reuses dpButtonMarginTop, which sets the gap above the button bar: 7
        // small, 32 default, 0 for test and LTE.
        sv.setPadding(50, 32, 50, dpButtonMarginTop);
        pu_bgPnl.addView(sv);

        LinearLayout lnl_contents = new LinearLayout(context);
        sv.addView(lnl_contents);

        TextView tv_contents = new TextView(context);
        tv_contents.setText(content);
        tv_contents.setTextSize(dpText);
        tv_contents.setTextColor(Color.parseColor("#535353"));
        lnl_contents.addView(tv_contents);

        //////////////////////////////////////////////////////////////

        //팝업창 버튼 백그라운드

        InputStream is03 = getClass().getResourceAsStream(resourcePath + "popup_btn_bg.png");
        ninePath03 = Drawable.createFromStream(is03, null);
        LinearLayout lllay_btn_bg = new LinearLayout(context);
        // Button bar at the fixed dpButtonWidth by dpButtonHeight, with an 11 px left inset (6 px
        // with extraMode).
        LinearLayout.LayoutParams alert_btn_bg_params = new LinearLayout.LayoutParams(dpButtonWidth,
                dpButtonHeight);
        alert_btn_bg_params.setMargins(11, 0, 10, 0);

        if (!fullLayout && isExtraMode) {
            alert_btn_bg_params.setMargins(6, 0, 10, 0);
        }

        lllay_btn_bg.setLayoutParams(alert_btn_bg_params);

        lllay_btn_bg.setBackgroundDrawable(ninePath03);
        pu_bgPnl.addView(lllay_btn_bg);

        /////////////////////////////////////////////////////////////

        //팝업창 버튼 스테이트 속성부분.
        StateListDrawable alert_btn_sld = new StateListDrawable();

        Drawable alert_btn_disabled_NP_Draw = Drawable
                .createFromStream(getClass().getResourceAsStream(
                        resourcePath + "menu_btn.9.png"), null);
        Drawable alert_btn_pressed_NP_Draw = Drawable
                .createFromStream(getClass().getResourceAsStream(
                        resourcePath + "menu_btn_pressed.9.png"), null);
        Drawable alert_btn_focused_NP_Draw = Drawable
                .createFromStream(getClass().getResourceAsStream(
                        resourcePath + "menu_btn_active.9.png"), null);

        alert_btn_sld.addState(new int[]{android.R.attr.state_checked,
                        -android.R.attr.state_window_focused}, alert_btn_disabled_NP_Draw
        );
        alert_btn_sld.addState(new int[]{-android.R.attr.state_checked,
                        -android.R.attr.state_window_focused}, alert_btn_disabled_NP_Draw
        );
        alert_btn_sld.addState(new int[]{android.R.attr.state_checked,
                        android.R.attr.state_pressed}, alert_btn_pressed_NP_Draw
        );
        alert_btn_sld.addState(new int[]{-android.R.attr.state_checked,
                        android.R.attr.state_pressed}, alert_btn_pressed_NP_Draw
        );
        alert_btn_sld.addState(new int[]{android.R.attr.state_checked,
                        android.R.attr.state_focused}, alert_btn_focused_NP_Draw
        );
        alert_btn_sld.addState(new int[]{-android.R.attr.state_checked,
                        android.R.attr.state_focused}, alert_btn_focused_NP_Draw
        );
        // Reached only when the view is checked but not pressed or focused while its window has
        // focus.
        alert_btn_sld.addState(new int[]{android.R.attr.state_checked},
                alert_btn_pressed_NP_Draw
        );
        alert_btn_sld.addState(new int[]{-android.R.attr.state_checked},
                alert_btn_disabled_NP_Draw
        );
        // The empty state set matches every state, so it must stay last or it would hide all the
        // entries above it.
        alert_btn_sld.addState(new int[]{},
                alert_btn_pressed_NP_Draw
        );
        //////////////////////////////////////////////////////////////

        //팝업창 버튼 속성.
        singleButton = new Button(context);
        singleButton.setBackgroundDrawable(alert_btn_sld);

        // Width 0 with weight 1 makes the single button take the whole bar width minus its 12 and
        // 5 px side margins.
        LinearLayout.LayoutParams btnL = new LinearLayout.LayoutParams(0, dpMenuButtonHeight, 1);
        btnL.setMargins(12, 10, 5, 12);
        singleButton.setLayoutParams(btnL);
        singleButton.setGravity(Gravity.CENTER);

        singleButton.setText("확인");
        // Text size is given in SP and stays 22 in every size set, unlike the title and content
        // sizes.
        singleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        // Text colour follows the same first-match rule: white while pressed, dark blue otherwise
        // through the empty default set.
        singleButton.setTextColor(new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        }, new int[]{
                Color.parseColor("#ffffff"),
                Color.parseColor("#2c3b65")}
        ));
        lllay_btn_bg.addView(singleButton);

        LinearLayout bottomFrameLayout = new LinearLayout(context);
        LinearLayout.LayoutParams bottomLayoutParam = new LinearLayout.LayoutParams(bottomLayoutWidth, bottomLayoutHeight);

        if (isLteMode) {
            bottomLayoutParam.setMargins(24, 6, 24, 6);
        } else {
            bottomLayoutParam.setMargins(12, 3, 12, 3);
        }

        if (!fullLayout && isExtraMode) {
            bottomLayoutParam.setMargins(12, 0, 12, 3);
        }
        // The row holds a spacer, the logo and the notice text, each with weight 1, so each gets
        // an equal third of the width.
        bottomFrameLayout.setOrientation(LinearLayout.HORIZONTAL);
        pu_bgPnl.addView(bottomFrameLayout);

        //로고 아이콘, 안내 문구 부분

        LinearLayout lnl_empty = new LinearLayout(context);
        if (isDebugMode) {
            lnl_empty.setLayoutParams(new LinearLayout.LayoutParams(0, 30, 1.0f));
        } else {
            lnl_empty.setLayoutParams(new LinearLayout.LayoutParams(0, 30, 1.0f));
        }
        bottomFrameLayout.addView(lnl_empty);

        //로고 아이콘

        ImageView iconView = new ImageView(context);
        Drawable logo = Drawable.createFromStream(getClass().getResourceAsStream(
                resourcePath + "lguplus_logo.png"), null);
        iconView.setImageDrawable(logo);

        // Logo height is 20 px in the small set and 30 px otherwise.
        if (isDebugMode) {
            iconView.setLayoutParams(new LinearLayout.LayoutParams(0, 20, 1.0f));
        } else {
            iconView.setLayoutParams(new LinearLayout.LayoutParams(0, 30, 1.0f));
        }

        bottomFrameLayout.addView(iconView);

        //안내 문구 부분

        TextView noticeView = new TextView(context);
        if (isDebugMode) {
            noticeView.setLayoutParams(new LinearLayout.LayoutParams(0, 20, 1.0f));
        } else {
            noticeView.setLayoutParams(new LinearLayout.LayoutParams(0, 30, 1.0f));
        }

        // The notice text is the shared NoticeText.text string, the same in all three dialog
        // forms.
        noticeView.setText(NoticeText.text);
        noticeView.setPadding(0, 5, 10, 0);
        noticeView.setGravity(Gravity.RIGHT);
        // Notice size is 7 on LTE and 11.3 otherwise, parsed from string literals.
        if (isLteMode) {
            noticeView.setTextSize(Float.parseFloat("7"));
        } else {
            noticeView.setTextSize(Float.parseFloat("11.3"));
        }
        noticeView.setTextColor(Color.parseColor("#b8b8b8"));

        bottomFrameLayout.addView(noticeView);

        // Content is set only after the whole tree is built, and the listener is attached
        // afterwards.
        setContentView(view);
        //싱글 콜백 호출관련 부분

        singleButton.setOnClickListener(this);
    }

    /**
     * Two-button confirmation. finalVer chooses the purchase path later, and the current dialog
     * type decides whether this dialog acts as a market-download prompt.
     */
    public PopupDialog(Context context, String title, String content,
                       String positiveButtonText, String negativeButtonText, boolean finalVer, String txid) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Checks the dialog type before overwriting it. When the previous step was the
        // final-version download dialog, finalVerDown is set and the last-type marker is reset to
        // "None".
        if (IapDialogActivity.getDialogType() == "FinalVersionDownDlg") {
            finalVerDown = true;
            IapDialogActivity.setLastDialogType("None");
            Logger.logDebug("정식판 상품 다운로드 mFinalVerDown: " + finalVerDown);
        }
        // From here on the global type reads "PopupDlgTwoBtn" until a click or key handler resets
        // it to "None".
        IapDialogActivity.setDialogType("PopupDlgTwoBtn");

        this.context = context;
        finalVersion = finalVer;
        Logger.logDebug("정식판 상품 체크 - mFinalVer: " + this.finalVersion);

        transactionId = txid;

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int deviceWidth = dm.widthPixels;
        int deviceHeight = dm.heightPixels;

        boolean isDebugMode = DeviceInfo.debugMode;
        boolean isTestMode = DeviceInfo.testMode;
        boolean isLteMode = DeviceInfo.lteSupported;

        // 전체화면을 지원하지 않으면 작은 화면 레이아웃을 사용.
        boolean isFullEnabled = DeviceInfo.isEnabled();
        boolean isExtraMode = false;
        // Same rule as the one-button form: no full-screen support forces the small size set, and
        // extraMode matters only there.
        if (!isFullEnabled) {
            fullLayout = false;
            isDebugMode = true;
            if (DeviceInfo.extraMode)
                isExtraMode = true;
        }

        // Display rotation decides the size set. ROTATION_90 and ROTATION_270 take the wider
        // branch, for example a default width of 500 instead of 400.
        int orientation = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();

        int dpLayoutWidth;
        int dpLayoutHeight;
        int dpTFWidth;
        int dpTFHeight_top;
        int dpTFHeight_bottom;
        int dpButtonWidth;
        int dpButtonHeight;
        int dpMenuButtonHeight;
        int textSize_title;
        int textSize_content;

        // 화면 회전 상태에 따른 크기 결정.
        if (orientation != Surface.ROTATION_0 && orientation != Surface.ROTATION_180) { // 90도/270도 회전일때
            if (isDebugMode) {
                dpLayoutWidth = 400;
                dpLayoutHeight = 248;
                dpTFWidth = 380;
                dpTFHeight_top = 42;

                // extraMode widens the title from 380 to 389 and raises it from 42 to 47.
                if (!fullLayout && isExtraMode) {
                    dpTFWidth = 389;
                    dpTFHeight_top = 47;
                }

                textSize_title = 18;
                dpButtonWidth = 379;
                dpTFHeight_bottom = 68;
                dpButtonHeight = 68;
                dpMenuButtonHeight = 50;
                textSize_content = 13;

            } else if (isTestMode) {
                dpLayoutWidth = 725;
                dpLayoutHeight = 489;
                dpTFWidth = 705;
                dpTFHeight_top = 75;
                textSize_title = (int) (34 / density);
                textSize_content = (int) (30 / density);
                dpButtonWidth = 704;
                dpButtonHeight = 104;
                dpMenuButtonHeight = 84;
                dpTFHeight_bottom = 0;

            } else if (isLteMode) {
                dpLayoutWidth = 1430;
                dpLayoutHeight = 938;
                dpTFWidth = 1410;
                dpTFHeight_top = 150;
                textSize_title = (int) (34 / density);
                textSize_content = (int) (30 / density);
                dpButtonWidth = 1408;
                dpButtonHeight = 208;
                dpMenuButtonHeight = 168;
                dpTFHeight_bottom = 0;

            } else {
                dpLayoutWidth = 500;
                dpLayoutHeight = 356;
                dpTFWidth = 480;
                dpTFHeight_top = 60;
                textSize_title = 18;
                textSize_content = 13;
                dpTFHeight_bottom = 108;
                dpButtonWidth = 479;
                dpButtonHeight = 83;
                dpMenuButtonHeight = 68;
            }
        } else { // 0도/180도 회전일때
            if (isDebugMode) {
                dpLayoutWidth = 300;
                dpLayoutHeight = 248;
                dpTFWidth = 280;
                dpTFHeight_top = 42;

                if (!fullLayout && isExtraMode) {
                    dpTFWidth = 289;
                    dpTFHeight_top = 47;
                }

                textSize_title = 18;
                dpButtonWidth = 279;
                dpTFHeight_bottom = 68;
                dpButtonHeight = 68;
                dpMenuButtonHeight = 50;
                textSize_content = 13;

            } else if (isTestMode) {
                dpLayoutWidth = 500;
                dpLayoutHeight = 489;
                dpTFWidth = 480;
                dpTFHeight_top = 75;
                textSize_title = (int) (34 / density);
                textSize_content = (int) (30 / density);
                dpButtonWidth = 479;
                dpButtonHeight = 104;
                dpMenuButtonHeight = 84;
                dpTFHeight_bottom = 0;

            } else if (isLteMode) {
                dpLayoutWidth = 980;
                dpLayoutHeight = 938;
                dpTFWidth = 960;
                dpTFHeight_top = 150;
                textSize_title = (int) (34 / density);
                textSize_content = (int) (30 / density);
                dpButtonWidth = 958;
                dpButtonHeight = 208;
                dpMenuButtonHeight = 168;
                dpTFHeight_bottom = 0;

            } else {
                dpLayoutWidth = 400;
                dpLayoutHeight = 356;
                dpTFWidth = 380;
                dpTFHeight_top = 60;
                textSize_title = 18;
                dpTFHeight_bottom = 108;
                textSize_content = 13;
                dpButtonWidth = 379;
                dpButtonHeight = 83;
                dpMenuButtonHeight = 68;
            }
        }

        Drawable ninePath01, ninePath02, ninePath03;

        // Centres the fixed-size popup frame inside the dialog window.
        LinearLayout rootView = new LinearLayout(this.context);
        rootView.setGravity(Gravity.CENTER);

        // The frame is fixed to dpLayoutWidth by dpLayoutHeight and stacks the background panel
        // with the content panel lnlPopup on top.
        FrameLayout flpopup = new FrameLayout(this.context);
        FrameLayout.LayoutParams flpopupContainer = new FrameLayout.LayoutParams(dpLayoutWidth, dpLayoutHeight);
        flpopup.setLayoutParams(flpopupContainer);
        rootView.addView(flpopup);

        InputStream is01 = getClass().getResourceAsStream(resourcePath + "popup_bg.9.png");
        ninePath01 = Drawable.createFromStream(is01, null);

        LinearLayout lnlpopupbg = new LinearLayout(this.context);
        lnlpopupbg.setLayoutParams(new LinearLayout.LayoutParams(dpLayoutWidth, dpLayoutHeight));

        lnlpopupbg.setBackgroundDrawable(ninePath01);
        flpopup.addView(lnlpopupbg);

        LinearLayout lnlPopup = new LinearLayout(this.context);
        lnlPopup.setLayoutParams(new LinearLayout.LayoutParams(new LayoutParams(dpLayoutWidth, dpLayoutHeight)));
        flpopup.addView(lnlPopup);

        //////////////////////////////////////////////////////

        LinearLayout pu_layout = new LinearLayout(context);
        pu_layout.setOrientation(LinearLayout.VERTICAL);
        pu_layout.setGravity(Gravity.CENTER);

        LayoutParams pu_lineralLayParams = new LayoutParams(
                dpLayoutWidth, dpLayoutHeight);
        pu_layout.setLayoutParams(pu_lineralLayParams);

        lnlPopup.addView(pu_layout);

        ////////////////////////////////////////////////////////////////////////

        LinearLayout.LayoutParams pu_LinearLayoutParams;
        // The title's bottom margin sets the gap to the content: 16 small, 32 default, 0 for test
        // and LTE, where the scroll view's own margins give the space.
        if (isDebugMode) {
            pu_LinearLayoutParams = new LinearLayout.LayoutParams(dpTFWidth, dpTFHeight_top);
            pu_LinearLayoutParams.setMargins(10, 10, 10, 16);
        } else if (isTestMode) {
            pu_LinearLayoutParams = new LinearLayout.LayoutParams(dpTFWidth, dpTFHeight_top);
            pu_LinearLayoutParams.setMargins(10, 10, 10, 0);
        } else if (isLteMode) {
            pu_LinearLayoutParams = new LinearLayout.LayoutParams(dpTFWidth, dpTFHeight_top);
            pu_LinearLayoutParams.setMargins(10, 0, 10, 0);
        } else {
            pu_LinearLayoutParams = new LinearLayout.LayoutParams(dpTFWidth, dpTFHeight_top);
            pu_LinearLayoutParams.setMargins(10, 10, 10, 32);
        }


        InputStream is02 = getClass().getResourceAsStream(resourcePath + "popup_title.png");
        ninePath02 = Drawable.createFromStream(is02, null);

        TextView pu_titleTfd = new TextView(context);
        pu_titleTfd.setBackgroundDrawable(ninePath02);
        pu_titleTfd.setLayoutParams(pu_LinearLayoutParams);


        //////////////////////////////////////////////////////////////


        pu_titleTfd.setText(title); //제목 입력부분
        pu_titleTfd.setTextColor(Color.parseColor("#ffffff"));
        pu_titleTfd.setGravity(Gravity.CENTER);
        pu_titleTfd.setTextSize(textSize_title);
        pu_layout.addView(pu_titleTfd);

        //////////////////////////////////////////////////////////////

        //본문 부분
        final ScrollView sv = new ScrollView(context);
        // Default scroll size fills the width at dpTFHeight_bottom. Test and LTE replace it with
        // fixed sizes, for example 605 by 185 for test when rotated and 380 by 185 when not.
        LinearLayout.LayoutParams lSv = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpTFHeight_bottom);

        if (isTestMode) {
            if (orientation != Surface.ROTATION_0 && orientation != Surface.ROTATION_180) {
                lSv = new LinearLayout.LayoutParams(605, 185);
            } else {
                lSv = new LinearLayout.LayoutParams(380, 185);
            }
        } else if (isLteMode) {
            if (orientation != Surface.ROTATION_0 && orientation != Surface.ROTATION_180) {
                lSv = new LinearLayout.LayoutParams(1210, 370);
            } else {
                lSv = new LinearLayout.LayoutParams(760, 370);
            }
        }

        // Scroll margins per size set. LTE uses 120/80/80/80, twice the test values of
        // 60/40/40/40.
        if (isDebugMode) {
            lSv.setMargins(50, 0, 50, 16);
        } else if (isTestMode) {
            lSv.setMargins(60, 40, 40, 40);
        } else if (isLteMode) {
            lSv.setMargins(120, 80, 80, 80);
        } else {
            lSv.setMargins(50, 0, 50, 32);
        }
        sv.setLayoutParams(lSv);
        pu_layout.addView(sv);

        LinearLayout lnl_contents = new LinearLayout(context);
        sv.addView(lnl_contents);

        TextView tv_contents = new TextView(context);
        tv_contents.setText(content);
        tv_contents.setTextSize(textSize_content);
        tv_contents.setTextColor(Color.parseColor("#535353"));
        lnl_contents.addView(tv_contents);

        //////////////////////////////////////////////////////////////
        InputStream is03 = getClass().getResourceAsStream(resourcePath + "popup_btn_bg.png");
        ninePath03 = Drawable.createFromStream(is03, null);

        //버튼 백그라운드
        LinearLayout lnl_colorbg = new LinearLayout(context);
        // Both buttons share this fixed-size bar, and its background image sits behind them.
        LinearLayout.LayoutParams alert_btn_color_params = new LinearLayout.LayoutParams(dpButtonWidth, dpButtonHeight);
        alert_btn_color_params.setMargins(11, 0, 10, 0);

        lnl_colorbg.setLayoutParams(alert_btn_color_params);
        lnl_colorbg.setBackgroundDrawable(ninePath03);
        lnl_colorbg.setGravity(Gravity.CENTER);
        pu_layout.addView(lnl_colorbg);

        /////////////////////////////////////////////////////////////

        //팝업창 버튼 스테이트 속성부분.
        StateListDrawable alert_btn_sld01 = new StateListDrawable();
        StateListDrawable alert_btn_sld02 = new StateListDrawable();

        Drawable alert_btn_disabled_NP_Draw = Drawable
                .createFromStream(getClass().getResourceAsStream(
                        resourcePath + "menu_btn.9.png"), null);
        Drawable alert_btn_pressed_NP_Draw = Drawable
                .createFromStream(getClass().getResourceAsStream(
                        resourcePath + "menu_btn_pressed.9.png"), null);
        Drawable alert_btn_focused_NP_Draw = Drawable
                .createFromStream(getClass().getResourceAsStream(
                        resourcePath + "menu_btn_active.9.png"), null);

        alert_btn_sld01.addState(new int[]{android.R.attr.state_checked,
                -android.R.attr.state_window_focused}, alert_btn_disabled_NP_Draw
        );
        alert_btn_sld01.addState(new int[]{-android.R.attr.state_checked,
                -android.R.attr.state_window_focused}, alert_btn_disabled_NP_Draw
        );
        alert_btn_sld01.addState(new int[]{android.R.attr.state_checked,
                android.R.attr.state_pressed}, alert_btn_pressed_NP_Draw
        );
        alert_btn_sld01.addState(new int[]{-android.R.attr.state_checked,
                android.R.attr.state_pressed}, alert_btn_pressed_NP_Draw
        );
        alert_btn_sld01.addState(new int[]{android.R.attr.state_checked,
                android.R.attr.state_focused}, alert_btn_focused_NP_Draw
        );
        alert_btn_sld01.addState(new int[]{-android.R.attr.state_checked,
                android.R.attr.state_focused}, alert_btn_focused_NP_Draw
        );
        alert_btn_sld01.addState(new int[]{android.R.attr.state_checked},
                alert_btn_pressed_NP_Draw
        );
        alert_btn_sld01.addState(new int[]{-android.R.attr.state_checked},
                alert_btn_disabled_NP_Draw
        );
        alert_btn_sld01.addState(new int[]{},
                alert_btn_pressed_NP_Draw
        );

        alert_btn_sld02.addState(new int[]{android.R.attr.state_checked,
                -android.R.attr.state_window_focused}, alert_btn_disabled_NP_Draw
        );
        alert_btn_sld02.addState(new int[]{-android.R.attr.state_checked,
                -android.R.attr.state_window_focused}, alert_btn_disabled_NP_Draw
        );
        alert_btn_sld02.addState(new int[]{android.R.attr.state_checked,
                android.R.attr.state_pressed}, alert_btn_pressed_NP_Draw
        );
        alert_btn_sld02.addState(new int[]{-android.R.attr.state_checked,
                android.R.attr.state_pressed}, alert_btn_pressed_NP_Draw
        );
        alert_btn_sld02.addState(new int[]{android.R.attr.state_checked,
                android.R.attr.state_focused}, alert_btn_focused_NP_Draw
        );
        alert_btn_sld02.addState(new int[]{-android.R.attr.state_checked,
                android.R.attr.state_focused}, alert_btn_focused_NP_Draw
        );
        alert_btn_sld02.addState(new int[]{android.R.attr.state_checked},
                alert_btn_pressed_NP_Draw
        );
        alert_btn_sld02.addState(new int[]{-android.R.attr.state_checked},
                alert_btn_disabled_NP_Draw
        );
        alert_btn_sld02.addState(new int[]{},
                alert_btn_pressed_NP_Draw
        );


        //버튼 속성 부분
        positiveButton = new Button(context);
        positiveButton.setBackgroundDrawable(alert_btn_sld01);

        // Equal weights split the bar between the two buttons. With the default 379 px bar and 15
        // px side margins on each button, each gets (379 − 60) / 2 = 159.5 px.
        LinearLayout.LayoutParams btnL = new LinearLayout.LayoutParams(0, dpMenuButtonHeight, 1);
        btnL.setMargins(15, 7, 15, 8);

        // Only the test set changes the positive button's margins. The negative button keeps
        // 15/7/15/8, so the two buttons are slightly unequal there.
        if (isTestMode) {
            btnL.setMargins(12, 10, 5, 12);
        }
        positiveButton.setLayoutParams(btnL);
        positiveButton.setGravity(Gravity.CENTER);
        positiveButton.setText(positiveButtonText); //버튼 텍스트 들어가는 부분.
        positiveButton.setTextSize(18.7f);
        positiveButton.setTextColor(new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        }, new int[]{
                Color.parseColor("#ffffff"),
                Color.parseColor("#2c3b65")}
        ));
        lnl_colorbg.addView(positiveButton);

        negativeButton = new Button(context);
        negativeButton.setBackgroundDrawable(alert_btn_sld02);
        // A fresh params object is needed because each child view keeps a reference to its own
        // LayoutParams.
        btnL = new LinearLayout.LayoutParams(0, dpMenuButtonHeight, 1);
        btnL.setMargins(15, 7, 15, 8);
        negativeButton.setLayoutParams(btnL);
        negativeButton.setGravity(Gravity.CENTER);
        negativeButton.setText(negativeButtonText);
        negativeButton.setTextSize(18.7f);
        negativeButton.setTextColor(new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        }, new int[]{
                Color.parseColor("#ffffff"),
                Color.parseColor("#2c3b65")}
        ));

        lnl_colorbg.addView(negativeButton);


        //로고 아이콘, 안내 문구 부분
        LinearLayout bottomlnl = new LinearLayout(this.context);
        // The logo row is 30 px tall across the full width. Test mode uses a fixed 705 or 480 by
        // 36, depending on rotation.
        LinearLayout.LayoutParams bottomlnlParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 30);
        bottomlnlParams.setMargins(12, 0, 12, 0);
        if (isTestMode) {
            if (orientation != Surface.ROTATION_0 && orientation != Surface.ROTATION_180) {
                bottomlnlParams = new LinearLayout.LayoutParams(705, 36);
            } else {
                bottomlnlParams = new LinearLayout.LayoutParams(480, 36);
            }
            bottomlnlParams.setMargins(10, 0, 10, 0);
        } else if (!fullLayout && isExtraMode) {
            bottomlnlParams.setMargins(12, 5, 12, 0);
        }
        bottomlnl.setLayoutParams(bottomlnlParams);
        bottomlnl.setOrientation(LinearLayout.HORIZONTAL);
        pu_layout.addView(bottomlnl);

        LinearLayout lnl_empty = new LinearLayout(this.context);
        // Spacer 110, logo 160 and notice 110 px, each with weight 1. LinearLayout first gives
        // these base widths, then shares any leftover space equally.
        lnl_empty.setLayoutParams(new LinearLayout.LayoutParams(110, 30, 1.0f));
        if (isTestMode) {
            lnl_empty.setLayoutParams(new LinearLayout.LayoutParams(0, 36, 1.0f));
        }
        bottomlnl.addView(lnl_empty);

        //로고 아이콘

        ImageView iconView = new ImageView(this.context);
        Drawable logo = Drawable.createFromStream(getClass().getResourceAsStream(
                resourcePath + "lguplus_logo.png"), null);
        iconView.setImageDrawable(logo);
        iconView.setLayoutParams(new LinearLayout.LayoutParams(160, 30, 1.0f));

        // Test mode switches all three to width 0 and height 36 so they split the row evenly.
        // extraMode only lowers the logo to 25 px.
        if (isTestMode) {
            iconView.setLayoutParams(new LinearLayout.LayoutParams(0, 36, 1.0f));
        } else if (!fullLayout && isExtraMode) {
            iconView.setLayoutParams(new LinearLayout.LayoutParams(160, 25, 1.0f));
        }
        bottomlnl.addView(iconView);

        //안내 문구 부분

        TextView noticeView = new TextView(this.context);
        noticeView.setLayoutParams(new LinearLayout.LayoutParams(110, 30, 1.0f));
        if (isTestMode) {
            noticeView.setLayoutParams(new LinearLayout.LayoutParams(0, 36, 1.0f));
        }

        noticeView.setText(NoticeText.text);
        noticeView.setPadding(0, 5, 0, 0);
        noticeView.setGravity(Gravity.RIGHT);

        if (isLteMode) {
            noticeView.setTextSize(Float.parseFloat("7"));
        } else {
            noticeView.setTextSize(Float.parseFloat("11.3"));
        }

        noticeView.setTextColor(Color.parseColor("#b8b8b8"));
        bottomlnl.addView(noticeView);
        //////////////////////////////////////////////////////////////

        setContentView(rootView);

        //콜백 호출 버튼부분
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    // 결제 비밀번호 입력 팝업
    public PopupDialog(Context context,
                       boolean finalVer,
                       String password,
                       String productNameT,
                       String productIdT,
                       String priceT,
                       int amountT,
                       String paymentIdT,
                       String userInfoT,
                       String txid) {
        // Payment-password form. It copies the purchase fields into the shared statics for the ok
        // handler, builds a four-digit masked input, and offers "확인" (OK) and "취소" (Cancel).
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.context = context;
        finalVersion = finalVer;
        // Overwrites the shared statics, so creating a second password dialog changes the data
        // used by any first one still open.
        PopupDialog.password = password;
        PopupDialog.productName = productNameT;
        PopupDialog.productId = productIdT;
        PopupDialog.price = priceT;
        PopupDialog.amount = amountT;
        PopupDialog.paymentId = paymentIdT;
        PopupDialog.userInfo = userInfoT;
        transactionId = txid;

        // Default pixel sizes, used when neither the test nor the small override applies.
        int layoutWidthPixel = 400;
        int layoutHeightPixel = 287;
        int titleHeightPixel = 60;
        int myTextWidthPixel = 219;
        int passwordTextWidthPixel = 115;
        int eachHeightPixel = 62;
        int myMarginTopBottomPixel = 18;
        int myMarginLeftRightPixel = 28;
        int menuButtonHeightPixel = 68;
        int menuLinearLayoutHeightPixel = 83;
        int marginTopBottom = 7;

        // Test sizes are applied first.
        if (DeviceInfo.testMode) {
            layoutWidthPixel = 533;
            layoutHeightPixel = 372;
            titleHeightPixel = 80;
            passwordTextWidthPixel = 153;
            myTextWidthPixel = 292;
            eachHeightPixel = 82;
            menuLinearLayoutHeightPixel = 114;
            menuButtonHeightPixel = 90;
            myMarginTopBottomPixel = 25;
            myMarginLeftRightPixel = 37;
            marginTopBottom = 10;
        }

        // The small override runs after the test block, so it wins but keeps what it does not
        // touch. With both test and debug set: width 296, label width 153 kept, input width 292 /
        // 2 = 146. With debug alone, the input width is 219 / 2 = 109.
        if (DeviceInfo.debugMode || !DeviceInfo.isEnabled()) {
            layoutWidthPixel = 296;
            layoutHeightPixel = 222;
            titleHeightPixel = 42;
            eachHeightPixel = 45;
            myTextWidthPixel /= 2;
            menuLinearLayoutHeightPixel = 68;
            menuButtonHeightPixel = 52;
        }

        StateListDrawable menuButtonStateListDrawable = new StateListDrawable();
        StateListDrawable cancleButtonStateListDrawable = new StateListDrawable();
        StateListDrawable myTextEditStateListDrawable = new StateListDrawable();

        // All button, panel and input-box images come from the class-path folder, in normal,
        // pressed and active variants.
        Drawable myBackgroundNormal = Drawable.createFromStream(this.getClass().getResourceAsStream(resourcePath + "btn_detail_menu.9.png"), null);
        Drawable myBackgroundPressed = Drawable.createFromStream(this.getClass().getResourceAsStream(resourcePath + "btn_detail_menu_pressed.9.png"), null);
        Drawable myBackgroundActive = Drawable.createFromStream(this.getClass().getResourceAsStream(resourcePath + "btn_detail_menu_active.9.png"), null);
        Drawable myBackgroundMainScreen = Drawable.createFromStream(this.getClass().getResourceAsStream(resourcePath + "popup_bg.9.png"), null);
        Drawable myTextEditNormal = Drawable.createFromStream(this.getClass().getResourceAsStream(resourcePath + "inputbox_white.9.png"), null);
        Drawable myTextEditPressed = Drawable.createFromStream(this.getClass().getResourceAsStream(resourcePath + "inputbox_press.9.png"), null);
        Drawable myTextEditActive = Drawable.createFromStream(this.getClass().getResourceAsStream(resourcePath + "inputbox_active.9.png"), null);
        Drawable mybackgroundLineargLayout = Drawable.createFromStream(this.getClass().getResourceAsStream(resourcePath + "btn_detail_menu_bg.9.png"), null);
        // LengthFilter(4) stops input after four characters, and TYPE_CLASS_NUMBER below limits
        // the keyboard to digits.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(4);

        LinearLayout.LayoutParams myLayoutParams;

        // rootLayout holds fl3, a frame that stacks the fixed-size background panel under the
        // content column lnl.
        LinearLayout rootLayout = new LinearLayout(this.context);
        FrameLayout fl3 = new FrameLayout(this.context);

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(layoutWidthPixel,
                LayoutParams.WRAP_CONTENT);

        fl3.setLayoutParams(flp);
        rootLayout.addView(fl3);

        LinearLayout popupLayout = new LinearLayout(this.context);

        myLayoutParams = new LinearLayout.LayoutParams(layoutWidthPixel, layoutHeightPixel);
        popupLayout.setLayoutParams(myLayoutParams);
        popupLayout.setBackgroundDrawable(myBackgroundMainScreen);
        fl3.addView(popupLayout);

        LinearLayout fl2 = new LinearLayout(this.context);
        myLayoutParams = new LinearLayout.LayoutParams(layoutWidthPixel, LayoutParams.WRAP_CONTENT);
        fl2.setLayoutParams(myLayoutParams);
        fl3.addView(fl2);


        LinearLayout lnl = new LinearLayout(context);
        lnl.setOrientation(LinearLayout.VERTICAL);
        lnl.setGravity(Gravity.CENTER);

        myLayoutParams = new LinearLayout.LayoutParams(layoutWidthPixel, LayoutParams.WRAP_CONTENT);

        lnl.setLayoutParams(myLayoutParams);

        fl3.addView(lnl);

        Drawable myTextBackgroundDrawable = Drawable.createFromStream(this.getClass().getResourceAsStream(resourcePath + "popup_title.png"), null);

        // The title spans the layout width minus its two 10 px margins, for example 400 − 20 =
        // 380.
        myLayoutParams = new LinearLayout.LayoutParams(layoutWidthPixel - 20, titleHeightPixel);
        myLayoutParams.setMargins(10, 10, 10, myMarginTopBottomPixel);

        TextView myTextTitle = new TextView(context);
        myTextTitle.setBackgroundDrawable(myTextBackgroundDrawable);
        myTextTitle.setLayoutParams(myLayoutParams);
        myTextTitle.setText("결제안내");
        myTextTitle.setTextColor(Color.parseColor("#ffffff"));
        myTextTitle.setGravity(Gravity.CENTER);
        myTextTitle.setTextSize(18);
        lnl.addView(myTextTitle);


        LinearLayout myTextLinearLayout = new LinearLayout(context);
        myTextLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // The password row is the layout width minus the 56 px of side margins, for example 400 −
        // 56 = 344, or 533 − 56 = 477 in test mode.
        myLayoutParams = new LinearLayout.LayoutParams(layoutWidthPixel - 56, eachHeightPixel);
        myLayoutParams.setMargins(myMarginLeftRightPixel, 0, myMarginLeftRightPixel, myMarginTopBottomPixel);

        myTextLinearLayout.setLayoutParams(myLayoutParams);
        lnl.addView(myTextLinearLayout);


        TextView myTextPassord = new TextView(context);
        myTextPassord.setText("비밀번호");
        // The label width is fixed per size set at 115 or 153, and its 10 px right margin
        // separates it from the input.
        myLayoutParams = new LinearLayout.LayoutParams(passwordTextWidthPixel, eachHeightPixel);

        myLayoutParams.rightMargin = 10;
        myTextPassord.setLayoutParams(myLayoutParams);
        myTextPassord.setTextColor(Color.parseColor("#0e1776"));
        myTextPassord.setTextSize(17);
        myTextLinearLayout.addView(myTextPassord);


        // Same first-match ordering as the button drawables, but with the white, pressed and
        // active input-box images.
        myTextEditStateListDrawable.addState(new int[]{android.R.attr.state_checked,
                -android.R.attr.state_window_focused}, myTextEditNormal
        );
        myTextEditStateListDrawable.addState(new int[]{-android.R.attr.state_checked,
                -android.R.attr.state_window_focused}, myTextEditNormal
        );
        myTextEditStateListDrawable.addState(new int[]{android.R.attr.state_checked,
                android.R.attr.state_pressed}, myTextEditPressed
        );
        myTextEditStateListDrawable.addState(new int[]{-android.R.attr.state_checked,
                android.R.attr.state_pressed}, myTextEditPressed
        );
        myTextEditStateListDrawable.addState(new int[]{android.R.attr.state_checked,
                android.R.attr.state_focused}, myTextEditActive
        );
        myTextEditStateListDrawable.addState(new int[]{-android.R.attr.state_checked,
                android.R.attr.state_focused}, myTextEditActive
        );
        myTextEditStateListDrawable.addState(new int[]{android.R.attr.state_checked},
                myTextEditPressed
        );
        myTextEditStateListDrawable.addState(new int[]{-android.R.attr.state_checked},
                myTextEditNormal
        );
        myTextEditStateListDrawable.addState(new int[]{},
                myTextEditPressed
        );
        myLayoutParams = new LinearLayout.LayoutParams(myTextWidthPixel, eachHeightPixel);

        passwordInput = new EditText(context);

        passwordInput.setBackgroundDrawable(myTextEditStateListDrawable);

        passwordInput.setLayoutParams(myLayoutParams);
        passwordInput.setGravity(Gravity.CENTER);
        // Numeric input. The single-line setting keeps the Enter key from adding new lines to the
        // field.
        passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        passwordInput.setSingleLine();
        passwordInput.setFilters(FilterArray);


        // Shows typed digits as dots. The transformation changes only the display, so getText
        // still returns the real digits.
        PasswordTransformationMethod passW = new PasswordTransformationMethod();

        passwordInput.setTransformationMethod(passW);
        myTextLinearLayout.addView(passwordInput);


        // Width 0 with weight 1 on both buttons splits the bar equally. OK has 15/10 side margins
        // and Cancel 0/15, so they meet with a 10 px gap.
        LinearLayout.LayoutParams okLayoutParams = new LinearLayout.LayoutParams(0, menuButtonHeightPixel, 1);
        // The bottom margin is 2 px larger than the top: 7 and 9 by default, 10 and 12 in test
        // mode.
        okLayoutParams.setMargins(15, marginTopBottom, 10, marginTopBottom + 2);

        LinearLayout.LayoutParams cancleLayoutParams = new LinearLayout.LayoutParams(0, menuButtonHeightPixel, 1);
        cancleLayoutParams.setMargins(0, marginTopBottom, 15, marginTopBottom + 2);

        LinearLayout menuLayoutLinear = new LinearLayout(context);
        menuLayoutLinear.setOrientation(LinearLayout.HORIZONTAL);
        menuLayoutLinear.setBackgroundDrawable(mybackgroundLineargLayout);
        // The button bar is 21 px narrower than the panel and shifted 1 px right.
        myLayoutParams = new LinearLayout.LayoutParams(layoutWidthPixel - 21, menuLinearLayoutHeightPixel);
        myLayoutParams.leftMargin = 1;
        menuLayoutLinear.setLayoutParams(myLayoutParams);
        menuLayoutLinear.setBackgroundColor(Color.parseColor("#a9a9a9"));
        lnl.addView(menuLayoutLinear);

        menuButtonStateListDrawable.addState(new int[]{android.R.attr.state_checked,
                -android.R.attr.state_window_focused}, myBackgroundNormal
        );
        menuButtonStateListDrawable.addState(new int[]{-android.R.attr.state_checked,
                -android.R.attr.state_window_focused}, myBackgroundNormal
        );
        menuButtonStateListDrawable.addState(new int[]{android.R.attr.state_checked,
                android.R.attr.state_pressed}, myBackgroundPressed
        );
        menuButtonStateListDrawable.addState(new int[]{-android.R.attr.state_checked,
                android.R.attr.state_pressed}, myBackgroundPressed
        );
        menuButtonStateListDrawable.addState(new int[]{android.R.attr.state_checked,
                android.R.attr.state_focused}, myBackgroundActive
        );
        menuButtonStateListDrawable.addState(new int[]{-android.R.attr.state_checked,
                android.R.attr.state_focused}, myBackgroundActive
        );
        menuButtonStateListDrawable.addState(new int[]{android.R.attr.state_checked},
                myBackgroundPressed
        );
        menuButtonStateListDrawable.addState(new int[]{-android.R.attr.state_checked},
                myBackgroundNormal
        );
        menuButtonStateListDrawable.addState(new int[]{},
                myBackgroundPressed
        );


        cancleButtonStateListDrawable.addState(new int[]{android.R.attr.state_checked,
                -android.R.attr.state_window_focused}, myBackgroundNormal
        );
        cancleButtonStateListDrawable.addState(new int[]{-android.R.attr.state_checked,
                -android.R.attr.state_window_focused}, myBackgroundNormal
        );
        cancleButtonStateListDrawable.addState(new int[]{android.R.attr.state_checked,
                android.R.attr.state_pressed}, myBackgroundPressed
        );
        cancleButtonStateListDrawable.addState(new int[]{-android.R.attr.state_checked,
                android.R.attr.state_pressed}, myBackgroundPressed
        );
        cancleButtonStateListDrawable.addState(new int[]{android.R.attr.state_checked,
                android.R.attr.state_focused}, myBackgroundActive
        );
        cancleButtonStateListDrawable.addState(new int[]{-android.R.attr.state_checked,
                android.R.attr.state_focused}, myBackgroundActive
        );
        cancleButtonStateListDrawable.addState(new int[]{android.R.attr.state_checked},
                myBackgroundPressed
        );
        cancleButtonStateListDrawable.addState(new int[]{-android.R.attr.state_checked},
                myBackgroundNormal
        );
        cancleButtonStateListDrawable.addState(new int[]{},
                myBackgroundPressed
        );

        // The OK button's text colour is white while pressed and grey-blue otherwise.
        okButton = new Button(context);
        okButton.setBackgroundDrawable(menuButtonStateListDrawable);
        okButton.setLayoutParams(okLayoutParams);
        okButton.setGravity(Gravity.CENTER);
        okButton.setTextSize(18.7f);
        okButton.setTextColor(new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        }, new int[]{
                Color.parseColor("#ffffff"),
                Color.parseColor("#575e79")}
        ));

        okButton.setText("확인");

        menuLayoutLinear.addView(okButton);


        cancelButton = new Button(context);
        cancelButton.setBackgroundDrawable(cancleButtonStateListDrawable);
        cancelButton.setLayoutParams(cancleLayoutParams);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextSize(18.7f);

        cancelButton.setTextColor(new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        }, new int[]{
                Color.parseColor("#ffffff"),
                Color.parseColor("#575e79")}
        ));

        cancelButton.setText("취소");

        menuLayoutLinear.addView(cancelButton);


        // Both buttons route to onClick(View). OK checks the password there, and Cancel reports a
        // purchase cancel.
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        LinearLayout bottomlnl = new LinearLayout(this.context);
        LinearLayout.LayoutParams bottomlnlParams = new LinearLayout.LayoutParams(layoutWidthPixel - 20, 36);
        bottomlnl.setLayoutParams(bottomlnlParams);
        bottomlnl.setOrientation(LinearLayout.HORIZONTAL);
        lnl.addView(bottomlnl);

        LinearLayout lnl_empty = new LinearLayout(this.context);
        // Spacer, logo and notice all have weight 0.3 with width 0, so each gets an equal third of
        // the row.
        lnl_empty.setLayoutParams(new LinearLayout.LayoutParams(0, 36, 0.3f));
        bottomlnl.addView(lnl_empty);

        ImageView iconView = new ImageView(this.context);
        Drawable logo = Drawable.createFromStream(getClass().getResourceAsStream(
                resourcePath + "lguplus_logo.png"), null);
        iconView.setImageDrawable(logo);
        iconView.setLayoutParams(new LinearLayout.LayoutParams(0, 26, 0.3f));
        bottomlnl.addView(iconView);

        TextView noticeView = new TextView(this.context);
        noticeView.setLayoutParams(new LinearLayout.LayoutParams(0, 36, 0.3f));
        noticeView.setText(NoticeText.text);
        noticeView.setPadding(0, 3, 0, 0);
        noticeView.setGravity(Gravity.RIGHT);
        noticeView.setTextSize(11.3f);
        noticeView.setTextColor(Color.parseColor("#b8b8b8"));
        bottomlnl.addView(noticeView);

        // Content is set only after every view and listener exists.
        this.setContentView(rootLayout);

    }


    // DialogInterface 클릭은 처리하지 않음.
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * One handler serves all three forms. A button field that does not exist in the current form
     * is null and never equals the clicked view.
     */
    @Override
    public void onClick(View clickedView) {
        //단일버튼 확인시.
        if (clickedView == singleButton) {
            // The notice dialog closes, tells the listener it closed, and resets the global dialog
            // type.
            this.dismiss();
            IapDialogActivity.getListener().onDialogClose();
            IapDialogActivity.setDialogType("None");

            //두 버튼 팝업의 첫 번째 버튼을 눌렀을때.
        } else if (clickedView == positiveButton) {
            // The dialog is dismissed first. In the download case the market opens and a close is
            // reported. Otherwise IapDialogActivity.checkLock continues the purchase with the
            // finalVersion flag.
            this.dismiss();
            if (finalVerDown) {
                IapDialogActivity.openMarket();
                IapDialogActivity.getListener().onDialogClose();
                IapDialogActivity.setDialogType("None");
            } else {
                IapDialogActivity.checkLock(finalVersion);
            }
            //두 버튼 팝업의 두 번째 버튼을 눌렀을때.
        } else if (clickedView == negativeButton) {
            // The negative button reports a close when this was the download prompt and a purchase
            // cancel otherwise, never both.
            if (finalVerDown) {
                IapDialogActivity.getListener().onDialogClose();
            }
            if (!finalVerDown) {
                IapDialogActivity.getListener().onPurchaseCancel();
            }
            // The purchase dialog held by IapDialogActivity is dismissed before this one, then the
            // type is reset to "None".
            IapDialogActivity.dismissPurchaseDlg();
            this.dismiss();
            IapDialogActivity.setDialogType("None");

            //결제 및 취소 버튼관련 클릭 이벤트 부분을 핸들링함.
        } else if (clickedView == okButton) {
            // Reads the real digits, not the masked display, and compares them with the static
            // password.
            String data = passwordInput.getText().toString();

            // On a match the dialog closes and the type becomes "InappLockState" before the
            // purchase task starts. A wrong or empty entry keeps the dialog open so the user can
            // type again.
            if (data.equals(password)) {
                this.dismiss();
                IapDialogActivity.setDialogType("InappLockState");
                if (this.finalVersion) {
                    // Both tasks get the same purchase fields, the transaction id and a single
                    // empty-string argument. finalVersion chooses which task runs.
                    new ReqFinalVerPurchaseTask(this.context, this.productName, this.productId, this.price,
                            this.amount, this.paymentId, this.userInfo, transactionId).execute(new String[] {""});
                } else {
                    new BuyConfirmTask(this.context, this.productName, this.productId, this.price,
                            this.amount, this.paymentId, this.userInfo, transactionId).execute(new String[] {""});
                }
            } else {
                // Toast text says the password was not entered or is in the wrong format and asks
                // the user to try again.
                Toast.makeText(context, "비밀번호를 입력하지 않았거나, 형식이 올바르지 않습니다. 다시 입력해 주세요.", Toast.LENGTH_SHORT).show();
            }
        } else if (clickedView == cancelButton) {
            // Cancel reports a purchase cancel, closes the purchase dialog and this one, and
            // resets the type.
            IapDialogActivity.getListener().onPurchaseCancel();
            IapDialogActivity.dismissPurchaseDlg();
            this.dismiss();
            IapDialogActivity.setDialogType("None");
        }
    }

    /**
     * Resets the dialog type to "None" even when no progress dialog was ever shown.
     */
    public static void dismissProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
        IapDialogActivity.setDialogType("None");
    }

    /**
     * Marks the type as "ProgressDlg", closes any earlier progress dialog, and then shows a new
     * one with a non-cancelable flag.
     */
    public static void showProgress(Context context, String title, String msg) {

        IapDialogActivity.setDialogType("ProgressDlg");
        new LinearLayout(context).setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (progressDialog != null)
            progressDialog.dismiss();
        // The last argument turns off the indeterminate mode. ProgressDialog.show already displays
        // the dialog before show() is called on it again.
        progressDialog = ProgressDialog.show(context, title, msg, false);
        progressDialog.show();
    }

    /**
     * The Search and Back keys act the same way: after a purchase confirmation they report a
     * cancel, otherwise a close. Either way both type markers are reset and the dialog is
     * dismissed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.logDebug("onKeyDown: " + IapDialogActivity.getDialogType());
        Logger.logDebug("onKeyDown: " + IapDialogActivity.getLastDialogType());

        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            Logger.logDebug("onKeyDown: KEYCODE_SEARCH");
            // Starting tracking lets the same key stream later report a long press or key-up for
            // this event.
            event.startTracking();
            // The last dialog type, not the current one, tells a purchase confirmation apart from
            // other dialogs.
            if (IapDialogActivity.getLastDialogType() == "PopupDlgTwoBtn_Purchase_confirm") {
                IapDialogActivity.setLastDialogType("None");// lastDialogType 초기화
                IapDialogActivity.setDialogType("None");
                IapDialogActivity.getListener().onPurchaseCancel();
                this.dismiss();
            } else {
                IapDialogActivity.setLastDialogType("None");// lastDialogType 초기화
                IapDialogActivity.setDialogType("None");
                IapDialogActivity.getListener().onDialogClose();
                this.dismiss();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.logDebug("onKeyDown: KEYCODE_BACK");
            event.startTracking();
            if (IapDialogActivity.getLastDialogType() == "PopupDlgTwoBtn_Purchase_confirm") {
                IapDialogActivity.setLastDialogType("None");// lastDialogType 초기화
                IapDialogActivity.setDialogType("None");
                IapDialogActivity.getListener().onPurchaseCancel();
                this.dismiss();
            } else {
                IapDialogActivity.setLastDialogType("None");// lastDialogType 초기화
                IapDialogActivity.setDialogType("None");
                IapDialogActivity.getListener().onDialogClose();
                this.dismiss();
            }
        }

        // Returns true for every key code, so this dialog consumes all key presses and none reach
        // Dialog's default handling, including its own Back handling.
        return true;
    }

}
