/*
 * Callback pair for a load: success hands over the AdContainer, and failure gives the code and
 * message as strings.
 */
package app.ads11;

public interface AdLoadListener {

    void onLoadSuccess(AdContainer container);

    void onLoadFailed(String code, String message);

}
