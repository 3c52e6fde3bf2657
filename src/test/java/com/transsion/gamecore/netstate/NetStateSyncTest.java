/*
 * Checks that NetStateSync follows connectivity from network callbacks. The tests call a
 * NetworkCallback bound to the process-wide instance directly, passing networks and capabilities
 * built by Robolectric, and read getNetState, getNetGeneralName and the LiveData. The getters are
 * checked right after each callback, while LiveData values are checked after the main looper is
 * idled. The first test walks through unavailable, Wi-Fi, a cellular change, losing Wi-Fi and
 * cellular. The second loses Wi-Fi while both networks are up.
 */
package com.transsion.gamecore.netstate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.transsion.core.CoreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetStateSyncTest {

    @Test
    public void followsTheNetworkCallbacks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CoreUtil.init(app);
        NetStateSync.init();
        // Bound to the same instance that the getters below read.
        ConnectivityManager.NetworkCallback cb = callback();
        LiveData<Integer> live = NetStateSync.getNetStateLiveData();
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> posted = new ArrayList<>();
        // observeForever needs no lifecycle and records every posted value. The assertions look at
        // the last one.
        live.observeForever(posted::add);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // onUnavailable gives the state -1 and the name Lost.
        cb.onUnavailable();
        assertEquals(-1, NetStateSync.getNetState());
        assertEquals("Lost", NetStateSync.getNetGeneralName());

        Network wifi = ShadowNetwork.newInstance(1);
        NetworkCapabilities wifiCaps = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifiCaps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The Wi-Fi capabilities are registered with the current manager before onAvailable, so
        // its transport can be found for this network.
        shadowOf(cm).setNetworkCapabilities(wifi, wifiCaps);
        cb.onAvailable(wifi);
        assertEquals(NetState.TRANSPORT_WIFI, NetStateSync.getNetState());
        assertEquals("Wifi", NetStateSync.getNetGeneralName());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(NetState.TRANSPORT_WIFI), posted.get(posted.size() - 1));

        // A cellular change while on Wi-Fi is dropped; losing Wi-Fi reports "Lost".
        Network cell = ShadowNetwork.newInstance(2);
        NetworkCapabilities cellCaps = ShadowNetworkCapabilities.newInstance();
        shadowOf(cellCaps).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        // The network info added here, with its subtype, is what yields the name 4G below.
        shadowOf(cm).addNetwork(cell, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 13, true, NetworkInfo.State.CONNECTED));
        cb.onCapabilitiesChanged(cell, cellCaps);
        assertEquals("Wifi", NetStateSync.getNetGeneralName());
        cb.onLost(wifi);
        assertEquals("Lost", NetStateSync.getNetGeneralName());

        // With Wi-Fi gone, the same cellular change is now taken up.
        cb.onCapabilitiesChanged(cell, cellCaps);
        assertEquals(NetState.TRANSPORT_CELLULAR, NetStateSync.getNetState());
        assertEquals("4G", NetStateSync.getNetGeneralName());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(NetState.TRANSPORT_CELLULAR), posted.get(posted.size() - 1));
    }

    @Test
    public void losingWifiFallsBackToTheCellularNetwork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CoreUtil.init(app);
        NetStateSync.init();
        ConnectivityManager.NetworkCallback cb = callback();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network wifi = ShadowNetwork.newInstance(1);
        NetworkCapabilities wifiCaps = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifiCaps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(wifi, wifiCaps);
        Network cell = ShadowNetwork.newInstance(2);
        NetworkCapabilities cellCaps = ShadowNetworkCapabilities.newInstance();
        shadowOf(cellCaps).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(cm).setNetworkCapabilities(cell, cellCaps);

        cb.onAvailable(wifi);
        // onAvailable for a second network does not replace Wi-Fi.
        cb.onAvailable(cell);
        assertEquals(NetState.TRANSPORT_WIFI, NetStateSync.getNetState());
        cb.onLost(wifi);
        // The fall-back to cellular is checked after idling, in both the getter and the LiveData
        // value.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetState.TRANSPORT_CELLULAR, NetStateSync.getNetState());
        assertEquals(Integer.valueOf(NetState.TRANSPORT_CELLULAR), NetStateSync.getNetStateLiveData().getValue());
    }

    /**
     * The singleton lives for the process; tests drive it through a callback bound to it and the
     * current test's ConnectivityManager, as the system would call the one it registered.
     */
    public static ConnectivityManager.NetworkCallback callback() throws Exception {
        // Reads the private static instance field of the nested Singleton holder.
        Field f = Class.forName(NetStateSync.class.getName() + "$Singleton").getDeclaredField("instance");
        f.setAccessible(true);
        // NetWorkCallback is an inner class, so its constructor takes the enclosing NetStateSync
        // as its argument.
        Constructor<?> c = Class.forName(NetStateSync.class.getName() + "$NetWorkCallback").getDeclaredConstructor(NetStateSync.class);
        c.setAccessible(true);
        return (ConnectivityManager.NetworkCallback) c.newInstance(f.get(null));
    }
}
