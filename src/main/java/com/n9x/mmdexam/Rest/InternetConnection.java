/*
 * Reports whether the device has an active network by asking ConnectivityManager for it. It
 * returns true whenever one exists, without checking that it is actually connected.
 */
package com.n9x.mmdexam.Rest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {

    public static boolean checkConnection(Context context) {
        final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();

        return (activeNetworkInfo != null);
    }


}
