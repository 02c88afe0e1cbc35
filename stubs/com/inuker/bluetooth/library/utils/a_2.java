// Stand-in for BluetoothKit's log helper.
package com.inuker.bluetooth.library.utils;

import android.util.Log;

public class a_2 {
    public static void c(String msg) {
        Log.d("BluetoothKit", msg);
    }
}
