/*
 * Holds an image, a name and a count, all as text, and exposes getters only.
 */
package com.alneria.aogeya.bean;

/**
 * A leaderboard entry.
 */
public class RankBean {

    private String img;
    private String name;
    private String num;

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }
}
