/*
 * Set once through the constructor, with no setters. Of the ten fields, only seven have getters:
 * startTime, endTime and detail are stored but not exposed. Every value, minprice and price
 * included, stays a string, so callers parse them before comparing amounts.
 */
package com.alneria.aogeya.bean;

/**
 * A user coupon: type "1"/"2"/"3", isOverdue "1" = expired.
 */
public class CouponsBean {

    private String isOverdue;
    private String minprice;
    private String price;
    private String start;
    private String end;
    private String startTime;
    private String endTime;
    private String detail;
    private String id;
    private String type;

    /**
     * All ten parameters are Strings, so two swapped arguments still compile. Callers must follow
     * this exact order, which puts isOverdue first and type last.
     */
    public CouponsBean(String isOverdue, String minprice, String price, String start, String end, String startTime, String endTime, String detail, String id, String type) {
        this.isOverdue = isOverdue;
        this.minprice = minprice;
        this.price = price;
        this.start = start;
        this.end = end;
        this.startTime = startTime;
        this.endTime = endTime;
        this.detail = detail;
        this.id = id;
        this.type = type;
    }

    public String getIsOverdue() {
        return isOverdue;
    }

    public String getMinprice() {
        return minprice;
    }

    public String getPrice() {
        return price;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
