package app.parse;

import app.network.NetworkRequest;
import app.request.ParseRequest;
import app.http.HttpResult;

/**
 * process() supplies the request settings and must run before parse(), which reads them.
 */
public interface ResponseParser<T> {
  void process(ParseRequest task);

  HttpResult<T> parse(NetworkRequest request);
}
