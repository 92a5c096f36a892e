/*
 * Sends XML API requests to a payment gateway and turns the XML reply into an ApiResult through
 * ResponseParser. requestApi chooses a URL and request path for the request type and refuses to
 * send while roaming off Wi-Fi. On Wi-Fi, when mwlanManager.isMwlanAvailable() is false, it writes
 * a raw HTTP/1.1 POST through WifiSession. Otherwise it connects mwlan and posts through postXml,
 * and if connectMwlan fails it falls back to retryWifiRequest. Without Wi-Fi it goes straight to
 * postXml.
 */
package com.gateway.request;

import android.content.Context;

import com.b.a.mwlan.MwlanManager;
import com.b.a.socket.WifiSession;
import com.zennora.gateway.packet.DataBuffer;
import com.zennolix.ui.PopupDialog;
import com.iap.lib.constant.ApiRequestType;
import com.zennora.gateway.common.ErrorCode;
import com.zennora.gateway.common.NoticeText;
import com.iap.lib.data.ApiResponse;
import com.iap.lib.model.ApiResult;
import com.iap.lib.data.BuildFlags;
import com.b.a.util.AppInfo;
import com.b.a.util.DeviceInfo;
import com.b.a.util.Logger;
import com.b.a.util.ResponseParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.Socket;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * 게이트웨이와 통신(REST API 인터페이스)하는 클라이언트.
 *
 */
public class GatewayClient {

	private static boolean initialized = false;
	private static Socket socket = null;

	private static InputStream inputStream = null;
	private static OutputStream outputStream = null;

