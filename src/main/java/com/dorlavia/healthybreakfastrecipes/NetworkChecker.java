/*
 * Reports whether the device has an active network in the CONNECTED state, using the context given
 * at construction.
 */
package com.dorlavia.healthybreakfastrecipes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker
{
    private Context context;

    public NetworkChecker(Context context)
    {
        this.context = context;
    }

    /**
     * Returns false when the connectivity service is unavailable, when there is no active network,
     * or when that network is in any other state.
     */
    public boolean isConnected()
    {
        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = false;

        if (connectivity != null)
        {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null)
            {
                if (info.getState() == NetworkInfo.State.CONNECTED)
                {
                    connected = true;
                }
            }
        }

        return connected;
    }
}
