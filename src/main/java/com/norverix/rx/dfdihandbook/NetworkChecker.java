/*
 * Reports whether the device has a usable network connection, through one eagerly created shared
 * instance. getInstance stores the application context of whatever context it receives in a static
 * field, and isOnline reads that field to reach ConnectivityManager. The result counts as
 * connected only when active network info exists, is available and is connected.
 */
package com.norverix.rx.dfdihandbook;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkChecker
{

    static Context appContext;
    private static NetworkChecker instance = new NetworkChecker();
    ConnectivityManager connectivityManager;
    boolean connected = false;

    public static NetworkChecker getInstance(Context context)
    {
        appContext = context.getApplicationContext();
        return instance;
    }

    public boolean isOnline()
    {
       try
        {
            connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();


            connected = networkInfo != null && networkInfo.isAvailable() &&
                    networkInfo.isConnected();
            return connected;



        }
        catch (Exception e)
        {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());
        }
        // After an exception this returns the last stored result, which starts as false.
        return connected;
    }
}
