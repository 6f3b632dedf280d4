// Stand-in (stubs/) for the app's report server behind event.report: a loopback HTTP server that hands out the next message id (/api/v1/user-msgid) and takes batches of events (/api/v1/user-report), answering an event id it already took with errcode -1.
package reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportServer {
    private final HttpServer server;
    /** Every batch received, oldest first, as the JSON the app posted. */
    public final List<JSONObject> batches = new CopyOnWriteArrayList<>();
    /** The event ids taken so far. */
    public final Set<Long> takenIds = ConcurrentHashMap.newKeySet();
    /** Set to answer the next batch with a failure code, as a server that could not store it. */
    public volatile boolean failNextReport;

    public ReportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/v1/user-msgid", exchange -> answer(exchange, this::msgId));
        server.createContext("/api/v1/user-report", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer(exchange, () -> report(body));
        });
        server.start();
    }

    /** The prefix of the server's paths, for the app's MM2_KEY_MM2_WSS_URL_PREFIX setting. */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private long lastId() {
        return takenIds.isEmpty() ? 0 : Collections.max(takenIds);
    }

    private String msgId() throws JSONException {
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("nextid", lastId())).toString();
    }

    private String report(String body) throws JSONException {
        JSONObject batch = new JSONObject(body);
        batches.add(batch);
        if (failNextReport) {
            failNextReport = false;
            return new JSONObject().put("code", 1).put("msg", "not stored").toString();
        }
        JSONArray events = new JSONArray(batch.getString("events"));
        JSONArray results = new JSONArray();
        for (int i = 0; i < events.length(); i++) {
            long id = events.getJSONObject(i).getLong("id");
            results.put(new JSONObject().put("id", id).put("errcode", takenIds.add(id) ? 0 : -1));
        }
        JSONObject data = new JSONObject().put("nextid", lastId()).put("nonce", batch.opt("nonce")).put("results", results);
        return new JSONObject().put("code", 0).put("data", data).toString();
    }

    private interface Answer {
        String get() throws JSONException;
    }

    private static void answer(HttpExchange exchange, Answer answer) throws IOException {
        byte[] out;
        int status = 200;
        try {
            out = answer.get().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            status = 400;
            out = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
