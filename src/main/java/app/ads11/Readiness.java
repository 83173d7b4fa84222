/*
 * Single-method interface that reports whether something is ready.
 */
package app.ads11;

public interface Readiness {

    boolean isReady();

}
