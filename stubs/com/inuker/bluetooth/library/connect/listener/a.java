// Stand-in for BluetoothKit's connect-status listener (16 = connected, 32 = disconnected).
package com.inuker.bluetooth.library.connect.listener;

public abstract class a {
    public abstract void onConnectStatusChanged(String mac, int status);
}
