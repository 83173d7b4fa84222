package stubs.hera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's crash ("hera") report server, the one behind HERA_URL of
 * configurations.prop. It runs on this machine and keeps what it receives: every report is held in
 * {@link #reports} and, when a folder is given, written there as report-N.json.
 *
 * POST /hera  a report JSON from app.crashreport.CrashReporter (needs "package" and one of
 *             "stack" or "entries") -> {"code":0,"id":N}; anything else -> 400 {"code":400,"msg":…}
 *
 * Start: java -cp target/classes:&lt;android-all jar&gt; stubs.hera.HeraServer [port] [folder]
 */
public final class HeraServer {
    public final HttpServer server;
    public final File folder;
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();

    public HeraServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/hera", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    public HeraServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + getPort() + "/hera";
    }

    void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        String out;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new IllegalArgumentException("POST only");
            }
            JSONObject report = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            if (report.optString("package").isEmpty() || !(report.has("stack") || report.has("entries"))) {
                throw new IllegalArgumentException("package and stack or entries needed");
            }
            int id;
            synchronized (reports) {
                reports.add(report);
                id = reports.size();
            }
            if (folder != null) {
                folder.mkdirs();
                Files.write(new File(folder, "report-" + id + ".json").toPath(), report.toString(2).getBytes(StandardCharsets.UTF_8));
            }
            out = "{\"code\":0,\"id\":" + id + "}";
        } catch (JSONException | IllegalArgumentException e) {
            status = 400;
            out = "{\"code\":400,\"msg\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream body = exchange.getResponseBody();
        body.write(bytes);
        body.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18083;
        File folder = args.length > 1 ? new File(args[1]) : null;
        HeraServer s = new HeraServer(port, folder).start();
        System.out.println("hera stand-in on " + s.url());
    }
}
