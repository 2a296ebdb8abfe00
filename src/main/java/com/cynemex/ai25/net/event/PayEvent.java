/*
 * Holds an order number, a message and a success flag; every setter returns this, so a filled-in
 * instance can be built in one chained expression, and unset fields read as null or false.
 */
package com.cynemex.ai25.net.event;

public class PayEvent {
    private String orderNo;

    private String msg;

    private boolean succeed;


    public String getMsg() {
        return msg;
    }
    public String getOrderNo() {
        return orderNo;
    }


    public boolean isSucceed() {
        return succeed;
    }


    public PayEvent setMsg(String msg) {
        this.msg = msg;
        return this;
    }
    public PayEvent setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public PayEvent setSucceed(boolean succeed) {
        this.succeed = succeed;
        return this;
    }
}
