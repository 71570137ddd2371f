/*
 * Answers two connectivity questions from the active network: whether sync may run now under the
 * "sync" preference, and whether any network is connected. A missing active network makes both
 * answers false.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isSyncNetworkAvailable(Context context) {
        Boolean isAvailable = false;
        String syncSetting = PrefsUtils.getString("sync", "disabled");

        // Any other setting, including unknown values, still queries the connectivity service but
        // returns false.
        if (!syncSetting.equals("disabled")) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            // "enabled_wifi" needs the active network to be Wi-Fi and available, so a connected
            // mobile network gives false.
            if (syncSetting.equals("enabled_wifi") && networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isAvailable()) {
                    isAvailable = true;
                }
            } else if (syncSetting.equals("enabled_wifi_mobile") && networkInfo != null) {
                // "enabled_wifi_mobile" accepts any available active network type.
                if (networkInfo.isAvailable()) {
                    isAvailable = true;
                }
            }
        }

        return isAvailable;
    }

    public static boolean isConnected(Context context) {
        boolean connected;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null) {
            connected = networkInfo.isConnected();
        } else {
            connected = false;
        }

        return connected;
    }
}
