package app.schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * FlatBuffers table with one string slot: the JSON text of a strategy/bid request or response.
 */
public final class JsonPayload extends Table {

    public static JsonPayload getRootAsJsonPayload(ByteBuffer _bb) {
        return getRootAsJsonPayload(_bb, new JsonPayload());
    }

    public static JsonPayload getRootAsJsonPayload(ByteBuffer _bb, JsonPayload obj) {
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        return obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    }

    public JsonPayload __assign(int _i, ByteBuffer _bb) {
        __reset(_i, _bb);
        return this;
    }

    /**
     * null when the slot is absent.
     */
    public String getText() {
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public static int createJsonPayload(FlatBufferBuilder builder, int textOffset) {
        builder.startTable(1);
        builder.addOffset(0, textOffset, 0);
        return builder.endTable();
    }
}
