/*
 * Empty final type. ConsentStatus's constructor takes one, and Builder.build passes null for it.
 */
package app.consent;

public final class ConsentMarker {
}
