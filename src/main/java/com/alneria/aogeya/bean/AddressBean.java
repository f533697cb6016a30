/*
 * Plain holder of one delivery address, filled through setters and read through getters with no
 * checks or conversion. String fields stay null until set, and defoult stays false. tel and baoyou
 * are kept as the strings given, so callers parse them if they need numbers.
 */
package com.alneria.aogeya.bean;

/**
 * A delivery address; Baoyou is its freight value.
 */
public class AddressBean {

    private String id;
    private String name;
    private String tel;
    private String provincial;
    private String address;
    private String baoyou;
    /**
     * The default-address flag, read through isDefoult and written through setDefoult under that
     * spelling; false until set.
     */
    private boolean defoult;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getProvincial() {
        return provincial;
    }

    public void setProvincial(String provincial) {
        this.provincial = provincial;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBaoyou() {
        return baoyou;
    }

    public void setBaoyou(String baoyou) {
        this.baoyou = baoyou;
    }

    public boolean isDefoult() {
        return defoult;
    }

    public void setDefoult(boolean defoult) {
        this.defoult = defoult;
    }
}
