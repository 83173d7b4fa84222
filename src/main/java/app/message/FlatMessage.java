package app.message;

import app.schema.JsonPayload;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * FlatBuffers root of a strategy/bid server answer, the binary form of the JSON answer
 * {"code", "msg", "logId", "data"}: slot 0 code, 1 message, 2 log id, 3 the JsonPayload whose
 * text is the "data" JSON.
 */
public final class FlatMessage extends Table {

    public static FlatMessage getRootAsFlatMessage(ByteBuffer _bb) {
        return getRootAsFlatMessage(_bb, new FlatMessage());
    }

    public static FlatMessage getRootAsFlatMessage(ByteBuffer _bb, FlatMessage obj) {
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        return obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    }

    public FlatMessage __assign(int _i, ByteBuffer _bb) {
        __reset(_i, _bb);
        return this;
    }

    /**
     * 0 (success) when the slot is absent.
     */
    public int getCode() {
        int o = __offset(4);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public String getMessage() {
        int o = __offset(6);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String getLogId() {
        int o = __offset(8);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    /**
     * null when the slot is absent.
     */
    public JsonPayload getPayload() {
        int o = __offset(10);
        return o != 0 ? new JsonPayload().__assign(__indirect(o + bb_pos), bb) : null;
    }

    /**
     * Builds the table the getters above read; the strings and the payload must already be in
     * builder (offset 0 leaves a slot out).
     */
    public static int createFlatMessage(FlatBufferBuilder builder, int code, int messageOffset,
                                        int logIdOffset, int payloadOffset) {
        builder.startTable(4);
        builder.addOffset(3, payloadOffset, 0);
        builder.addOffset(2, logIdOffset, 0);
        builder.addOffset(1, messageOffset, 0);
        builder.addInt(0, code, 0);
        return builder.endTable();
    }
}
