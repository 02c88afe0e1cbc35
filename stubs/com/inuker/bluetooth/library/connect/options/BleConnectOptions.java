// Stand-in for BluetoothKit's connect options (retries and timeouts; the stand-in connects at once).
package com.inuker.bluetooth.library.connect.options;

public class BleConnectOptions {
    public static class a {
        public a a(int connectRetry) {
            return this;
        }

        public a b(int serviceDiscoverRetry) {
            return this;
        }

        public a c(int connectTimeout) {
            return this;
        }

        public a d(int serviceDiscoverTimeout) {
            return this;
        }

        public BleConnectOptions a() {
            return new BleConnectOptions();
        }
    }

    public static class a_2 extends a {
    }
}
