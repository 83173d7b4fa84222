/*
 * Holds a token string set by the constructor and read back through getValue. The value field is
 * also public.
 */
package app.token;

public final class TokenHolder {

    public String value;

    @SuppressWarnings("unused")
    public TokenHolder(String value, String expiredAt, String channel) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

}
