package app.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.zip.CRC32;

import app.bytes.XorByteArrayOutputStream;
import app.network.BaseRequest;
import okio.BufferedSink;

/**
 * A framed binary request whose answer BaseResponseParser reads. The body is the header, then
 * 1 magic byte, a 4-byte length, a 4-byte CRC32 of the XOR-encoded payload, then that payload;
 * the answer comes back in the same frame with the same magic and key.
 */
public abstract class ParseConfig extends BaseRequest {
    public final Context context;
    public final String eventName;
    public final JSONObject details = new JSONObject();

    public ParseConfig(Context context, String eventName) {
        this.context = context;
        this.eventName = eventName;
    }

    public abstract byte getMagic();

    public abstract byte getKey();

    public abstract byte[] buildPayload() throws IOException;

    public void writeHeader(BufferedSink out) throws IOException {
    }

    public String getEventName() {
        return eventName;
    }

    /** The url and size of the last body written, for the transfer report. */
    public JSONObject getDetails() {
        return details;
    }

    @Override
    public String getLogTag() {
        return eventName;
    }

    @Override
    public void writeBody(BufferedSink sink) throws IOException {
        byte[] payload = buildPayload();
        XorByteArrayOutputStream encoded = new XorByteArrayOutputStream(payload.length, getKey());
        encoded.write(payload);
        byte[] body = encoded.toByteArray();
        CRC32 crc = new CRC32();
        crc.update(body);
        writeHeader(sink);
        sink.writeByte(getMagic());
        sink.writeInt(body.length);
        sink.writeInt((int) crc.getValue());
        sink.write(body);
        try {
            details.put("url", getServerUrl());
            details.put("size", body.length);
        } catch (JSONException e) {
        }
    }
}
