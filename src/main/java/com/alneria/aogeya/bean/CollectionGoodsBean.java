/*
 * Plain holder used at two levels. A group instance fills dates and list, where list is that
 * date's raw JSONArray. A goods instance fills the item fields. Fields the level does not use stay
 * null. No code here turns list into goods instances; it is only stored and returned.
 */
package com.alneria.aogeya.bean;

import org.json.JSONArray;

/**
 * Both a date group of favourites/history (Dates and its raw List) and one goods item of it; Goodsdetail is the flash-sale id, "0" for plain goods.
 */
public class CollectionGoodsBean {

    /**
     * The raw JSON entries exactly as received, not yet split into beans.
     */
    private JSONArray list;
    private String dates;
    private String goodsImg;
    private String id;
    private String goodsname;
    /**
     * Separate from id, so an entry can carry its own record id and the goods id it points to.
     */
    private String goods_id;
    private String goodsdetail;
    private String status;
    private String discount;
    /**
     * Has only a setter; nothing in this class reads it back.
     */
    private String price;

    public JSONArray getList() {
        return list;
    }

    public void setList(JSONArray list) {
        this.list = list;
    }

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoodsdetail() {
        return goodsdetail;
    }

    public void setGoodsdetail(String goodsdetail) {
        this.goodsdetail = goodsdetail;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
