/*
 * Exception that is one shared instance with an empty stack trace, except under Surefire test
 * runs, where each call gets a fresh instance.
 */
package app.barcode;

/**
 * 一个没有任何自定义信息的异常，不记录异常栈；非测试环境下总是返回同一个实例
 */
public final class FlyweightException extends LightweightException {

  public static final FlyweightException INSTANCE;

  static {
    INSTANCE = new FlyweightException();
    // The empty stack is set once, when the class loads.
    INSTANCE.setStackTrace(LightweightException.EMPTY_STACK);
  }

  public static FlyweightException getInstance() {
    return LightweightException.inTestRun ? new FlyweightException() : INSTANCE;
  }
}
