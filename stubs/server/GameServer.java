/*
 * Serves canned JSON over HTTP on the loopback address: the constructor seeds two servers and one
 * advert and starts listening; handle splits the raw query into a map and passes path, parameters
 * and caller address to answer, which wraps most results as {code: 0, data} but returns the
 * caller's address bare for /getip.php. Unknown paths give 404 with {}, and an exception gives 400
 * with its text. A test can read or fill the public lists of events and test accounts.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game's server, on a loopback port of this machine: game info, the server list,
 * the test-user whitelist, adverts, guest accounts, the event log and the caller's IP address.
 */
public class GameServer {
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    public final List<String> testAccounts = new CopyOnWriteArrayList<>();
    public final JSONArray servers = new JSONArray();
    public final JSONArray adverts = new JSONArray();
    private final Map<String, String> mGuestUids = new ConcurrentHashMap<>();
    private final HttpServer mServer;

    public GameServer(int port) throws Exception {
        servers.put(new JSONObject().put("server_id", "1").put("name", "S1 Dawn"));
        servers.put(new JSONObject().put("server_id", "2").put("name", "S2 Dusk"));
        adverts.put(new JSONObject().put("id", "1").put("channel", "google").put("link", "https://shop.example/product/16065"));
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Map<String, String> q = new HashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            body = answer(exchange.getRequestURI().getPath(), q, exchange.getRemoteAddress().getAddress().getHostAddress());
        } catch (Exception e) {
            status = 400;
            body = e.toString();
        }
        if (body == null) {
            status = 404;
            body = "{}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> q, String caller) throws Exception {
        Object data;
        switch (path) {
            case "/getip.php":
                return caller;
            case "/game/info":
                data = new JSONObject().put("app_id", q.get("app_id")).put("name", "Hual Balance").put("servers", servers.length());
                break;
            case "/game/servers":
                data = pick(servers, "server_id", q.get("server_id"));
                break;
            case "/game/testusers":
                JSONObject instance = new JSONObject().put("op_id", q.get("app_id")).put("opgame_id", q.get("opgame_id"))
                        .put("test_account", String.join(",", testAccounts));
                data = new JSONArray().put(new JSONObject().put("opgame_instances", new JSONObject().put(q.get("opgame_id"), instance)));
                break;
            case "/ad/list":
                data = adverts;
                break;
            case "/ad/switch":
                data = new JSONObject().put("channel", q.get("channel")).put("open", pick(adverts, "channel", q.get("channel")).length() > 0);
                break;
            case "/user/guest":
                String uid = mGuestUids.computeIfAbsent(q.get("device_id"), d -> String.valueOf(100001 + mGuestUids.size()));
                data = new JSONObject().put("uid", uid).put("open_id", "g" + uid).put("token", UUID.randomUUID().toString());
                break;
            case "/event/log":
                events.add(new JSONObject(q.get("data")));
                data = new JSONObject();
                break;
            default:
                return null;
        }
        return new JSONObject().put("code", 0).put("data", data).toString();
    }

    /** The items whose key has value, or all of them where value is null. */
    private static JSONArray pick(JSONArray items, String key, String value) {
        JSONArray found = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            if (value == null || value.equals(items.optJSONObject(i).optString(key))) {
                found.put(items.optJSONObject(i));
            }
        }
        return found;
    }
}
