package com.xz.gamesdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the SDK's server, a sign-in and billing service that can't be had here: an HTTP
 * server on the JDK alone, on 127.0.0.1 at port sq.server.port (18080 when unset). It reads the
 * form field data (the Base64 of key=value pairs joined by '&') and answers
 * {"code":1,"msg":..,"data":{..}}, or code 0 with a message when it refuses.
 * Start: java -cp target/classes com.xz.gamesdk.server.SdkServer
 */
public class SdkServer {

    private final HttpServer server;
    private final Map<String, String> platformUids = new HashMap<>();
    private final Set<String> paidOrders = new HashSet<>();
    /**
     * The roles that were sent, each as its parameters.
     */
    public final List<Map<String, String>> roles = new ArrayList<>();
    private int lastNumber = 100000;

    public SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("sq.server.port", 18080);
        new SdkServer(port).start();
        System.out.println("SDK server stand-in on http://127.0.0.1:" + port + "/");
    }

    public void start() {
        server.start();
    }

    /**
     * A test's own call: the order's pay state answers paid from now on.
     */
    public synchronized void markPaid(String cpOrderNum) {
        paidOrders.add(cpOrderNum);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange.getRequestBody());
        String reply;
        synchronized (this) {
            switch (exchange.getRequestURI().getPath()) {
                case "/user/check":
                    reply = checkLogin(params);
                    break;
                case "/order/create":
                    reply = createOrder(params);
                    break;
                case "/order/state":
                    reply = ok("\"paid\":" + (paidOrders.contains(params.get("cp_order_num")) ? 1 : 0));
                    break;
                case "/role/submit":
                    roles.add(params);
                    reply = ok("");
                    break;
                default:
                    reply = refuse("unknown address");
            }
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * Gives each channel uid one platform uid, and a fresh code at each login.
     */
    private String checkLogin(Map<String, String> params) {
        String channelUid = params.get("channel_uid");
        if (isEmpty(channelUid) || isEmpty(params.get("session")))
            return refuse("渠道登录校验失败");
        String uid = platformUids.get(channelUid);
        if (uid == null) {
            uid = String.valueOf(++lastNumber);
            platformUids.put(channelUid, uid);
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        return ok("\"uid\":\"" + uid + "\",\"code\":\"" + code + "\"");
    }

    private String createOrder(Map<String, String> params) {
        if (!platformUids.containsValue(params.get("uid")))
            return refuse("请先登录");
        String fee = params.get("total_fee");
        if (fee == null || !fee.matches("\\d{1,9}") || Integer.parseInt(fee) <= 0)
            return refuse("支付金额错误");
        if (isEmpty(params.get("cp_order_num")))
            return refuse("缺少订单号");
        return ok("\"pt_order_num\":\"PT" + (++lastNumber) + "\"");
    }

    private static String ok(String data) {
        return "{\"code\":1,\"msg\":\"ok\",\"data\":{" + data + "}}";
    }

    private static String refuse(String message) {
        return "{\"code\":0,\"msg\":\"" + message + "\"}";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> params(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; )
            body.write(buf, 0, n);
        String form = new String(body.toByteArray(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        if (!form.startsWith("data="))
            return params;
        String text = new String(Base64.getDecoder().decode(form.substring(5).trim()), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return params;
    }
}
