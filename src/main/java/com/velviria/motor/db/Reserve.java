/*
 * Holds bike_id and two time strings; lacking setters, they stay 0 and null unless filled
 * reflectively.
 */
package com.velviria.motor.db;

public class Reserve {

    private long bike_id;
    private String time_now;
    private String time_to;

    public long getBike_id() {
        return bike_id;
    }

    public String getTime_now() {
        return time_now;
    }

    public String getTime_to() {
        return time_to;
    }
}
