/*
 * Mutable holder for one recommended goods card, filled through setters and read back unchanged.
 * The price in text2 stays a plain string with no formatting. The id is stored as given and not
 * checked.
 */
package com.alneria.aogeya.bean;

/**
 * A recommended goods card: Text is the name, Text2 the price, Property "推荐"/"热销"/"新品" picks the badge.
 */
public class ForYouBean {

    private String imgUrl;
    private String text;
    private String text2;
    private String id;
    /**
     * Only "推荐", "热销" and "新品" are documented; any other value leaves the badge choice to the code
     * that reads it.
     */
    private String property;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }
}
