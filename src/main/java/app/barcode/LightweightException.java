/*
 * Base for exceptions that skip stack capture; it also holds the test-run flag and the shared
 * empty stack array used by subclasses.
 */
package app.barcode;

/**
 *
 * LightweightException不会记录真实的异常栈，
 * 在{@link #fillInStackTrace()}方法中返回空
 *
 */
public abstract class LightweightException extends Exception {
  /**
   * True when the Surefire test classpath property is set for this JVM.
   */
  public static final boolean inTestRun = (System.getProperty("surefire.test.class.path")) != null;
  public static final StackTraceElement[] EMPTY_STACK = new StackTraceElement[0];

  /**
   * 不抛出异常栈
   */
  @Override
  public final synchronized Throwable fillInStackTrace() {
    return null;
  }
}
