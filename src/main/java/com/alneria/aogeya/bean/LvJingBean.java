/*
 * Pairs a text with a selected flag. The flag can change through setSelect, while str has only a
 * getter.
 */
package com.alneria.aogeya.bean;

/**
 * A selectable style option.
 */
public class LvJingBean {

    private boolean select;
    private String str;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getStr() {
        return str;
    }
}
