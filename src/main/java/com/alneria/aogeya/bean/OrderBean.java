package com.alneria.aogeya.bean;

/**
 * Mutable holder for one order record in which every field, including amounts, counts and status,
 * is a private String that starts as null. There is one plain getter and setter per field and no
 * validation or conversion. Any numeric use therefore needs parsing by the caller.
 */
public class OrderBean {

    private String orderTime;
    private String orderImg;
    /**
     * Amounts such as total and specprice are text; Double.parseDouble("12.5") works, but parsing
     * null or an empty value throws.
     */
    private String total;
    private String createtime;
    private String goodsname;
    private String specname;
    private String specprice;
    /**
     * totalNum and itemNum are strings, so "10" sorts before "9" as text; convert them with
     * Integer.parseInt before comparing numbers.
     */
    private String totalNum;
    private String itemNum;
    private String ordernumber;
    /**
     * The status id is a String, so compare it with equals rather than ==, and guard against null
     * before calling equals on it.
     */
    private String order_status_id;
    private String payway;
    private String id;


    public String getItemNum() {
        return itemNum;
    }

    public void setItemNum(String itemNum) {
        this.itemNum = itemNum;
    }

    public String getSpecprice() {
        return specprice;
    }

    public void setSpecprice(String specprice) {
        this.specprice = specprice;
    }

    public String getSpecname() {
        return specname;
    }

    public void setSpecname(String specname) {
        this.specname = specname;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderImg() {
        return orderImg;
    }

    public void setOrderImg(String orderImg) {
        this.orderImg = orderImg;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public String getOrder_status_id() {
        return order_status_id;
    }

    public void setOrder_status_id(String order_status_id) {
        this.order_status_id = order_status_id;
    }

    public String getPayway() {
        return payway;
    }

    public void setPayway(String payway) {
        this.payway = payway;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
