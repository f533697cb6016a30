/*
 * Holds one sale tile's image address, current and old price text and two ids as plain fields. No
 * value is checked or converted when it is set.
 */
package com.alneria.aogeya.bean;

/**
 * A flash-sale tile of the home page.
 */
public class LimitBean {

    private String imgUrl;
    private String price;
    private String priceOld;
    private String goodsId;
    /**
     * id is an int, while goodsId is kept as text. The two are separate values with separate
     * setters.
     */
    private int id;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceOld() {
        return priceOld;
    }

    public void setPriceOld(String priceOld) {
        this.priceOld = priceOld;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
