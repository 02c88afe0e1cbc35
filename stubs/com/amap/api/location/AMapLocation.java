// Stand-in for the AMap SDK's location fix: an Android Location plus error code (0 = fine, 12 = no permission); no address service.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;

    public AMapLocation(Location location, int errorCode) {
        super(location);
        this.errorCode = errorCode;
    }

    public String getAddress() {
        return "";
    }

    public int getErrorCode() {
        return errorCode;
    }
}
