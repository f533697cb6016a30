/*
 * Plain holder for one sale-list row. Values are set and read field by field, and none is
 * validated.
 */
package com.alneria.aogeya.bean;

/**
 * A row of the limited-time sale list; Scale is the sold percentage.
 */
public class LimitBean2 {

    private String id;
    private String goods_id;
    /**
     * Every field is stored as text, including price, discount and scale. Callers must parse them
     * before doing any arithmetic or comparison.
     */
    private String discount;
    private String goodsname;
    private String scale;
    private String price;
    private String img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
