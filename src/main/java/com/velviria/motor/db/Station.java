/*
 * Describes one station as a mutable bean: an id, timestamps kept as strings, a name, description
 * and serial, capacity figures, a status code, a position, distance and radius values, and a list
 * of Motor. Values go in through either constructor or the setters and come out through the
 * getters. Nothing here checks or derives one field from another, so current_capacity is never
 * compared with capacity, and bikes_count is never compared with the size of motors.
 */
package com.velviria.motor.db;

import java.util.List;

public class Station {

    /**
     * A primitive long, so an id that was never set reads as 0 rather than null.
     */
    private long id;
    private String created;
    private String updated;
    private boolean visibly;
    private String name;
    private String description;
    private String serial;
    private int capacity;
    private int current_capacity;
    private int status;
    private double lng;
    private double lat;
    /**
     * Stored as given; nothing here computes it from lng and lat.
     */
    private double distance;
    private double radius;
    private int stype;
    private String lnglats;
    private int bikes_count;
    /**
     * Neither value constructor sets this, so it stays null until setMotors is called.
     */
    private List<Motor> motors;

    public Station() {
    }

    /**
     * Fills every field except motors, in declaration order, with lng before lat.
     */
    public Station(long id, String created, String updated, boolean visibly, String name, String description, String serial, int capacity, int current_capacity, int status, double lng, double lat, double distance, double radius, int stype, String lnglats, int bikes_count) {
        this.id = id;
        this.created = created;
        this.updated = updated;
        this.visibly = visibly;
        this.name = name;
        this.description = description;
        this.serial = serial;
        this.capacity = capacity;
        this.current_capacity = current_capacity;
        this.status = status;
        this.lng = lng;
        this.lat = lat;
        this.distance = distance;
        this.radius = radius;
        this.stype = stype;
        this.lnglats = lnglats;
        this.bikes_count = bikes_count;
    }

    /**
     * The Long argument is unboxed on assignment, so passing null throws NullPointerException;
     * every other field keeps its default of 0, false or null.
     */
    public Station(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public boolean getVisibly() {
        return visibly;
    }

    public void setVisibly(boolean visibly) {
        this.visibly = visibly;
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

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public int getCurrent_capacity() {
        return current_capacity;
    }

    public void setCurrent_capacity(int current_capacity) {
        this.current_capacity = current_capacity;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public int getStype() {
        return stype;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    public String getLnglats() {
        return lnglats;
    }

    public void setLnglats(String lnglats) {
        this.lnglats = lnglats;
    }

    public int getBikes_count() {
        return bikes_count;
    }

    public void setBikes_count(int bikes_count) {
        this.bikes_count = bikes_count;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it also shows up in this
     * station.
     */
    public List<Motor> getMotors() {
        return motors;
    }

    public void setMotors(List<Motor> motors) {
        this.motors = motors;
    }
}
