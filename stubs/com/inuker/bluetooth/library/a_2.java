// Stand-in for BluetoothKit's client (a device stand-in): records connects, writes and subscriptions per address, answers success.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.a;
import com.inuker.bluetooth.library.connect.listener.b;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class a_2 {
    public static final int CONNECTED = 16, DISCONNECTED = 32;
    private static final Set<String> connected = new HashSet<>();
    private static final Map<String, List<byte[]>> writes = new HashMap<>();
    private static final Map<String, Object[]> subscriptions = new HashMap<>();
    private static final Map<String, List<a>> listeners = new HashMap<>();
    private static final List<SearchResult> devices = new ArrayList<>();

    public a_2(Context context) {
    }

    public boolean d() {
        return true;
    }

    public boolean a() {
        return true;
    }

    public int a(String mac) {
        return isConnected(mac) ? CONNECTED : DISCONNECTED;
    }

    public void b() {
    }

    /**
     * Ignored here, so the adapter state never changes; BluetoothKit calls the listener when
     * Bluetooth is switched on or off.
     */
    public void registerBluetoothStateListener(b listener) {
    }

    public void unregisterBluetoothStateListener(b listener) {
    }

    public void registerConnectStatusListener(String mac, a listener) {
        synchronized (a_2.class) {
            if (!listeners.containsKey(mac)) listeners.put(mac, new ArrayList<a>());
            if (!listeners.get(mac).contains(listener)) listeners.get(mac).add(listener);
        }
    }

    public void unregisterConnectStatusListener(String mac, a listener) {
        synchronized (a_2.class) {
            if (listeners.containsKey(mac)) listeners.get(mac).remove(listener);
        }
    }

    /**
     * Connecting always succeeds here: the address counts as connected at once and the answer is
     * code 0 with an empty profile, while BluetoothKit reports a failure code when the device
     * cannot be reached.
     */
    public void connect(final String mac, BleConnectOptions options, final BleConnectResponse response) {
        synchronized (a_2.class) {
            connected.add(mac);
        }
        post(() -> {
            response.onResponse(0, new BleGattProfile());
            tell(mac, CONNECTED);
        });
    }

    public void disconnect(final String mac) {
        boolean was;
        synchronized (a_2.class) {
            was = connected.remove(mac);
        }
        if (was) post(() -> tell(mac, DISCONNECTED));
    }

    /**
     * The request is ignored: each device added with addDevice is reported once, then the search
     * stops, whereas BluetoothKit scans for the request's duration.
     */
    public void search(SearchRequest request, final SearchResponse response) {
        final List<SearchResult> found;
        synchronized (a_2.class) {
            found = new ArrayList<>(devices);
        }
        post(() -> {
            response.onSearchStarted();
            for (SearchResult r : found) response.onDeviceFounded(r);
            response.onSearchStopped();
        });
    }

    public void stopSearch() {
    }

    public void notify(String mac, UUID service, UUID character, final BleNotifyResponse response) {
        synchronized (a_2.class) {
            subscriptions.put(mac, new Object[]{service, character, response});
        }
        post(() -> response.onResponse(0));
    }

    public void unnotify(String mac, UUID service, UUID character, final BleUnnotifyResponse response) {
        synchronized (a_2.class) {
            subscriptions.remove(mac);
        }
        post(() -> response.onResponse(0));
    }

    public void write(String mac, UUID service, UUID character, byte[] value, final BleWriteResponse response) {
        synchronized (a_2.class) {
            if (!writes.containsKey(mac)) writes.put(mac, new ArrayList<byte[]>());
            // No device receives the value; a copy is kept for getWrites and the answer is always
            // 0.
            writes.get(mac).add(value.clone());
        }
        post(() -> response.onResponse(0));
    }

    private static void tell(String mac, int status) {
        List<a> list;
        synchronized (a_2.class) {
            list = listeners.containsKey(mac) ? new ArrayList<>(listeners.get(mac)) : new ArrayList<a>();
        }
        for (a l : list) l.onConnectStatusChanged(mac, status);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // For tests: the device side.
    public static synchronized void addDevice(String name, String mac, int rssi) {
        devices.add(new SearchResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), rssi, name));
    }

    public static void deliverNotify(String mac, byte[] value) {
        Object[] s;
        synchronized (a_2.class) {
            s = subscriptions.get(mac);
        }
        if (s != null) ((BleNotifyResponse) s[2]).onNotify((UUID) s[0], (UUID) s[1], value);
    }

    public static synchronized List<byte[]> getWrites(String mac) {
        return writes.containsKey(mac) ? new ArrayList<>(writes.get(mac)) : new ArrayList<byte[]>();
    }

    public static synchronized boolean isNotifying(String mac) {
        return subscriptions.containsKey(mac);
    }

    public static synchronized boolean isConnected(String mac) {
        return connected.contains(mac);
    }

    public static synchronized void reset() {
        connected.clear();
        writes.clear();
        subscriptions.clear();
        listeners.clear();
        devices.clear();
    }
}
