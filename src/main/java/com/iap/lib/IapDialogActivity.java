/*
 * Drives the in-app purchase dialogs from static state shared across all calls. init stores the
 * caller's BuildFlags and IapListener, requestPurchase and requestPurchaseHistory start background
 * tasks, and the show methods build dialogs on the caller's context while recording their
 * arguments. dialogType names the dialog on screen: onPause dismisses that dialog and onResume
 * rebuilds it from the recorded fields, so each show method must record everything its rebuild
 * needs. checkLock routes a purchase either through a lock screen, whose result arrives in
 * onActivityResult, or straight to the payment authentication dialog. init must run before the
 * other methods, since they read helper.
 */
package com.iap.lib;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.ServiceState;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.iap.lib.data.BuildFlags;
import com.iap.lib.model.ProductItemInfo;
import com.zennolix.ui.LockActivity;
import com.zennolix.ui.PayAuthDialog;
import com.zennolix.ui.PopupDialog;
import com.iap.lib.ui.dialog.PurchaseDialog;
import com.iap.lib.ui.dialog.PurchaseListDialog;
import com.b.a.purchase.BuyCheckTask;
import com.b.a.purchase.BuyConfirmTask;
import com.b.a.purchase.PurchaseHistoryTask;
import com.b.a.purchase.ReqFinalVerPurchaseTask;
import com.b.a.util.DeviceInfo;
import com.b.a.util.Logger;
import com.iap.lib.util.MarketVersionChecker;

import java.util.List;

/**
 * Activity that shows the IAP dialogs and restores them on resume.
 */
public class IapDialogActivity extends Activity {
	/**
	 * The caller's flags, set by init; they supply context, app id and auth values to every dialog
	 * and task, and stay null until init runs.
	 */
	private static BuildFlags helper = null;
	/**
	 * Name of the dialog currently on screen, matched by suffix in onPause and onResume; None
	 * means there is nothing to restore.
	 */
	private static String dialogType = "None";
	/**
	 * Written only by setLastDialogType and read only by getLastDialogType.
	 */
	private static String lastDialogType = "None";
	/**
	 * Arguments of the last purchase list dialog, kept so onResume can rebuild it.
	 */
	private static List productList = null;
	private static int productListCount = 0;
	private static String productLabel = null;
	/**
	 * Product name, price and payment id recorded by showPurchaseDlg. showPayAuthDlg, the
	 * lock-state dialog and the tasks in onActivityResult all read them, so showPurchaseDlg must
	 * run first.
	 */
	private static String productName = null;
	private static String productPrice = null;
	private static String paymentId = null;
	private static ProductItemInfo productItem = null;
	/**
	 * Last popup texts, reused by onResume to rebuild a one- or two-button popup.
	 */
	private static String popupTitle = null;
	private static String popupMessage = null;
	private static String popupOption = null;
	private static String popupButton = null;

	private static String popupExtra = null;
	/**
	 * Most recent instance of each dialog. The dismiss methods call dismiss on these without a
	 * null check, so each dialog must have been shown before its dismiss runs.
	 */
	private static PurchaseDialog purchaseDialog = null;
	private static PurchaseListDialog purchaseListDialog = null;
	private static PopupDialog popupDialogOne = null;
	private static PopupDialog popupDialogTwo = null;
	private static PopupDialog lockStateDialog = null;
	private static PayAuthDialog payAuthDialog = null;
	/**
	 * Selects ReqFinalVerPurchaseTask over BuyConfirmTask after the lock screen, and is passed to
	 * the popups built here.
	 */
	private static boolean finalVersion = false;
	private static boolean dialogVisible = false;
	private static int pendingCount = 0;
	/**
	 * Password string read in checkLock, or null when that read failed; it is passed to
	 * LockActivity and to the lock-state dialog.
	 */
	private static String lockPassword = null;

	/**
	 * Request code for the lock screen started in checkLock; onActivityResult acts only on results
	 * that carry it.
	 */
	private static int purchaseRequestCode = 880917;

	/**
	 * The running tasks plus flags that tell onPause which task to cancel when a progress dialog
	 * is interrupted.
	 */
	private static BuyCheckTask buyCheckTask = null;
	private static boolean buyCheckRunning = false;
	private static PurchaseHistoryTask historyTask = null;
	private static boolean historyRunning = false;
	
