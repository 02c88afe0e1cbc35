/*
 * Data holder for one recharge entry: a status, a time and a source as strings, and an amount as a
 * double. It has no id field, and its getters and setters pass values through unchecked, so status
 * is free text rather than a fixed set of values.
 */
package com.velviria.motor.db;

public class Recharge {

    private String status;
    private String time;
    private double amount;
    private String source;

    public Recharge() {
    }

    public Recharge(String status, String time, double amount, String source) {
        this.status = status;
        this.time = time;
        this.amount = amount;
        this.source = source;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
