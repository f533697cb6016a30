package com.alneria.aogeya.bean;

/**
 * A home banner image and the goods it opens.
 */
public class Coversbean {

    private String img;
    private String goodsId;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
