/*
 * Value holder for a motor, filled in one constructor call and never changed afterwards, since
 * there are no setters. Getters return id, battery, mileage, distance and status; id is a boxed
 * Long, so it can be null where the int fields cannot.
 */
package com.velviria.motor.db;

public class Motor {

    private Long id;
    private long stationId;
    private String name;
    private int battery;
    private int mileage;
    private int distance;
    private double lng;
    private double lat;
    private String status;

    public Motor(Long id, long stationId, String name, int battery, int mileage, int distance, double lng, double lat, String status) {
        this.id = id;
        this.stationId = stationId;
        this.name = name;
        this.battery = battery;
        this.mileage = mileage;
        this.distance = distance;
        this.lng = lng;
        this.lat = lat;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public int getBattery() {
        return battery;
    }

    public int getMileage() {
        return mileage;
    }

    public int getDistance() {
        return distance;
    }

    public String getStatus() {
        return status;
    }
}
