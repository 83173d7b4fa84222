package app.standin;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * Stand-in for the maker's activation/register server (Configurations' REG_URL, by default
 * http://127.0.0.1:18080/register). It answers the "act" request of init2.ActivationTask
 * (app.api.Request): the body is the app.request.ParseConfig frame: a 2-byte header, the magic byte
 * (message type), 4-byte length, 4-byte CRC32 of the masked payload and the payload, a FlatBuffers
 * table of the device's ids XOR-masked with the key (request code); a frame with another magic or
 * a wrong CRC is answered 400. The
 * answer is the frame ActivationParser reads: the same 2-byte header, the magic byte, 4-byte
 * length, 4-byte CRC32 and the XOR-masked DeviceInfoHolder table. The token is derived from the
 * package and the device's ids, the first-activation time is the first time this server saw that
 * token, and the channel is the request's channel (or the referrer's utm_source when it has one).
 * The XOR key and magic must be those of the client's request config (getRequestCode and
 * getMessageType of app.api.Request: 100 and 1).
 */
public final class ActivationServer {
    public final HttpServer server;
    public final byte key;
    public final byte magic;
    public final Map<String, Long> firstSeen = new HashMap<>();
    public volatile int requests;

    public ActivationServer(int port, String path, byte key, byte magic) throws IOException {
        this.key = key;
        this.magic = magic;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(path, exchange -> {
            byte[] answer;
            int status = 200;
            try {
                answer = answer(readAll(exchange.getRequestBody()));
            } catch (Exception e) {
                answer = new byte[0];
                status = 400;
            }
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            if (answer.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
            exchange.close();
        });
    }

    /** java app.standin.ActivationServer [port] [key] [magic]: serves /register until stopped. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        byte key = args.length > 1 ? (byte) Integer.parseInt(args[1]) : 100;
        byte magic = args.length > 2 ? (byte) Integer.parseInt(args[2]) : 1;
        new ActivationServer(port, "/register", key, magic).start();
    }

    public ActivationServer start() {
        server.start();
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    static final class Ids extends Table {
        Ids(ByteBuffer bb) {
            bb.order(ByteOrder.LITTLE_ENDIAN);
            __reset(bb.getInt(bb.position()) + bb.position(), bb);
        }

        String str(int slot) {
            int o = __offset(4 + 2 * slot);
            return o != 0 ? __string(o + bb_pos) : "";
        }
    }

    byte[] answer(byte[] body) throws Exception {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(body));
        short header = in.readShort();
        byte requestMagic = in.readByte();
        int len = in.readInt();
        int expectedCrc = in.readInt();
        byte[] masked = new byte[len];
        in.readFully(masked);
        CRC32 check = new CRC32();
        check.update(masked);
        if (requestMagic != magic || (int) check.getValue() != expectedCrc) {
            throw new IOException("bad frame");
        }
        byte[] plain = new byte[len];
        for (int i = 0; i < len; i++) {
            plain[i] = (byte) (masked[i] ^ key);
        }
        Ids ids = new Ids(ByteBuffer.wrap(plain));
        requests++;
        String ids4 = ids.str(2) + "|" + ids.str(3) + "|" + ids.str(5) + "|" + ids.str(6) + "|" + ids.str(7);
        String token = UUID.nameUUIDFromBytes(ids4.getBytes(StandardCharsets.UTF_8)).toString();
        long first;
        synchronized (firstSeen) {
            Long seen = firstSeen.get(token);
            first = seen != null ? seen : System.currentTimeMillis();
            firstSeen.put(token, first);
        }
        String channel = ids.str(4);
        for (String pair : ids.str(8).split("&")) {
            String[] kv = pair.split("=");
            if (kv.length == 2 && kv[0].equals("utm_source") && !kv[1].equals("google-play")) {
                channel = kv[1];
            }
        }

        FlatBufferBuilder fbb = new FlatBufferBuilder();
        int ch = fbb.createString(channel);
        int tk = fbb.createString(token);
        int adId = fbb.createString(ids.str(7));
        fbb.startTable(19);
        fbb.addOffset(0, ch, 0);
        fbb.addOffset(1, tk, 0);
        fbb.addOffset(2, ch, 0);
        fbb.addLong(3, first, 0L);
        fbb.addInt(4, 0, -1);
        fbb.addOffset(5, adId, 0);
        int info = fbb.endTable();
        fbb.startTable(1);
        fbb.addOffset(0, info, 0);
        fbb.finish(fbb.endTable());
        byte[] payload = fbb.sizedByteArray();
        for (int i = 0; i < payload.length; i++) {
            payload[i] ^= key;
        }
        CRC32 crc = new CRC32();
        crc.update(payload);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.writeShort(header);
        data.writeByte(magic);
        data.writeInt(payload.length);
        data.writeInt((int) crc.getValue());
        data.write(payload);
        return out.toByteArray();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
