package app.request;

/**
 * What a response parser is told about the request before it parses the answer.
 */
public interface ParseRequest {
    String getHeader();
}
