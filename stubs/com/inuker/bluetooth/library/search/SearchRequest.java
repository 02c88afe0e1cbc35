// Stand-in for BluetoothKit's search request (the stand-in reports its known devices at once).
package com.inuker.bluetooth.library.search;

public class SearchRequest {
    public static class a {
        public a a(int bleDuration) {
            return this;
        }

        public SearchRequest a() {
            return new SearchRequest();
        }
    }

    public static class a_2 extends a {
        public a_2 a(int classicDuration, int times) {
            return this;
        }

        public a_2 b(int bleDuration) {
            return this;
        }
    }
}
