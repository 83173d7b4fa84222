/*
 * Holder for one decoded user-tag reply, filled by UserTagDecoder.parse.
 */
package app.usertag;

import java.util.HashMap;

public class UserTagResponse {

    public HashMap<String, String> tags;
    public String title;
    public int level;
    public String token;

    public UserTagResponse(HashMap<String, String> tags, String title, int level, String token, short statusCode) {
        this.tags = tags;
        this.title = title;
        this.level = level;
        this.token = token;
    }

    /**
     * Returns Object's default form, not the field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }

}
