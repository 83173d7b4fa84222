package app.parse;

import app.request.ParseRequest;

public abstract class AbstractResponseParser<T> implements ResponseParser<T> {

  public ParseRequest request;

  @Override
  public final void process(ParseRequest request) {
    this.request = request;
    onHeader(request.getHeader());
  }

  public void onHeader(String user_agent) {}

  public final ParseRequest getRequest() {
    return request;
  }

}