	/**
	 * Read by openMarket; callers assign it directly before calling.
	 */
	public static String productId = null;
	/**
	 * Set by init; onPause reports to it when it interrupts a progress dialog.
	 */
	static IapListener listener = null;

	public static IapListener getListener() {
		return listener;
	}

	/**
	 * Sets the caller's build flags and listener, and reads the phone's number and USIM state.
	 */
	public static void init(BuildFlags flags, IapListener iapListener) {
		helper = flags;
		listener = iapListener;
		DeviceInfo.readPhoneNumber(flags.getContext());
		DeviceInfo.readUsimState(flags.getContext());
	}

	/**
	 * Starts the buy check for the product; its result opens the purchase dialog.
	 */
	public static void requestPurchase(String pid, String bpUri, String bpData) {
		buyCheckTask = new BuyCheckTask(helper.getContext(), helper.getAppId(), pid, bpUri, bpData);
		// This flag marks the buy check as the task onPause cancels.
		buyCheckRunning = true;
		buyCheckTask.execute(new String[] {""});
	}

	/**
	 * Starts the purchase history request; its result opens the purchase list dialog.
	 */
	public static void requestPurchaseHistory() {
		historyTask = new PurchaseHistoryTask(helper.getContext(), helper.getAppId());
		historyRunning = true;
		// Clearing buyCheckRunning makes onPause cancel the history task rather than an earlier
		// buy check.
		buyCheckRunning = false;
		historyTask.execute(new String[] {""});
	}

	/**
	 * Shows a popup dialog with one button.
	 */
	public static void showPopupDlgOneBtn(Activity context, String title,
			String buttonLabel, String message) {
		// The texts are recorded before showing, so onResume can rebuild this popup after a pause.
		IapDialogActivity.popupTitle = title;
		IapDialogActivity.popupButton = buttonLabel;
		IapDialogActivity.popupMessage = message;
		IapDialogActivity.popupDialogOne = new PopupDialog(context,
				title, buttonLabel, message, helper.getContext().getClass()
						.getSimpleName());
		// Clears the default window background so only the dialog's own views are drawn; every
		// dialog here does the same.
		IapDialogActivity.popupDialogOne.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		IapDialogActivity.popupDialogOne.show();
		// Marks this popup as current, so onPause dismisses it.
		IapDialogActivity.setDialogType("PopupDlgOneBtn");
	}

	/**
	 * Same as the Activity overload. Java picks that one when the argument's static type is
	 * Activity, as in onResume, and this one for a plain Context.
	 */
	public static void showPopupDlgOneBtn(Context context, String title,
			String buttonLabel, String message) {
		IapDialogActivity.popupTitle = title;
		IapDialogActivity.popupButton = buttonLabel;
		IapDialogActivity.popupMessage = message;
		IapDialogActivity.popupDialogOne = new PopupDialog(context,
				title, buttonLabel, message, helper.getContext().getClass()
						.getSimpleName());
		IapDialogActivity.popupDialogOne.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		IapDialogActivity.popupDialogOne.show();
		IapDialogActivity.setDialogType("PopupDlgOneBtn");
	}

	/**
	 * Records all its arguments but never changes dialogType, so onPause and onResume act on this
	 * popup only once dialogType ends in PopupDlgTwoBtn.
	 */
	public static void showPopupDlgTwoBtn(Context context, String title,
			String message, String button, String option,
			boolean finalVersion, String clientListenerKey) {
		IapDialogActivity.popupTitle = title;
		IapDialogActivity.popupButton = button;
		IapDialogActivity.popupOption = option;
		IapDialogActivity.popupMessage = message;
		IapDialogActivity.finalVersion = finalVersion;
		IapDialogActivity.popupExtra = clientListenerKey;
		IapDialogActivity.popupDialogTwo = new PopupDialog(context, title,
				message, button, option, finalVersion, clientListenerKey);
		IapDialogActivity.popupDialogTwo.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		IapDialogActivity.popupDialogTwo.show();
	}

	/**
	 * Like the two-button popup, this leaves dialogType unchanged; restoring the list needs a type
	 * ending in PurchaseListDlg.
	 */
	public static void showPurchaseListDlg(Context context, List purchaseList, int totalCount) {
		IapDialogActivity.productList = purchaseList;
		IapDialogActivity.productListCount = totalCount;
		IapDialogActivity.purchaseListDialog = new PurchaseListDialog(context,
				purchaseList, totalCount, helper.getContext().getClass()
						.getSimpleName());
		IapDialogActivity.purchaseListDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		IapDialogActivity.purchaseListDialog.show();
	}

