/*
 * Holds one payment record as a plain bean: an order number, an amount, and a status, channel and
 * time that are all free strings. Nothing here limits which status values or time formats can
 * appear, and the fields change only through the constructor or the setters.
 */
package com.velviria.motor.db;

public class Transaction {

    private String order_no;
    /**
     * A double, so decimal amounts are not exact: 0.1 + 0.2 gives 0.30000000000000004, and sums
     * built from this field carry that rounding.
     */
    private double amount;
    private String status;
    private String channel;
    private String time;

    public Transaction() {
    }

    public Transaction(String order_no, double amount, String status, String channel, String time) {
        this.order_no = order_no;
        this.amount = amount;
        this.status = status;
        this.channel = channel;
        this.time = time;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
