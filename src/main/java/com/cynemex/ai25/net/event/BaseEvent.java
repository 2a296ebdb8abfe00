/*
 * Result holder carrying a numeric code, a message and a success flag; each setter returns the
 * same instance, so several values can be set in one chained expression.
 */
package com.cynemex.ai25.net.event;

public class BaseEvent {
    private int code;

    private String msg;

    private boolean succeed;


    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public BaseEvent setCode(int code) {
        this.code = code;
        return this;
    }

    public BaseEvent setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public BaseEvent setSucceed(boolean succeed) {
        this.succeed = succeed;
        return this;
    }
}
