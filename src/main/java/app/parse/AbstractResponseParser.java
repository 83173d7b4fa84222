/*
 * Keeps the request passed to process and forwards that request's header to onHeader, which
 * subclasses may override.
 */
package app.parse;

import app.network.BaseRequest;

public abstract class AbstractResponseParser<T> implements ResponseParser<T> {

  public BaseRequest request;

  @Override
  public final void process(BaseRequest request) {
    this.request = request;
    onHeader(request.getHeader());
  }

  public void onHeader(String user_agent) {}

  public final BaseRequest getRequest() {
    return request;
  }

}
