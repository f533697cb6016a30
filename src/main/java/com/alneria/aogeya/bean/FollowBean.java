/*
 * Read-only holder with no constructor arguments or setters: the three fields are never assigned
 * in this code and stay null unless set by reflection.
 */
package com.alneria.aogeya.bean;

/**
 * A followed room and its user.
 */
public class FollowBean {

    private String housename;
    private String nickname;
    private String headimg;

    public String getHousename() {
        return housename;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimg() {
        return headimg;
    }
}
