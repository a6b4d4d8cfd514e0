/*
 * Keeps the application instance in a static field so any code can get a Context from
 * getContext(), and runs the network data load and the update check at most once per process.
 * addNetWorkListener reads sContext, so it must only be called after onCreate. loadNetData is
 * synchronized and guarded by a flag because it can be reached both from the caller and from the
 * network callback.
 */
package com.tellerex.countdownday;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import com.tellerex.countdownday.manager.NetDataMgr;

public class MainApplication extends Application {
    private static MainApplication sContext;
    private static boolean sNetDataLoaded;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        sNetDataLoaded = false;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Loads the backgrounds, fonts and the update check once a network is there: at once when it
     * already is, else when the system reports one.
     */
    public static void addNetWorkListener() {
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            loadNetData();
        } else {
            cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // Unregistering first means this callback starts the load only for the first
                    // network that appears; the flag in loadNetData still stops repeated
                    // addNetWorkListener calls from loading twice.
                    cm.unregisterNetworkCallback(this);
                    loadNetData();
                }
            });
        }
    }

    private static synchronized void loadNetData() {
        if (sNetDataLoaded) {
            return;
        }
        sNetDataLoaded = true;
        NetDataMgr.getInstance().loadData();
        NetDataMgr.getInstance().checkUpdate();
    }
}
