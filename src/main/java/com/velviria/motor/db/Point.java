/*
 * Data holder for a points record. It stores row metadata, user_id and ride_id links, an order
 * number, order_type and order_status codes, a trade number, points and credits counts, and
 * subject and comment text. Each getter and setter touches one field with no checks, so nothing
 * here ties points to credits or gives meaning to the codes.
 */
package com.velviria.motor.db;

public class Point {

    private int id;
    private String created;
    private String updated;
    private boolean visibly;
    private int user_id;
    /**
     * order_no and trade_no are both strings, held side by side with no format check.
     */
    private String order_no;
    /**
     * order_type and order_status are bare ints; this class defines no values for them.
     */
    private int order_type;
    private int order_status;
    private int ride_id;
    private String trade_no;
    /**
     * points and credits are separate ints that can each be zero or negative; no method adds them
     * up or relates them.
     */
    private int points;
    private int credits;
    private String subject;
    private String comment;

    public Point() {
    }

    /**
     * Fourteen positional arguments assigned in declaration order; order_type, order_status and
     * ride_id, and points and credits, are adjacent ints that can be swapped without a compile
     * error.
     */
    public Point(int id, String created, String updated, boolean visibly, int user_id, String order_no, int order_type, int order_status, int ride_id, String trade_no, int points, int credits, String subject, String comment) {
        this.id = id;
        this.created = created;
        this.updated = updated;
        this.visibly = visibly;
        this.user_id = user_id;
        this.order_no = order_no;
        this.order_type = order_type;
        this.order_status = order_status;
        this.ride_id = ride_id;
        this.trade_no = trade_no;
        this.points = points;
        this.credits = credits;
        this.subject = subject;
        this.comment = comment;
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

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public int getRide_id() {
        return ride_id;
    }

    public void setRide_id(int ride_id) {
        this.ride_id = ride_id;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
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

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
