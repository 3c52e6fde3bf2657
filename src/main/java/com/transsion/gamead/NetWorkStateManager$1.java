package com.transsion.gamead;

import android.content.Context;
import android.content.IntentFilter;

class NetWorkStateManager$1 implements Runnable {
    final NetWorkStateManager this$0;
    final Context val$context;

    NetWorkStateManager$1(NetWorkStateManager netWorkStateManager, Context context) {
        this.this$0 = netWorkStateManager;
        this.val$context = context;
    }

    @Override
    public void run() {
        // Takes a first reading right away, because a registered receiver reports only later
        // changes.
        NetWorkStateManager.updateNetworkState(this.this$0, this.val$context);
        // The null check keeps the receiver from being registered twice when this runs again.
        if (this.this$0.receiver == null) {
            NetWorkStateManager netWorkStateManager = this.this$0;
            netWorkStateManager.receiver = netWorkStateManager.new ConnectivityReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            intentFilter.addAction("android.net.wifi.STATE_CHANGE");
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // Registered on the application context, so the registration is not tied to the
            // caller's activity or service.
            this.val$context.getApplicationContext().registerReceiver(this.this$0.receiver, intentFilter);
        }
    }
}
