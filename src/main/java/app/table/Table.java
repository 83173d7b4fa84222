package app.table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Table extends com.google.flatbuffers.Table {
    public static Table parse(final ByteBuffer buffer) {
        final Table table = new Table();
        return parseInto(buffer, table);
    }

    /**
     * This sets the caller's buffer to little-endian. The int at the current position is a table
     * offset relative to it: at position 4, a stored 12 puts the table at 16.
     */
    public static Table parseInto(final ByteBuffer buffer, final Table table) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return table.setOffsetAndBuffer(buffer.getInt(buffer.position()) + buffer.position(), buffer);
    }

    public Table setOffsetAndBuffer(final int offset, final ByteBuffer buffer) {
        __reset(offset, buffer);
        return this;
    }

    public String getStringSlot6() {
        // A zero offset means the field is absent, which gives null.
        int offset = __offset(6);
        return offset != 0 ? __string(offset + bb_pos) : null;
    }

    public String getStringSlot8() {
        int offset = __offset(8);
        return offset != 0 ? __string(offset + bb_pos) : null;
    }

    public String getStringSlot10() {
        int offset = __offset(10);
        return offset != 0 ? __string(offset + bb_pos) : null;
    }
}
