/*
 * Fetches the user's purchase list in the background and shows it, or an error, on the UI thread.
 * onPreExecute opens a progress popup. doInBackground hands off to loadPurchaseHistory, which
 * builds the AuthAll request XML from device data and sends it through GatewayClient.
 * onPostExecute passes the ApiResult to showPurchaseResult, which closes the popup and branches on
 * the status code. The constructor's context and appId are the only state, and both threads read
 * them.
 */
package com.b.a.purchase;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.iap.lib.IapDialogActivity;
import com.gateway.request.GatewayClient;
import com.zennolix.ui.PopupDialog;
import com.iap.lib.constant.ApiRequestType;
import com.iap.lib.model.ApiResult;
import com.iap.lib.result.PurchaseHistoryResult;
import com.b.a.util.Logger;
import com.b.a.util.RequestXmlBuilder;

import java.util.List;

/**
 * 구매 내역 요청 AsyncTask 객체
 */
public class PurchaseHistoryTask extends AsyncTask {
	
	/**
	 * Used off the UI thread for device lookups and afterwards for dialogs; the error dialogs cast
	 * it to Activity, so those branches need an Activity context.
	 */
	private Context context;
	private String appId;

	public PurchaseHistoryTask(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}
	
	protected void onCancelled() {
		super.onCancelled();
	}

	protected void onPreExecute() {
		super.onPreExecute();
		
		PopupDialog.showProgress(context, "구매 내역 요청", "잠시만 기다려 주세요");
	}

	protected void onProgressUpdate(Object... values) {
		reportProgress((Integer[])values);
	}

	/**
	 * Runs on the background thread; whatever it returns is handed to onPostExecute on the UI
	 * thread.
	 */
	protected Object doInBackground(Object... params) {
		return loadPurchaseHistory((String[])params);
	}

	protected void onPostExecute(Object result) {
		showPurchaseResult((ApiResult) result);
	}

	protected void reportProgress(Integer... values) {
		super.onProgressUpdate(values);
	}

	/**
	 * 구매 내역 요청 API(AuthAll) 결과 데이터 로딩
	 */
	protected ApiResult loadPurchaseHistory(String... params) {
		ApiResult apiResult = null;
		// A null XML means the builder caught an exception; the gateway call is then skipped and
		// null flows on to showPurchaseResult.
		String authXmlString = RequestXmlBuilder.buildAuthAllXml(context, appId);
		if (authXmlString != null) {
			apiResult = GatewayClient.requestApi(context, ApiRequestType.AUTH_ALL, authXmlString);
		}
		
		return apiResult;
	}
	
	/**
	 * 구매 내역 요청 결과 화면 출력
	 */
	protected void showPurchaseResult(ApiResult apiResult){
		// Dismissed before any branch, so the progress popup never outlives the request whatever
		// the outcome.
		PopupDialog.dismissProgress();
		
		if(apiResult != null){
			if (apiResult.getStatus() == 0) {
				// Status 0 is taken to mean the gateway returned the PurchaseHistoryResult subtype
				// for AUTH_ALL; any other subtype would fail this cast.
				PurchaseHistoryResult listResult = (PurchaseHistoryResult)apiResult;
				List itemList = listResult.getPurchaseList();
				int totalItemCount = itemList.size();
				IapDialogActivity.showPurchaseListDlg(context, itemList, totalItemCount);
			} else if (apiResult.getStatus() == 9001 || apiResult.getStatus() == 9002) {
                // Statuses 9001 and 9002 show a fixed network-error text and report error type 1,
                // not the result's own type or message.
                IapDialogActivity.setLastDialogType("ErrorDlg");
                IapDialogActivity.showPopupDlgOneBtn((Activity) context, "구매 내역 요청", "확인", "네트워크 에러입니다. 잠시 후 재실행 해주세요");
                IapDialogActivity.getListener().onError(1, apiResult.getStatus());
            }
			else if (apiResult.getStatus() == 9) {
                // Status 9 and every other non-zero status behave the same: the server's message
                // is shown, and its error type and status go to the listener.
                IapDialogActivity.setLastDialogType("ErrorDlg");
                IapDialogActivity.showPopupDlgOneBtn((Activity) context, "구매 내역 요청", "확인", apiResult.getMessage());
                IapDialogActivity.getListener().onError(apiResult.getErrorType(), apiResult.getStatus());
            }
			else{
			    IapDialogActivity.setLastDialogType("ErrorDlg");
				IapDialogActivity.showPopupDlgOneBtn((Activity)context, "구매 내역 요청", "확인", apiResult.getMessage());
				IapDialogActivity.getListener().onError(apiResult.getErrorType(), apiResult.getStatus());
			}
				
		}
		else{
			// Reached when the XML could not be built or the gateway returned null; this path
			// reports nothing to the listener and does not set the last dialog type.
			Logger.logDebug("[Error] purchaseItemList is null.");
			IapDialogActivity.showPopupDlgOneBtn(context, "오류", "확인", "AuthAllXML 생성 에러입니다.");
		}
	}
}
