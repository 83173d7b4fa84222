package app.config;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * FlatBuffers table of a server entry shipped in the assets (AssetLoader): slot 0 the server url,
 * slot 1 the Base64 public key for its requests.
 */
public final class ServerConfig extends Table {

    public static ServerConfig parse(ByteBuffer _bb) {
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        ServerConfig config = new ServerConfig();
        config.__reset(_bb.getInt(_bb.position()) + _bb.position(), _bb);
        return config;
    }

    public String getUrl() {
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String getPublicKey() {
        int o = __offset(6);
        return o != 0 ? __string(o + bb_pos) : null;
    }
}
