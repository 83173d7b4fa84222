/*
 * Marker interface with no methods, so implementing it adds only a type.
 */
package app.ads11;

public interface AdMarker {

}
