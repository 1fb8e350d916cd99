/*
 * Reports whether any network is usable; the screens check it before sending a Volley request so
 * they can show a no-network message instead.
 */
package dictionary.english.freeapptck_premium.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {

    /**
     * True when the device has an active network that is connected or connecting.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Connecting counts as connected, so a network that is still coming up passes.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
