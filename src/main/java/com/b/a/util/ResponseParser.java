/*
 * Each public method picks a result type, lets parse fill status, message and error type, and then
 * builds any extra payload from the flat tag map that parse returns. parse walks the XML with a
 * pull parser and keeps only element text, keyed by tag name. Item elements get their own maps
 * when a list is passed. A failed parse returns null, so no payload is attached and only the 9001
 * status remains.
 */
package com.b.a.util;

import android.util.Xml;

import com.iap.lib.model.ApiResult;
import com.iap.lib.model.BuyCheckResult;
import com.iap.lib.model.FeeChargingResult;
import com.iap.lib.model.ProductItemInfo;
import com.iap.lib.result.PurchaseHistoryResult;
import com.zennolix.ui.Record;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 게이트웨이 응답 XML을 결과 객체로 바꾼다.
 * <pre>
 * &lt;response&gt;&lt;status&gt;0&lt;/status&gt;&lt;message/&gt;&lt;error_type/&gt;
 *   상품: &lt;pid/&gt;&lt;name/&gt;&lt;price/&gt;&lt;final&gt;Y|N&lt;/final&gt;&lt;aid/&gt;
 *   구매 내역: &lt;item&gt;&lt;buy_time/&gt;&lt;use_time/&gt;&lt;name/&gt;&lt;price/&gt;&lt;pid/&gt;&lt;/item&gt;...
 * &lt;/response&gt;
 * </pre>
 * 읽을 수 없는 응답은 상태 9001(네트워크 오류)이 된다.
 */
public class ResponseParser {

	public static ApiResult parseBuyCheck(String xml) {
		BuyCheckResult result = new BuyCheckResult();
		Map<String, String> values = parse(xml, result, null);
		// The product is attached only when a pid element was present; without one, productInfo
		// stays null while the status still stands.
		if (values != null && values.get("pid") != null) {
			result.setProductInfo(toProduct(values));
		}
		return result;
	}

	public static ApiResult parseBuyConfirm(String xml) {
		ApiResult result = new ApiResult();
		parse(xml, result, null);
		return result;
	}

	public static ApiResult parseFeeCharging(String xml) {
		FeeChargingResult result = new FeeChargingResult();
		Map<String, String> values = parse(xml, result, null);
		// Here the test is aid, not pid, so an answer with a product but no aid carries no
		// purchase info.
		if (values != null && values.get("aid") != null) {
			result.setPurchaseInfo(toProduct(values));
		}
		return result;
	}

	public static ApiResult parseAuthAll(String xml) {
		PurchaseHistoryResult result = new PurchaseHistoryResult();
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		if (parse(xml, result, items) != null) {
			// Records are built only after a successful parse; a child missing from an item
			// becomes a null constructor argument.
			for (Map<String, String> item : items) {
				result.getPurchaseList().add(new Record(item.get("buy_time"), item.get("use_time"),
						item.get("name"), item.get("price"), item.get("pid")));
			}
		}
		return result;
	}

	public static ApiResult parseProductInfo(String xml) {
		return parseBuyCheck(xml);
	}

	public static ApiResult parseUserAuth(String xml) {
		return parseBuyConfirm(xml);
	}

	public static ApiResult parseUseItem(String xml) {
		return parseBuyConfirm(xml);
	}

	private static ProductItemInfo toProduct(Map<String, String> values) {
		// final counts as true only for exactly "Y"; "y", "N" or a missing element all give false.
		return new ProductItemInfo(values.get("name"), values.get("price"),
				"Y".equals(values.get("final")), values.get("aid"));
	}

	/**
	 * 최상위 값들을 반환하고 status/message/error_type을 result에 넣는다. item 요소는 items에 모은다.
	 * 읽을 수 없으면 null.
	 */
	private static Map<String, String> parse(String xml, ApiResult result, List<Map<String, String>> items) {
		Map<String, String> values = new HashMap<String, String>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			Map<String, String> target = values;
			String tag = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					tag = parser.getName();
					// Without an items list, the children of item elements land in the top-level
					// map, so a later item overwrites an earlier one's values.
					if ("item".equals(tag) && items != null) {
						target = new HashMap<String, String>();
						items.add(target);
					}
				} else if (event == XmlPullParser.TEXT && tag != null) {
					// A repeated tag keeps its last text, and an empty element such as <message/>
					// yields no TEXT event, so its key stays absent and reads as null.
					target.put(tag, parser.getText().trim());
				} else if (event == XmlPullParser.END_TAG) {
					if ("item".equals(parser.getName())) {
						target = values;
					}
					// Clearing the tag drops the whitespace between a closing tag and the next
					// opening tag.
					tag = null;
				}
			}
			// A missing or non-numeric status throws NumberFormatException, which the catch turns
			// into 9001.
			result.setErrorCode(Integer.parseInt(values.get("status")));
			result.setErrorMessage(values.get("message"));
			result.setType(values.get("error_type") == null ? 0 : Integer.parseInt(values.get("error_type")));
			return values;
		} catch (Exception e) {
			Logger.logError("Response XML parse error : " + e.toString());
			result.setErrorCode(9001);
			result.setErrorMessage("서버 응답을 읽을 수 없습니다.");
			return null;
		}
	}
}
