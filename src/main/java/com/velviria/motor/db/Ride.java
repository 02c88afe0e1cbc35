/*
 * Data holder for one ride. It stores row metadata, user_id and bike_id, start and end points with
 * their times, distance, a track given as lnglat_cnt plus a track_points string, four fee amounts,
 * a status code, and points and credits. Every accessor moves one field unchecked, so the class
 * computes nothing from the others. It is Serializable without a serialVersionUID, so adding or
 * removing a field changes the derived stream id, and rides serialized earlier stop deserializing.
 */
package com.velviria.motor.db;

import java.io.Serializable;

public class Ride implements Serializable {

    private int id;
    private int user_id;
    /**
     * bike_id is an int while Bike.getId returns a long, so comparing them widens the int, and an
     * id above Integer.MAX_VALUE cannot be stored here.
     */
    private int bike_id;
    private String created;
    private String updated;
    private boolean visibly;
    /**
     * Each end point is stored as lng and then lat doubles; building a LatLng from them takes
     * latitude first, as Bike.getPosition does.
     */
    private double lng_from;
    private double lat_from;
    private String time_from;
    private double lng_to;
    private double lat_to;
    private String time_to;
    private double distance;
    /**
     * lnglat_cnt and track_points are set separately, so the count is never checked against the
     * contents of the string.
     */
    private int lnglat_cnt;
    private String track_points;
    /**
     * fee, gift_fee, real_fee and discount_fee are independent doubles. No method derives real_fee
     * from the others, and doubles do not hold cents exactly: 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double fee;
    private double gift_fee;
    private double real_fee;
    private double discount_fee;
    /**
     * status is a bare int with no values defined in this class.
     */
    private int status;
    private int points;
    private int credits;

    public Ride() {
    }

    /**
     * Twenty-two positional arguments assigned in declaration order. Runs of same-typed neighbours
     * (lng_from and lat_from, the four fees, then status, points and credits) mean a swap would
     * not be flagged.
     */
    public Ride(int id, int user_id, int bike_id, String created, String updated, boolean visibly, double lng_from, double lat_from, String time_from, double lng_to, double lat_to, String time_to, double distance, int lnglat_cnt, String track_points, double fee, double gift_fee, double real_fee, double discount_fee, int status, int points, int credits) {
        this.id = id;
        this.user_id = user_id;
        this.bike_id = bike_id;
        this.created = created;
        this.updated = updated;
        this.visibly = visibly;
        this.lng_from = lng_from;
        this.lat_from = lat_from;
        this.time_from = time_from;
        this.lng_to = lng_to;
        this.lat_to = lat_to;
        this.time_to = time_to;
        this.distance = distance;
        this.lnglat_cnt = lnglat_cnt;
        this.track_points = track_points;
        this.fee = fee;
        this.gift_fee = gift_fee;
        this.real_fee = real_fee;
        this.discount_fee = discount_fee;
        this.status = status;
        this.points = points;
        this.credits = credits;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getBike_id() {
        return bike_id;
    }

    public void setBike_id(int bike_id) {
        this.bike_id = bike_id;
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

    public double getLng_from() {
        return lng_from;
    }

    public void setLng_from(double lng_from) {
        this.lng_from = lng_from;
    }

    public double getLat_from() {
        return lat_from;
    }

    public void setLat_from(double lat_from) {
        this.lat_from = lat_from;
    }

    public String getTime_from() {
        return time_from;
    }

    public void setTime_from(String time_from) {
        this.time_from = time_from;
    }

    public double getLng_to() {
        return lng_to;
    }

    public void setLng_to(double lng_to) {
        this.lng_to = lng_to;
    }

    public double getLat_to() {
        return lat_to;
    }

    public void setLat_to(double lat_to) {
        this.lat_to = lat_to;
    }

    public String getTime_to() {
        return time_to;
    }

    public void setTime_to(String time_to) {
        this.time_to = time_to;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getLnglat_cnt() {
        return lnglat_cnt;
    }

    public void setLnglat_cnt(int lnglat_cnt) {
        this.lnglat_cnt = lnglat_cnt;
    }

    public String getTrack_points() {
        return track_points;
    }

    public void setTrack_points(String track_points) {
        this.track_points = track_points;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public double getGift_fee() {
        return gift_fee;
    }

    public void setGift_fee(double gift_fee) {
        this.gift_fee = gift_fee;
    }

    public double getReal_fee() {
        return real_fee;
    }

    public void setReal_fee(double real_fee) {
        this.real_fee = real_fee;
    }

    public double getDiscount_fee() {
        return discount_fee;
    }

    public void setDiscount_fee(double discount_fee) {
        this.discount_fee = discount_fee;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }
}
