/*
 * Tracks the device's current network type in one process-wide instance and exposes it as a
 * transport code, a readable name such as "Wifi" or "4G", a LiveData of transport changes, and the
 * list of DNS servers. A ConnectivityManager callback, registered when the instance is built,
 * sends each network event through buildNetInfo, which turns a network and its capabilities into
 * an immutable NetInfo. The result then goes through updateNetInfo, which swaps it into an
 * AtomicReference and posts to the LiveData only when the transport code changes. The DNS list is
 * shared between the callback and readers and is guarded by locking on the list object itself.
 */
package com.transsion.gamecore.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.transsion.core.CoreUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public class NetStateSync {
    /**
     * Carries only the transport code and is seeded with -1 by the constructor; postValue delivers
     * on the main thread, and quick successive posts may be merged so observers see only the
     * latest.
     */
    private final MutableLiveData<Integer> stateLiveData = new MutableLiveData<>();
    /**
     * Starts in the lost state (transport -1, name "Lost"), so the getters return that until a
     * callback arrives; every writer passes a non-null NetInfo.
     */
    private final AtomicReference<NetInfo> netInfo = new AtomicReference<>(new NetInfo(-1, 0, "Lost"));
    /**
     * Every access locks on this list, and getDnsServerIps returns a copy, so callers never
     * iterate the list the callback rewrites.
     */
    private final ArrayList dnsServerIps = new ArrayList();

    /**
     * Any broadcast it receives pushes a lost state (transport -1) into the singleton, because
     * refreshNetState builds from no network.
     */
    private static class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshNetState(Singleton.instance, context);
        }
    }

    /**
     * Immutable snapshot of the network type; equality over all three fields lets updateNetInfo
     * ignore repeated reports.
     */
    private static class NetInfo {
        private final int subType;
        private final int transport;
        private final String generalName;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            NetInfo netInfo = (NetInfo) o;
            if (transport != netInfo.transport) {
                return false;
            }
            if (subType != netInfo.subType) {
                return false;
            }
            return Objects.equals(generalName, netInfo.generalName);
        }

        @Override
        public int hashCode() {
            int hash = transport;
            hash = 31 * hash + subType;
            hash = 31 * hash + (generalName != null ? generalName.hashCode() : 0);
            return hash;
        }

        @Override
        public String toString() {
            return "NetInfo{" + "transport=" + transport + ", subType=" + subType + ", generalName='" + generalName + '\'' + '}';
        }

        private NetInfo(int transport, int subType, String generalName) {
            this.transport = transport;
            this.subType = subType;
            this.generalName = generalName;
        }
    }

    /**
     * Holder class: the JVM creates instance lazily and exactly once, on first access to
     * Singleton, without explicit locking.
     */
    private static final class Singleton {
        private final static NetStateSync instance = new NetStateSync();
    }

    /**
     * The copy is taken under the list's lock, so the caller can iterate it while the callback
     * rewrites the original.
     */
    public static List<String> getDnsServerIps() {
        List<String> list = Singleton.instance.dnsServerIps;
        synchronized (list) {
            return new ArrayList<String>(list);
        }
    }

    public static String getNetGeneralName() {
        return Singleton.instance.netInfo.get().generalName;
    }

    public static int getNetState() {
        return Singleton.instance.netInfo.get().transport;
    }

    public static LiveData<Integer> getNetStateLiveData() {
        return Singleton.instance.stateLiveData;
    }

    /**
     * Touching the instance forces Singleton's class initialization, which runs the constructor
     * and registers the network callback; getClass is called only for that side effect.
     */
    public static void init() {
        Singleton.instance.getClass();
    }

    /**
     * CoreUtil.getContext() must already return a context when the instance is first used, since
     * registration calls getSystemService on it.
     */
    private NetStateSync() {
        stateLiveData.postValue(-1);
        registerCallback();
    }

    /**
     * Records networks in arrival order; it is an inner class so its updates reach the outer
     * instance's netInfo and LiveData.
     */
    private class NetWorkCallback extends ConnectivityManager.NetworkCallback {
        private final ArrayList<Network> networks = new ArrayList<>();
        private final ConnectivityManager connectivityManager = (ConnectivityManager) CoreUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        /**
         * Only the first network to appear updates the state here; later ones are just recorded,
         * and their details come through onCapabilitiesChanged. For example, if Wi-Fi arrives with
         * the list empty it is applied, and a cellular network arriving next is only added. A
         * network already present is ignored.
         */
        @Override
        public void onAvailable(Network network) {
            if (!networks.contains(network)) {
                int countBefore = networks.size();
                networks.add(network);
                if (countBefore <= 0) {
                    updateNetInfo(buildNetInfo(connectivityManager, network, null));
                }
            }
        }

        @Override
        public void onUnavailable() {
            updateNetInfo(buildNetInfo(connectivityManager, null, null));
        }

        /**
         * Replaces the whole DNS list with this network's servers, so with several networks the
         * last one reported wins.
         */
        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            List<InetAddress> dnsServers = linkProperties.getDnsServers();
            ArrayList list = dnsServerIps;
            synchronized (list) {
                list.clear();
                for (InetAddress inetAddress : dnsServers) {
                    String hostAddress = inetAddress.getHostAddress();
                    String hostName = inetAddress.getHostName();
                    list.add(hostAddress);
                }
            }
        }

        /**
         * A network that is about to be lost is removed at once, just as if it were already gone.
         */
        @Override
        public void onLosing(Network network, int maxMsToLive) {
            removeNetwork(network);
        }

        @Override
        public void onLost(Network network) {
            removeNetwork(network);
        }

        /**
         * Networks that were never recorded are ignored; when others remain, the oldest remaining
         * one becomes the new state.
         */
        private void removeNetwork(Network network) {
            if (!networks.remove(network)) return;
            if (networks.isEmpty()) {
                updateNetInfo(buildNetInfo(connectivityManager, null, null));
            } else {
                NetInfo info = buildNetInfo(connectivityManager, networks.get(0), null);
                // Wi-Fi is gone, so the other network that remains takes its place.
                if (netInfo.get().transport == NetState.TRANSPORT_WIFI && info.transport != NetState.TRANSPORT_WIFI) {
                    // Resetting to the lost state first gets the new value past updateNetInfo's
                    // Wi-Fi guard. For example, Wi-Fi goes and cellular 4G remains: the reset to
                    // -1 is not posted, then updateNetInfo sees -1 differ from cellular, stores it
                    // and posts.
                    netInfo.set(new NetInfo(-1, 0, "Lost"));
                }
                updateNetInfo(info);
            }
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            // Passes the capabilities it was given, so buildNetInfo skips the lookup; this runs
            // for any network, and updateNetInfo decides whether it replaces the current state.
            updateNetInfo(buildNetInfo(connectivityManager, network, networkCapabilities));
        }
    }

    /**
     * With no network, buildNetInfo always produces the lost state.
     */
    static void refreshNetState(NetStateSync stateSync, Context context) {
        stateSync.updateNetInfo(buildNetInfo((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE), null, null));
    }

    /**
     * Wi-Fi wins when a network reports both transports; cellular also reads a subtype from
     * NetworkInfo; any other transport gets 7; a null network or missing capabilities keeps -1.
     * For example, cellular with subtype 13 gives the name "4G".
     */
    private static NetInfo buildNetInfo(ConnectivityManager connectivityManager, Network network, NetworkCapabilities capabilities) {
        int transport = -1;
        int subType = 0;
        String subTypeName = null;
        if (network != null) {
            if (capabilities == null) {
                capabilities = connectivityManager.getNetworkCapabilities(network);
            }
            if (capabilities != null) {
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    transport = NetState.TRANSPORT_WIFI;
                } else {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        transport = NetState.TRANSPORT_CELLULAR;
                        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                        if (networkInfo != null) {
                            subType = networkInfo.getSubtype();
                            subTypeName = networkInfo.getSubtypeName();
                        }
                    } else {
                        transport = 7;
                    }
                }
            }
        }
        String generalName = buildGeneralName(transport, subType, subTypeName);
        return new NetInfo(transport, subType, generalName);
    }

    private void registerCallback() {
        ConnectivityManager manager = (ConnectivityManager) CoreUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A request with several transport types matches a network having any one of them, so
        // cellular and Wi-Fi networks are both reported.
        manager.registerNetworkCallback(
                new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .build(), new NetWorkCallback()
        );
    }

    private void updateNetInfo(NetInfo info) {
        NetInfo netInfo = this.netInfo.get();
        // An equal snapshot returns early, so repeated capability reports cause no write and no
        // post.
        if (Objects.equals(netInfo, info)) return;
        // While on Wi-Fi, only a loss or another Wi-Fi state replaces it
        if (netInfo != null) {
            if (netInfo.transport == NetState.TRANSPORT_WIFI
                    && info.transport != -1
                    && info.transport != NetState.TRANSPORT_WIFI) {
                return;
            }
        }
        this.netInfo.set(info);
        // Only the transport is posted: going from cellular 3G to 4G updates the name but posts
        // nothing.
        if (netInfo == null || netInfo.transport != info.transport) {
            stateLiveData.postValue(info.transport);
        }
    }

    private static String buildGeneralName(int transport, int subType, String subTypeName) {
        if (transport == -1) {
            return "Lost";
        }
        if (transport == NetState.TRANSPORT_WIFI) {
            return "Wifi";
        }
        if (transport != NetState.TRANSPORT_CELLULAR) {
            return "Others";
        }
        String state;
        // Subtype codes are grouped as given; a code outside every group leaves state null.
        switch (subType) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11: {
                state = "2G";
                break;
            }
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
            case 16:
            case 17: {
                state = "3G";
                break;
            }
            case 13: {
                state = "4G";
                break;
            }
            default: {
                state = null;
                break;
            }
        }
        // Falls back to the subtype name; for example, subtype 0 named "WCDMA" becomes "3G", while
        // any other unmatched case returns "Unknown".
        if (state == null && ("WCDMA".equalsIgnoreCase(subTypeName) || "CDMA2000".equalsIgnoreCase(subTypeName))) {
            state = "3G";
        }
        return state == null ? "Unknown" : state;
    }
}
