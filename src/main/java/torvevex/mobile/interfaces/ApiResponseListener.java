/*
 * Callbacks delivering a response or error string with its request code.
 */
package torvevex.mobile.interfaces;

public interface ApiResponseListener {

    public void onResponse(String response, int requestCode);
    public void onError(String error, int requestCode);
}
