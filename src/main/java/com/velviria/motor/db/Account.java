/*
 * Plain data holder for an account: a row id, a user_id, a visibly flag, created and updated times
 * kept as strings, and deposit and balance amounts as doubles. It has an empty and a full
 * constructor, and every getter and setter passes its field through with no checks, so nothing
 * here keeps balance or deposit within any range.
 */
package com.velviria.motor.db;

public class Account {

    private int id;
    private int user_id;
    private boolean visibly;
    private String created;
    private String updated;
    private double deposit;
    private double balance;

    public Account() {
    }

    /**
     * Arguments go into the fields in declaration order; deposit and balance are adjacent doubles
     * that a swap would not flag.
     */
    public Account(int id, int user_id, boolean visibly, String created, String updated, double deposit, double balance) {
        this.id = id;
        this.user_id = user_id;
        this.visibly = visibly;
        this.created = created;
        this.updated = updated;
        this.deposit = deposit;
        this.balance = balance;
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

    public boolean getVisibly() {
        return visibly;
    }

    public void setVisibly(boolean visibly) {
        this.visibly = visibly;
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

    public double getDeposit() {
        return deposit;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }
}
