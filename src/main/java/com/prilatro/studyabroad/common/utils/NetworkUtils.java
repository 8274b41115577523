package com.prilatro.studyabroad.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * provide network related utilities
 *
 *
 */
public class NetworkUtils {
    /**
     * Static helpers only; no instances.
     */
    private NetworkUtils() {
        // none argument constructor
    }

    /**
     * isNetWorkAvailable
     * 
     * @return true if network is available otherwise is false
     */
    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager cManager;
        cManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which is reported as unavailable.
        NetworkInfo info = cManager.getActiveNetworkInfo();
        if ((info != null) && info.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

}
