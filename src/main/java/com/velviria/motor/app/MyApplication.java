/*
 * The application object, which keeps a static reference to itself so other classes can use it as
 * a Context. It creates the Volley request queue and the Bluetooth client lazily on first request
 * and shares one of each. It also splits BLE commands into writes of at most 20 characters to a
 * fixed service and characteristic.
 */
package com.velviria.motor.app;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.inuker.bluetooth.library.a_2;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;

import java.util.UUID;

/**
 * The application: holds the one Volley queue and the one Bluetooth client.
 */
public class MyApplication extends Application {

    /**
     * Service and characteristic UUIDs used by every writeBLE call.
     */
    public static String serviceUUID = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static String characterUUID = "0000ffe1-0000-1000-8000-00805f9b34fb";

    private static MyApplication instance;
    private static RequestQueue httpQueue;
    private static a_2 bluetoothClient;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Any existing queue is stopped and both shared objects are cleared, so the getters build
        // new ones bound to this instance.
        if (httpQueue != null) {
            httpQueue.stop();
        }
        httpQueue = null;
        bluetoothClient = null;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls create only one queue. It relies on instance, so
     * it only works after onCreate.
     */
    public static synchronized RequestQueue getHttpQueue() {
        if (httpQueue == null) {
            httpQueue = Volley.newRequestQueue(instance);
        }
        return httpQueue;
    }

    /**
     * Created lazily on first use with the application as its argument, and synchronized like
     * getHttpQueue.
     */
    public static synchronized a_2 getBluetoothClient() {
        if (bluetoothClient == null) {
            bluetoothClient = new a_2(instance);
        }
        return bluetoothClient;
    }

    /**
     * Writes the command to the bike in pieces of 20 characters, one BLE payload each.
     */
    public static void writeBLE(String mac, String cmd) {
        // A 45-character command goes out as characters 0–19, 20–39 and 40–44. An empty command
        // sends nothing.
        for (int i = 0; i < cmd.length(); i += 20) {
            String data = cmd.substring(i, Math.min(i + 20, cmd.length()));
            // Each piece is converted with the platform's default charset and sent without waiting
            // for the previous write. The write result is ignored.
            getBluetoothClient().write(mac, UUID.fromString(serviceUUID), UUID.fromString(characterUUID), data.getBytes(), new BleWriteResponse() {
                @Override
                public void onResponse(int code) {
                }
            });
        }
    }
}
