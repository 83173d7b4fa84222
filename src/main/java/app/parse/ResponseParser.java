/*
 * Contract: process receives the request before parse reads its response.
 */
package app.parse;

import app.http.HttpResult;
import app.network.BaseRequest;

import okhttp3.Response;

public interface ResponseParser<T> {
  void process(BaseRequest task);

  HttpResult<T> parse(Response request);
}
