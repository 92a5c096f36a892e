// Stand-in for the payment gateway (billing service) on loopback port 7788: the Wi-Fi tunnel (register ->
// signed challenge, status, data carrying the HTTP request) and the plain HTTP interface, one port.
// It answers unpaid: buy confirm and fee charging are refused and the history is empty until a test's
// own call marks a product paid.
package paygateway;

import com.zennora.gateway.common.NoticeText;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

public class PaymentGateway {

	public static final int PORT = 7788;

	private static ServerSocket server;
	private static KeyPair keys;
	private static File certFile;
	// pid -> {name, price, "Y"/"N" final version, aid}
	private static final Map<String, String[]> products = new ConcurrentHashMap<String, String[]>();
	// pid -> time it was paid
	private static final Map<String, String> paid = new ConcurrentHashMap<String, String>();
	// connections being served; stop() closes them, so a client that sends nothing holds no worker
	private static final Set<Socket> open = ConcurrentHashMap.newKeySet();

	/**
	 * Starts the gateway, points the library at it (setting iap.gateway.host) and installs its
	 * certificate where the app with this package name reads it.
	 */
	public static synchronized void start(String packageName) throws Exception {
		stop();
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		keys = generator.generateKeyPair();
		certFile = new File("data/data/" + packageName + "/signCert.der");
		certFile.getParentFile().mkdirs();
		Files.write(certFile.toPath(), keys.getPublic().getEncoded());
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
		System.setProperty("iap.gateway.host", "127.0.0.1");
		final ServerSocket listening = server;
		Thread acceptor = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						final Socket socket = listening.accept();
						open.add(socket);
						Thread worker = new Thread(new Runnable() {
							public void run() {
								serve(socket);
							}
						});
						worker.setDaemon(true);
						worker.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Stops the gateway, closes its connections, removes its certificate and forgets products and payments. */
	public static synchronized void stop() {
		try {
			if (server != null) server.close();
		} catch (IOException e) {
		}
		server = null;
		for (Socket socket : open) {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
		if (certFile != null) {
			for (File f = certFile; f != null && f.delete(); f = f.getParentFile()) {
			}
		}
		certFile = null;
		products.clear();
		paid.clear();
	}

	/** Registers a product the gateway sells. aid is the full version's store id (final-version products). */
	public static void addProduct(String pid, String name, String price, boolean finalVersion, String aid) {
		products.put(pid, new String[] { name, price, finalVersion ? "Y" : "N", aid == null ? "" : aid });
	}

	/** The account has paid for this product: buy confirm / fee charging pass and the history lists it. */
	public static void markPaid(String pid) {
		paid.put(pid, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
	}

	private static void serve(Socket socket) {
		try {
			socket.setSoTimeout(10000);
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			OutputStream out = socket.getOutputStream();
			String ctn = null;
			while (true) {
				in.mark(1);
				int first = in.read();
				if (first < 0) break;
				in.reset();
				if (first == 'P') { // an HTTP request, direct or through the tunnel
					answerHttp(in, out);
					break;
				}
				byte[] header = new byte[60];
				in.readFully(header);
				byte[] body = new byte[ByteBuffer.wrap(header, 56, 4).getInt()];
				in.readFully(body);
				String packetCtn = new String(body, 0, Math.min(11, body.length), StandardCharsets.US_ASCII).trim();
				if (header[0] == 1) { // register: CTN + certificate -> signed challenge
					byte[] cert = Arrays.copyOfRange(body, 11, body.length);
					if (!Arrays.equals(cert, keys.getPublic().getEncoded())) {
						writeFrame(out, 2, new byte[0]);
						continue;
					}
					ctn = packetCtn;
					byte[] nonce = new byte[16];
					new SecureRandom().nextBytes(nonce);
					Signature signature = Signature.getInstance("SHA256withRSA");
					signature.initSign(keys.getPrivate());
					signature.update(nonce);
					ByteArrayOutputStream challenge = new ByteArrayOutputStream();
					challenge.write(nonce);
					challenge.write(signature.sign());
					writeFrame(out, 0, challenge.toByteArray());
				} else if (header[0] == 5 && header[2] == 3) { // status: registered CTN and known service
					String address = new String(header, 7, 29, StandardCharsets.US_ASCII).trim();
					int port = ByteBuffer.wrap(header, 36, 4).getInt();
					if (ctn == null || !ctn.equals(packetCtn)) {
						writeFrame(out, 2, notice("1001 unregistered device"));
					} else if (!address.equals(NoticeText.host) || port != 5000) {
						writeFrame(out, 2, notice("1002 unknown service"));
					} else {
						writeFrame(out, 0, new byte[0]);
					}
				} else {
					writeFrame(out, 2, new byte[0]);
				}
			}
		} catch (Exception e) {
			// the client went away, sent something unreadable or nothing, or the gateway stopped
		} finally {
			open.remove(socket);
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private static byte[] notice(String text) throws IOException {
		return URLEncoder.encode(text, "UTF-8").getBytes(StandardCharsets.US_ASCII);
	}

	/** 24-byte header: code at byte 1 (2 = error), body length at bytes 20-23; then the body. */
	private static void writeFrame(OutputStream out, int code, byte[] body) throws IOException {
		byte[] header = new byte[24];
		header[0] = 1;
		header[1] = (byte) code;
		ByteBuffer.wrap(header, 20, 4).putInt(body.length);
		out.write(header);
		out.write(body);
		out.flush();
	}

	private static String readLine(DataInputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
			if (c != '\r') line.append((char) c);
		}
		return line.toString();
	}

	private static void answerHttp(DataInputStream in, OutputStream out) throws IOException {
		String path = readLine(in).split(" ")[1];
		int length = 0;
		boolean gzip = false;
		for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
			String lower = line.toLowerCase();
			if (lower.startsWith("content-length:")) length = Integer.parseInt(lower.substring(15).trim());
			if (lower.startsWith("accept-encoding:") && lower.contains("gzip")) gzip = true;
		}
		byte[] request = new byte[length];
		in.readFully(request);
		String xml = answer(path, new String(request, StandardCharsets.UTF_8));
		byte[] payload = xml == null ? new byte[0] : xml.getBytes(StandardCharsets.UTF_8);
		if (gzip) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			GZIPOutputStream zip = new GZIPOutputStream(zipped);
			zip.write(payload);
			zip.close();
			payload = zipped.toByteArray();
		}
		String head = (xml == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK") + "\r\n"
				+ "Content-Type: application/xml; charset=utf-8\r\n"
				+ (gzip ? "Content-Encoding: gzip\r\n" : "")
				+ "Content-Length: " + payload.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.US_ASCII));
		out.write(payload);
		out.flush();
	}

	private static String field(String xml, String tag) {
		Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1).trim() : "";
	}

