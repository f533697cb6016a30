/*
 * Mutable holder for one review. id and arrayList have setters but no getters, so nothing here
 * reads them back; images are read only through getImgs. Every value, time and score included,
 * stays a string, so callers parse it before formatting a date or drawing stars.
 */
package com.alneria.aogeya.bean;

import java.util.ArrayList;

/**
 * A goods review (Time is epoch ms, Score a number); feedback records reuse it with the type in Headimg and the status in Score.
 */
public class GoodsCommentBean {

    private String id;
    private String content;
    private String headimg;
    private String nick;
    private String score;
    private String time;
    private String replyContent;
    /**
     * Kept apart from arrayList: setting one never updates the other, so getImgs returns only what
     * setImgs stored.
     */
    private String[] imgs;
    private ArrayList<String> arrayList;

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String[] getImgs() {
        return imgs;
    }

    public void setImgs(String[] imgs) {
        this.imgs = imgs;
    }

    public void setArrayList(ArrayList<String> arrayList) {
        this.arrayList = arrayList;
    }
}
