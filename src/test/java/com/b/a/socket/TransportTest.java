/*
 * Runs gateway requests through GatewayClient.requestApi on a worker thread while the test thread
 * keeps the main looper running. setUp starts PaymentGateway with product P1 on a ready Wi-Fi
 * phone, and tearDown resets the static switches. Some tests stop PaymentGateway and open their
 * own ServerSocket on its port to send exact handshake bytes. frame checks
 * SocketConnection.readResponse against raw bytes. ErrorLogger is process-wide, so its last error
 * is read right after the request that set it.
 */
package com.b.a.socket;

import static com.iap.lib.example.IapHarness.*;
import static com.iap.lib.example.PurchaseJobTest.openPayAuth;
import static com.iap.lib.example.PurchaseJobTest.typeCodeAndBuy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.lgt.handset.HandsetProperty;
import android.os.Looper;

import com.b.a.mwlan.MwlanReceiver;
import com.b.a.util.DeviceInfo;
import com.b.a.util.RequestXmlBuilder;
import com.gateway.request.GatewayClient;
import com.iap.lib.IapDialogActivity;
import com.iap.lib.example.ExampleActivity;
import com.iap.lib.ui.dialog.PurchaseListDialog;
import com.iap.lib.constant.ApiRequestType;
import com.iap.lib.model.ApiResult;
import com.iap.lib.model.BuyCheckResult;
import com.zennolix.ui.PopupDialog;
import com.zennora.gateway.app.network.socket.error.ErrorLogger;
import com.zennora.gateway.common.ErrorCode;
import com.zennora.gateway.common.NoticeText;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import paygateway.PaymentGateway;
import wificm.MwlanProvider;

