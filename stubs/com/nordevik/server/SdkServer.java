/*
 * Stand-in for the SDK's server, which can't be had here: a small HTTP server on this machine,
 * at the address that HYGameConstants names. Its answers are computed from each request and from
 * the settings in server.properties; accounts, tokens and reports live in memory.
 */
package com.nordevik.server;

import com.nordevik.tools.HYGameMD5;
import com.nordevik.utils.HYGameConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
    public static final Properties settings = new Properties();
    /** Install, role and heartbeat reports, each with its kind under "report". */
    public static final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    /** Billing answers unpaid unless a test sets this. */
    public static volatile boolean paid = false;

    /** name -> {password, userid, isidentity} */
    private static final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static HttpServer server;

    /** Loads the settings anew and starts the server unless it is running. */
    public static synchronized void start() throws IOException {
        try (InputStreamReader in = new InputStreamReader(SdkServer.class.getResourceAsStream("server.properties"),
                StandardCharsets.UTF_8)) {
            settings.load(in);
        }
        if (server != null) {
            return;
        }
        URI uri = URI.create(HYGameConstants.SERVER_URL);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", SdkServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            URI uri = exchange.getRequestURI();
            answer = answer(uri.getPath(), uri.getQuery(), body.isEmpty() ? new JSONObject() : new JSONObject(body))
                    .toString();
        } catch (JSONException e) {
            answer = "{\"error\":\"bad request\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String setting(String key) {
        return settings.getProperty(key, "");
    }

    private static JSONObject answer(String path, String query, JSONObject request) throws JSONException {
        if (path.startsWith("/Api/Data/anti_addiction/package_id/")) {
            return new JSONObject().put("data", Boolean.parseBoolean(setting("anti_addiction")))
                    .put("data2", Boolean.parseBoolean(setting("real_name"))).put("msg2", setting("real_name_msg"));
        }
        if (path.equals("/api/security/uc_position")) {
            if (setting("uc_position").isEmpty()) {
                return new JSONObject().put("success", false);
            }
            return new JSONObject().put("success", true).put("data", new JSONObject()
                    .put("default_uc_position", setting("uc_position")).put("default_uc_y", setting("uc_y")));
        }
        String sdkPath = path.substring(URI.create(HYGameConstants.NORDEVIK_SERVER_URL).getPath().length());
        switch (sdkPath) {
        case "api/device_verification":
            JSONObject verification = new JSONObject().put("devicelogin", setting("devicelogin"));
            if (!setting("login_type").isEmpty()) {
                verification.put("login_type", Integer.parseInt(setting("login_type")));
            }
            return verification;
        case "api/user_agent":
            return new JSONObject().put("show_terms", setting("show_terms")).put("show_real", setting("show_real"));
        case "user/judge_phone":
            return query != null && query.matches("phone=1\\d{10}") ? new JSONObject().put("ok", 1) : new JSONObject();
        case "user/login":
            return login(request.has("phone") ? request.getString("phone") : request.getString("username"),
                    request.getString("password"));
        case "user/wx_login":
            // The code stands for the account "wx_<code>", created on first use with the code as its password.
            return login("wx_" + request.getString("code"), request.getString("code"));
        case "user/logout":
            String privateKey = HYGameMD5.lowerCaseMd5(setting("app_key") + "#" + setting("app_secret"));
            String sign = HYGameMD5.upperCaseMd5(privateKey + "client_id" + setting("app_key") + "username"
                    + request.optString("username", "null"));
            return sign.equals(request.optString("sign")) ? new JSONObject().put("msg", "ok")
                    : new JSONObject().put("error", "sign error");
        case "user/real_name":
            JSONObject account = accounts.get(tokens.getOrDefault(request.optString("access_token"), ""));
            if (account == null || request.optString("real_name").isEmpty()
                    || !request.optString("id_number").matches("\\d{17}[\\dX]")) {
                return new JSONObject().put("error", "实名信息有误");
            }
            account.put("isidentity", "1");
            return new JSONObject().put("msg", "ok");
        case "pay/order":
            return paid ? new JSONObject().put("msg", "支付成功").put("order_id", request.optString("order_id"))
                    : new JSONObject().put("error", "订单未支付").put("code", "2");
        default:
            if (sdkPath.startsWith("report/")) {
                reports.add(request.put("report", sdkPath.substring("report/".length())));
                return new JSONObject().put("msg", "ok");
            }
            return new JSONObject().put("error", "unknown request " + path);
        }
    }

    /** Registers a name it hasn't seen with the password given. */
    private static JSONObject login(String name, String password) throws JSONException {
        JSONObject account = accounts.computeIfAbsent(name, n -> {
            try {
                return new JSONObject().put("password", password).put("userid", String.valueOf(10000 + accounts.size()))
                        .put("isidentity", "0");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        if (!account.getString("password").equals(password)) {
            return new JSONObject().put("error", setting("password_error"));
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, name);
        return new JSONObject().put("userid", account.getString("userid")).put("username", name).put("token", token)
                .put("isidentity", account.getString("isidentity"));
    }
}
