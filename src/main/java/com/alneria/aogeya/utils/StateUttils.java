/*
 * Defines int constants used as event and result codes; each value here is distinct, so a receiver
 * can switch on one code without overlap.
 */
package com.alneria.aogeya.utils;

/**
 * 约定的一些状态的类
 */
public class StateUttils {
    /**
     * 列表条目的点击事件返回码
     */
    public static final int ADAPTER_ONCLICK_CHECKED = 4;
    /**
     * To keep the values unique, a new code must avoid 1 to 9 and 16 to 18.
     */
    public static final int ADAPTER_ONCLICK_DELETE = 3;
    public static final int ADAPTER_ONCLICK_EDITEXT = 2;
    /**
     * 用户添加地址界面返回码
     */
    public static final int ONACTIVITY_RESULT_ADDRESS = 1;
    /**
     * 编辑框文字变化的返回码
     */
    public static final int ONACTIVITY_RESULT_EDITEXT = 5;
    /**
     * 商品选规格页面的点击事件返回吗
     */
    public static final int SHOPPING_CALLBACK_SELECT = 6,SHOPPING_CALLBACK_ADD = 7, SHOPPING_CALLBACK_SUBTRATION = 8, SHOPPING_CALLBACK_DELETE = 9;
    /**
     * 确认订单
     */
    public static final int SHOPPING_ORDER_TYPE = 16;
    /**
     * 确认详情
     */
    public static final int SHOPPING_ORDERXQ_TYPE = 17;
    /**
     * 优惠卷
     */
    public static final int MAKE_COUPONS = 18;
}
