/*
 * Turns a user-tag reply into a UserTagResponse. readHeader consumes a two-byte header, and parse
 * reads the FlatBuffers root table to copy the token, tags, title, level and status code.
 */
package app.usertag;

import android.content.Context;

import app.parse.BaseResponseParser;
import app.schema.TagEntry;
import app.schema.UserTagResult;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import okio.BufferedSource;

public class UserTagDecoder extends BaseResponseParser {
    public UserTagDecoder(Context context) {
        super(context);
    }

    @Override
    public Object decode(ByteBuffer buffer) {
        return parse(buffer);
    }

    @Override
    public void readHeader(BufferedSource in) throws IOException {
        // The short is read and thrown away so the stream then starts at the body.
        in.readShort();
    }

    public UserTagResponse parse(ByteBuffer buffer) {
        UserTagResult record = UserTagResult.getRootAsUserTagResult(buffer);
        String token = record.token();
        int error = record.statusCode();
        HashMap<String, String> tags = new HashMap<String, String>();
        int tag_size = record.tagsLength();
        // Entries are put into the map in order, so a repeated key keeps the last value.
        for (int i = 0; i < tag_size; i++) {
            TagEntry entry = record.tags(i);
            tags.put(entry.key(),entry.value());
        }
        String title = record.title();
        int level = record.level();
        short statusCode = record.statusCode();
        return new UserTagResponse(tags, title, level, token, statusCode);
    }

}