	private static String result(int status, String message, String more) {
		return "<?xml version='1.0' encoding='UTF-8'?>\n<response><status>" + status + "</status><message>"
				+ message + "</message><error_type>0</error_type>" + more + "</response>";
	}

	private static String productXml(String pid, String[] p) {
		return "<pid>" + pid + "</pid><name>" + p[0] + "</name><price>" + p[1] + "</price><final>" + p[2]
				+ "</final><aid>" + p[3] + "</aid>";
	}

	/** The answer XML for one request, or null for a service the gateway does not have. */
	static String answer(String path, String xml) {
		String pid = field(xml, "pid");
		String[] product = products.get(pid);
		if (path.equals(NoticeText.authAllUrl)) {
			StringBuilder items = new StringBuilder();
			for (Map.Entry<String, String> e : paid.entrySet()) {
				String[] p = products.get(e.getKey());
				if (p == null) continue;
				items.append("<item><buy_time>").append(e.getValue()).append("</buy_time><use_time>")
						.append(e.getValue()).append("</use_time><name>").append(p[0]).append("</name><price>")
						.append(p[1]).append("</price><pid>").append(e.getKey()).append("</pid></item>");
			}
			return result(0, "", items.toString());
		}
		boolean check = path.equals(NoticeText.buyCheckUrl) || path.equals(NoticeText.productInfoUrl);
		boolean pay = path.equals(NoticeText.buyConfirmUrl) || path.equals(NoticeText.feeChargingUrl);
		if (!check && !pay) return null;
		if (product == null) return result(3, "등록되지 않은 상품입니다.", "");
		if (check) return result(0, "", productXml(pid, product));
		if (!paid.containsKey(pid)) return result(7, "결제가 승인되지 않았습니다.", "");
		return result(0, "구매가 완료되었습니다.", productXml(pid, product));
	}
}
