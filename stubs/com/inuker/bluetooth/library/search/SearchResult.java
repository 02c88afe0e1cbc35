// Stand-in for BluetoothKit's search result: a() name, b() address, field a the device, field b the RSSI.
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

public class SearchResult {
    public BluetoothDevice a;
    public int b;
    private final String name;

    public SearchResult(BluetoothDevice device, int rssi, String name) {
        a = device;
        b = rssi;
        this.name = name;
    }

    public String a() {
        return name;
    }

    public String b() {
        return a.getAddress();
    }
}
