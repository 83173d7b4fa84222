package app.request;

import android.content.Context;

import app.network.BaseRequest;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;

import okhttp3.MediaType;
import okio.BufferedSink;

/**
 * A framed binary request, answered in the same frame that BaseResponseParser reads: after
 * writeHeader, 1 magic byte (the message type), a 4-byte length, a 4-byte CRC32 of the masked
 * payload, then the payload XORed with the key (the request code).
 */
public abstract class ParseConfig extends BaseRequest {
    public final Context context;
    public final String eventName;

    public ParseConfig(Context context, String eventName) {
        this.context = context;
        this.eventName = eventName;
    }

    public abstract void writeHeader(BufferedSink sink) throws IOException;

    public abstract byte[] buildPayload() throws IOException;

    public abstract byte getMessageType();

    public abstract byte getRequestCode();

    public final Context getContext() {
        return context;
    }

    public final String getEventName() {
        return eventName;
    }

    public final byte getMagic() {
        return getMessageType();
    }

    public final byte getKey() {
        return getRequestCode();
    }

    /**
     * What the transfer statistic of a response reports about its request.
     */
    public Map<String, String> getDetails() {
        Map<String, String> details = new LinkedHashMap<String, String>();
        details.put("url", getServerUrl());
        details.put("type", String.valueOf(getMessageType()));
        details.put("code", String.valueOf(getRequestCode()));
        return details;
    }

    @Override
    public String getLogTag() {
        return eventName;
    }

    @Override
    public MediaType getContentType() {
        return MediaType.get("application/octet-stream");
    }

    @Override
    public void writeBody(BufferedSink sink) throws IOException {
        writeHeader(sink);
        byte[] payload = buildPayload();
        byte key = getKey();
        byte[] masked = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            masked[i] = (byte) (payload[i] ^ key);
        }
        CRC32 crc32 = new CRC32();
        crc32.update(masked);
        sink.writeByte(getMagic());
        sink.writeInt(masked.length);
        sink.writeInt((int) crc32.getValue());
        sink.write(masked);
    }
}
