/*
 * Runs the buy check as an AsyncTask. onPreExecute shows a progress popup on the UI thread.
 * doInBackground builds the request XML from the constructor fields and sends it through
 * GatewayClient. onPostExecute then hands the ApiResult to handleResult, which closes the popup
 * and branches on the status code. Every non-null result branch casts the context to Activity, so
 * the task must be created with an Activity.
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
import com.iap.lib.model.BuyCheckResult;
import com.iap.lib.model.ProductItemInfo;
import com.b.a.util.Logger;
import com.b.a.util.RequestXmlBuilder;

/**
 * Checks a purchase before the purchase dialog opens. The result drives either showPurchaseDlg
 * or an error report.
 */
public class BuyCheckTask extends AsyncTask {

	/**
	 * Set only when the status is 0, from the BuyCheckResult, and then passed to showPurchaseDlg.
	 */
	ProductItemInfo productInfo;
	private Context context;
	private String callerId;
	private String serviceKey;
	private String productId;
	private String payload;

	public BuyCheckTask(Context context, String callerId, String serviceKey,
			String productId, String payload) {
		this.context = context;
		this.callerId = callerId;
		this.serviceKey = serviceKey;
		this.productId = productId;
		this.payload = payload;
	}

	/**
	 * If buildBuyCheckXml returns null, no request is sent and this returns null. Otherwise it
	 * returns whatever GatewayClient.requestApi gives back for a BUY_CHECK request.
	 */
	protected ApiResult requestBuyCheck(String... params) {

		String buyCheckXml = RequestXmlBuilder
				.buildBuyCheckXml(context, callerId, serviceKey);

		ApiResult buyCheckResult = null;

		if (buyCheckXml != null) {

			buyCheckResult = GatewayClient.requestApi(context,
					ApiRequestType.BUY_CHECK, buyCheckXml);
		}

		return buyCheckResult;
	}

	protected void handleResult(ApiResult result) {

		// Dismissed first so that every branch below, including the null one, clears the popup
		// shown in onPreExecute.
		PopupDialog
				.dismissProgress();
		
		if (result != null) {

			if (result.getStatus() == 0) {
				
				// A status of 0 assumes the result is a BuyCheckResult, and any other subtype
				// fails this cast.
				productInfo = ((BuyCheckResult) result).getProductInfo();
				
				IapDialogActivity.showPurchaseDlg(
						serviceKey, productId, payload, productInfo);

			} else if (result.getStatus() == 9001
					|| result.getStatus() == 9002) {
				
				// Statuses 9001 and 9002 show a fixed network-error popup and report error type 1
				// instead of the result's own error type.
				IapDialogActivity.setLastDialogType("ErrorDlg");
	            
	            IapDialogActivity.showPopupDlgOneBtn(
						(Activity) context, "결제안내", "확인",
						"네트워크 에러입니다. 잠시 후 재실행 해주세요");
				IapDialogActivity.getListener().onError(1,
						result.getStatus());

			} else if (result.getStatus() == 5 || result.getStatus() == 9
					|| result.getStatus() == 15) {

				// Statuses 5, 9 and 15 only show the server message as a short toast, with no
				// popup and no last dialog type set.
				Toast.makeText(context, result.getMessage(),
						Toast.LENGTH_SHORT).show();

				IapDialogActivity.getListener().onError(result.getErrorType(),
						result.getStatus());

			} else {
				Logger.logDebug("[BuyCheck Info] Status is "
						+ result.getStatus() + ".");
				
				IapDialogActivity.setLastDialogType("ErrorDlg");
	            
	            IapDialogActivity.showPopupDlgOneBtn(
						(Activity) context, "결제안내", "확인", result
								.getMessage());
				IapDialogActivity.getListener().onError(result.getErrorType(),
						result.getStatus());
			}
		} else {
			// A null result lands here, for example when the XML could not be built, and the
			// listener's onError is not called.
			Logger.logDebug("[BuyCheck Info] ProductItemInfo is null.");

			IapDialogActivity.showPopupDlgOneBtn(context, "오류", "확인",
					"BuyCheckXML 생성 에러입니다.");
		}
	}

	protected void updateProgress(Integer... progress) {

		super.onProgressUpdate(progress);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return requestBuyCheck((String[]) params);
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
		
		PopupDialog.showProgress(this.context,
						"결제안내", "잠시만 기다려 주세요");
	}

	@Override
	protected void onProgressUpdate(Object... progress) {

		updateProgress((Integer[]) progress);

	}

}
