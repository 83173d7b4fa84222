/*
 * Checked exception for encoding failures, built with no detail, with a message, or with a wrapped
 * cause.
 */
package app.barcode;

/**
 * 二维码或者条形码编码异常
 *
 */
public final class WriterException extends Exception {
  public WriterException() {
    super();
  }

  public WriterException(String s) {
    super(s);
  }

  public WriterException(Throwable throwable) {
    super(throwable);
  }
}
