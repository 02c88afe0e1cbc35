// Stand-in for the AMap SDK's location client: hands on to Android's LocationManager (GPS and network updates, last known fix).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location, 0);
        }
    };

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // Only the interval option is read, and fixes come straight from Android's GPS and
                // network providers, unlike AMap's client, which also honours its other options.
                manager.requestLocationUpdates(provider, option.interval, 0, updates, Looper.getMainLooper());
            }
            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last == null) {
                last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (last != null) {
                post(last, 0);
            }
        } catch (SecurityException e) {
            post(new Location(""), 12);
        }
    }

    public void stopLocation() {
        manager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void post(final Location location, final int errorCode) {
        main.post(new Runnable() {
            @Override
            public void run() {
                deliver(location, errorCode);
            }
        });
    }

    private void deliver(Location location, int errorCode) {
        if (listener != null) {
            listener.onLocationChanged(new AMapLocation(location, errorCode));
        }
    }
}
