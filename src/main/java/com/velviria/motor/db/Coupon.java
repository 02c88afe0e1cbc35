/*
 * Data holder for a coupon held by a user. It stores row metadata, the user_id, order_id and
 * coupon_id links, redemption state, begin and expire times as strings, a subject, and amount_off
 * and amount_available as doubles. It only stores values: nothing compares the times, applies the
 * amounts or checks their sign, and each setter replaces its field alone.
 */
package com.velviria.motor.db;

public class Coupon {

    /**
     * id and coupon_id are separate int fields that the class never relates to each other.
     */
    private int id;
    private String created;
    private String updated;
    private boolean visibly;
    private int user_id;
    private int order_id;
    private int coupon_id;
    /**
     * is_redeemed and redeemed_time are set independently, so a redeemed flag can sit beside a
     * null time or the reverse; nothing here keeps them in step.
     */
    private boolean is_redeemed;
    private String redeemed_time;
    /**
     * begin_time and expire_time are plain strings compared nowhere in this class, so it cannot
     * tell whether a coupon is currently valid.
     */
    private String begin_time;
    private String expire_time;
    private String subject;
    private double amount_off;
    private double amount_available;

    public Coupon() {
    }

    /**
     * Fourteen positional arguments assigned in declaration order; the time strings and the two
     * closing doubles are easy to swap without a compile error.
     */
    public Coupon(int id, String created, String updated, boolean visibly, int user_id, int order_id, int coupon_id, boolean is_redeemed, String redeemed_time, String begin_time, String expire_time, String subject, double amount_off, double amount_available) {
        this.id = id;
        this.created = created;
        this.updated = updated;
        this.visibly = visibly;
        this.user_id = user_id;
        this.order_id = order_id;
        this.coupon_id = coupon_id;
        this.is_redeemed = is_redeemed;
        this.redeemed_time = redeemed_time;
        this.begin_time = begin_time;
        this.expire_time = expire_time;
        this.subject = subject;
        this.amount_off = amount_off;
        this.amount_available = amount_available;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public boolean getIs_redeemed() {
        return is_redeemed;
    }

    public void setIs_redeemed(boolean is_redeemed) {
        this.is_redeemed = is_redeemed;
    }

    public String getRedeemed_time() {
        return redeemed_time;
    }

    public void setRedeemed_time(String redeemed_time) {
        this.redeemed_time = redeemed_time;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public double getAmount_off() {
        return amount_off;
    }

    public void setAmount_off(double amount_off) {
        this.amount_off = amount_off;
    }

    public double getAmount_available() {
        return amount_available;
    }

    public void setAmount_available(double amount_available) {
        this.amount_available = amount_available;
    }
}
