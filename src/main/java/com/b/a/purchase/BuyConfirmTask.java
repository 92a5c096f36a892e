/*
 * Sends the buy-confirm request and reports the outcome. onPreExecute marks the dialog type as
 * ProgressDlg and shows a progress popup. doInBackground calls requestBuyConfirm off the UI
 * thread, and onPostExecute passes the ApiResult to handleResult on the UI thread. The request is
 * sent only when the IapDialogActivity listener reports ready. Otherwise the task ends with a null
 * result, which handleResult treats like an XML build failure.
 */
package com.b.a.purchase;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.iap.lib.IapDialogActivity;
import com.gateway.request.GatewayClient;
import com.zennolix.ui.PopupDialog;
import com.iap.lib.constant.ApiRequestType;
import com.iap.lib.model.ApiResult;
import com.b.a.util.Logger;
import com.b.a.util.RequestXmlBuilder;

public class BuyConfirmTask extends AsyncTask {

	private Context context = null;
	private String productId = null;
	private String callerId = null;
	private String serviceKey = null;
	private int quantity;
	private String payload = null;
	private String appId = null;
	private String sessionToken = null;

	public BuyConfirmTask(Context context, String productId, String callerId,
			String serviceKey, int quantity, String payload, String appId,
			String sessionToken) {
		this.context = context;
		this.productId = productId;
		this.callerId = callerId;
		this.serviceKey = serviceKey;
		this.quantity = quantity;
		this.payload = payload;
		this.appId = appId;
		this.sessionToken = sessionToken;
	}

	/**
	 * Every path that does not send a request returns null: the listener is not ready, the XML
	 * builder returns null, or an exception is thrown, which is logged and swallowed.
	 */
	protected ApiResult requestBuyConfirm(String... params) {

		try {

			// getListener() is called inside the try, so a failure from it also ends in a null
			// result.
			if (IapDialogActivity.getListener().isReady() == true) {

				Logger.logInfo("IABonItemQueryComplete is true");

				String buyConfirmXml = RequestXmlBuilder.buildBuyConfirmXml(
						context, callerId, productId, serviceKey, quantity,
						payload, appId);

				ApiResult confirmResult = null;

				if (buyConfirmXml != null) {
					/* Network 통신 코드 */
					confirmResult = GatewayClient.requestApi(
							context, ApiRequestType.BUY_CONFIRM, buyConfirmXml);
				}

				return confirmResult;

			} else {

				Logger.logError("IABonItemQueryComplete is false");

			}

		} catch (Exception e) {

			Logger.logError("[Exception]: " + e.toString());
			Logger.logError("IABonItemQueryComplete");
		}
		return null;
	}

	protected void handleResult(ApiResult result) {

		PopupDialog
				.dismissProgress();
		
		if (result != null) {

			// On status 0 the listener gets onPurchaseSuccess before the completion popup is shown
			// with the server message.
			if (result.getStatus() == 0) {

				IapDialogActivity.getListener().onPurchaseSuccess();
				
				IapDialogActivity.setLastDialogType("PurchaseCompleteDlg");
	            
	            IapDialogActivity.showPopupDlgOneBtn((Activity) context, "결제안내", "확인", result
						.getMessage());
			} else if (result.getStatus() == 9001
					|| result.getStatus() == 9002) {
				
				IapDialogActivity.setLastDialogType("ErrorDlg");
	            
	            IapDialogActivity.showPopupDlgOneBtn(
						(Activity) context, "결제안내", "확인",
						"네트워크 에러입니다. 잠시 후 재실행 해주세요");
				IapDialogActivity.getListener().onError(1,
						result.getStatus());

			} else if (result.getStatus() == 5 || result.getStatus() == 15) {

				// Unlike in BuyCheckTask, status 9 is not part of this toast branch and falls
				// through to the popup below.
				Toast.makeText(context, result.getMessage(),
						Toast.LENGTH_SHORT).show();

				IapDialogActivity.getListener().onError(result.getErrorType(),
						result.getStatus());

			} else {
				
				IapDialogActivity.setLastDialogType("ErrorDlg");
	            
	            IapDialogActivity.showPopupDlgOneBtn(
						(Activity) context, "결제안내", "확인", result
								.getMessage());
				IapDialogActivity.getListener().onError(result.getErrorType(),
						result.getStatus());
			}
		} else {

			// Reached for every null result from requestBuyConfirm, including the not-ready and
			// exception cases, and no onError is sent.
			Logger.logInfo("[CP] Reject a purchase request.");

			IapDialogActivity.showPopupDlgOneBtn(context, "오류",
					"확인",
					"BuyConfirmXML 생성 에러입니다.");
		}
	}

	protected void updateProgress(Integer... progress) {

		super.onProgressUpdate(progress);

	}

	@Override
	protected Object doInBackground(Object... params) {

		return requestBuyConfirm((String[]) params);

	}

	@Override
	protected void onCancelled() {

		super.onCancelled();

	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((ApiResult) result);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// The dialog type is recorded before the popup appears; BuyCheckTask does not set it.
		IapDialogActivity.setDialogType("ProgressDlg");
		
		PopupDialog.showProgress(this.context,
						"결제안내", "잠시만 기다려 주세요");
	}

	@Override
	protected void onProgressUpdate(Object... progress) {

		updateProgress((Integer[]) progress);

	}

}
