/*
 * Checks the XML that RequestXmlBuilder sends and how ResponseParser reads handcrafted answers
 * back into result objects. The request test pulls single elements out with a regular-expression
 * helper rather than a parser, so it only ever sees the first element of each name. The response
 * test checks plain fields, the purchase record list, absent parts, and the status given to input
 * that is not a response at all.
 */
package com.b.a.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.b.a.socket.Phone;
import com.iap.lib.model.ApiResult;
import com.iap.lib.model.BuyCheckResult;
import com.iap.lib.model.FeeChargingResult;
import com.iap.lib.result.PurchaseHistoryResult;
import com.zennolix.ui.Record;
import com.zennora.gateway.common.NoticeText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/** The request XML sent to the gateway and the parsing of its answers. */
@RunWith(RobolectricTestRunner.class)
public class GatewayXmlTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Returns the text of the first <name>...</name>, an empty string for a self-closing <name />,
	 * or null when neither appears. DOTALL lets the lazy group span line breaks, and the lazy
	 * match stops at the first closing tag of that name.
	 */
	private static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + "(?:>(.*?)</" + name + ">| />)", Pattern.DOTALL).matcher(xml);
		return m.find() ? (m.group(1) == null ? "" : m.group(1)) : null;
	}

	@Test
	public void requestXml() throws Exception {
		Phone.ready("+821012345678", true);
		// The expected comtype L and networktype D come from the phone state that Phone.ready
		// leaves.
		String xml = RequestXmlBuilder.buildBuyCheckXml(app, "APP1", "P1");
		assertEquals("BuyCheck", tag(xml, "service_name"));
		assertEquals("P1", tag(xml, "pid"));
		assertEquals("APP1", tag(xml, "appid"));
		assertEquals("L", tag(xml, "comtype"));
		assertEquals("D", tag(xml, "networktype"));
		assertEquals(NoticeText.SDK_VERSION, tag(xml, "sdkversion"));
		// The ctn must equal AesUtil.encrypt of the national number, so this comparison holds only
		// if the same input always encrypts to the same text.
		assertEquals(AesUtil.encrypt("01012345678"), tag(xml, "ctn"));
		// With a 010 number, the mac element is still sent, but empty.
		assertEquals("", tag(xml, "mac"));
		// request_time is checked by shape only, as 14 digits, since its value depends on the
		// clock.
		assertTrue(tag(xml, "request_time").matches("\\d{14}"));

		Phone.ready("+827012345678", true); // an internet phone number also sends the Wi-Fi MAC
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("AA:BB:CC:DD:EE:FF");
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
		xml = RequestXmlBuilder.buildAuthAllXml(app, "APP1");
		assertEquals("AuthAll", tag(xml, "service_name"));
		// The MAC is lower-cased, its colons dropped, and its 12 digits joined in three groups of
		// four by dots: AA:BB:CC:DD:EE:FF becomes aabb.ccdd.eeff.
		assertEquals("aabb.ccdd.eeff", tag(xml, "mac"));
		// AuthAll carries no product, so pid is absent rather than empty.
		assertNull(tag(xml, "pid"));
	}

	/**
	 * This is the shared opening of every handcrafted response; each test string closes the
	 * response element itself.
	 */
	private static final String HEAD = "<?xml version='1.0' encoding='UTF-8'?><response>";

	@Test
	public void responseParsing() {
		BuyCheckResult check = (BuyCheckResult) ResponseParser.parseBuyCheck(HEAD
				+ "<status>0</status><message></message><pid>P1</pid><name>보석</name><price>1000</price>"
				+ "<final>Y</final><aid>A9</aid></response>");
		assertEquals(0, check.getStatus());
		assertEquals("보석", check.getProductInfo().getName());
		// final Y reads as a final-version product.
		assertTrue(check.getProductInfo().isFinalVersion());

		FeeChargingResult fee = (FeeChargingResult) ResponseParser.parseFeeCharging(HEAD
				+ "<status>0</status><message>완료</message><aid>A9</aid></response>");
		assertEquals("A9", fee.getPurchaseInfo().getAid());
		assertEquals("완료", fee.getMessage());

		ApiResult refused = ResponseParser.parseBuyConfirm(HEAD
				+ "<status>7</status><message>승인 안 됨</message><error_type>2</error_type></response>");
		assertEquals(7, refused.getStatus());
		assertEquals("승인 안 됨", refused.getMessage());
		assertEquals(2, refused.getErrorType());

		// The top-level name must not become a record; only the two item elements do, which the
		// size check below proves.
		PurchaseHistoryResult history = (PurchaseHistoryResult) ResponseParser.parseAuthAll(HEAD
				+ "<status>0</status><name>top</name>"
				+ "<item><buy_time>20240102030405</buy_time><use_time>20240102030406</use_time><name>A</name>"
				+ "<price>100</price><pid>P1</pid></item>"
				+ "<item><buy_time>20240203040506</buy_time><use_time>20240203040507</use_time><name>B</name>"
				+ "<price>200</price><pid>P2</pid></item></response>");
		assertEquals(2, history.getPurchaseList().size());
		Record second = history.getPurchaseList().get(1);
		assertEquals("20240203040506", second.getValue(0));
		assertEquals("B", second.getValue(2));
		assertEquals("P2", second.getValue(4));

		// A response with no items gives an empty list, not null. A non-zero status with no
		// product gives null product info.
		assertEquals(0, ((PurchaseHistoryResult) ResponseParser.parseAuthAll(HEAD + "<status>0</status></response>"))
				.getPurchaseList().size());
		assertNull(((BuyCheckResult) ResponseParser.parseBuyCheck(HEAD + "<status>3</status></response>"))
				.getProductInfo());
		// Both an HTML error body and null come back as status 9001 instead of throwing.
		assertEquals(9001, ResponseParser.parseBuyConfirm("<html>502</html>").getStatus());
		assertEquals(9001, ResponseParser.parseBuyConfirm(null).getStatus());
	}
}
