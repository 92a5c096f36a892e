/*
 * Requests the fee charge for the full-version purchase and, on success, offers to download the
 * full-version product. Like the other purchase tasks, it shows a progress popup in onPreExecute,
 * runs requestPurchase in the background and branches on the status in handleResult on the UI
 * thread. On success, the purchase's aid replaces appId and is stored in
 * IapDialogActivity.productId. The two-button popup then opens, carrying the JSON extra given to
 * the constructor.
 */
package com.b.a.purchase;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.iap.lib.IapDialogActivity;
import com.gateway.request.GatewayClient;
import com.zennolix.ui.PopupDialog;
import com.iap.lib.constant.ApiRequestType;
import com.iap.lib.model.FeeChargingResult;
import com.b.a.util.Logger;
import com.b.a.util.RequestXmlBuilder;

public class ReqFinalVerPurchaseTask extends AsyncTask {

	private Context context = null;
	private String productId = null;
	private String callerId = null;
	private String serviceKey = null;
	private int quantity;
	private String payload = null;
	private String appId = null;
	/**
	 * Comes from the constructor's jsonExtra and is passed unchanged to the download popup.
	 */
	private String extra = null;

	private String sessionToken = null;

	public ReqFinalVerPurchaseTask(Context context, String productId,
			String callerId, String serviceKey, int quantity, String payload,
			String sessionToken, String jsonExtra) {
		this.context = context;
		this.productId = productId;
		this.callerId = callerId;
		this.serviceKey = serviceKey;
		this.quantity = quantity;
		this.payload = payload;
		this.sessionToken = sessionToken;
		extra = jsonExtra;

	}

	/**
	 * Returns null when the listener is not ready, when the XML builder returns null, or on any
	 * exception. A response that is not a FeeChargingResult fails the cast inside the try and so
	 * also ends as null.
	 */
	protected FeeChargingResult requestPurchase(String... params) {

		try {

			if (IapDialogActivity.getListener().isReady() == true) {

				Logger.logInfo("IABonItemQueryComplete is true");

				// Unlike the buy-confirm XML, this one carries the session token rather than the
				// app id.
				String freeChargingXml = RequestXmlBuilder.buildFeeChargingXml(
						context, callerId, productId, serviceKey, quantity,
						payload, sessionToken);

				FeeChargingResult feeChargingResult = null;

				if (freeChargingXml != null) {
					feeChargingResult = (FeeChargingResult) GatewayClient
							.requestApi(context,
									ApiRequestType.FEE_CHARGING,
									freeChargingXml);
				}

				return feeChargingResult;

			} else {

				Logger.logError("IABonItemQueryComplete is false");

			}

		} catch (Exception e) {

			Logger.logError("[Exception]: " + e.toString());
			Logger.logError("IABonItemQueryComplete");

		}

		return null;

	}

	protected void handleResult(FeeChargingResult result) {
		PopupDialog.dismissProgress();

		if (result != null) {

			// Success needs getPurchaseInfo() to return a value, since its aid is read twice here.
			if (result.getStatus() == 0) {

				IapDialogActivity.getListener().onPurchaseSuccess();

				Logger.logDebug("aID는 " + result.getPurchaseInfo().getAid());
				appId = result.getPurchaseInfo().getAid();

				// The aid is kept in IapDialogActivity.productId, which openMarket sends to the store.
				IapDialogActivity.productId = appId;

				// The dialog type is set before the two-button popup is shown, and the popup
				// receives false and the extra unchanged.
				IapDialogActivity.setDialogType("FinalVersionDownDlg");
				IapDialogActivity.showPopupDlgTwoBtn(context,
						"정식판 구매 완료",
						"정식판 전환 상품을 다운로드 하시겠습니까?",
						"다운", "아니오", false,extra);

			} else if (result.getStatus() == 9001
					|| result.getStatus() == 9002) {

				IapDialogActivity.setLastDialogType("ErrorDlg");
				IapDialogActivity.showPopupDlgOneBtn((Activity) context,
						"정식판 결재 요청", "확인",
						"네트워크 에러입니다. 잠시 후 재실행 해주세요");
				IapDialogActivity.getListener().onError(1,
						result.getStatus());
			} else {
				// Every status other than 0, 9001 and 9002 lands here, since this task has no
				// toast branch.
				Logger.logDebug("[ReqFinalVerPurchaseJob] Status is "
						+ result.getStatus() + ".");

				IapDialogActivity.setLastDialogType("ErrorDlg");
				IapDialogActivity.showPopupDlgOneBtn((Activity) context,
						"정식판 결재 요청", "확인", result.getMessage());
				IapDialogActivity.getListener().onError(result.getErrorType(),
						result.getStatus());
			}
		} else {

			Logger.logInfo("[CP] Reject a purchase request.");

			IapDialogActivity.showPopupDlgOneBtn(context, "오류",
					"확인", "FREECHARGINGXML 생성 에러입니다.");
		}
	}

	protected void updateProgress(Integer... progress) {

		super.onProgressUpdate(progress);

	}

	@Override
	protected Object doInBackground(Object... params) {

		return requestPurchase((String[]) params);

	}

	@Override
	protected void onCancelled() {

		super.onCancelled();

	}

	@Override
	protected void onPostExecute(Object result) {

		handleResult((FeeChargingResult) result);

	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		IapDialogActivity.setDialogType("ProgressDlg");
		PopupDialog.showProgress(this.context,
						"결제안내", "잠시만 기다려 주세요");
	}

	@Override
	protected void onProgressUpdate(Object... progress) {

		updateProgress((Integer[]) progress);

	}

}
