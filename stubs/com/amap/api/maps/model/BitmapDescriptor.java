// Stand-in for the AMap SDK's map model: a marker icon (nothing is drawn).
package com.amap.api.maps.model;

public class BitmapDescriptor {
}
