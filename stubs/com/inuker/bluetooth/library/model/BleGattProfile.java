// Stand-in for BluetoothKit's GATT profile (callers only receive it).
package com.inuker.bluetooth.library.model;

public class BleGattProfile {
}