	/**
	 * Posts xmlParameter as a UTF-8 body with 10-second connect and read timeouts. It returns an
	 * ApiResponse holding the HTTP status and the decoded body text and never throws. Failures
	 * leave status 9002 for protocol errors or 9001 for others, and requestApi treats both as
	 * errors because they are 9000 or above.
	 */
	private static ApiResponse postXml(String url, String xmlParameter) {

		InputStream inputStream = null;
		ApiResponse gatewayResponse = new ApiResponse();
		// Kept when an exception is thrown before the status line is read. For example, a connect
		// timeout inside execute leaves 9001.
		int httpStatusCode = 9001;

		try {
			
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);
			
			DefaultHttpClient httpClient = new DefaultHttpClient(params);
			
			HttpPost httpRequest = new HttpPost(url);
			
			StringEntity entity = new StringEntity(xmlParameter, HTTP.UTF_8);
			httpRequest.setEntity(entity);
		
			// [Note] HEADER
			httpRequest.setHeader("Accept", "application/xml");
			httpRequest.setHeader("Content-type", "application/xml");
			// Asking for gzip is why the Content-Encoding check below is needed before the body is
			// read as text.
			httpRequest.setHeader("Accept-Encoding", "gzip");

			long t1 = System.currentTimeMillis();
			
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			long t2 = System.currentTimeMillis();
			Logger.logDebug("HTTPResponse received in ["+(t2-t1)+"ms]");
		
			HttpEntity httpEntity = httpResponse.getEntity();
			
			// [Note] Http status get
			httpStatusCode = httpResponse.getStatusLine().getStatusCode();
			Logger.logDebug("http success, response code=" + httpStatusCode);
			gatewayResponse.setStatusCode(httpStatusCode);

			if(httpEntity!=null){
				
				// [Note] bodyText Get
				inputStream = httpEntity.getContent();
				
				// [Note] GZIP Decode
				Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
				// Only wraps the stream when the server declares gzip; any other encoding is read
				// as raw UTF-8.
				if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
					//GZIP Encoded BodyText recevied
					inputStream = new GZIPInputStream(inputStream);
				}
				
				Reader in = new InputStreamReader(inputStream, HTTP.UTF_8);
				final StringBuffer stringBuffer = new StringBuffer();
				// Reads one char at a time until -1. An IOException partway through is logged and
				// the partial text is still stored as the body, with the real HTTP status kept.
				try {
					for (;;) 
					{
						int ch = in.read();
						if (ch < 0)
							break;
						stringBuffer.append((char) ch);
					}
				} catch (IOException ioe) {
					Logger.logError(ioe.toString());
				}

				gatewayResponse.setBody(stringBuffer.toString());
				Logger.logDebug("[Response XML]\n" + gatewayResponse.getBody());
			}
		}
		catch (ClientProtocolException e) {
			gatewayResponse.setStatusCode(9002);
			Logger.logDebug("http failed, ClientProtocolException code = 9002, " + e.toString() );
			e.printStackTrace();
		}catch (Exception e) {
			// Uses httpStatusCode, which is still 9001 unless the exception came after the status
			// line was read, in which case the real code is reported.
			gatewayResponse.setStatusCode(httpStatusCode);
			Logger.logDebug("http failed, code = 9001, " + e.toString() );
			e.printStackTrace();
		} finally {
	
				// Closes the local stream, which is the gzip wrapper when one was made, so closing
				// it also closes the entity stream beneath it.
				if(inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
		}
		
		return gatewayResponse;
	}

	/**
	 * Returns null for an unlisted request type, or when roaming without Wi-Fi. Otherwise it
	 * returns the parsed reply or an ApiResult carrying an error code. The caller must handle null
	 * separately from error results.
	 */
	public static ApiResult requestApi(Context context, ApiRequestType requestType, String gatewayRequestXml)
	{
		// With testServer set, the test host depends on Wi-Fi state. A non-null gatewayHost() then
		// replaces any choice and adds port 7788.
		String hostAddress = BuildFlags.testServer ? (DeviceInfo.isWifiConnected(context) ? "http://203.0.113.10" : "http://192.168.109.210") : "http://203.0.113.20";
		if (BuildFlags.gatewayHost() != null) hostAddress = "http://" + BuildFlags.gatewayHost() + ":7788";
		// url is used only by the postXml path; requestPath is used only by the raw Wi-Fi gateway
		// request.
		String url = "", requestPath = "";

		switch(requestType)
		{
		case BUY_CHECK:
		{
			url = hostAddress + NoticeText.buyCheckUrl;
			requestPath = "/if/buyCheck.app";
			break;
		}
		case BUY_CONFIRM :
		{
			url = hostAddress + NoticeText.buyConfirmUrl;
			requestPath = "/if/buyConfirm.app";
			break;
		}
		case FEE_CHARGING :
		{
			url = hostAddress + NoticeText.feeChargingUrl;
			requestPath = "/if/feeCharging.app";
			break;
		}
		case AUTH_ALL :
		{
			url = hostAddress + NoticeText.authAllUrl;
			requestPath = "/if/authAll.app";
			break;
		}
		case PRODUCT_INFO :
		{
			url = hostAddress + NoticeText.productInfoUrl;
			requestPath = "/if/productInfo.app";
			break;
		}
		case USER_AUTH :
		{
			url = hostAddress + NoticeText.userAuthUrl;
			requestPath = "/if/userAuth.app";
			break;
		}
		case USE_ITEM :
		{
			url = hostAddress + NoticeText.useItemUrl;
			requestPath = "/if/useItem.app";
			break;
		}
		default:
		{
			return null;
		}
		}

		ApiResult apiResult = null;
		// [Note] isRomaing & is not Wifi then return null
		boolean isRoaming = DeviceInfo.checkLgRoaming();

		// A roaming device on mobile data gets null, with no error code, and nothing is sent.
		if (isRoaming && DeviceInfo.isWifiConnected(context) == false) {
			Logger.logDebug("[NetworkM] isRoaming : " + isRoaming);
			Logger.logInfo("[NetworkM] The connection to the server has been limited. (Roaming & Not WiFi zone)");
			return null;
		}

		//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		// [Note] mwlan 사용 가능 여부를 판단하여,
		//          이 값이 True인 경우에만 connectMwlan() API를 호출 (단, Wifi 연결 상태에서만 사용)
		//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		MwlanManager mwlanManager = new MwlanManager(context);
		boolean isMwlanConnected = false; // [Note] Flag

		// Without Wi-Fi both Wi-Fi branches are skipped, so isMwlanConnected stays false and no
		// disconnect happens later.
		if (DeviceInfo.isWifiConnected(context)) {

			///////////////////////////////////////////////////////////////////////////////////////////////////// WI-FI GATEWAY
			if (mwlanManager.isMwlanAvailable() == false){

				Logger.logInfo("[WIFI G/W] Connect Start");
				StringBuffer xml = new StringBuffer();
				// Builds the full HTTP request by hand: request line, Host on port 5000, headers,
				// a blank CRLF line, then the XML body.
				xml.append("POST " + requestPath +" HTTP/1.1"+"\r\n")
				        .append("Host: "+NoticeText.host+":5000"+"\r\n")
				        .append("Content-Length:"+gatewayRequestXml.length()+"\r\n")
				        .append("Content-Type: text/xml; charset="+"\"utf-8\""+"\r\n")
				        .append("\r\n")
				        .append(gatewayRequestXml);

				// The request text and the target host and port are static fields set before
				// startSession runs. A second call replaces the values of the first.
				DataBuffer.buffer = xml;
				Logger.logDebug("PackageName:"+ AppInfo.getAppPackageName(context));

				WifiSession session = new WifiSession(AppInfo.getAppPackageName(context));
			    WifiSession.serviceAddress = NoticeText.host;

			    WifiSession.servicePort = 5000;

			    String responseText ="";

			    try {
			  	    session.startSession();

				} catch (Exception e) {
					// A session start failure yields type 1 and error code 50.
					// NoticeText.errorMessage is filled with the socket error text only when null,
					// so a message set earlier is reused.
					Logger.logError(e.toString());
					apiResult = new ApiResult();
					if(NoticeText.errorMessage==null){
						NoticeText.errorMessage = ErrorCode.ERR_SOCKET_ERROR.getMessage();
					}
					apiResult.setType(1);
					apiResult.setErrorCode(50);
					apiResult.setErrorMessage("Wifi Gateway "+NoticeText.errorMessage);
					return apiResult;
				}

				responseText =  session.getBodyText();

				// The reply includes status line and headers, so the body is taken from the first
				// "<?". For example, "HTTP/1.1 200 OK\r\n...\r\n\r\n<?xml ..." becomes "<?xml
				// ...". With no "<?" the result is error -11.
				String socketHttpXmlStart = "<?";
				int socketHttpXmlStartIndex = responseText.indexOf(socketHttpXmlStart);

				if(socketHttpXmlStartIndex < 0){
					apiResult = new ApiResult();
					apiResult.setErrorCode(-11);
					apiResult.setErrorMessage(ErrorCode.ERR_SOCKET_ERROR.getMessage());
					return apiResult;
				}

				String responseBodyXml =  responseText.substring(responseText.indexOf(socketHttpXmlStart), responseText.length());

				Logger.logDebug(responseBodyXml);
				// Parses with the same type chosen for the URL, so each request type is read by
				// its own parser.
				switch(requestType)
				{
					case BUY_CHECK :
					{
						apiResult = ResponseParser.parseBuyCheck(responseBodyXml);
						break;
					}
					case BUY_CONFIRM :
					{
						apiResult = ResponseParser.parseBuyConfirm(responseBodyXml);
						break;
					}
					case FEE_CHARGING :
					{
						apiResult = ResponseParser.parseFeeCharging(responseBodyXml);
						break;
					}
					case AUTH_ALL :
					{
						apiResult = ResponseParser.parseAuthAll(responseBodyXml);
						break;
					}
					case PRODUCT_INFO :
					{
						apiResult = ResponseParser.parseProductInfo(responseBodyXml);
						break;
					}
					case USER_AUTH :
					{
						apiResult = ResponseParser.parseUserAuth(responseBodyXml);
						break;
					}
					case USE_ITEM :
					{
						apiResult = ResponseParser.parseUseItem(responseBodyXml);
						break;
					}
					default:
					{
						return null;
					}
				}

				return apiResult;
			}

			///////////////////////////////////////////////////////////////////////////////////////////////////// USE NW GATEWAY (mwlan)
			Logger.logInfo("[NetworkM] mwlan Api Version : " + mwlanManager.getMwlanApiVersion());
			Logger.logDebug("[NetworkM] mwlan isAvailable : true : connect ready");
			// The mwlan route is taken only when isMwlanAvailable() is true on Wi-Fi.
			isMwlanConnected = mwlanManager.connectMwlan();

			//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
			// [Note] connectMwlan()을 호출하고 return value(boolean)이 true 또는 false에 상관없이,
			//           반드시 disconnectMwlan()을 호출.
			//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
			if(isMwlanConnected == false){
				// [Note] 연결이 실패했다면
				mwlanManager.disconnectMwlan();
				// A failed connect still calls disconnectMwlan, then switches to the raw Wi-Fi
				// gateway. This path returns without reaching postXml or
				// PopupDialog.dismissProgress.
				return retryWifiRequest(context, requestType, requestPath, gatewayRequestXml);
			}
		}

		// Reached either with mwlan connected or with no Wi-Fi at all.
		ApiResponse gatewayResponse = postXml(url, gatewayRequestXml);

		// Accepts 200 and also 500 through 8999, so server error bodies are still parsed. For
		// example, 503 is parsed, while 404 or 9001 becomes an error result carrying that code.
		if (HttpStatus.SC_OK == gatewayResponse.getStatusCode()
				|| (500 <= gatewayResponse.getStatusCode() && gatewayResponse.getStatusCode() < 9000)) {
			switch(requestType) {
				case BUY_CHECK : {
					apiResult = ResponseParser.parseBuyCheck(gatewayResponse.getBody());
					break;
				}
				case BUY_CONFIRM : {
					apiResult = ResponseParser.parseBuyConfirm(gatewayResponse.getBody());
					break;
				}
				case FEE_CHARGING : {
					apiResult = ResponseParser.parseFeeCharging(gatewayResponse.getBody());
					break;
				}
				case AUTH_ALL : {
					apiResult = ResponseParser.parseAuthAll(gatewayResponse.getBody());
					break;
				}
				case PRODUCT_INFO : {
					apiResult = ResponseParser.parseProductInfo(gatewayResponse.getBody());
					break;
				}
				case USER_AUTH : {
					apiResult = ResponseParser.parseUserAuth(gatewayResponse.getBody());
					break;
				}
				case USE_ITEM : {
					apiResult = ResponseParser.parseUseItem(gatewayResponse.getBody());
					break;
				}
				default: {
					return null;
				}
			}
		} else {
			// The error code is the raw status, and the Korean message asks the user to check the
			// network connection.
			apiResult = new ApiResult();
			apiResult.setErrorCode(gatewayResponse.getStatusCode());
			apiResult.setErrorMessage("네트워크 연결을 확인 해주시기 바랍니다.");
		}

		// [Note] Connect 되었던 Wi-Fi 를 해제한다.
		if(isMwlanConnected)
			mwlanManager.disconnectMwlan();
		// The progress dialog is dismissed only at the end of the postXml path.
		PopupDialog.dismissProgress();
		return apiResult;
	}

	// USE WIFI GW
	public static ApiResult retryWifiRequest(Context context, ApiRequestType requestType, String requestPath, String gatewayRequestXml) {
		ApiResult apiResult = null;
		Logger.logInfo("[WIFI G/W] mwlan connect fail : retry wi-fi gw Connect Start");
		StringBuffer xml = new StringBuffer();
		xml.append("POST " + requestPath +" HTTP/1.1"+"\r\n")
				.append("Host: "+NoticeText.host+":5000"+"\r\n")
				.append("Content-Length:"+gatewayRequestXml.length()+"\r\n")
				.append("Content-Type: text/xml; charset="+"\"utf-8\""+"\r\n")
				.append("\r\n")
				.append(gatewayRequestXml);

		// Sets the same static request buffer and session address and port as the first Wi-Fi
		// branch, so both must finish before another request begins.
		DataBuffer.buffer = xml;
		Logger.logDebug("PackageName:"+ AppInfo.getAppPackageName(context));

		WifiSession session = new WifiSession(AppInfo.getAppPackageName(context));
		WifiSession.serviceAddress = NoticeText.host;

		WifiSession.servicePort = 5000;

		String responseText ="";
		try {
			session.startSession();

		} catch (Exception e) {
			Logger.logError(e.toString());
			apiResult = new ApiResult();
			if(NoticeText.errorMessage==null){
				NoticeText.errorMessage = ErrorCode.ERR_SOCKET_ERROR.getMessage();
			}
			apiResult.setType(1);
			apiResult.setErrorCode(50);
			apiResult.setErrorMessage("Wifi Gateway(retry) "+NoticeText.errorMessage);
			return apiResult;
		}

		responseText =  session.getBodyText();

		String socketHttpXmlStart = "<?";
		int socketHttpXmlStartIndex = responseText.indexOf(socketHttpXmlStart);

		if(socketHttpXmlStartIndex < 0){
			apiResult = new ApiResult();
			apiResult.setErrorCode(-11);
			apiResult.setErrorMessage(ErrorCode.ERR_SOCKET_ERROR.getMessage());
		}else{

			// The body again starts at the first "<?", dropping the status line and headers before
			// parsing.
			String responseBodyXml =  responseText.substring(responseText.indexOf(socketHttpXmlStart), responseText.length());

			Logger.logDebug(responseBodyXml);
			switch(requestType) {
				case BUY_CHECK : {
					apiResult = ResponseParser.parseBuyCheck(responseBodyXml);
					break;
				}
				case BUY_CONFIRM : {
					apiResult = ResponseParser.parseBuyConfirm(responseBodyXml);
					break;
				}
				case FEE_CHARGING : {
					apiResult = ResponseParser.parseFeeCharging(responseBodyXml);
					break;
				}
				case AUTH_ALL : {
					apiResult = ResponseParser.parseAuthAll(responseBodyXml);
					break;
				}
				case PRODUCT_INFO : {
					apiResult = ResponseParser.parseProductInfo(responseBodyXml);
					break;
				}
				case USER_AUTH : {
					apiResult = ResponseParser.parseUserAuth(responseBodyXml);
					break;
				}
				case USE_ITEM : {
					apiResult = ResponseParser.parseUseItem(responseBodyXml);
					break;
				}
				default: {
					return null;
				}
			}
		}

		return apiResult;
	}
}
