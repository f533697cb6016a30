/*
 * Plain holder for one wallet record. Every field is a String, and values are stored exactly as
 * set, without parsing.
 */
package com.alneria.aogeya.bean;

/**
 * A wallet transaction; Type "1" = out, "2" = in.
 */
public class RecordDetailBean {

    private String applyType;
    private String wallet_id;
    private String payTime;
    private String isDelete;
    /**
     * The amount is kept as text. Parse it before summing or comparing, since string order differs
     * from numeric order.
     */
    private String count;
    private String ordernumber;
    private String id;
    private String detail;
    private String tiem;
    /**
     * Compared as text, so a numeric 1 will not match the string "1".
     */
    private String type;

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    public void setWallet_id(String wallet_id) {
        this.wallet_id = wallet_id;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTiem() {
        return tiem;
    }

    public void setTiem(String tiem) {
        this.tiem = tiem;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
