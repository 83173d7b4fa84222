package app.consent;

/** An interface that a dismissable object should implement. */
public interface Dismissable {

  /** Invoked when a dismissable is expected to dismiss its UI. */
  void dismiss();
}
