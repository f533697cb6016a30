/*
 * Mutable holder for one specification, with a getter and setter for each string field. num (the
 * stock) and price are not parsed, so callers convert them before comparing a quantity with the
 * stock or totalling prices.
 */
package com.alneria.aogeya.bean;

/**
 * A goods specification (SKU) with its stock, price and image.
 */
public class GoodsSpecBean {

    private String id;
    private String name;
    private String price;
    /**
     * Kept apart from name, so a specification can carry both its own label and a separate spec
     * name.
     */
    private String specname;
    private String num;
    private String img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSpecname() {
        return specname;
    }

    public void setSpecname(String specname) {
        this.specname = specname;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