	/**
	 * Sets the dialog name.
	 * 
	 * @param type
	 *            Dialog name. For example, PopupDlgOneBtn...
	 */
	public static void setDialogType(String type) {
		IapDialogActivity.dialogType = type;
	}

	/**
	 * Shows the purchase dialog if the library is available.
	 */
	public static void showPurchaseDlg(String pcdslabel, String price,
			String pinvk, ProductItemInfo itemInfo) {
		// The arguments are stored before the availability check, so they are kept even when no
		// dialog opens, and the payment authentication dialog reads them later.
		IapDialogActivity.productName = pcdslabel;
		IapDialogActivity.productPrice = price;
		IapDialogActivity.paymentId = pinvk;
		IapDialogActivity.productItem = itemInfo;
		if (isAvailable()) {
			Logger.logInfo("showPopPurchaseDlg call!");
			IapDialogActivity.purchaseDialog = new PurchaseDialog(helper.getContext(),
					helper.getAppId(), pcdslabel, helper.getAuthId(), helper.getAuthKey(), price, pinvk,
					itemInfo, helper.getContext().getClass().getSimpleName());
			IapDialogActivity.purchaseDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			IapDialogActivity.purchaseDialog.show();
		}
	}

	/**
	 * Reads the lock flag and password as content-provider type strings. Any exception leaves lock
	 * null and clears the password, which sends the flow to the payment authentication dialog.
	 */
	public static void checkLock(boolean finalVersion) {
		String lock = null;
		IapDialogActivity.finalVersion = finalVersion;
		try {
			Uri islockUri = Uri.parse("content://android.lgt.appstore/islock");
			Uri passwordUri = Uri
					.parse("content://android.lgt.appstore/password");

			ContentResolver mCR = helper.getContext().getContentResolver();

			String lockType = mCR.getType(islockUri);

			lockPassword = mCR.getType(passwordUri);

			lock = lockType;
		} catch (Exception e) {
			Logger.logError("Get Lock Info Error : " + e.getMessage());
			lockPassword = null;

		}

		Logger.logInfo("lock: " + lock);
		Logger.logDebug("password set: " + (lockPassword != null));

		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) helper.getContext()).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;

		((WindowManager) helper.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// Only a flag equal to Y, ignoring case, locks; e.g. y locks, while N or null goes to
		// showPayAuthDlg.
		if ((lock != null) && (lock.toString().equalsIgnoreCase("Y"))) {
			// Open purchase and two-button dialogs are closed first, and the null checks skip
			// dialogs that were never created.
			if (IapDialogActivity.purchaseDialog != null) {
				dismissPurchaseDlg();
			}
			if (IapDialogActivity.popupDialogTwo != null) {
				dismissPopupDlgTwoBtn();
			}

			// The lock screen receives the password and the caller's class name; its result
			// returns with purchaseRequestCode.
			Intent lockIntent = new Intent();
			lockIntent.setClass(helper.getContext(), LockActivity.class);
			lockIntent.putExtra("password", lockPassword);
			lockIntent.putExtra("clientListenerKey", helper.getContext().getClass()
					.getSimpleName());

			((Activity) helper.getContext()).startActivityForResult(lockIntent,
					purchaseRequestCode);

		} else {
			Logger.logInfo("show Pay Auth Dialog");
			showPayAuthDlg();
		}
	}

	public static void setLastDialogType(String type) {
		IapDialogActivity.lastDialogType = type;
	}

	/**
	 * Returns false at the first failed check, in this order: no init, USIM powered off, no
	 * network type, network type L without a USIM, missing phone number, or USIM service
	 * unavailable while not roaming. The first three failures after init show a toast, the USIM
	 * case shows a popup, and the rest only log. E.g. type L with hasUsim false shows the error
	 * popup and returns false before the phone number is checked.
	 */
	public static boolean isAvailable() {
		if (helper == null) {
			Logger.logError("IAPLib has not been initialized.");
			return false;
		} else if (DeviceInfo.getUsimState() == ServiceState.STATE_POWER_OFF) {
			Toast.makeText(helper.getContext(),
					"네트워크 상태를 확인하세요 ", Toast.LENGTH_LONG)
					.show();
			return false;
		}

		if ((DeviceInfo.getNetworkType(helper.getContext()) == null)) {
			Toast.makeText(helper.getContext(),
					"네트워크 상태를 확인하세요 ", Toast.LENGTH_LONG)
					.show();
			return false;
		}

		if ((DeviceInfo.getNetworkType(helper.getContext()).equals("L"))
				&& (!DeviceInfo.hasUsim(helper.getContext()))) {
			IapDialogActivity
					.showPopupDlgOneBtn((Activity) helper.getContext(), "오류", "확인",
							"USIM이 존재하지 않습니다.");
			Logger.logError("4G && USIM not exist.");
			return false;
		}

		// Null and empty phone numbers are both rejected.
		if ((DeviceInfo.getPhoneNumber() == null)
				|| ("".equals(DeviceInfo.getPhoneNumber()))) {
			Logger.logError("MDN information does not exist.");
			return false;
		} else if ((!DeviceInfo.isUsimServiceAvailable(helper.getContext()))
				&& (!DeviceInfo.isRoaming())) {
			Logger.logError("Service is not available.");
			return false;
		} else {
			return true;
		}

	}

	public static String getDialogType() {
		return IapDialogActivity.dialogType;
	}

	public static String getLastDialogType() {
		return IapDialogActivity.lastDialogType;
	}

	public static void dismissPurchaseDlg() {
		IapDialogActivity.purchaseDialog.dismiss();
	}

	public static void dismissPurchaseListDlg() {
		IapDialogActivity.purchaseListDialog.dismiss();
	}

	public static void dismissPopupDlgOneBtn() {
		IapDialogActivity.popupDialogOne.dismiss();
	}

	public static void dismissPopupDlgTwoBtn() {
		IapDialogActivity.popupDialogTwo.dismiss();
	}

	/**
	 * Shows the payment authentication dialog.
	 */
	public static void showPayAuthDlg() {

		// Built from finalVersion and the product fields recorded by showPurchaseDlg, so those
		// must be set first. onResume calls this again for a PayAuth type.
		IapDialogActivity.payAuthDialog = new PayAuthDialog(helper.getContext(),
				IapDialogActivity.finalVersion, helper.getAppId(),
				IapDialogActivity.productName, helper.getAuthId(), helper.getAuthKey(),
				IapDialogActivity.productPrice, IapDialogActivity.paymentId,
				helper.getContext().getClass().getSimpleName());
		IapDialogActivity.payAuthDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		IapDialogActivity.payAuthDialog.show();
	}

	/**
	 * Dismisses the payment authentication dialog.
	 */
	public static void dismissPayAuthDlg() {
		IapDialogActivity.payAuthDialog.dismiss();
	}

	/**
	 * Opens the store app for the product id.
	 */
	public static void openMarket() {
		Intent marketIntent = new Intent();
		MarketVersionChecker marketVersionChecker = new MarketVersionChecker(
				helper.getContext());

		Logger.logInfo("Market ver : " + marketVersionChecker.getVersion());

		String callPid = productId;
		// A store app below version 2 gets an explicit component with the product id as an extra.
		// Later versions get an action intent whose data URI embeds the id.
		if (marketVersionChecker.getVersion() < 2) {
			Logger.logInfo("구버전 앱마켓");

			marketIntent.setClassName("android.lgt.appstore",
					"android.lgt.appstore.ExternalUpdate");
			marketIntent.putExtra("PID", callPid);
			Logger.logDebug("call pid :" + callPid);
		} else {
			Logger.logInfo("U+ 앱마켓");
			Logger.logDebug("call pid :" + callPid);
			String param = "ozstore://EXTERNAL/PID=" + callPid + "/3";

			marketIntent = new Intent("ozstore.external.linked");
			marketIntent.setData(Uri.parse(param));
		}

		// A start failure, such as no matching activity, is logged, and a one-button popup is
		// shown instead.
		try {
			helper.getContext().startActivity(marketIntent);

		} catch (Exception e) {
			Logger.logError("FileManager : " + e.getMessage());
			showPopupDlgOneBtn((Activity) helper.getContext(), "정식판 결재 요청",
					"확인", "OZ 스토어가 존재하지 않습니다. OZ 스토어를 다운받아주세요");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with purchaseRequestCode goes ahead. Final versions run
		// ReqFinalVerPurchaseTask with no further check, while others run BuyConfirmTask only if
		// isAvailable passes. Other OK codes are logged, and non-OK results are ignored.
		if(resultCode == Activity.RESULT_OK) {
			if(requestCode == purchaseRequestCode) {
				if(finalVersion) {
					new ReqFinalVerPurchaseTask(helper.getContext(), helper.getAppId(),
							productName, helper.getAuthId(), helper.getAuthKey(), productPrice,
							paymentId, helper.getContext().getClass().getSimpleName()).execute(new String[]{""});
				}
				else if(isAvailable()){
					new BuyConfirmTask(helper.getContext(), helper.getAppId(), productName,
							helper.getAuthId(), helper.getAuthKey(), productPrice, paymentId,
							helper.getContext().getClass().getSimpleName()).execute(new String[]{""});
				}
			}

			else {
				Logger.logError("intent error");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.logInfo("IAPLib onPause\tDIALOG TYPE : " + dialogType);
		
		// Dismisses the dialog named by dialogType's suffix but keeps dialogType, so onResume can
		// show it again.
		if(dialogType.endsWith("PurchaseDlg")) {
			dismissPurchaseDlg();
		}

		else if(dialogType.endsWith("PurchaseListDlg")) {
			dismissPurchaseListDlg();
		}
		else if(dialogType.endsWith("PopupDlgOneBtn")) {
			dismissPopupDlgOneBtn();
		}
		else if(dialogType.endsWith("PopupDlgTwoBtn")) {
			dismissPopupDlgTwoBtn();
		}
		else if(dialogType.endsWith("InappLockState")) {
			if(lockStateDialog != null) {
				lockStateDialog.dismiss();
			}
		}
		else if(dialogType.endsWith("ProgressDlg")) {
			// An interrupted progress dialog also cancels whichever task is flagged as running and
			// calls onResult(1, 9003) on the listener, so init must have set one.
			PopupDialog.dismissProgress();
			if(buyCheckRunning){
				buyCheckTask.cancel(false);
			}
			else if(historyRunning){
				historyTask.cancel(false);
			}
			
			listener.onResult(1, 9003);

		} else if (dialogType.endsWith("PayAuth")) {
			dismissPayAuthDlg();

		}
		// Both flags reset on every pause, whether or not a task was cancelled.
		historyRunning = false;
		buyCheckRunning = false;

		// A finishing activity resets dialogType, so a later instance restores nothing.
		if ((isFinishing()) && (getDialogType() != "None")) {
			setDialogType("None");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.logInfo("IAPLib onResume\tDIALOG TYPE : " + dialogType);
		// Rebuilds the dialog named by dialogType from the stored fields. Any exception is
		// swallowed, leaving no dialog on screen.
		try {
			if(dialogType.endsWith("PurchaseDlg")) {
				showPurchaseDlg(productName, productPrice, paymentId, productItem);
			}
			else if(dialogType.endsWith("PurchaseListDlg")) {
				showPurchaseListDlg(helper.getContext(), IapDialogActivity.productList,
						IapDialogActivity.productListCount);
			}
			else if(dialogType.endsWith("PopupDlgOneBtn")) {
				showPopupDlgOneBtn(this, popupTitle, popupButton, popupMessage);
			}
			else if(dialogType.endsWith("PopupDlgTwoBtn")) {
				// Passes the current context's class name as the listener key, not popupExtra.
				showPopupDlgTwoBtn(this, popupTitle, popupMessage, popupButton, popupOption, finalVersion, helper.getContext().getClass().getSimpleName());
			}
			else if(dialogType.endsWith("InappLockState")) {
				// The lock-state dialog is created only here, and onPause dismisses it when
				// present.
				lockStateDialog = new PopupDialog(helper.getContext(), finalVersion, lockPassword, helper.getAppId(), productName, helper.getAuthId(), helper.getAuthKey(), productPrice, paymentId, helper.getContext().getClass().getSimpleName());
				lockStateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				lockStateDialog.show();
			}
			else if(dialogType.endsWith("PayAuth")) {
				showPayAuthDlg();
			}
		}
		catch(Exception e) {
		}
	}
}
