/*
 * Plain holder for an order line. It is built either empty and filled through setters, or all at
 * once through the full constructor. All fields are text, so nothing is parsed or validated.
 */
package com.alneria.aogeya.bean;

/**
 * A goods line of an order; in the order detail screens Gid carries the order status.
 */
public class SubmitOrder {

    private String id;
    private String goodsname;
    private String num;
    private String specname;
    private String price;
    private String gid;
    private String img;
    private String specid;
    private String goods_id;

    /**
     * Leaves every field null until its setter runs. specid has no setter, so it stays null on
     * this path.
     */
    public SubmitOrder() {
    }

    /**
     * All nine parameters are Strings and are assigned in declaration order. Swapping two
     * arguments still compiles but silently stores the values in the wrong fields.
     */
    public SubmitOrder(String id, String goodsname, String num, String specname, String price, String gid, String img, String specid, String goods_id) {
        this.id = id;
        this.goodsname = goodsname;
        this.num = num;
        this.specname = specname;
        this.price = price;
        this.gid = gid;
        this.img = img;
        this.specid = specid;
        this.goods_id = goods_id;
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

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getSpecname() {
        return specname;
    }

    public void setSpecname(String specname) {
        this.specname = specname;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Only the full constructor sets specid.
     */
    public String getSpecid() {
        return specid;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }
}