/** The transport, through the example and GatewayClient against the gateway stand-in, and the response framing rules. */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		PaymentGateway.start(app.getPackageName());
		PaymentGateway.addProduct("P1", "보석 10개", "1000", false, "");
		Phone.ready("+821012345678", true);
		// A notice left by an earlier test would otherwise change the messages checked here.
		NoticeText.errorMessage = null;
	}

	@After
	public void tearDown() {
		PaymentGateway.stop();
		MwlanProvider.available = false;
		HandsetProperty.roamingArea = "0";
	}

	private ApiResult request(ApiRequestType type, String xml) throws Exception {
		// No timeout: a request that never finishes hangs the test.
		ExecutorService thread = Executors.newSingleThreadExecutor();
		Future<ApiResult> result = thread.submit((Callable<ApiResult>) () -> GatewayClient.requestApi(app, type, xml));
		while (!result.isDone()) { // the mwlan answers arrive on the main looper
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		thread.shutdown();
		// An exception on the worker comes back wrapped in ExecutionException.
		return result.get();
	}

	private ApiResult buyCheck() throws Exception {
		return request(ApiRequestType.BUY_CHECK, RequestXmlBuilder.buildBuyCheckXml(app, "APP1", "P1"));
	}

	private ApiResult buyConfirm() throws Exception {
		// The other confirm arguments are left null or 0.
		return request(ApiRequestType.BUY_CONFIRM,
				RequestXmlBuilder.buildBuyConfirmXml(app, "P1", "APP1", null, 0, null, null));
	}

	@Test
	public void wifiWithoutMwlanGoesThroughTheTunnel() throws Exception {
		ApiResult check = buyCheck();
		assertEquals(0, check.getStatus());
		assertEquals("보석 10개", ((BuyCheckResult) check).getProductInfo().getName());
		// Status 7 while P1 is unpaid, then 0 once it is marked paid.
		assertEquals(7, buyConfirm().getStatus());
		PaymentGateway.markPaid("P1");
		assertEquals(0, buyConfirm().getStatus());
	}

	/** The example asks for the history on Wi-Fi with mwlan: handshake, HTTP post (gzip answer), disconnect. */
	@Test
	public void exampleHistoryGoesOverMwlan() throws Exception {
		MwlanProvider.available = true;
		PaymentGateway.addProduct(ExampleActivity.PRODUCT_ID, "유령 열쇠", "1000", false, null);
		PaymentGateway.markPaid(ExampleActivity.PRODUCT_ID);
		ExampleActivity example = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		// Polls for up to 15 s until the purchase list dialog is the latest dialog.
		IapDialogActivity.requestPurchaseHistory();
		long end = System.currentTimeMillis() + 15000;
		while (!(ShadowDialog.getLatestDialog() instanceof PurchaseListDialog) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// An empty list means the listener reported no error.
		assertEquals(List.of(), example.heard);
		List<String> requests = new ArrayList<>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("request".equals(i.getStringExtra("type"))) requests.add(i.getStringExtra("action"));
		}
		// Exactly one connect and then one disconnect request, in that order.
		assertEquals(List.of("startConnectMwlan", "disconnectMwlan"), requests);
		// No MwlanReceiver may remain registered after the request.
		for (BroadcastReceiver r : shadowOf(app).getRegisteredReceivers().stream().map(w -> w.broadcastReceiver).toList()) {
			assertTrue(!(r instanceof MwlanReceiver));
		}
	}

	/** On 3G, not roaming, the example's purchase goes as an HTTP post; roaming off Wi-Fi sends none. */
	@Test
	public void mobilePurchaseGoesAsHttpPostAndRoamingOffWifiGivesNoResult() throws Exception {
		PaymentGateway.addProduct(ExampleActivity.PRODUCT_ID, "유령 열쇠", "1000", false, null);
		Phone.network(false, true);
		ExampleActivity example = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		typeCodeAndBuy(openPayAuth(example));
		// The unpaid purchase reports onError(0, 7) with its popup; after markPaid, the same steps
		// succeed.
		waitFor(() -> example.heard.contains("onError(0, 7)"));
		assertTrue(text(awaitDialog(PopupDialog.class)).contains("결제가 승인되지 않았습니다."));
		PaymentGateway.markPaid(ExampleActivity.PRODUCT_ID);
		typeCodeAndBuy(openPayAuth(example));
		waitFor(() -> example.heard.contains("onPurchaseSuccess"));

		HandsetProperty.roamingArea = "2";
		// Roaming off Wi-Fi gives null; switching to Wi-Fi with roaming unchanged gives status 0.
		assertNull(buyCheck());
		Phone.network(true, false);
		assertEquals(0, buyCheck().getStatus());
	}

	@Test
	public void tunnelFailuresGiveTheirErrorCodes() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		// A freshly generated key replaces the certificate, so the gateway refuses it: status 50
		// and ERR_KEYINAL.
		Files.write(Paths.get("data/data/" + app.getPackageName() + "/signCert.der"),
				generator.generateKeyPair().getPublic().getEncoded());
		ApiResult refused = buyCheck(); // the gateway refuses a certificate not its own
		assertEquals(50, refused.getStatus());
		assertEquals(ErrorCode.ERR_KEYINAL, ErrorLogger.getInstance().getLastError());

		PaymentGateway.stop();
		// With nothing listening, the connect fails. The third request's message falls back to the
		// socket error text because errorMessage is null.
		assertEquals(50, buyCheck().getStatus());
		assertEquals(ErrorCode.ERR_CONNECT_EXCEPTION_FAIL, ErrorLogger.getInstance().getLastError());
		assertEquals("Wifi Gateway " + ErrorCode.ERR_SOCKET_ERROR.getMessage(), buyCheck().getMessage());
	}

	/**
	 * A buy check against a gateway that fails the first challenge, signs the second when signSecond
	 * (else fails it too), then refuses the status; the client has closed its socket when it returns.
	 */
	private ApiResult againstGateway(boolean signSecond, List<Integer> packets) throws Exception {
		// Frees the port for the local server below.
		PaymentGateway.stop();
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		Paths.get("data/data/" + app.getPackageName()).toFile().mkdirs();
		Files.write(Paths.get("data/data/" + app.getPackageName() + "/signCert.der"), keys.getPublic().getEncoded());
		// Backlog 1 on loopback, so only the client's connection is expected.
		try (ServerSocket server = new ServerSocket(PaymentGateway.PORT, 1, InetAddress.getLoopbackAddress())) {
			Thread gateway = new Thread(() -> {
				try (Socket s = server.accept()) {
					DataInputStream in = new DataInputStream(s.getInputStream());
					OutputStream out = s.getOutputStream();
					for (int round = 0; round < 3; round++) {
						// Each request has a 60-byte header whose bytes 56 to 59 give the body
						// length, big-endian. The body is skipped, and header[0] is recorded as
						// the packet kind.
						byte[] header = new byte[60];
						in.readFully(header);
						in.readFully(new byte[ByteBuffer.wrap(header, 56, 4).getInt()]);
						packets.add((int) header[0]);
						// 16 bytes plus a 128-byte signature (a 1024-bit RSA key signs to 128
						// bytes). Left as zeros, the signature fails the check.
						byte[] body = new byte[16 + 128];
						if (round == 1 && signSecond) {
							Signature sig = Signature.getInstance("SHA256withRSA");
							sig.initSign(keys.getPrivate());
							sig.update(body, 0, 16);
							System.arraycopy(sig.sign(), 0, body, 16, 128);
						} else if (round == 2) {
							// The third reply's body is the notice code 1001.
							body = "1001".getBytes();
						}
						// A reply is 24 bytes, with the result code at byte 1 (2 on the third
						// reply, else 0) and the body length at bytes 20 to 23.
						byte[] frame = new byte[24];
						frame[1] = (byte) (round == 2 ? 2 : 0);
						ByteBuffer.wrap(frame, 20, 4).putInt(body.length);
						out.write(frame);
						out.write(body);
					}
				} catch (Exception e) {
					// the client closed the connection
				}
			});
			gateway.start();
			ApiResult result = buyCheck();
			// Waits up to 5 s; the server thread can end only once the client has closed the
			// socket.
			gateway.join(5000);
			assertFalse("the client's socket is closed", gateway.isAlive());
			return result;
		} finally {
			// Deleted even when an assertion fails, so later tests do not pick up this key.
			Files.deleteIfExists(Paths.get("data/data/" + app.getPackageName() + "/signCert.der"));
		}
	}

	@Test
	public void failedCertCheckIsRedoneOnceThenStatusErrorGivesItsNotice() throws Exception {
		List<Integer> packets = new ArrayList<>();
		ApiResult result = againstGateway(true, packets);
		// The first challenge fails and is redone, and the signed second one passes. The status
		// packet 5 then brings code 2 with "1001", which becomes status 50 with that notice.
		assertEquals(List.of(1, 1, 5), packets);
		assertEquals(50, result.getStatus());
		assertEquals("Wifi Gateway " + NoticeText.getNotice(1001), result.getMessage());
	}

	@Test
	public void secondFailedCertCheckEndsTheSession() throws Exception {
		List<Integer> packets = new ArrayList<>();
		assertEquals(50, againstGateway(false, packets).getStatus());
		// No status packet follows a second failure.
		assertEquals(List.of(1, 1), packets);
		assertEquals(ErrorCode.ERR_KEUINAL_RE, ErrorLogger.getInstance().getLastError());
	}

	/** Off Wi-Fi the phone's address is read as plain dotted text, over a socket that is then closed. */
	@Test
	public void mobileAddressIsPlainAndItsSocketIsClosed() throws Exception {
		PaymentGateway.stop();
		Phone.network(false, true);
		try (ServerSocket server = new ServerSocket(PaymentGateway.PORT, 1, InetAddress.getLoopbackAddress())) {
			// Off Wi-Fi, the address comes from a connection to the gateway port and is given as
			// dotted text.
			assertEquals("127.0.0.1", DeviceInfo.getIpAddress(app));
			try (Socket s = server.accept()) {
				s.setSoTimeout(2000);
				// End of stream within 2 s shows that the client closed its side.
				assertEquals(-1, s.getInputStream().read());
			}
		}
	}

	/** Serves these bytes once and reads them back as a framed response. */
	private static SocketResponse frame(byte[] bytes) throws Exception {
		// Port 0 picks a free port.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread t = new Thread(() -> {
				try (Socket s = server.accept()) {
					s.getOutputStream().write(bytes);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			t.start();
			SocketConnection connection = new SocketConnection();
			connection.connect("127.0.0.1", server.getLocalPort(), 2000);
			// Joined before reading, so every byte has been sent and the stream ends right after
			// them.
			t.join();
			SocketResponse response = connection.readResponse();
			connection.close();
			return response;
		}
	}

	private static byte[] header(int code, int length, int extra) {
		// Zero-filled bytes with the code at byte 1 and the length at bytes 20 to 23, followed by
		// extra zero bytes of body. header(0, 8, 3) declares 8 bytes but sends 3.
		return ByteBuffer.allocate(24 + extra).put(1, (byte) code).putInt(20, length).array();
	}

	@Test
	public void framing() throws Exception {
		// 10000 bytes must come back whole across several reads.
		SocketResponse big = frame(header(0, 10000, 10000)); // longer than one read chunk
		assertEquals(10000, big.body.length);
		// Reset first, so the empty case can show that it reports nothing.
		ErrorLogger.getInstance().report(ErrorCode.AE_INIT);
		SocketResponse empty = frame(header(0, 0, 0));
		assertEquals(24, empty.header.length);
		// A zero length gives the header alone, a null body and no error.
		assertNull(empty.body);
		assertEquals(ErrorCode.AE_INIT, ErrorLogger.getInstance().getLastError());

		// 0x80000000 is negative as a signed int, so no response is returned and the length error
		// is recorded.
		assertNull(frame(header(0, 0x80000000, 0)));
		assertEquals(ErrorCode.ERR_RECV_DATA_LENGTH_NOTINT_FAIL, ErrorLogger.getInstance().getLastError());

		// Ten bytes cannot fill the 24-byte header.
		assertNull(frame(new byte[10]));
		assertEquals(ErrorCode.ERR_RECV_HEADER_READ_FAIL, ErrorLogger.getInstance().getLastError());

		// The 3 bytes that did arrive are kept, and the short read is still reported.
		assertEquals(3, frame(header(0, 8, 3)).body.length);
		assertEquals(ErrorCode.ERR_RECV_BODY_READ_FAIL, ErrorLogger.getInstance().getLastError());

		// A code of 2 still returns the body, here "1001", and records ERR_RECV_HEADER_ERROR_CODE.
		byte[] error = header(2, 4, 4);
		System.arraycopy("1001".getBytes(), 0, error, 24, 4);
		assertEquals("1001", new String(frame(error).body));
		assertEquals(ErrorCode.ERR_RECV_HEADER_ERROR_CODE, ErrorLogger.getInstance().getLastError());
	}
}
