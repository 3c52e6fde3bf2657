/*
 * Keeps a public flag saying whether the active network is connected over Wi-Fi or mobile. The
 * flag is refreshed whenever its inner receiver sees a connectivity-change broadcast. The single
 * instance lives in Holder, and NetWorkStateStartTask creates and registers the receiver.
 */
package com.transsion.gamead;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetWorkStateManager {
    /**
     * Stays null until NetWorkStateStartTask registers it; a non-null value stops further
     * registrations.
     */
    ConnectivityReceiver receiver;
    /**
     * Starts true, so reads made before the first update report a connection.
     */
    public boolean connected = true;

    // Marks the manager connected when the active network is Wi-Fi or mobile.
    static void updateNetworkState(NetWorkStateManager netWorkStateManager, Context context) {
        int networkType = -1;
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            // Other connected types such as Ethernet or VPN count as not connected.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = 0;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                networkType = 1;
            }
        }
        // Only -1 versus anything else matters here, so Wi-Fi (0) and mobile (1) both give true.
        netWorkStateManager.connected = networkType != -1;
    }

    private NetWorkStateManager() {
    }

    final class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The Wi-Fi state actions the receiver is also registered for are ignored here; only
            // connectivity changes trigger a refresh.
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                NetWorkStateManager.updateNetworkState(NetWorkStateManager.this, context);
            }
        }
    }

    // Holds the lazily created single instance.
    static final class Holder {
        static final NetWorkStateManager INSTANCE = new NetWorkStateManager();
    }
}
