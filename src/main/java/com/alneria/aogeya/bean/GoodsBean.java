/*
 * One cart line, built whole by the constructor. Only count and selected can change afterwards,
 * through their setters, so a quantity change or a check toggle alters the same object that any
 * list holding it sees. Both stay strings, so callers parse count and compare selected with "1".
 */
package com.alneria.aogeya.bean;

/**
 * A shopping-cart line; Count is a number, Selected "1" or "0".
 */
public class GoodsBean {

    private String id;
    private String img;
    private String content;
    private String type;
    private String price;
    private String count;
    private String selected;
    private String goodsId;

    /**
     * Eight String parameters in a fixed order. Swapping two, such as price and count, still
     * compiles.
     */
    public GoodsBean(String id, String img, String content, String type, String price, String count, String selected, String goodsId) {
        this.id = id;
        this.img = img;
        this.content = content;
        this.type = type;
        this.price = price;
        this.count = count;
        this.selected = selected;
        this.goodsId = goodsId;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getGoodsId() {
        return goodsId;
    }
}
