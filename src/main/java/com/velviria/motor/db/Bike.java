/*
 * Data holder for one bike as shown on the map. It carries identity and naming fields, lng and lat
 * coordinates, distance, battery_level, mileage_left, two lock flags, station_id, and two strings
 * named bluetooth and cmd. Every accessor reads or writes its field unchecked. getPosition is the
 * only method that derives a value, packing lat and lng into a LatLng.
 */
package com.velviria.motor.db;

import com.amap.api.maps.model.LatLng;
import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing a
 * field changes it, and Bikes serialized before the change no longer deserialize.
 */
public class Bike implements Serializable {

    /**
     * id is a long while ride_id and station_id are ints, so moving between them needs a cast or a
     * widening.
     */
    private long id;
    private int ride_id;
    private int btype;
    private String name;
    private String description;
    private String serial;
    private String qrcode;
    /**
     * Longitude is declared before latitude, here and in the constructor, the reverse of the order
     * LatLng takes.
     */
    private double lng;
    private double lat;
    private double distance;
    private int battery_level;
    private double mileage_left;
    private boolean is_lock;
    private boolean is_side_lock;
    private int station_id;
    private String bluetooth;
    private String cmd;

    public Bike() {
    }

    /**
     * Seventeen positional arguments assigned in declaration order. Several same-typed neighbours
     * (lng, lat and distance as doubles, is_lock and is_side_lock as booleans) mean a swapped pair
     * compiles silently.
     */
    public Bike(long id, int ride_id, int btype, String name, String description, String serial, String qrcode, double lng, double lat, double distance, int battery_level, double mileage_left, boolean is_lock, boolean is_side_lock, int station_id, String bluetooth, String cmd) {
        this.id = id;
        this.ride_id = ride_id;
        this.btype = btype;
        this.name = name;
        this.description = description;
        this.serial = serial;
        this.qrcode = qrcode;
        this.lng = lng;
        this.lat = lat;
        this.distance = distance;
        this.battery_level = battery_level;
        this.mileage_left = mileage_left;
        this.is_lock = is_lock;
        this.is_side_lock = is_side_lock;
        this.station_id = station_id;
        this.bluetooth = bluetooth;
        this.cmd = cmd;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getRide_id() {
        return ride_id;
    }

    public void setRide_id(int ride_id) {
        this.ride_id = ride_id;
    }

    public int getBtype() {
        return btype;
    }

    public void setBtype(int btype) {
        this.btype = btype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getBattery_level() {
        return battery_level;
    }

    public void setBattery_level(int battery_level) {
        this.battery_level = battery_level;
    }

    public double getMileage_left() {
        return mileage_left;
    }

    public void setMileage_left(double mileage_left) {
        this.mileage_left = mileage_left;
    }

    public boolean getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(boolean is_lock) {
        this.is_lock = is_lock;
    }

    public boolean getIs_side_lock() {
        return is_side_lock;
    }

    public void setIs_side_lock(boolean is_side_lock) {
        this.is_side_lock = is_side_lock;
    }

    public int getStation_id() {
        return station_id;
    }

    public void setStation_id(int station_id) {
        this.station_id = station_id;
    }

    public String getBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(String bluetooth) {
        this.bluetooth = bluetooth;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    /**
     * Builds a new LatLng on each call, latitude first: lng 116.4 and lat 39.9 give LatLng(39.9,
     * 116.4). Later setter calls do not move a LatLng returned earlier.
     */
    public LatLng getPosition() {
        return new LatLng(lat, lng);
    }
}
