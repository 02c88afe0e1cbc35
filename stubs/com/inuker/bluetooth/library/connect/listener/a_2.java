// Stand-in for BluetoothKit's connect-status listener under its second obfuscated name.
package com.inuker.bluetooth.library.connect.listener;

public abstract class a_2 extends a {
}
