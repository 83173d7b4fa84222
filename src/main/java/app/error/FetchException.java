package app.error;

import java.io.IOException;

/**
 * Because this extends IOException, handlers for IOException also catch it.
 */
public class FetchException extends IOException {
    public FetchException(final String message) {
        super(message);
    }
}
