/*
 * Stand-in for the maker's strategy/bid ("shield") server, run on this machine with the JDK's
 * HttpServer. It serves only the endpoints app.bidding3.StrategyManager calls, in the wire format
 * the project's parsers read (a ProtocolPacker frame, type byte 80, around a FlatBuffers
 * FlatMessage whose payload text is JSON):
 *   POST /init/source        (type 6) the networks of the data file
 *   POST /shield/waterfall   (type 5) the slot configs of the requested position ids (ad_pid)
 *   POST /bid/v1             (type 7) one bid per bid source whose token came with the request,
 *                            at the data file's price, best first
 *   POST /bks/notifyDisplay  (type 8) win notices, kept in notices
 * Answers come from the request and the data file (stubs/shield/shield_data.json): "networks",
 * "placements" (slot configs by position id) and "bids" (by bid source id). A placement or bid
 * the file lacks is simply absent from the answer. Start: java shield.ShieldServer [port] [data].
 * The app reads the server's base URL from shield_server_url (assets/app_strategy.prop).
 */
package shield;

import app.bytes.InflateUtils;
import app.message.FlatMessage;
import app.protocol.ProtocolPacker;
import app.schema.JsonPayload;

import com.google.flatbuffers.FlatBufferBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class ShieldServer {
    public final JSONObject data;
    public final HttpServer server;
    /** Win notices received, in order. */
    public final List<JSONObject> notices = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Requests received, as "path json". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** A nonzero server code answers every framed request with that code and no payload. */
    public volatile int errorCode;
    /** When set, framed answers are bytes that are no valid frame. */
    public volatile boolean badFrame;

    public ShieldServer(int port, String dataJson) throws IOException, JSONException {
        data = new JSONObject(dataJson);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static ShieldServer start(int port, String dataFile) throws IOException, JSONException {
        ShieldServer s = new ShieldServer(port, new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        s.server.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18081;
        String file = args.length > 1 ? args[1] : "stubs/shield/shield_data.json";
        System.out.println("shield stand-in at " + start(port, file).baseUrl());
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            if (path.endsWith("/bks/notifyDisplay")) {
                JSONObject notice = new JSONObject(new String(body, StandardCharsets.UTF_8));
                requests.add(path + " " + notice);
                notices.add(notice);
                reply(ex, 200, new byte[0]);
                return;
            }
            JSONObject request = new JSONObject(unframe(body));
            requests.add(path + " " + request);
            String payload;
            if (path.endsWith("/init/source")) {
                payload = data.optJSONArray("networks").toString();
            } else if (path.endsWith("/shield/waterfall")) {
                payload = waterfall(request).toString();
            } else if (path.endsWith("/bid/v1")) {
                payload = bids(request).toString();
            } else {
                reply(ex, 404, new byte[0]);
                return;
            }
            reply(ex, 200, badFrame ? "not a frame".getBytes(StandardCharsets.UTF_8) : frame(errorCode, errorCode == 0 ? payload : null));
        } catch (Exception e) {
            reply(ex, 500, new byte[0]);
        }
    }

    JSONObject waterfall(JSONObject request) throws JSONException {
        JSONObject placements = data.optJSONObject("placements");
        JSONObject out = new JSONObject();
        for (String id : request.optString("ad_pid").split(",")) {
            if (!id.isEmpty() && placements != null && placements.has(id)) {
                out.put(id, placements.getJSONObject(id));
            }
        }
        return out;
    }

    JSONArray bids(JSONObject request) throws JSONException {
        JSONObject prices = data.optJSONObject("bids");
        JSONArray ext = request.optJSONArray("ext");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; ext != null && i < ext.length(); i++) {
            JSONObject credentials = ext.getJSONObject(i);
            String token = credentials.optString("token");
            JSONObject bid = prices == null ? null : prices.optJSONObject(credentials.optString("id"));
            if (bid == null || token.isEmpty()) {
                continue;
            }
            JSONObject answer = new JSONObject(bid.toString());
            answer.put("placement_id", request.optString("ad_pid"));
            answer.put("token", token);
            answer.put("auction_id", UUID.randomUUID().toString());
            answer.put("notification_data", credentials.optString("id"));
            answer.put("bid_info", new JSONObject().put("name", credentials.optString("id")).put("kbs_url", baseUrl()));
            list.add(answer);
        }
        list.sort((a, b) -> Double.compare(b.optDouble("price"), a.optDouble("price")));
        return new JSONArray(list);
    }

    /** A request body: header byte, length, CRC32, then the deflated JsonPayload masked with 80. */
    static String unframe(byte[] frame) throws IOException {
        byte[] body = Arrays.copyOfRange(frame, 9, frame.length);
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (body[i] ^ 80);
        }
        return JsonPayload.getRootAsJsonPayload(ByteBuffer.wrap(InflateUtils.inflate(body))).getText();
    }

    static byte[] frame(int code, String payload) throws IOException {
        FlatBufferBuilder b = new FlatBufferBuilder();
        int payloadOffset = payload == null ? 0 : JsonPayload.createJsonPayload(b, b.createString(payload));
        int message = b.createString(code == 0 ? "ok" : "error");
        int logId = b.createString(UUID.randomUUID().toString());
        b.finish(FlatMessage.createFlatMessage(b, code, message, logId, payloadOffset));
        return new ProtocolPacker(b.sizedByteArray()).encode((byte) 80);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void reply(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }
}
