// Stand-in for the billing server that com.kt.olleh.inapp.Purchase talks to: a small HTTP server on this machine's loopback.
package com.kt.olleh.inapp.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers Purchase's GET /setPin?pin= (registers the PIN) and GET /multiBuyDi?app_id=&di_id=&pin=&email=&check=
 * (buys an item) with lines of name=value: result (0 = done), message, and tr_id for a purchase.
 * Every item is unpaid, and its purchase refused with a message, until markPaid(appId, digitalId)
 * is called (by a test). Once a PIN is registered, a purchase needs it: with "none" the answer is
 * result 202 (PIN required), with another PIN a refusal.
 */
public class BillingServer {
    private static HttpServer server;
    private static final Set<String> paid = ConcurrentHashMap.newKeySet();
    private static final List<Map<String, String>> requests = new CopyOnWriteArrayList<Map<String, String>>();
    private static final AtomicInteger transactions = new AtomicInteger();
    private static volatile String pin;

    /** Starts the server once, on the loopback port of url (Purchase.SERVER_SETTING); later calls do nothing. */
    public static synchronized void start(String url) throws IOException {
        if (server != null)
            return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(url).getPort()), 0);
        server.createContext("/", BillingServer::handle);
        server.start();
    }

    public static void markPaid(String appId, String digitalId) {
        paid.add(appId + "/" + digitalId);
    }

    /** Forgets the payments, the PIN and the requests seen. */
    public static void reset() {
        paid.clear();
        requests.clear();
        pin = null;
    }

    /** The requests seen, oldest first: the query's names and values, and "path". */
    public static List<Map<String, String>> requests() {
        return requests;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String path = exchange.getRequestURI().getPath();
        q.put("path", path);
        requests.add(q);

        String answer;
        if (path.equals("/setPin")) {
            pin = q.get("pin");
            answer = "result=0\nmessage=보안번호가 등록되었습니다.\n";
        } else if (!path.equals("/multiBuyDi")) {
            answer = "result=404\nmessage=알 수 없는 요청입니다.\n";
        } else if ("none".equals(q.get("pin")) && pin != null) {
            answer = "result=202\nmessage=보안번호를 입력해 주십시오.\n";
        } else if (!"none".equals(q.get("pin")) && !q.get("pin").equals(pin)) {
            answer = "result=201\nmessage=보안번호가 맞지 않습니다.\n";
        } else if (!paid.contains(q.get("app_id") + "/" + q.get("di_id"))) {
            answer = "result=301\nmessage=결제가 승인되지 않았습니다. (미결제 상품)\n";
        } else {
            answer = "result=0\nmessage=결제 완료\ntr_id=TR" + System.currentTimeMillis() + "-" + transactions.incrementAndGet() + "\n";
        }
        byte[] body = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
