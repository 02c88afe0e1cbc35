// Stand-in for BluetoothKit's bluetooth on/off listener.
package com.inuker.bluetooth.library.connect.listener;

public abstract class b {
    public abstract void onBluetoothStateChanged(boolean enabled);
}
