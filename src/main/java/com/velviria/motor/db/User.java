/*
 * Carries the signed-in user's account data: identity and contact strings, a login token, a
 * deposit, a verification flag, the openim credentials, an invite string, points and a Level.
 * UserDao maps each field to one column of table USER. It rebuilds the object from a cursor by
 * calling the twelve-argument constructor and then setCurrent_level. The class implements
 * Serializable, so a non-null Level must be serializable as well when the whole object is written
 * out.
 */
package com.velviria.motor.db;

import java.io.Serializable;

public class User implements Serializable {

    /**
     * This int is also the table's primary key; after an insert, UserDao narrows the new row id to
     * int and writes it back here.
     */
    private int id;
    private String phone;
    private String nickname;
    private String token;
    private double deposit;
    /**
     * UserDao stores this as 1 for true and 0 for false; when it reads the value back, any
     * non-zero number counts as true.
     */
    private boolean is_identity_verified;
    private String openim_userid;
    private String openim_password;
    private int openim_group_id;
    private String invite;
    private long long_rent_start;
    private int total_points;
    /**
     * Left out of the value constructor, so it stays null until setCurrent_level runs; UserDao
     * stores it as JSON text.
     */
    private Level current_level;

    public User() {
    }

    /**
     * Takes every field except current_level, in declaration order.
     */
    public User(int id, String phone, String nickname, String token, double deposit, boolean is_identity_verified, String openim_userid, String openim_password, int openim_group_id, String invite, long long_rent_start, int total_points) {
        this.id = id;
        this.phone = phone;
        this.nickname = nickname;
        this.token = token;
        this.deposit = deposit;
        this.is_identity_verified = is_identity_verified;
        this.openim_userid = openim_userid;
        this.openim_password = openim_password;
        this.openim_group_id = openim_group_id;
        this.invite = invite;
        this.long_rent_start = long_rent_start;
        this.total_points = total_points;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public double getDeposit() {
        return deposit;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    public boolean getIs_identity_verified() {
        return is_identity_verified;
    }

    public void setIs_identity_verified(boolean is_identity_verified) {
        this.is_identity_verified = is_identity_verified;
    }

    public String getOpenim_userid() {
        return openim_userid;
    }

    public void setOpenim_userid(String openim_userid) {
        this.openim_userid = openim_userid;
    }

    public String getOpenim_password() {
        return openim_password;
    }

    public void setOpenim_password(String openim_password) {
        this.openim_password = openim_password;
    }

    public int getOpenim_group_id() {
        return openim_group_id;
    }

    public void setOpenim_group_id(int openim_group_id) {
        this.openim_group_id = openim_group_id;
    }

    public String getInvite() {
        return invite;
    }

    public void setInvite(String invite) {
        this.invite = invite;
    }

    public long getLong_rent_start() {
        return long_rent_start;
    }

    public void setLong_rent_start(long long_rent_start) {
        this.long_rent_start = long_rent_start;
    }

    public int getTotal_points() {
        return total_points;
    }

    public void setTotal_points(int total_points) {
        this.total_points = total_points;
    }

    public Level getCurrent_level() {
        return current_level;
    }

    public void setCurrent_level(Level current_level) {
        this.current_level = current_level;
    }
}
