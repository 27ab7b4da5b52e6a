/*
 * Checks connectivity through the system ConnectivityManager's active network, using the context
 * passed to the static method.
 */
package torvevex.mobile.utilites;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class ConnectionDetector {

    private Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which reads as offline; a network that exists but is still
        // connecting also answers false.
        return info != null && info.isConnected();
    }
}
