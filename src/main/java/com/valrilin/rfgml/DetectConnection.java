/*
 * Reports whether the device has an active network that is both available and connected, using the
 * system connectivity service.
 */
package com.valrilin.rfgml;

import android.content.Context;
import android.net.ConnectivityManager;

public class DetectConnection {
    public static boolean checkInternetConnection(Context context) {
        // Mindennemű neten keresztüli kapcsolódás tesztelése
        ConnectivityManager con_manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The null check comes first, so with no active network the result is false without
        // calling isAvailable or isConnected.
        return (con_manager.getActiveNetworkInfo() != null && con_manager.getActiveNetworkInfo().isAvailable()
                && con_manager.getActiveNetworkInfo().isConnected());
    }

    public DetectConnection() {
    }
}
