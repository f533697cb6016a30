/*
 * Holds one recharge package as strings, plus the select flag kept next to the package fields.
 * count and money are not parsed, so callers convert them before doing any arithmetic.
 */
package com.alneria.aogeya.bean;

/**
 * A recharge package (coins for money) with a selected flag.
 */
public class ChongzhiBean {

    private String count;
    private String money;
    private String id;
    /**
     * Has a setter but no getter, so nothing in this class reads it back.
     */
    private String send;
    /**
     * False until setSelect(true).
     */
    private boolean select;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSend(String send) {
        this.send = send;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
