package com.alneria.aogeya.bean;

/**
 * A favourited or browsed post; Img is a comma-separated URL list.
 */
public class CollectionPostBean {

    private String title;
    private String content;
    private String img;
    private String collectTime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getCollectTime() {
        return collectTime;
    }
}
