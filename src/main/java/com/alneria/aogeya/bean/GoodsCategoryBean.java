/*
 * Mutable holder for one goods item in a category list, with a getter and setter for each field
 * and no conversion. discount stays a string, so callers parse it before computing a price.
 */
package com.alneria.aogeya.bean;

/**
 * A goods item of a category list.
 */
public class GoodsCategoryBean {

    private String id;
    private String img;
    private String discount;
    private String goodsname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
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
}
