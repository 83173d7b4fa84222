package app.model;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * FlatBuffers root of the activation answer; slot 0 holds the DeviceInfo table.
 */
public final class DeviceInfoHolder extends Table {

    /**
     * null when the buffer is too short to hold a root offset.
     */
    public static DeviceInfoHolder fromBuffer(ByteBuffer _bb) {
        if (_bb == null || _bb.remaining() < 4) {
            return null;
        }
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        DeviceInfoHolder holder = new DeviceInfoHolder();
        holder.__reset(_bb.getInt(_bb.position()) + _bb.position(), _bb);
        return holder;
    }

    public DeviceInfo getInfo() {
        int o = __offset(4);
        return o != 0 ? new DeviceInfo().__assign(__indirect(o + bb_pos), bb) : null;
    }
}
