/*
 * Refreshes a manager's connection flag immediately, then creates and registers its connectivity
 * receiver on the application context. The registration is guarded by the receiver field, so
 * repeated runs register it only once.
 */
package com.transsion.gamead;

import android.content.Context;
import android.content.IntentFilter;

class NetWorkStateStartTask implements Runnable {
    final NetWorkStateManager manager;
    final Context context;

    NetWorkStateStartTask(NetWorkStateManager netWorkStateManager, Context context) {
        this.manager = netWorkStateManager;
        this.context = context;
    }

    @Override
    public void run() {
        NetWorkStateManager.updateNetworkState(this.manager, this.context);
        if (this.manager.receiver == null) {
            this.manager.receiver = this.manager.new ConnectivityReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            intentFilter.addAction("android.net.wifi.STATE_CHANGE");
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // The receiver is registered on the application context rather than the context passed
            // in, so the registration does not depend on that context's lifetime.
            this.context.getApplicationContext().registerReceiver(this.manager.receiver, intentFilter);
        }
    }
}
