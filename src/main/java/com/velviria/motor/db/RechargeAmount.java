/*
 * Data holder for one recharge option: an id, a currency, a subject, and gift and amount as
 * doubles. The class only stores these; nothing adds gift to amount or checks the currency.
 */
package com.velviria.motor.db;

public class RechargeAmount {

    /**
     * Boxed Long, so the id can be null, for example before one is assigned.
     */
    private Long id;
    private String currency;
    private String subject;
    private double gift;
    private double amount;

    public RechargeAmount() {
    }

    public RechargeAmount(Long id, String currency, String subject, double gift, double amount) {
        this.id = id;
        this.currency = currency;
        this.subject = subject;
        this.gift = gift;
        this.amount = amount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public double getGift() {
        return gift;
    }

    public void setGift(double gift) {
        this.gift = gift;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
