package stubs.gdpr;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the maker's GDPR report server (the one behind GDPR_REPORT_URL of
 * configurations.prop). It runs on this machine and keeps the consent reports it is sent.
 *
 * POST /gdpr {"app_id","cid","channel","agree":1|0,"time"} -> {"code":0}; a body that is not such
 * JSON -> 400 {"code":1}
 *
 * Start: java -cp target/classes:&lt;android-all jar&gt; stubs.gdpr.GdprReportServer [port]
 */
public final class GdprReportServer {
    public final HttpServer server;
    public final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<JSONObject>());

    public GdprReportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/gdpr", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    public GdprReportServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/gdpr";
    }

    public void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer = "{\"code\":0}";
        try {
            JSONObject report = new JSONObject(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
            report.getInt("agree");
            reports.add(report);
        } catch (JSONException e) {
            status = 400;
            answer = "{\"code\":1}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18084;
        GdprReportServer server = new GdprReportServer(port).start();
        System.out.println("GDPR report stand-in on " + server.url());
    }
}
