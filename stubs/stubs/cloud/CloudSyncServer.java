package stubs.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's cloud file and attribute sync server (the one behind CLOUD_FILE_URL and
 * CLOUD_ATTRIBUTE_URL of configurations.prop). It runs on this machine and answers from what it is
 * given: the cloud files are the files of a folder, the cloud attributes a map.
 *
 * POST /cloud/file      {"files":[{"n":name,"m":md5 held}]} -> {"code":0,"files":[{"n","m","c"(Base64)}],"del":[names]}
 *                       (a named file the folder holds with another MD5 is sent; one the app holds and
 *                       the folder does not is in "del")
 * POST /cloud/attribute {"keys":[{"k":key,"t":time}]} -> {"code":0,"attrs":[{"k","v","pt"}]} for the keys it holds
 *
 * Start: java -cp target/classes:&lt;android-all jar&gt; stubs.cloud.CloudSyncServer [port] [folder] [attributes.prop]
 */
public final class CloudSyncServer {
    public final HttpServer server;
    public final File folder;
    public final Map<String, String> attributes = new ConcurrentHashMap<>();
    public volatile long publishTime = System.currentTimeMillis();

    public CloudSyncServer(int port, File folder, Map<String, String> attributes) throws IOException {
        this.folder = folder;
        if (attributes != null) {
            this.attributes.putAll(attributes);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/cloud/file", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, true);
            }
        });
        server.createContext("/cloud/attribute", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, false);
            }
        });
    }

    public CloudSyncServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + getPort() + path;
    }

    public void putAttribute(String key, String value) {
        attributes.put(key, value);
        publishTime = System.currentTimeMillis();
    }

    void answer(HttpExchange exchange, boolean files) throws IOException {
        int status = 200;
        byte[] out;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new IllegalArgumentException("POST only");
            }
            JSONObject request = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            JSONObject response = files ? fileAnswer(request) : attributeAnswer(request);
            response.put("code", 0);
            out = response.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException | IllegalArgumentException e) {
            status = 400;
            out = ("{\"code\":400,\"msg\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        OutputStream body = exchange.getResponseBody();
        body.write(out);
        body.close();
    }

    JSONObject fileAnswer(JSONObject request) throws JSONException, IOException {
        JSONArray wanted = request.optJSONArray("files");
        JSONArray files = new JSONArray();
        JSONArray del = new JSONArray();
        for (int i = 0; wanted != null && i < wanted.length(); i++) {
            JSONObject item = wanted.getJSONObject(i);
            String name = item.getString("n");
            String held = item.optString("m", "");
            File file = new File(folder, name);
            if (name.contains("/") || !file.isFile()) {
                if (!held.isEmpty()) {
                    del.put(name);
                }
                continue;
            }
            byte[] content = Files.readAllBytes(file.toPath());
            String md5 = md5(content);
            if (!md5.equalsIgnoreCase(held)) {
                JSONObject entry = new JSONObject();
                entry.put("n", name);
                entry.put("m", md5);
                entry.put("c", Base64.getEncoder().encodeToString(content));
                files.put(entry);
            }
        }
        JSONObject response = new JSONObject();
        response.put("files", files);
        response.put("del", del);
        return response;
    }

    JSONObject attributeAnswer(JSONObject request) throws JSONException {
        JSONArray wanted = request.optJSONArray("keys");
        JSONArray attrs = new JSONArray();
        for (int i = 0; wanted != null && i < wanted.length(); i++) {
            String key = wanted.getJSONObject(i).getString("k");
            String value = attributes.get(key);
            if (value != null) {
                JSONObject entry = new JSONObject();
                entry.put("k", key);
                entry.put("v", value);
                entry.put("pt", publishTime);
                attrs.put(entry);
            }
        }
        JSONObject response = new JSONObject();
        response.put("attrs", attrs);
        return response;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Arguments: port (default 18082, as in configurations.prop), the folder of cloud files
     * (default "cloud"), a .prop file of attributes (optional).
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18082;
        File folder = new File(args.length > 1 ? args[1] : "cloud");
        Properties props = new Properties();
        if (args.length > 2) {
            InputStream in = new FileInputStream(args[2]);
            try {
                props.load(in);
            } finally {
                in.close();
            }
        }
        Map<String, String> attributes = new ConcurrentHashMap<>();
        for (String key : props.stringPropertyNames()) {
            attributes.put(key, props.getProperty(key));
        }
        CloudSyncServer server = new CloudSyncServer(port, folder, attributes).start();
        System.out.println("cloud sync stand-in on " + server.url("/cloud/") + " serving " + folder.getAbsolutePath());
    }
}
