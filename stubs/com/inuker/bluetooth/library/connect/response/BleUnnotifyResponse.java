// Stand-in for BluetoothKit's BleUnnotifyResponse callback.
package com.inuker.bluetooth.library.connect.response;

public interface BleUnnotifyResponse {
    void onResponse(int code);
}
